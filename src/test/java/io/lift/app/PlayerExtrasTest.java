package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.view.Display;
import android.view.View;

import androidx.media3.common.Format;
import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.api.AppHttpFactory;
import app.api.AppProxyConfig;
import app.api.GuardedProxySelector;
import app.api.ProxyRuntime;
import app.update.UiMode;
import io.lift.app.network.AppProxyRestartActivity;
import keystore.AndroidKeyStoreStandIn;
import proxy.HttpProxy;
import app.details.DetailsLauncher;
import app.nativeui.tv.MainPage;
import io.lift.app.nativeui.tv.NativeTvMainActivity;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.player.tv.TvNativePlayerActivity;

import java.net.ProxySelector;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Jobs around the players and screens: the TV player's display-mode switching, the problem report and
 * click stats, API traffic through the saved HTTP proxy (against the proxy stand-in stubs/servers/proxy).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExtrasTest {
    private ApiStub stub;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        stub = FreshProcess.startStub();
        AppApiDomainManager.getInstance(RuntimeEnvironment.getApplication()).save(stub.baseUrl());
    }

    @After
    public void stopStub() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        MediaCodecUtil.clearDecoderInfoCache();
        if (stub != null) stub.stop();
    }

    /**
     * On a TV whose display offers 4K and 1080p modes, the player menu's AFR row switches frame-rate matching on:
     * the window asks for a 1080p mode for the stand-in's small stream (its 10 fps names no refresh rate, so the
     * first 1080p mode); a 23.976 fps video gets the 24 Hz mode; AFR off drops the request.
     */
    @Test
    public void tvPlayerAfrRequestsTheDisplayModeForTheVideo() throws Exception {
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(1, 3840, 2160, 60f),
                new Display.Mode(2, 1920, 1080, 60f), new Display.Mode(3, 1920, 1080, 50f), new Display.Mode(4, 1920, 1080, 24f));
        UnstartedPartsTest.decodersPlayTheStream(); // a TV with H.264 and AAC decoders: the player stays READY
        // Activities get display contexts, as on a device (Robolectric's default context has no display).
        System.setProperty("robolectric.createActivityContexts", "true");
        TvNativePlayerActivity player;
        try {
            player = openTvPlayer(stub.baseUrl());
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
        // The viewer pauses (the short stream stays READY) and turns AFR on in the player's menu.
        ((Player) player.playbackHost.playerHolder.player).pause();
        View afr = null;
        for (Object row : player.overlayController.optionViews) if ("afr".equals(((View) row).getTag())) afr = (View) row;
        afr.performClick();
        MobileHomeTest.waitFor(() -> player.getWindow().getAttributes().preferredDisplayModeId != 0);
        assertEquals(2, player.getWindow().getAttributes().preferredDisplayModeId);

        // The same player reports a 23.976 fps video track (as a stream whose playlist names its frame rate).
        Player real = (Player) player.playbackHost.playerHolder.player;
        player.displayModeController.attachPlayer(new ForwardingPlayer(real) {
            @Override
            public Tracks getCurrentTracks() {
                List<Tracks.Group> groups = new ArrayList<>();
                for (Tracks.Group group : real.getCurrentTracks().getGroups()) {
                    if (group.getType() != androidx.media3.common.C.TRACK_TYPE_VIDEO) {
                        groups.add(group);
                        continue;
                    }
                    Format format = group.getTrackFormat(0).buildUpon().setFrameRate(23.976f).build();
                    groups.add(new Tracks.Group(new androidx.media3.common.TrackGroup(format), false,
                            new int[] {androidx.media3.common.C.FORMAT_HANDLED}, new boolean[] {true}));
                }
                return new Tracks(groups);
            }
        });
        player.displayModeController.scheduleModeUpdate(0L);
        MobileHomeTest.waitFor(() -> player.getWindow().getAttributes().preferredDisplayModeId == 4);

        afr.performClick();
        MobileHomeTest.waitFor(() -> player.getWindow().getAttributes().preferredDisplayModeId == 0);
    }

    /**
     * The TV profile's "report a problem" card opens the report form; without a description it asks for one,
     * with one it posts the report to /report, closes the form and keeps the address for the next report.
     */
    @Test
    public void tvProblemReportIsPostedToReport() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeTvMainActivity.class).putExtra("native_tv_main_page", "PROFILE");
        ActivityController<NativeTvMainActivity> controller = Robolectric.buildActivity(NativeTvMainActivity.class, intent);
        screens.add(controller);
        NativeTvMainActivity tv = controller.setup().get();
        ShadowLooper.idleMainLooper();
        tv.findViewById(R.id.auth_restart_card).performClick();
        ShadowLooper.idleMainLooper();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.report_et_email)).setText("viewer@example.com");
        // An empty description is not sent: the form asks for one.
        form.findViewById(R.id.report_btn_send).performClick();
        assertEquals("Опишите проблему", ((TextView) form.findViewById(R.id.report_tv_status)).getText().toString());
        ((EditText) form.findViewById(R.id.report_et_message)).setText("Нет звука во второй серии");
        form.findViewById(R.id.report_btn_send).performClick();
        MobileHomeTest.waitFor(() -> !form.isShowing());
        assertEquals(stub.requests.toString(), 1, stub.requests.stream().filter(r -> r.startsWith("POST /report")).count());
        assertEquals("viewer@example.com", tv.getSharedPreferences("native_profile", Context.MODE_PRIVATE).getString("report_email", null));
    }

    /** The TV details page's torrent button counts the click: /stats gets a "click" hit for the title from the TV UI. */
    @Test
    public void tvDetailsTorrentClickIsCounted() throws Exception {
        NativeTvDetailsActivity details = openTvDetails(stub.baseUrl());
        details.findViewById(2131362307).performClick();
        MobileHomeTest.waitFor(() -> stub.requests.stream().anyMatch(r -> r.startsWith("GET /stats?hit=click&type=torrent")));
        String hit = stub.requests.stream().filter(r -> r.startsWith("GET /stats?hit=click")).findFirst().get();
        assertTrue(hit, hit.contains("franchise_id=101") && hit.contains("ui=tv") && hit.contains("sub=franchise"));
    }

    /**
     * The proxy saved in the TV settings (host, port, login, password) applies from the restart the form asks for:
     * in the new process the home's /list to the API (on 127.0.0.2, a host the app does not send direct) goes through
     * the proxy, which first asks for credentials and then forwards the request carrying them.
     */
    @Test
    public void apiRequestsGoThroughTheSavedProxyAfterTheRestart() throws Exception {
        AndroidKeyStoreStandIn.install();
        Context app = RuntimeEnvironment.getApplication();
        ApiStub remote = ApiStub.start(Path.of(System.getProperty("lift.root", "."), "stubs/servers/api/catalog.json"), "127.0.0.2", 8080);
        HttpProxy proxy = HttpProxy.start(0, "viewer", "s3cret");
        try {
            AppApiDomainManager.getInstance(app).save(remote.baseUrl());
            Intent relaunch = restartWithProxy(app, proxy, "s3cret");
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, relaunch).setup().get();
            Intent shell = shadowOf(launcher).getNextStartedActivity();
            assertEquals(NativeTvMainActivity.class.getName(), shell.getComponent().getClassName());
            ActivityController<NativeTvMainActivity> home = Robolectric.buildActivity(NativeTvMainActivity.class, shell);
            screens.add(home);
            home.setup();
            MobileHomeTest.waitFor(() -> proxy.forwarded.stream().anyMatch(r -> r.startsWith("GET http://127.0.0.2:8080/list?"))
                    && remote.requests.stream().anyMatch(r -> r.startsWith("GET /list?")));
            assertTrue(proxy.refused.toString(), proxy.refused.stream().anyMatch(r -> r.startsWith("GET http://127.0.0.2:8080/list?")));
        } finally {
            ProxyRuntime.config = new AppProxyConfig(0, 63, null, null, null, false);
            AppHttpFactory.httpClient = null;
            proxy.stop();
            remote.stop();
        }
    }

    /**
     * O1 for Java's own HTTP client: with the proxy saved with its login, after the restart the TV player's stream
     * (media3's HTTP data source) goes through the proxy, answering its challenge with the credentials
     * (ProxyAuthenticator), and plays; saved with a wrong password, the torrent search (the same client) fails.
     */
    @Test
    public void tvPlayerStreamsThroughTheSavedProxyWithItsLogin() throws Exception {
        AndroidKeyStoreStandIn.install();
        Context app = RuntimeEnvironment.getApplication();
        ApiStub remote = ApiStub.start(Path.of(System.getProperty("lift.root", "."), "stubs/servers/api/catalog.json"), "127.0.0.2", 8080);
        HttpProxy proxy = HttpProxy.start(0, "viewer", "s3cret");
        try {
            AppApiDomainManager.getInstance(app).save(remote.baseUrl());
            // The API answers only through the proxy: the stand-in on 127.0.0.1 (a local host the app also tries, never
            // through a proxy) goes, or the start-up probe may make it the active base (the fastest, direct) and the
            // details hand it to the torrent search, which then finds the releases.
            stub.stop();
            stub = null;
            restartWithProxy(app, proxy, "s3cret");
            UnstartedPartsTest.decodersPlayTheStream();
            openTvPlayer(remote.baseUrl());
            // The player's own requests answered the proxy's challenge: it reached READY with no playback error reported.
            assertTrue(proxy.refused.toString(), proxy.refused.stream().anyMatch(r -> r.startsWith("GET http://127.0.0.2:8080/media/5001/")));
            assertTrue(remote.requests.toString(), remote.requests.stream().noneMatch(r -> r.startsWith("GET /stats?hit=player_error")));

            NativeTvDetailsActivity details = openTvDetails(remote.baseUrl());
            details.findViewById(2131362307).performClick();
            Intent search = shadowOf(details).getNextStartedActivity();
            assertEquals(io.lift.app.torrent.TorrentSearchActivity.class.getName(), search.getComponent().getClassName());

            // Saved with a wrong password for another proxy (Java's client keeps a proxy's accepted login), the
            // torrent search the details page opened asks through it and fails.
            HttpProxy other = HttpProxy.start(0, "viewer", "s3cret");
            try {
                restartWithProxy(app, other, "wrong");
                io.lift.app.torrent.TorrentSearchActivity screen = Robolectric.buildActivity(io.lift.app.torrent.TorrentSearchActivity.class, search).setup().get();
                MobileHomeTest.waitFor(() -> "Не удалось загрузить раздачи".contentEquals(screen.status.getText()));
                assertTrue(other.refused.toString(), other.refused.stream().anyMatch(r -> r.startsWith("GET http://127.0.0.2:8080/torrents/search?")));
                assertTrue(other.forwarded.toString(), other.forwarded.isEmpty());
            } finally {
                other.stop();
            }
        } finally {
            ProxyRuntime.config = new AppProxyConfig(0, 63, null, null, null, false);
            AppHttpFactory.httpClient = null;
            proxy.stop();
            remote.stop();
        }
    }

    /**
     * The TV settings' proxy form saves the proxy (host, port, login, password) and its restart runs; the new process
     * (newProcess) starts with it. Returns the intent the restart relaunches the app with.
     */
    private Intent restartWithProxy(Context app, HttpProxy proxy, String password) throws Exception {
        app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit().putString("ui_mode_override", UiMode.TV.identifier).commit();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);

        Intent settingsPage = new Intent(app, NativeTvMainActivity.class).putExtra("native_tv_main_page", "SETTINGS");
        NativeTvMainActivity tv = Robolectric.buildActivity(NativeTvMainActivity.class, settingsPage).setup().get();
        tv.findViewById(2131362476).performClick();
        ShadowLooper.idleMainLooper();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<EditText> inputs = new ArrayList<>();
        collect(form, EditText.class, inputs);
        ((CheckBox) collect(form, CheckBox.class, new ArrayList<>()).get(0)).setChecked(true);
        inputs.get(0).setText("127.0.0.1");
        inputs.get(1).setText(String.valueOf(proxy.port()));
        inputs.get(2).setText("viewer");
        inputs.get(3).setText(password);
        MobileAuthTest.click(form, "Сохранить");
        ShadowLooper.idleMainLooper();
        MobileAuthTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Перезапустить");
        MobileHomeTest.waitFor(() -> shadowOf(tv).peekNextStartedActivity() != null);
        Intent restart = shadowOf(tv).getNextStartedActivity();
        assertEquals(AppProxyRestartActivity.class.getName(), restart.getComponent().getClassName());
        AppProxyRestartActivity restarter = Robolectric.buildActivity(AppProxyRestartActivity.class, restart).setup().get();
        MobileHomeTest.waitFor(() -> shadowOf(restarter).peekNextStartedActivity() != null);
        Intent relaunch = shadowOf(restarter).getNextStartedActivity();
        // The old process ends with its screens (a player still loading through the old proxy).
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
        newProcess(app);
        return relaunch;
    }

    /**
     * The TV proxy form's "Проверить" (settings page reached from the launcher) opens an HTTPS tunnel through the
     * entered proxy to the first update mirror (the stub's TLS listener): a wrong password ends in the check's own
     * message, the right one in its success line with the mirror's answer; nothing is saved.
     */
    @Test
    public void proxyCheckButtonTunnelsHttpsAndReportsAWrongPassword() throws Exception {
        stub.listenTls(443);
        Context app = RuntimeEnvironment.getApplication();
        HttpProxy proxy = HttpProxy.start(0, "viewer", "s3cret");
        try {
            app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit().putString("ui_mode_override", UiMode.TV.identifier).commit();
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            ActivityController<NativeTvMainActivity> shell = Robolectric.buildActivity(NativeTvMainActivity.class, shadowOf(launcher).getNextStartedActivity());
            screens.add(shell);
            NativeTvMainActivity tv = shell.setup().get();
            ((ViewGroup) tv.getWindow().getDecorView().findViewWithTag("tv_side_menu")).getChildAt(MainPage.SETTINGS.ordinal()).performClick();
            tv.findViewById(2131362476).performClick();
            ShadowLooper.idleMainLooper();
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            List<EditText> inputs = collect(form, EditText.class, new ArrayList<>());
            collect(form, CheckBox.class, new ArrayList<>()).get(0).setChecked(true);
            inputs.get(0).setText("127.0.0.1");
            inputs.get(1).setText(String.valueOf(proxy.port()));
            inputs.get(2).setText("viewer");
            inputs.get(3).setText("wrong");
            TextView status = (TextView) MobileAuthTest.findText(form, "Введите параметры и нажмите «Проверить».");
            MobileAuthTest.click(form, "Проверить");
            MobileHomeTest.waitFor(() -> !status.getText().toString().startsWith("Проверка"));
            assertEquals("Не удалось подключиться через прокси. Проверьте адрес, порт и авторизацию.", status.getText().toString());
            assertTrue(proxy.refused.toString(), proxy.refused.contains("CONNECT updates-a.example:443 HTTP/1.1"));

            inputs.get(3).setText("s3cret");
            MobileAuthTest.click(form, "Проверить");
            MobileHomeTest.waitFor(() -> !status.getText().toString().startsWith("Проверка"));
            assertTrue(status.getText().toString(), status.getText().toString().startsWith("HTTPS-соединение через прокси установлено. Ответ сервера: HTTP "));
            assertEquals(List.of("CONNECT updates-a.example:443"), proxy.forwarded);
            assertTrue(stub.requests.toString(), stub.requests.contains("GET /"));
        } finally {
            proxy.stop();
        }
    }

    /**
     * A new process after the restart: the app's process-wide objects start afresh and LiftApplication's start reads
     * the saved proxy (ProxyRuntime.init) and puts its selector in front of the system's.
     */
    private static void newProcess(Context app) throws Exception {
        FreshProcess.reset();
        ProxySelector system = ProxySelector.getDefault();
        while (system instanceof GuardedProxySelector) system = ((GuardedProxySelector) system).delegate;
        ProxySelector.setDefault(system);
        ProxyRuntime.initialized = false;
        ProxyRuntime.init(app);
    }

    private static <T extends View> List<T> collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /** A card of the TV home opens the title's details page (title 101 of the stand-in). */
    private NativeTvDetailsActivity openTvDetails(String api) throws Exception {
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        DetailsLauncher.open(card, "101", api, MainPage.HOME);
        Intent open = shadowOf(card).getNextStartedActivity();
        NativeTvDetailsActivity details = Robolectric.buildActivity(NativeTvDetailsActivity.class, open).setup().get();
        MobileHomeTest.waitFor(() -> details.currentDetails != null);
        return details;
    }

    /** The TV details page's "Смотреть" starts the TV player, which plays the stand-in's stream to READY. */
    private TvNativePlayerActivity openTvPlayer(String api) throws Exception {
        NativeTvDetailsActivity details = openTvDetails(api);
        details.findViewById(2131362310).performClick();
        MobileHomeTest.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        ActivityController<TvNativePlayerActivity> controller =
                Robolectric.buildActivity(TvNativePlayerActivity.class, shadowOf(details).getNextStartedActivity());
        screens.add(controller);
        TvNativePlayerActivity player = controller.setup().get();
        boolean[] ready = new boolean[1];
        ((Player) player.playbackHost.playerHolder.player).addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                ready[0] |= state == Player.STATE_READY;
            }
        });
        MobileHomeTest.waitFor(() -> ready[0]);
        return player;
    }
}
