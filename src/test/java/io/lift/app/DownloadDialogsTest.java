package io.lift.app;

import static io.lift.app.FavoritesTest.find;
import static io.lift.app.FavoritesTest.texts;
import static io.lift.app.FavoritesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.media3.exoplayer.offline.DefaultDownloadIndex;
import androidx.media3.exoplayer.offline.Download;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.download.DownloadRuntime;
import app.download.NativeDownloadTarget;
import app.download2.DownloadSettings;
import app.helpers.LiftHelpers;
import app.player.PlayerUtils;
import io.lift.app.downloads.DownloadSettingsActivity;
import io.lift.app.downloads.SeasonDownloadService;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.player.download.NativeDownloadService;

import java.net.BindException;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** The download option dialogs, the season queue and the download settings. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogsTest {
    private ApiStub stub;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        stub = FreshProcess.startStub();
        Context app = RuntimeEnvironment.getApplication();
        AppApiDomainManager.getInstance(app).save(stub.baseUrl());
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    /**
     * L2 (TV): "Скачать" on a series' details page opens the download dialog with the episode and
     * whole-season choices; it asks the API for the playlist and refuses a stream that is not HTTPS.
     */
    @Test
    public void tvDetailsDownloadDialogOffersEpisodeOrSeasonAndRefusesPlainHttp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        Intent intent = new Intent(app, NativeTvDetailsActivity.class)
                .putExtra("native_details_content_id", "201").putExtra("native_details_api_base_url", stub.baseUrl());
        View page = Robolectric.buildActivity(NativeTvDetailsActivity.class, intent).setup().get().getWindow().getDecorView();
        waitFor(() -> texts(page).contains("Скачать"));
        find(page, "Скачать", View.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).toString(), texts(dialog).containsAll(List.of("Качество загрузки", "Сезон", "Серия", "Скачать сезон", "Скачать")));
        waitFor(() -> texts(dialog).contains("Only HTTPS downloads are allowed"));
        assertTrue(stub.requests.stream().anyMatch(r -> r.startsWith("GET /playlist?id=201")));
    }

    /** L2 (mobile): "Скачать" on the mobile details page opens the options dialog for the season's episodes, with the same HTTPS rule. */
    @Test
    public void mobileDetailsDownloadOptionsOfferEpisodeOrSeasonAndRefusePlainHttp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        Intent open = PlayerUtils.createDetailsIntent(RuntimeEnvironment.getApplication(), "201", stub.baseUrl());
        View page = Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get().getWindow().getDecorView();
        waitFor(() -> FavoritesTest.button(page, "Скачать") != null);
        FavoritesTest.button(page, "Скачать").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).toString(), texts(dialog).containsAll(List.of("Тихая гавань", "Сезон 1", "Серия 1", "Качество", "Скачать сезон")));
        waitFor(() -> texts(dialog).contains("Only HTTPS downloads are allowed"));
    }

    /**
     * L2 over https: title 202's streams come from the https CDN (cdn.example, the stand-in's TLS listener); the mobile
     * dialog's "Скачать" prepares the episode's download and the download service completes it.
     */
    @Test
    public void mobileDetailsDownloadsAnEpisodeFromTheHttpsCdn() throws Exception {
        stub.listenTls(443);
        PlayerPlaybackTest.newDownloadProcess();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        Intent open = PlayerUtils.createDetailsIntent(app, "202", stub.baseUrl());
        View page = Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get().getWindow().getDecorView();
        waitFor(() -> FavoritesTest.button(page, "Скачать") != null);
        FavoritesTest.button(page, "Скачать").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> find(dialog, "Скачать", android.widget.Button.class) != null && find(dialog, "Скачать", android.widget.Button.class).isEnabled());
        find(dialog, "Скачать", android.widget.Button.class).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NativeDownloadService.class.getName(), add.getComponent().getClassName());
        ServiceController<NativeDownloadService> service = Robolectric.buildService(NativeDownloadService.class, add).create().startCommand(0, 1);
        try {
            DefaultDownloadIndex index = new DefaultDownloadIndex(DownloadRuntime.getDatabaseProvider(app));
            String id = "episode:202:1:1";
            waitFor(() -> getDownload(index, id) != null && getDownload(index, id).state == Download.STATE_COMPLETED);
            assertTrue(getDownload(index, id).request.uri.toString().startsWith("https://cdn.example/media/6301/"));
            // Removed again through the app's repository, as the offline list does: the next test's process starts without it.
            assertTrue(new app.download.NativeDownloadRepo(app).removeDownload(id));
            service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
            waitFor(() -> getDownload(index, id) == null);
        } finally {
            service.destroy();
        }
        assertTrue(stub.requests.toString(), stub.requests.contains("GET /media/6301/seg1.ts"));
    }

    private static Download getDownload(DefaultDownloadIndex index, String id) {
        try {
            return index.getDownload(id);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The season queue (as the dialog's "Скачать сезон" sends it) runs in the foreground with a
     * stop action, tries every listed episode and stops when done; nothing is added from a plain-HTTP stream.
     */
    @Test
    public void seasonQueueTriesEachEpisodeThenStops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NativeDownloadTarget season = new NativeDownloadTarget(201, 1, "", 720, null, null, "201", 3,
                "Тихая гавань", "", "2020", null, false);
        LiftHelpers.queueSeasonDownload(season, app, null, stub.baseUrl(), List.of("1", "2"));
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SeasonDownloadService.class.getName(), queued.getComponent().getClassName());
        ServiceController<SeasonDownloadService> controller = Robolectric.buildService(SeasonDownloadService.class, queued).create().startCommand(0, 1);
        SeasonDownloadService service = controller.get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Остановить добавление", String.valueOf(shown.actions[0].title));
        waitFor(() -> !SeasonDownloadService.downloading);
        assertEquals("Добавлено серий: 0 из 2", service.statusText);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** "cancel" (the notification's stop action) with nothing being added stops the service at once. */
    @Test
    public void seasonQueueCancelStopsTheService() {
        Context app = RuntimeEnvironment.getApplication();
        ServiceController<SeasonDownloadService> controller = Robolectric.buildService(SeasonDownloadService.class,
                new Intent(app, SeasonDownloadService.class).setAction("cancel")).create().startCommand(0, 1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(SeasonDownloadService.downloading);
    }

    /**
     * The download settings switch to file mode, which shows the file rows and reminds to pick a
     * folder, and store the number of parallel downloads.
     */
    @Test
    public void downloadSettingsSwitchToFileModeAndStoreParallelDownloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadSettingsActivity settings = Robolectric.buildActivity(DownloadSettingsActivity.class,
                new Intent(app, DownloadSettingsActivity.class)).setup().get();
        View root = settings.getWindow().getDecorView();
        find(root, "Тип скачивания: Офлайн", View.class).performClick();
        AlertDialog type = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(type).clickOnItem(1);
        View rebuilt = settings.getWindow().getDecorView();
        assertTrue(DownloadSettings.isFileMode(app));
        assertTrue(texts(rebuilt).toString(), texts(rebuilt).containsAll(List.of("Тип скачивания: Файл",
                "Для скачивания в файл необходимо выбрать папку.", "Папка: Не выбрана")));
        assertEquals("Для скачивания в файл укажите папку в настройках скачивания", ShadowToast.getTextOfLatestToast());

        find(rebuilt, "Одновременных загрузок: 2", View.class).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        assertEquals(5, DownloadSettings.getParallelDownloads(app));
        assertTrue(texts(settings.getWindow().getDecorView()).contains("Одновременных загрузок: 5"));
    }
}
