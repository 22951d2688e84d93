package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import api.ApiStub;
import android.widget.Button;
import android.widget.EditText;

import android.app.ActivityManager;

import app.playback.ResourceLoader;
import app.playback.VideoCodec;
import network.AppUtils;

import app.nordavio.ServerEntry;
import app.nordavio.ServerStore;
import app.player.PlayerUtils;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.nativeui.tv.NativeTvMainActivity;
import io.lift.app.player.mobile.MobileNativePlayerActivity;
import io.lift.app.torrent.TorrentSearchActivity;
import keystore.AndroidKeyStoreStandIn;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;
import nordavio.NordaVioStub;

import java.net.BindException;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Torrents: the search screen from the details page, magnets, the NordaVio engine and servers, P2P. */
@RunWith(RobolectricTestRunner.class)
public class TorrentTest {
    private ApiStub stub;
    private NordaVioStub nordavio;
    private final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        stub = FreshProcess.startStub();
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
        if (nordavio != null) nordavio.stop();
        // The Keystore stand-in is JVM-wide: later test classes get the device's (absent) Keystore again.
        java.security.Security.removeProvider("AndroidKeyStore");
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
    }

    /** The details page's torrents button opens the search screen, which lists the title's releases. */
    @Test
    public void detailsTorrentsButtonOpensTheSearchWithReleases() throws Exception {
        TorrentSearchActivity screen = openSearch();
        assertTrue(stub.requests.toString(), stub.requests.stream()
                .anyMatch(r -> r.startsWith("GET /torrents/search?franchise_id=101&group=hash&q=")));
        List<String> texts = MobileDetailsPlayTest.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Северный ветер 1080p"));
    }

    /** N1 filters: picking a quality (row = its index + 1, after "any quality") leaves only that quality's releases. */
    @Test
    public void qualityFilterNarrowsTheReleases() throws Exception {
        TorrentSearchActivity screen = openSearch();
        View root = screen.getWindow().getDecorView();
        assertTrue(MobileDetailsPlayTest.texts(root).containsAll(List.of("Северный ветер 1080p", "Северный ветер 720p")));
        click(root, "Качество");
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, 2, 0);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = MobileDetailsPlayTest.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("Северный ветер 720p", "Раздач: 1", "Качество: 1")));
        assertFalse(texts.toString(), texts.contains("Северный ветер 1080p"));
    }

    /** From the TV details page: its torrents button opens the same search in TV mode. */
    @Test
    public void tvDetailsTorrentsButtonOpensTheSearchInTvMode() throws Exception {
        Intent search = tvSearchIntent();
        assertTrue(search.getBooleanExtra("tv", false));
        assertEquals(101, search.getIntExtra("franchise", 0));
    }

    /** The TV details page's torrents button: the search intent it starts. */
    private Intent tvSearchIntent() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), io.lift.app.nativeui.tv.details.NativeTvDetailsActivity.class)
                .putExtra("native_details_content_id", "101").putExtra("native_details_api_base_url", stub.baseUrl());
        android.app.Activity details = Robolectric.buildActivity(io.lift.app.nativeui.tv.details.NativeTvDetailsActivity.class, open).setup().get();
        View button = details.findViewById(2131362307);
        waitFor(() -> shadowOf(button).getOnClickListener() != null, details.getWindow().getDecorView());
        button.performClick();
        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(TorrentSearchActivity.class.getName(), search.getComponent().getClassName());
        return search;
    }

    /**
     * With a NordaVio server stored (encrypted in the Keystore) and chosen as the engine, a release
     * is added to that server, its file list shown, and a picked file opens the player, which streams it from
     * the server with the server's login.
     */
    @Test
    public void aReleasePlaysThroughTheChosenNordaVioServer() throws Exception {
        AndroidKeyStoreStandIn.install();
        nordavio = NordaVioStub.start(0, "lift", "secret");
        ServerStore store = new ServerStore(RuntimeEnvironment.getApplication());
        store.saveServer(new ServerEntry("home", "Дом", nordavio.baseUrl() + "/", true, "lift", "secret"));
        store.setEngine("nordavio");

        TorrentSearchActivity screen = openSearch();
        View root = screen.getWindow().getDecorView();
        click(root, "Северный ветер 1080p");
        waitFor(() -> screen.filesLoaded, root);
        assertTrue(nordavio.requests.toString(), nordavio.requests.containsAll(List.of("POST /torrents add", "POST /torrents get")));
        click(root, "101.ts");
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(MobileNativePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("home", play.getStringExtra("torrent_server_id"));
        String hash = String.format("%040x", 101);
        assertEquals(nordavio.baseUrl() + "/stream?link=" + hash + "&index=1&play", play.getStringExtra("torrent_url"));

        UnstartedPartsTest.decodersPlayTheStream(); // a device with H.264 and AAC decoders
        org.robolectric.android.controller.ActivityController<MobileNativePlayerActivity> player =
                Robolectric.buildActivity(MobileNativePlayerActivity.class, play).setup();
        androidx.media3.exoplayer.ExoPlayer exo = (androidx.media3.exoplayer.ExoPlayer) player.get().playerComponent.playerHolder.player;
        PlayerPlaybackTest.Condition ready = PlayerPlaybackTest.readyOrFailed(exo);
        // The player plays the streamed file: it reaches READY with its tracks, without an error.
        waitFor(() -> { try { return ready.holds(); } catch (Exception e) { throw new AssertionError(e); } }, null);
        assertTrue(nordavio.requests.toString(), nordavio.requests.contains("GET /stream?link=" + hash + "&index=1&play"));
        assertEquals(null, exo.getPlayerError());
        assertTrue(exo.getCurrentTracks().toString(), exo.getCurrentTracks().containsType(androidx.media3.common.C.TRACK_TYPE_VIDEO));
        player.pause().stop().destroy();
        androidx.media3.exoplayer.mediacodec.MediaCodecUtil.clearDecoderInfoCache();
    }

    /**
     * A release without a magnet gets one from /torrents/resolve, the tracker proxy is
     * asked, and with no engine session the plugin's install is offered; an id the API can't resolve shows why.
     */
    @Test
    public void aReleaseWithoutMagnetIsResolvedThenThePluginIsOffered() throws Exception {
        TorrentSearchActivity screen = openSearch();
        View root = screen.getWindow().getDecorView();
        screen.openRelease(new JSONObject().put("tracker", "stub").put("id", "t101").put("title", "Северный ветер"));
        waitFor(() -> !screen.magnetUri.isEmpty(), root);
        assertTrue(stub.requests.toString(), stub.requests.containsAll(List.of(
                "GET /torrents/resolve?tracker=stub&id=t101", "GET /torrents/tracker-proxy")));
        assertEquals("magnet:?xt=urn:btih:" + String.format("%040x", 101), screen.magnetUri);
        assertEquals("Для просмотра установите плагин Lift Torrent.", screen.session.getText().toString());
        assertEquals(View.VISIBLE, screen.install.getVisibility());

        screen.openRelease(new JSONObject().put("tracker", "stub").put("id", "t999"));
        waitFor(() -> screen.session.getText().toString().startsWith("Не удалось получить ссылку на раздачу."), root);
        assertTrue(screen.session.getText().toString(), screen.session.getText().toString().endsWith("HTTP 404"));
    }

    /**
     * From the TV settings page's NordaVio servers row: a server added in the form with its login is listed, and
     * its check shows the engine's answer; edited to a wrong password, its check shows it unreachable.
     */
    @Test
    public void serversDialogAddsChecksAndEditsAServer() throws Exception {
        AndroidKeyStoreStandIn.install();
        nordavio = NordaVioStub.start(0, "lift", "secret");
        tvSettings().findViewById(2131362481).performClick();
        View list = latestDialog();
        assertTrue(MobileDetailsPlayTest.texts(list).containsAll(List.of("Серверы ещё не добавлены", "Закрыть")));
        click(list, "Добавить сервер");
        View form = latestDialog();
        ((EditText) described(form, "Название")).setText("Дом");
        ((EditText) described(form, "Адрес сервера")).setText(nordavio.baseUrl());
        click(form, "Требуется логин и пароль");
        ((EditText) described(form, "Логин")).setText("lift");
        ((EditText) described(form, "Пароль")).setText("secret");
        click(form, "Сохранить");
        View saved = latestDialog();
        described(saved, "Проверить соединение").performClick();
        waitFor(() -> MobileDetailsPlayTest.texts(saved).contains("Доступен: NordaVio stub 1.0"), saved);
        assertTrue(nordavio.requests.toString(), nordavio.requests.containsAll(List.of("GET /echo", "POST /torrents list")));

        described(saved, "Изменить").performClick();
        View edit = latestDialog();
        assertEquals("lift", ((EditText) described(edit, "Логин")).getText().toString());
        ((EditText) described(edit, "Пароль")).setText("wrong");
        click(edit, "Сохранить");
        View edited = latestDialog();
        described(edited, "Проверить соединение").performClick();
        waitFor(() -> MobileDetailsPlayTest.texts(edited).contains("Недоступен"), edited);
        assertEquals("Ошибка авторизации (401)", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A playlist with a WSS tracker turns P2P on; on a device short of memory P2P stays off and the
     * player's P2P check says the tracker configuration is unusable (the proxy started without a session).
     */
    @Test
    public void p2pFollowsThePlaylistTrackerAndStaysOffUnderMemoryPressure() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String manifest = stub.baseUrl() + "/media/5003/master.m3u8";
        ResourceLoader normal = AppUtils.loadPlaylistSource(app, 103, stub.baseUrl(), manifest, VideoCodec.H264, false);
        normal.listener.close();
        assertTrue(normal.cacheKey, normal.cacheEnabled);

        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.lowMemory = true;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(low);
        ResourceLoader pressed = AppUtils.loadPlaylistSource(app, 103, stub.baseUrl(), manifest, VideoCodec.H264, false);
        pressed.listener.close();
        assertFalse(pressed.cacheEnabled);
        assertEquals("отсутствует пригодная конфигурация трекера или идентификатор фильма", pressed.cacheKey);
    }

    /**
     * From the TV settings page's NordaVio servers: "Найти серверы" listens for _nordavio._tcp for 8 s and probes
     * this device's 127.0.0.1:8090; the engine found there is offered, confirmed into the add form and saved beside
     * the stored server, and its "Выбрать активным" makes it the active one.
     */
    @Test
    public void serverSearchFindsTheEngineOnThisDevice() throws Exception {
        AndroidKeyStoreStandIn.install();
        nordavio = NordaVioStub.start(8090, null, null);
        ServerStore store = new ServerStore(RuntimeEnvironment.getApplication());
        store.saveServer(new ServerEntry("home", "Дом", "http://127.0.0.1:9/", false, "", ""));
        tvSettings().findViewById(2131362481).performClick();
        click(latestDialog(), "Найти серверы");
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        long until = System.currentTimeMillis() + 20_000;
        while (loading.isShowing()) {
            assertTrue("search still running: " + MobileDetailsPlayTest.texts(latestDialog()), System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(20);
        }
        View choice = latestDialog();
        assertTrue(MobileDetailsPlayTest.texts(choice).toString(),
                MobileDetailsPlayTest.texts(choice).contains("На этом устройстве · http://127.0.0.1:8090"));
        choice.findViewById(2131362429).performClick();
        View form = latestDialog();
        assertEquals("http://127.0.0.1:8090", ((EditText) described(form, "Адрес сервера")).getText().toString());
        click(form, "Сохранить");
        View list = latestDialog();
        assertEquals("home", store.loadServers().activeId);
        described(list, "Выбрать активным").performClick();
        ServerEntry found = store.loadServers().servers.get(1);
        assertTrue(found.url, found.url.startsWith("http://127.0.0.1:8090"));
        assertEquals(found.id, store.loadServers().activeId);
        assertTrue(MobileDetailsPlayTest.texts(list).contains("Сервер выбран активным"));
        assertTrue(nordavio.requests.toString(), nordavio.requests.contains("GET /echo"));
    }

    /**
     * The mobile profile's servers header opens the NordaVio servers sheet: an address without its scheme
     * is refused, two servers are added, the second chosen, checked, the first edited (its password masked) and removed; the engine picker
     * then takes NordaVio, and the torrent screen streams from the chosen server.
     */
    @Test
    public void mobileServersSheetChoosesTheServerTheTorrentScreenUses() throws Exception {
        AndroidKeyStoreStandIn.install();
        nordavio = NordaVioStub.start(0, null, null);
        android.content.Context context = RuntimeEnvironment.getApplication();
        app.api.AppApiDomainManager.getInstance(context).save(stub.baseUrl());
        context.getSharedPreferences("lift_ui_mode_prefs", 0).edit().putString("ui_mode_override", "mobile").commit();
        View root = MobileHomeTest.startMobileShell().getWindow().getDecorView();
        MobileAuthTest.findDescribed(root, "Профиль").performClick();
        waitFor(() -> MobileAuthTest.findText(root, "Нет серверов") != null, root);
        MobileAuthTest.click(root, "Нет серверов");
        View sheet = latestDialog();
        waitFor(() -> MobileDetailsPlayTest.texts(sheet).contains("Нет сохранённых серверов"), sheet);
        View form = addServer(sheet, "Дом", "127.0.0.1:" + nordavio.baseUrl().replaceAll(".*:", ""));
        assertTrue(MobileDetailsPlayTest.texts(form).contains("Укажите HTTP или HTTPS URL"));
        field(form, "Адрес сервера").setText(nordavio.baseUrl());
        MobileAuthTest.click(form, "Сохранить");
        waitFor(() -> MobileDetailsPlayTest.texts(sheet).containsAll(List.of("Дом", "Выбран")), sheet);
        addServer(sheet, "Второй", nordavio.baseUrl());
        waitFor(() -> MobileDetailsPlayTest.texts(sheet).contains("Второй"), sheet);
        ServerStore store = new ServerStore(context);
        String second = store.loadServers().servers.get(1).id;

        described(sheet, "Выбрать сервер").performClick();
        waitFor(() -> second.equals(store.loadServers().activeId) && described(sheet, "Выбрать сервер") != null, sheet);
        described(sheet, "Проверить подключение").performClick();
        waitFor(() -> MobileDetailsPlayTest.texts(latestDialog()).contains("Соединение успешно: NordaVio stub 1.0"), sheet);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        described(sheet, "Изменить сервер").performClick();
        View edit = latestDialog();
        assertEquals("Дом", field(edit, "Название").getText().toString());
        assertTrue(field(edit, "Пароль").getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        field(edit, "Название").setText("Дача");
        MobileAuthTest.click(edit, "Сохранить");
        waitFor(() -> MobileDetailsPlayTest.texts(sheet).contains("Дача"), sheet);
        described(sheet, "Удалить сервер").performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !MobileDetailsPlayTest.texts(sheet).contains("Дача"), sheet);
        assertEquals(1, store.loadServers().servers.size());
        MobileAuthTest.click(sheet, "\u2715");
        waitFor(() -> MobileAuthTest.findText(root, "1 · Второй") != null, root);

        MobileAuthTest.click(root, "Lift Torrent Plugin");
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), root);
        MobileScreensTest.pick("NordaVio");
        waitFor(() -> "nordavio".equals(store.loadServers().engine), root);
        TorrentSearchActivity screen = openSearch();
        View screenRoot = screen.getWindow().getDecorView();
        click(screenRoot, "Северный ветер 1080p");
        waitFor(() -> screen.filesLoaded, screenRoot);
        click(screenRoot, "101.ts");
        assertEquals(second, shadowOf(screen).getNextStartedActivity().getStringExtra("torrent_server_id"));
    }

    /** Opens the sheet's add form, fills the name and address and saves; returns the form. */
    private static View addServer(View sheet, String name, String address) {
        MobileAuthTest.click(sheet, "Добавить сервер");
        View form = latestDialog();
        field(form, "Название").setText(name);
        field(form, "Адрес сервера").setText(address);
        MobileAuthTest.click(form, "Сохранить");
        return form;
    }

    /** The input below its caption in a mobile form. */
    private static EditText field(View form, String caption) {
        View label = MobileAuthTest.findText(form, caption);
        android.view.ViewGroup parent = (android.view.ViewGroup) label.getParent();
        return (EditText) parent.getChildAt(parent.indexOfChild(label) + 1);
    }

    /**
     * N3 with the plugin engine: the screen offers the plugin as it opens (ServerSetupCoroutine); its install button
     * downloads the APK the API names from the https CDN (ApkDownloader: into cache/updates, SHA-256 and package
     * checked) and hands it to the installer. Once the CDN holds another build than the one the API's SHA-256 names,
     * the download is refused with the checksum's message and no installer opens.
     */
    @Test
    public void pluginInstallHandsTheCheckedApkToTheInstaller() throws Exception {
        stub.listenTls(443);
        TorrentSearchActivity screen = openSearch();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> screen.install.getVisibility() == View.VISIBLE, root);
        assertEquals("Для просмотра установите плагин Lift Torrent.", screen.session.getText().toString());
        click(root, "Установить Lift Torrent");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, root);
        Intent installer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://io.lift.app.fileprovider/plugin_updates/lift-torrent.apk", installer.getData().toString());
        java.io.File apk = new java.io.File(screen.getCacheDir(), "updates/lift-torrent.apk");
        assertEquals("io.lift.torrent.plugin", screen.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);
        assertEquals("Подтвердите установку Android и вернитесь в Lift.", screen.session.getText().toString());

        stub.replacePluginBuild("1.1");
        click(root, "Установить Lift Torrent");
        waitFor(() -> screen.install.isEnabled() && screen.session.getText().toString().startsWith("Установка недоступна"), root);
        assertEquals("Установка недоступна: SHA-256 APK не совпадает", screen.session.getText().toString());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(stub.requests.toString(), 2, stub.requests.stream().filter(r -> r.equals("GET /media/lift-torrent.apk")).count());
    }

    /**
     * N4 with a NordaVio server chosen: the screen says so as it opens (ServerSetupCoroutine); an added release lists
     * its video files only (FileNamePatterns), numbered episodes by title and in order, the sample last, and a picked
     * episode streams the engine's file of that index.
     */
    @Test
    public void aReleasesVideoFilesAreListedAsEpisodesInOrder() throws Exception {
        AndroidKeyStoreStandIn.install();
        nordavio = NordaVioStub.start(0, null, null);
        String hash = String.format("%040x", 101);
        nordavio.seed(hash, "Release/Show.S01E02.1080p.mkv", "Release/Sample/Show.S01E01.sample.mkv", "Release/Show.nfo",
                "Release/Show.S01E01.1080p.mkv");
        ServerStore store = new ServerStore(RuntimeEnvironment.getApplication());
        store.saveServer(new ServerEntry("home", "Дом", nordavio.baseUrl() + "/", false, "", ""));
        store.setEngine("nordavio");

        TorrentSearchActivity screen = openSearch();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> "NordaVio выбран. Выберите раздачу.".equals(screen.session.getText().toString()), root);
        click(root, "Северный ветер 1080p");
        waitFor(() -> screen.filesLoaded, root);
        assertEquals(List.of("Сезон 1 · Серия 1", "Сезон 1 · Серия 2", "Show.S01E01.sample.mkv"), MobileDetailsPlayTest.texts(screen.files));
        click(screen.files, "Сезон 1 · Серия 2");
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(nordavio.baseUrl() + "/stream?link=" + hash + "&index=1&play", play.getStringExtra("torrent_url"));
    }

    /**
     * Item 8: a torrent stream that fails (its NordaVio server gone) opens the reporter's dialog over the player, with
     * Внешний плеер (the server needs no login); Подробности shows the report with the stream's link hidden.
     */
    @Test
    public void aFailedTorrentStreamShowsTheErrorDialog() throws Exception {
        useServer(null);
        Intent play = pickFile(openSearch());
        assertEquals(MobileNativePlayerActivity.class.getName(), play.getComponent().getClassName());
        nordavio.stop();
        org.robolectric.android.controller.ActivityController<MobileNativePlayerActivity> player =
                Robolectric.buildActivity(MobileNativePlayerActivity.class, play).setup();
        android.app.AlertDialog dialog = errorDialog();
        assertEquals(View.VISIBLE, dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        String report = String.join("\n", MobileDetailsPlayTest.texts(latestDialog()));
        assertTrue(report, report.contains("Lift: ошибка торрент-плеера") && report.contains("[ссылка скрыта]"));
        assertFalse(report, report.contains(nordavio.baseUrl()));
        player.pause().stop().destroy();
    }

    /** Item 8 on TV: the stream of a server with a login fails; its error dialog offers no external player (it has no login). */
    @Test
    public void onTvAFailedStreamOfAServerWithLoginOffersNoExternalPlayer() throws Exception {
        useServer("secret");
        Intent play = pickFile(loaded(tvSearchIntent()));
        assertEquals(io.lift.app.player.tv.TvNativePlayerActivity.class.getName(), play.getComponent().getClassName());
        nordavio.stop();
        org.robolectric.android.controller.ActivityController<io.lift.app.player.tv.TvNativePlayerActivity> player =
                Robolectric.buildActivity(io.lift.app.player.tv.TvNativePlayerActivity.class, play).setup();
        android.app.AlertDialog dialog = errorDialog();
        assertEquals(View.VISIBLE, dialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.GONE, dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getVisibility());
        player.pause().stop().destroy();
    }

    /** Item 17: on TV the query is typed on the app's keyboard; its DONE searches the typed text. */
    @Test
    public void tvQueryTypedOnTheKeyboardIsSearched() throws Exception {
        TorrentSearchActivity screen = loaded(tvSearchIntent());
        TvPagesTest.type(screen.query, "ор");
        waitFor(() -> screen.searchLoaded, screen.getWindow().getDecorView());
        assertTrue(stub.requests.toString(), stub.requests.contains("GET /torrents/search?franchise_id=101&group=hash&q="
                + android.net.Uri.encode(screen.query.getText().toString())));
        assertTrue(screen.query.getText().toString(), screen.query.getText().toString().contains("ор"));
    }

    /** A NordaVio server (with a login when a password is given) stored and chosen as the engine. */
    private void useServer(String password) throws Exception {
        AndroidKeyStoreStandIn.install();
        nordavio = NordaVioStub.start(0, password == null ? null : "lift", password);
        ServerStore store = new ServerStore(RuntimeEnvironment.getApplication());
        store.saveServer(new ServerEntry("home", "Дом", nordavio.baseUrl() + "/", password != null, "lift", password == null ? "" : password));
        store.setEngine("nordavio");
    }

    /** The first release's 101.ts picked on the screen; the player intent. */
    private Intent pickFile(TorrentSearchActivity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        click(root, "Северный ветер 1080p");
        waitFor(() -> screen.filesLoaded, root);
        click(root, "101.ts");
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The torrent error dialog over the player, once the stream failed (the clock moves on for the player's load retries). */
    private android.app.AlertDialog errorDialog() throws Exception {
        long until = System.currentTimeMillis() + 20_000;
        android.app.AlertDialog dialog;
        while ((dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()) == null
                || !"Не удалось воспроизвести торрент".contentEquals(shadowOf(dialog).getTitle())) {
            assertTrue("no error dialog", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(20);
        }
        return dialog;
    }

    /** The TV shell on its settings page. */
    private NativeTvMainActivity tvSettings() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NativeTvMainActivity.class).putExtra("native_tv_main_page", "SETTINGS");
        return Robolectric.buildActivity(NativeTvMainActivity.class, open).setup().get();
    }

    private static View latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View described(View view, String label) {
        if (label.contentEquals(String.valueOf(view.getContentDescription())) && view.isShown()) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = described(((android.view.ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private TorrentSearchActivity openSearch() throws Exception {
        Intent open = PlayerUtils.createDetailsIntent(RuntimeEnvironment.getApplication(), "101", stub.baseUrl());
        NativeMobileDetailsActivity details = Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get();
        View root = details.getWindow().getDecorView();
        waitFor(() -> details.torrentButton != null, root);
        details.torrentButton.performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null, root);
        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(TorrentSearchActivity.class.getName(), search.getComponent().getClassName());
        return loaded(search);
    }

    private TorrentSearchActivity loaded(Intent search) throws Exception {
        TorrentSearchActivity screen = Robolectric.buildActivity(TorrentSearchActivity.class, search).setup().get();
        View screenRoot = screen.getWindow().getDecorView();
        waitFor(() -> screen.searchLoaded, screenRoot);
        return screen;
    }

    private static void click(View root, String text) {
        Button button = find(root, text);
        assertTrue(text + " in " + MobileDetailsPlayTest.texts(root), button != null);
        button.performClick();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Button found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void waitFor(BooleanSupplier done, View root) throws InterruptedException {
        long until = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (!crashes.isEmpty()) throw new AssertionError("crashed", crashes.get(0));
            assertTrue("timed out: " + stub.requests + " " + (nordavio == null ? "" : nordavio.requests) + " " + (root == null ? "" : MobileDetailsPlayTest.texts(root)),
                    System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
