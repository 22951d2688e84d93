package io.lift.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import api.ApiStub;
import app.download2.DownloadSettings;
import app.download2.FileEntry;
import app.media.DlnaDevice;
import app.playback.DialogChoiceListener;
import app.player.PlayerUtils;
import dlna.DlnaRenderer;
import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.cast.DlnaRelayService;
import io.lift.app.cast.WebCastService;
import app.media.WebCastServer;
import app.media.ApiClient;
import app.media.PendingItem;
import org.json.JSONObject;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import saf.FolderDocumentsProvider;

/**
 * The cast jobs from the mobile details page against the API stand-in and a stand-in DLNA renderer
 * (stubs/servers/dlna/DlnaRenderer). The renderer answers SSDP; the app's discovery asks only private or
 * link-local hosts for a description, so where a test picks the TV from the screen's "Найти телевизор" list
 * the renderer moves to this machine's site-local IPv4 address (README: the test namespace gives lo 192.168.77.1).
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private ApiStub stub;
    private DlnaRenderer tv;
    private DlnaDevice device;
    private ServiceController<DlnaRelayService> relay;
    private final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void startStubs() throws Exception {
        FreshProcess.reset();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        tv = DlnaRenderer.start("Гостиная ТВ", "Stand-in", 0);
        device = new DlnaDevice("Гостиная ТВ", tv.controlUrl(), DlnaRenderer.SERVICE, "127.0.0.1", "Stand-in", 0);
        DlnaRelayService.lastIntent = null;
    }

    /** The API stand-in, for the tests that open the details page. */
    private void startApi() throws Exception {
        stub = FreshProcess.startStub();
    }

    @After
    public void stopStubs() {
        if (relay != null) relay.destroy();
        if (stub != null) stub.stop();
        if (tv != null) tv.stop();
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
    }

    /** Details "Трансляция" opens the cast screen, which reads the title's streams; the chosen TV gets the start intent. */
    @Test
    public void castScreenFromDetailsStartsTheRelayForTheChosenTv() throws Exception {
        DlnaCastActivity cast = openCastScreen("101");
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("GET /playlist?id=101")));
        assertFalse(cast.trackOptions.qualities.isEmpty());
        assertEquals(List.of(stub.baseUrl() + "/media/5001/master.m3u8"), cast.sourceUrls);

        // Quality and audio are picked in their dialogs (each choice re-casts once a TV is chosen).
        click(cast.getWindow().getDecorView(), "Качество");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        click(cast.getWindow().getDecorView(), "Звук");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(360, cast.height);
        chooseTv(cast);
        assertTrue(cast.status.getText().toString(), cast.status.getText().toString().startsWith("Телевизор: Гостиная ТВ"));
        assertTrue(cast.applyButton.isEnabled());
        cast.applyButton.performClick();
        Intent start = nextService(cast.getApplication());
        assertEquals(DlnaRelayService.class.getName(), start.getComponent().getClassName());
        assertEquals("start", start.getAction());
        assertEquals(tv.controlUrl(), start.getStringExtra("control"));
        assertEquals(stub.baseUrl() + "/media/5001/master.m3u8", start.getStringExtra("url"));
        assertEquals(101, start.getIntExtra("franchise_playlist", 0));
        assertEquals("Северный ветер", start.getStringExtra("franchise_title"));
        assertEquals(360, start.getIntExtra("height", 0));
    }

    /**
     * A series on the cast screen: its season and episode steps (SelectionCallback 2, and its default kind for the
     * episodes of the season) pick what is cast; a step past the first or last episode or season changes nothing.
     */
    @Test
    public void castScreenStepsThroughSeasonsAndEpisodes() throws Exception {
        DlnaCastActivity cast = openCastScreen("201");
        assertEquals("Сезон 1 Серия 1", stepped(cast, null));
        assertEquals("Сезон 1 Серия 1", stepped(cast, cast.episodeStepper.minus));
        assertEquals("Сезон 1 Серия 2", stepped(cast, cast.episodeStepper.plus));
        assertEquals(List.of(stub.baseUrl() + "/media/6102/master.m3u8"), cast.sourceUrls);
        assertEquals("Сезон 1 Серия 2", stepped(cast, cast.episodeStepper.plus));
        assertEquals("Сезон 2 Серия 1", stepped(cast, cast.seasonStepper.plus));
        assertEquals("Сезон 2 Серия 1", stepped(cast, cast.seasonStepper.plus));
        chooseTv(cast);
        cast.applyButton.performClick();
        Intent start = nextService(cast.getApplication());
        assertEquals(stub.baseUrl() + "/media/6201/master.m3u8", start.getStringExtra("url"));
        assertEquals(2, start.getIntExtra("selected_season", 0));
        assertEquals("1", start.getStringExtra("selected_episode"));
    }

    /** Presses a season or episode step (none: null) and reads the two steppers once the episode's streams are read. */
    private String stepped(DlnaCastActivity cast, View step) throws Exception {
        if (step != null) step.performClick();
        waitFor(() -> cast.ready, cast.getWindow().getDecorView());
        assertEquals(View.VISIBLE, cast.episodeStepper.row.getVisibility());
        return cast.seasonStepper.value.getText() + " " + cast.episodeStepper.value.getText();
    }

    /**
     * The web cast screen (as WebCastService's notification opens it): "Подключение через браузер ТВ" explains the
     * steps, and "Порт браузера ТВ", the setting WebCastServer's bind error names, refuses a port outside
     * 1024..65535, saves another for the receiver, and is not offered while a cast runs.
     */
    @Test
    public void webCastScreenHelpAndReceiverPort() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebCastService.localAddress = "";
        DlnaCastActivity cast = Robolectric.buildActivity(DlnaCastActivity.class, new Intent(app, DlnaCastActivity.class).putExtra("web_mode", true)).setup().get();
        View root = cast.getWindow().getDecorView();
        click(root, "Подключение через браузер ТВ");
        assertEquals("Подключение через браузер ТВ", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
        click(root, "Порт браузера ТВ");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.EditText port = (android.widget.EditText) shadowOf(dialog).getView();
        assertEquals("8080", port.getText().toString());
        port.setText("80");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Введите число от 1024 до 65535", String.valueOf(port.getError()));
        assertTrue(dialog.isShowing());
        port.setText("9090");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(9090, app.getSharedPreferences("lift_web_cast", 0).getInt("port", 0));
        assertEquals("Порт сохранён. Нажмите «Включить на телевизоре».", cast.status.getText().toString());
        WebCastService.localAddress = "http://192.168.77.1:9090/";
        try {
            click(root, "Порт браузера ТВ");
            assertEquals("Сначала остановите трансляцию. Через пару секунд можно будет изменить порт.",
                    String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        } finally {
            WebCastService.localAddress = "";
        }
    }

    /** SSDP: the renderer hears the app's M-SEARCH, but a renderer answering from loopback is not asked for its description. */
    @Test
    public void discoveryContactsOnlyPrivateOrLinkLocalRenderers() throws Exception {
        DlnaCastActivity cast = castScreenFromNotification();
        cast.findButton.performClick();
        waitFor(() -> !cast.statusMessage.startsWith("Поиск"), cast.getWindow().getDecorView());
        assertTrue(tv.requests.toString(), tv.requests.contains("M-SEARCH urn:schemas-upnp-org:device:MediaRenderer:1"));
        assertFalse(tv.requests.toString(), tv.requests.contains("GET /description.xml"));
        assertEquals("Телевизор не найден. Проверьте локальную сеть и DLNA на ТВ.", cast.statusMessage);
        assertNull(cast.castDevice);
    }

    /** M5 (offline cast): a downloaded file cast to the TV chosen for it: the relay serves the file and the TV plays it. */
    @Test
    public void offlineFileIsServedToTheTvByTheRelay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileEntry file = downloadedFile(app);
        // The TV list for the file's "Транслировать" (ExportCastSearch) hands the choice to DialogChoiceListener.
        new DialogChoiceListener(new ArrayList<>(List.of(device)), app, file).onClick(null, 0);
        Intent start = nextService(app);
        assertEquals("start_file", start.getAction());
        startRelay(start);
        waitFor(() -> !tv.fetched.isEmpty(), null);
        assertTrue(tv.requests.toString(), tv.requests.get(0).startsWith("SetAVTransportURI"));
        assertTrue(tv.requests.toString(), tv.requests.get(1).startsWith("Play"));
        assertTrue(tv.currentUri, tv.currentUri.startsWith("http://127.0.0.1:"));
        assertTrue(tv.fetched + " " + relay.get().session.statusText(), tv.fetched.startsWith("HTTP 200"));
        assertArrayEquals(Files.readAllBytes(new File(Uri.parse(file.uri).getPath()).toPath()), tv.fetchedHead);
        assertEquals("PLAYING", tv.state);
        waitFor(() -> !relay.get().busy, null);
        assertTrue(DlnaRelayService.status, DlnaRelayService.casting);
    }

    /**
     * From the TV library: a file the whole-file export saved (a document of the download folder, recorded in its
     * file list) offers "Транслировать" in its menu; the search (ExportCastSearch) finds the TV on the LAN, and the
     * TV picked from its list gets the file from the relay (start_file).
     */
    @Test
    public void exportedFileIsCastFromTheTvLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startApi();
        tv.stop();
        tv = DlnaRenderer.start("Гостиная ТВ", "Stand-in", siteLocalAddress(), 0);
        File folder = new File(app.getFilesDir(), "picked");
        assertTrue(folder.mkdirs());
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(FolderDocumentsProvider.info(folder));
        Uri document = DocumentsContract.createDocument(app.getContentResolver(), DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, FolderDocumentsProvider.ROOT),
                FolderDocumentsProvider.ROOT), "video/mp4", "Северный ветер 480p.mp4");
        byte[] bytes = new byte[48_000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        Files.write(new File(folder, "Северный ветер 480p.mp4").toPath(), bytes);
        DownloadSettings.saveFiles(app, List.of(new FileEntry(document.toString(), "Северный ветер 480p.mp4", "video/mp4", "",
                bytes.length, "Северный ветер", 101, 0, "", 0)));

        View root = TvLibraryTest.openLibrary(false).getWindow().getDecorView();
        waitFor(() -> find(root, "Скачанное") != null, root);
        click(root, "Скачанное");
        waitFor(() -> TvLibraryTest.containing(root, "Северный ветер") != null, root);
        TvLibraryTest.clickable(TvLibraryTest.containing(root, "Северный ветер")).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Транслировать");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == 1, null);
        AlertDialog devices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Гостиная ТВ", String.valueOf(devices.getListView().getItemAtPosition(0)));
        devices.getListView().performItemClick(null, 0, 0);
        Intent start = nextService(app);
        assertEquals("start_file", start.getAction());
        startRelay(start);
        waitFor(() -> !tv.fetched.isEmpty(), null);
        assertTrue(tv.fetched, tv.fetched.startsWith("HTTP 200"));
        assertArrayEquals(java.util.Arrays.copyOf(bytes, tv.fetchedHead.length), tv.fetchedHead);
        assertEquals("PLAYING", tv.state);
    }

    /** Only a file listed among the downloads is cast; another uri reaches neither the relay's server nor the TV. */
    @Test
    public void fileNotAmongTheDownloadsIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileEntry file = downloadedFile(app);
        FileEntry stray = new FileEntry(file.uri + ".other", "other.mp4", "video/mp4", "", 4, "", 0, 0, "", 0);
        new DialogChoiceListener(new ArrayList<>(List.of(device)), app, stray).onClick(null, 0);
        startRelay(nextService(app));
        waitFor(() -> !relay.get().busy, null);
        assertEquals("Не удалось транслировать файл: Файл не найден в скачанном. Попробуйте другой кодек.", DlnaRelayService.status);
        assertTrue(tv.requests.toString(), tv.requests.isEmpty());
        assertFalse(DlnaRelayService.casting);
    }

    /** The cast screen's controls reach the TV through the relay (pause, play, seek, stop), and the relay polls the TV. */
    @Test
    public void relayControlsAndPollsTheTv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new DialogChoiceListener(new ArrayList<>(List.of(device)), app, downloadedFile(app)).onClick(null, 0);
        startRelay(nextService(app));
        waitFor(() -> "PLAYING".equals(tv.state) && !relay.get().busy, null);
        DlnaCastActivity cast = castScreenFromNotification();
        command(cast, "❚❚");
        waitFor(() -> "PAUSED_PLAYBACK".equals(tv.state), null);
        command(cast, "▶");
        waitFor(() -> "PLAYING".equals(tv.state), null);
        DlnaRelayService.resumePosition = 40;
        command(cast, "+30");
        waitFor(() -> !tv.seekTarget.isEmpty(), null);
        assertEquals("00:01:10", tv.seekTarget);
        // The relay asks the TV for its position and state every 5 s.
        waitFor(() -> tv.requests.stream().anyMatch(r -> r.startsWith("GetTransportInfo")), null);
        assertTrue(tv.requests.toString(), tv.requests.stream().anyMatch(r -> r.startsWith("GetPositionInfo")));
        command(cast, "Остановить");
        waitFor(() -> "STOPPED".equals(tv.state) && !relay.get().busy, null);
        assertEquals("Трансляция остановлена", DlnaRelayService.status);
        assertFalse(DlnaRelayService.casting);
    }

    /** The cast screen's TV self-test starts the relay's start_test for the chosen TV and variant. */
    @Test
    public void selfTestStartsTheRelayTestForTheChosenTv() throws Exception {
        DlnaCastActivity cast = castScreenFromNotification();
        chooseTv(cast);
        click(cast.getWindow().getDecorView(), "Тест телевизора");
        AlertDialog variants = (AlertDialog) ShadowDialog.getLatestDialog();
        variants.getListView().performItemClick(null, 2, 2);
        Intent test = nextService(cast.getApplication());
        assertEquals("start_test", test.getAction());
        assertTrue(test.getBooleanExtra("test_fragmented", false));
        assertFalse(test.getBooleanExtra("test_hls", true));
        assertEquals(tv.controlUrl(), test.getStringExtra("control"));
        startRelay(test);
        waitFor(() -> !relay.get().busy, null);
        // The test clips (assets dlna-test*.mp4/.ts/...) are not in this tree: the test ends there, releases
        // everything and sends the TV nothing to play.
        assertEquals("Готовый тест: dlna-test-fragmented.mp4", DlnaRelayService.status);
        assertTrue(tv.requests.toString(), tv.requests.stream().noneMatch(r -> r.startsWith("SetAVTransportURI")));
    }

    /** M5 (offline cast) from the mobile library: "Cast" on a finished download opens the cast screen in offline mode with it. */
    @Test
    public void offlineDownloadCastFromTheMobileLibraryOpensTheCastScreenOffline() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("lift_ui_mode_prefs", 0).edit().putString("ui_mode_override", app.update.UiMode.MOBILE.identifier).commit();
        app.download.DownloadMetadata metadata = new app.download.DownloadMetadata(101, 101, "101", "movie", null, "Северный ветер", null, null,
                null, null, null, "720", null, null, null, 0L, null, 131072);
        String url = "http://127.0.0.1:8080/video/101.mpd";
        androidx.media3.exoplayer.offline.DefaultDownloadIndex index = new androidx.media3.exoplayer.offline.DefaultDownloadIndex(
                app.download.DownloadRuntime.getDatabaseProvider(context));
        index.putDownload(new androidx.media3.exoplayer.offline.Download(new androidx.media3.exoplayer.offline.DownloadRequest.Builder("movie-101", Uri.parse(url))
                .setMimeType("application/dash+xml").setData(metadata.toJsonBytes()).build(),
                androidx.media3.exoplayer.offline.Download.STATE_COMPLETED, 1L, 1L, 1024, 0, 0));
        try {
            io.lift.app.mobile.MobileMainActivity shell = (io.lift.app.mobile.MobileMainActivity) MobileHomeTest.startMobileShell();
            View root = shell.getWindow().getDecorView();
            FavoritesTest.find(root, "Избранное", View.class).performClick();
            waitFor(() -> MobileHomeTest.texts(root).stream().anyMatch(t -> t.startsWith("Скачанное (")), root);
            click(root, MobileHomeTest.texts(root).stream().filter(t -> t.startsWith("Скачанное (")).findFirst().get());
            waitFor(() -> find(root, "Северный ветер") != null, root);
            // The download's card: its title row and its actions (Открыть, Cast, Удалить).
            click((View) find(root, "Северный ветер").getParent().getParent(), "Cast");
            Intent open = shadowOf(shell).getNextStartedActivity();
            assertEquals(DlnaCastActivity.class.getName(), open.getComponent().getClassName());
            DlnaCastActivity cast = Robolectric.buildActivity(DlnaCastActivity.class, open).setup().get();
            waitFor(() -> cast.catalog != null, cast.getWindow().getDecorView());
            assertTrue(cast.offlineCast);
            assertEquals(List.of(url), cast.sourceUrls);
        } finally {
            index.removeDownload("movie-101");
        }
    }

    /**
     * The web receiver's local server (WebCastServer, on the port of the app's "Порт браузера ТВ" setting):
     * the first browser claims it and gets the loaded source, its progress reports count for the current source
     * only, and another browser or a path outside the session token is refused.
     */
    @Test
    public void webReceiverAnswersTheFirstBrowserOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port;
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        app.getSharedPreferences("lift_web_cast", 0).edit().putInt("port", port).commit();
        ServiceController<WebCastService> web = Robolectric.buildService(WebCastService.class).create();
        WebCastServer server = new WebCastServer(web.get(), "127.0.0.1");
        try {
            new Thread(server::acceptLoop).start();
            assertEquals("http://127.0.0.1:" + port + "/", server.urlRoot);
            server.loadSource("http://127.0.0.1:9/s/master.m3u8", "Северный ветер", 0L, false, false);
            String state = server.urlRoot + server.token + "/state?client=tvbrowser1";
            JSONObject first = new JSONObject(get(state));
            assertEquals("Северный ветер", first.getString("title"));
            assertEquals("http://127.0.0.1:9/s/master.m3u8", first.getString("url"));
            assertEquals("load", first.getString("command"));
            long version = first.getLong("version");
            get(state + "&version=" + version + "&position=42&duration=600&state=playing");
            assertEquals(42, new JSONObject(get(state)).getLong("start"));
            // A report for an older source is dropped.
            get(state + "&version=" + (version - 1) + "&position=7&state=playing");
            assertEquals(42, new JSONObject(get(state)).getLong("start"));
            assertEquals(403, status(server.urlRoot + server.token + "/state?client=otherbrowser2"));
            assertEquals(403, status(server.urlRoot + "0123456789ab/state?client=tvbrowser1"));
        } finally {
            server.close();
            web.destroy();
        }
    }

    /**
     * M3 pairing with the relay at ApiClient's fixed https://service.example/api/ (the test JVM's hosts file maps it to the
     * stand-in): a web cast can't start here (README), so the client is made as WebCastService.startCast's last step makes
     * it. It registers and gets its code; a TV that enters the code waits on the phone, but the poll can't read the request
     * (its id key is a hidden string, PairingTask.java:51), so the cast screen's prompt is handed that request: its
     * "Подключить" goes to phone/approve through pair_decide, and the screen's stop closes the token.
     */
    @Test
    public void webCastPairingApprovesTheTvAndClosesOnStop() throws Exception {
        startApi();
        stub.listenTls(443);
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<WebCastService> web = Robolectric.buildService(WebCastService.class).create();
        WebCastService.localAddress = "http://192.168.1.20:8080/";
        ApiClient client = WebCastService.session = new ApiClient(WebCastService.localAddress);
        waitFor(() -> !client.status.isEmpty(), null);
        String code = client.status;
        String id = stub.requestTv(code, "17");
        assertTrue(stub.requests.toString(), id != null);
        DlnaCastActivity cast = Robolectric.buildActivity(DlnaCastActivity.class, new Intent(app, DlnaCastActivity.class).putExtra("web_mode", true)).setup().get();
        new app.media.DialogChoiceListener(cast, new PendingItem(id, "17"), 0).onClick(null, android.content.DialogInterface.BUTTON_POSITIVE);
        web.withIntent(nextService(app)).startCommand(0, 1);
        waitFor(() -> "Подключение подтверждено на телефоне".equals(client.statusText), null);
        assertEquals(Boolean.TRUE, stub.tvDecisions.get(id));
        click(cast.getWindow().getDecorView(), "Остановить");
        web.withIntent(nextService(app)).startCommand(0, 2);
        waitFor(() -> {
            try {
                return stub.requestTv(code, "18") == null; // the close is recorded before it is done
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }, null);
        web.destroy();
    }

    private static String get(String url) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static int status(String url) throws Exception {
        return ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode();
    }

    /** The cast screen as the relay's notification opens it (no title). */
    private static DlnaCastActivity castScreenFromNotification() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DlnaCastActivity.class);
        return Robolectric.buildActivity(DlnaCastActivity.class, open).setup().get();
    }

    private DlnaCastActivity openCastScreen(String id) throws Exception {
        startApi();
        Intent open = PlayerUtils.createDetailsIntent(RuntimeEnvironment.getApplication(), id, stub.baseUrl());
        NativeMobileDetailsActivity details = Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get();
        View root = details.getWindow().getDecorView();
        waitFor(() -> details.castButton != null, root);
        details.castButton.performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null, root);
        Intent castIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(DlnaCastActivity.class.getName(), castIntent.getComponent().getClassName());
        DlnaCastActivity cast = Robolectric.buildActivity(DlnaCastActivity.class, castIntent).setup().get();
        waitFor(() -> cast.ready, cast.getWindow().getDecorView());
        return cast;
    }

    /** Puts the TV on the site-local address, presses "Найти телевизор" and picks the TV from the list discovery found. */
    private void chooseTv(DlnaCastActivity cast) throws Exception {
        tv.stop();
        tv = DlnaRenderer.start("Гостиная ТВ", "Stand-in", siteLocalAddress(), 0);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(cast.getWindow().getDecorView(), "Найти телевизор");
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), cast.getWindow().getDecorView());
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Гостиная ТВ", choose.getListView().getAdapter().getItem(0).toString());
        choose.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tv.controlUrl(), cast.castDevice.control);
    }

    private static String siteLocalAddress() throws Exception {
        for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
            for (java.net.InetAddress address : java.util.Collections.list(nif.getInetAddresses())) {
                if (address instanceof java.net.Inet4Address && address.isSiteLocalAddress()) return address.getHostAddress();
            }
        }
        throw new AssertionError("no site-local IPv4 address: run the tests as README says");
    }

    private FileEntry downloadedFile(Application app) throws Exception {
        File video = new File(app.getFilesDir(), "Северный ветер.mp4");
        byte[] bytes = new byte[48_000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(video.toPath(), bytes);
        FileEntry file = new FileEntry(Uri.fromFile(video).toString(), video.getName(), "video/mp4", "", bytes.length, "Северный ветер", 101, 0, "", 101);
        DownloadSettings.saveFiles(app, List.of(file));
        return file;
    }

    private void startRelay(Intent start) {
        if (relay == null) {
            relay = Robolectric.buildService(DlnaRelayService.class, start).create().startCommand(0, 1);
        } else {
            relay.withIntent(start).startCommand(0, 2);
        }
    }

    /** Presses a control of the cast screen and hands the command it sends to the running relay. */
    private void command(DlnaCastActivity cast, String label) throws Exception {
        click(cast.getWindow().getDecorView(), label);
        Intent sent = nextService(cast.getApplication());
        assertEquals(DlnaRelayService.class.getName(), sent.getComponent().getClassName());
        startRelay(sent);
    }

    private Intent nextService(Application app) throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedService() != null, null);
        return shadowOf(app).getNextStartedService();
    }

    private static void click(View root, String label) {
        View view = find(root, label);
        assertTrue(label, view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void waitFor(BooleanSupplier done, View root) throws InterruptedException {
        long until = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (!crashes.isEmpty()) throw new AssertionError("crashed", crashes.get(0));
            assertTrue("timed out: " + (stub == null ? "" : stub.requests) + " " + tv.requests + " " + DlnaRelayService.status + " "
                    + (relay == null || relay.get().session == null ? "" : relay.get().session.statusText()) + " "
                    + (root == null ? "" : MobileDetailsPlayTest.texts(root)), System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
