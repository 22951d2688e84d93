package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.lift.app.MobileHomeTest.texts;
import static io.lift.app.MobileHomeTest.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.net.Uri;

import api.ApiStub;
import app.api.AppProxyConfig;
import app.api.ProxyCredentialStore;
import app.api.ProxyRuntime;
import proxy.HttpProxy;
import downloads.SystemDownloadManager;
import app.api.AppApiDomainManager;
import app.update.HardwareAttestationProbe;
import app.update.UiMode;
import app.update.DownloadState;
import app.update.UpdateLock;
import app.update.UpdateManager;

import java.time.Duration;
import java.util.List;

import java.net.BindException;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * S1 (crash and exit reports) and Q (update check, download and install), against the API stand-in. The update
 * mirrors are https://updates-a.example/ ... (UpdateSources): the test JVM's hosts file maps them here and the stub
 * answers https on 443 with a certificate the test trust store holds (app/pom.xml argLine).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private ApiStub stub;
    private HttpProxy proxy;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        stub = FreshProcess.startStub();
        stub.listenTls(443);
        Application app = RuntimeEnvironment.getApplication();
        AppApiDomainManager.getInstance(app).save(stub.baseUrl());
        // No update dialog of an earlier test's screen holds the process-wide lock.
        UpdateLock.lockOwner = null;
        UpdateLock.resetRequested.set(false);
        // The device is online, the mobile UI is chosen and its onboarding seen (the update check waits for it).
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit()
                .putString("ui_mode_override", UiMode.MOBILE.identifier).putBoolean("ui_mode_onboarding_seen", true).commit();
    }

    @After
    public void stopStub() throws Exception {
        if (stub != null) stub.stop();
        if (proxy != null) proxy.stop();
        // Later tests start without the proxy, as a process whose setting is off.
        ProxyRuntime.config = new AppProxyConfig(0, 63, null, null, null, false);
    }

    /** An uncaught exception is kept by the crash reporter and sent as GET /stats by the next start's probe. */
    @Test
    public void crashIsReportedOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker", new ArithmeticException("root"));
        }, "crashing-worker");
        worker.start();
        worker.join();
        // The next process start runs the exit-stats probe (LiftApplication's startup thread).
        new HardwareAttestationProbe((LiftApplication) app, 0).invoke();
        MobileHomeTest.waitFor(() -> stub.requests.stream().anyMatch(r -> r.startsWith("GET /stats?") && r.contains("type=fatal_java")));
        String sent = stub.requests.stream().filter(r -> r.contains("type=fatal_java")).findFirst().get();
        Uri report = Uri.parse(stub.baseUrl() + sent.substring(4));
        assertTrue(sent, report.getQueryParameter("description").contains("IllegalStateException: boom in worker <- java.lang.ArithmeticException: root"));
        assertTrue(sent, report.getQueryParameter("state").contains("thread=crashing-worker"));
        assertTrue(sent, "app_exit".equals(report.getQueryParameter("sub")));
    }

    /** The shell's first automatic check (10 s after it shows) finds the mirror's newer version and offers it. */
    @Test
    public void checkOffersTheMirrorsNewerVersion() throws Exception {
        Dialog offer = startShellAndWaitForOffer();
        List<String> shown = texts(offer.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Доступна версия 0.2.53"));
        assertTrue(shown.toString(), shown.contains("Исправления ошибок"));
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("GET /app/update.json?")));
    }

    /**
     * "Обновить" hands the APK's https URL to the system's DownloadManager; once it has fetched it from the mirror,
     * "Установить" opens the downloaded file, which the app's own check (a zip with a manifest of this package) takes
     * or refuses.
     */
    @Test
    @Config(shadows = SystemDownloadManager.class)
    public void downloadFromTheMirrorEndsInTheInstallCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user allowed this app to install packages.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Dialog offer = startShellAndWaitForOffer();
        Button update = button(offer.getWindow().getDecorView(), "Обновить");
        update.performClick();
        long id = app.getSharedPreferences("app_update_download", Context.MODE_PRIVATE).getLong("download_id", -1L);
        assertTrue(id > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> update.isEnabled() && "Установить".contentEquals(update.getText()));
        update.performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertInstallerOpened(app);
        assertTrue(stub.requests.toString(), stub.requests.contains("GET /media/app-update.apk"));
    }

    /**
     * With the app's HTTP proxy on (read at the process start), the check and the APK go through the proxy;
     * "Обновить" starts AppProxyUpdateService, whose ApkDownloadTask fetches the APK from the mirror, and its end
     * opens the install check on the shell.
     */
    @Test
    public void proxyDownloadGoesThroughTheProxyAndEndsInTheInstallCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        proxy = HttpProxy.start(0, null, null);
        new ProxyCredentialStore(app).saveConfig(new AppProxyConfig(true, "127.0.0.1", proxy.port(), "", "", false));
        // The proxy setting applies from the next process start (LiftApplication runs ProxyRuntime.init).
        ProxyRuntime.initialized = false;
        ProxyRuntime.init(app);
        Dialog offer = startShellAndWaitForOffer();
        Button update = button(offer.getWindow().getDecorView(), "Обновить");
        update.performClick();
        long id = app.getSharedPreferences("app_update_download", Context.MODE_PRIVATE).getLong("download_id", -1L);
        assertTrue(id < -1L);
        // The platform runs the foreground service the app started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppProxyUpdateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AppProxyUpdateService.class, started).create().startCommand(0, 1);
        // The task stores the status, then posts its end to the main thread, which opens the install check.
        waitFor(() -> app.getSharedPreferences("proxy_apk_download", Context.MODE_PRIVATE).getInt("status", 0) == DownloadManager.STATUS_SUCCESSFUL
                && shadowOf(app).peekNextStartedActivity() != null);
        assertInstallerOpened(app);
        assertTrue(proxy.forwarded.toString(), proxy.forwarded.contains("CONNECT api.updates-a.example:443"));
        assertTrue(stub.requests.toString(), stub.requests.contains("GET /media/app-update.apk"));
    }

    /**
     * Mirror fallback (MirrorWatchdog): the first mirror has lost the APK (404, a retryable failure), so the watchdog
     * asks the next mirror for the same version and downloads its copy instead; the offer dialog follows the switch and
     * installs that copy.
     */
    @Test
    @Config(shadows = SystemDownloadManager.class)
    public void aMirrorWithoutTheApkFallsBackToTheNextMirror() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        stub.withdrawUpdateApk("api.updates-a.example");
        Dialog offer = startShellAndWaitForOffer();
        Button update = button(offer.getWindow().getDecorView(), "Обновить");
        update.performClick();
        android.content.SharedPreferences download = app.getSharedPreferences("app_update_download", Context.MODE_PRIVATE);
        assertEquals("https://api.updates-a.example/media/app-update.apk", download.getString("download_url", null));
        // The dialog follows the watchdog's switch to mirror b's download and offers its file for install.
        waitFor(() -> update.isEnabled() && "Установить".contentEquals(update.getText()));
        assertEquals("https://api.updates-b.example/media/app-update.apk", download.getString("download_url", null));
        assertTrue(download.getStringSet("tried_sources", null).toString(), download.getStringSet("tried_sources", null).contains("https://api.updates-a.example"));
        update.performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertInstallerOpened(app);
    }

    /**
     * An update may name its APK on another host (here the media CDN): "Обновить" hands DownloadManager a request
     * that carries none of the update source's own credentials.
     */
    @Test
    public void anApkOnAnotherHostIsRequestedWithoutTheSourcesCredentials() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        stub.publishUpdateApkAt("https://cdn.example/media/app-update.apk");
        Dialog offer = startShellAndWaitForOffer();
        button(offer.getWindow().getDecorView(), "Обновить").performClick();
        long id = app.getSharedPreferences("app_update_download", Context.MODE_PRIVATE).getLong("download_id", -1L);
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id);
        assertTrue(shadowOf(request).getRequestHeaders().toString(), shadowOf(request).getRequestHeaders().stream().noneMatch(h -> "Authorization".equals(h.first)));
    }

    /**
     * The downloaded file passed the app's own check (a zip whose manifest names this package: Robolectric's package
     * manager reads it), so the installer is asked to open it through the app's FileProvider.
     */
    private static void assertInstallerOpened(Application app) {
        Intent install = shadowOf(app).getNextStartedActivity();
        assertTrue(install + " " + ShadowToast.getTextOfLatestToast() + " " + app.getSharedPreferences("app_update_download", Context.MODE_PRIVATE).getAll(), install != null && Intent.ACTION_VIEW.equals(install.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("io.lift.app.fileprovider", install.getData().getAuthority());
        String path = app.getSharedPreferences("app_update_download", Context.MODE_PRIVATE).getString("file_path", null);
        assertTrue(path, new java.io.File(path).length() > 0);
    }

    private Dialog startShellAndWaitForOffer() throws Exception {
        MobileHomeTest.startMobileShell();
        // The first automatic check of a screen waits 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static Button button(View root, String label) {
        if (root instanceof Button && label.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                Button found = button(((android.view.ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
