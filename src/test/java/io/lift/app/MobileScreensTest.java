package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.catalog.CatalogItem;
import app.favorites.LocalSyncRepository;
import app.routes.Route;
import app.ui2.CatalogScreen;
import app.ui2.HomeScreenController;
import app.update.UiMode;
import io.lift.app.mobile.MobileMainActivity;

import java.net.BindException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The mobile shell's catalog, library history and synced sections, profile rows and person sheet, driven from the launcher against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MobileScreensTest {
    private ApiStub stub;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        stub = FreshProcess.startStub();
        LocalSyncRepository.instance = null;
        io.lift.app.storage.StorageDatabase.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        AppApiDomainManager.getInstance(app).save(stub.baseUrl());
        app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit()
                .putString("ui_mode_override", UiMode.MOBILE.identifier).commit();
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    private static List<String> titles(CatalogScreen catalog) {
        List<String> out = new ArrayList<>();
        for (Object item : catalog.adapter.items) out.add(((CatalogItem) item).title);
        return out;
    }

    /** The catalog tab lists the API's titles; the sort choice reloads them in the chosen order. */
    @Test
    public void catalogListsAndSorts() throws Exception {
        MobileMainActivity shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
        HomeScreenController home = shell.nativeShell;
        ((View) home.navItemsByRoute.get(Route.CATALOG)).performClick();
        CatalogScreen catalog = home.catalogView;
        MobileHomeTest.waitFor(() -> catalog.adapter.items.size() == 6);
        catalog.sortButton.performClick();
        pick("По КиноПоиск");
        MobileHomeTest.waitFor(() -> !catalog.pageLoading && titles(catalog).size() == 6 && titles(catalog).get(0).equals("Тихая гавань"));
        assertEquals("КиноПоиск", catalog.sortButton.getText().toString());
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.contains("/list/categories?") && r.contains("sort=kp")));
    }

    /** B3 rule: the chosen order is saved with the filters; the next start of the catalog reads it back and asks the API with it. */
    @Test
    public void catalogSortIsSavedAndReadBack() throws Exception {
        MobileMainActivity shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
        ((View) shell.nativeShell.navItemsByRoute.get(Route.CATALOG)).performClick();
        CatalogScreen catalog = shell.nativeShell.catalogView;
        MobileHomeTest.waitFor(() -> catalog.adapter.items.size() == 6);
        catalog.sortButton.performClick();
        pick("По IMDb");
        MobileHomeTest.waitFor(() -> !catalog.pageLoading && titles(catalog).get(0).equals("Тихая гавань"));
        // Saved off the main thread; a new shell (as after a restart) starts with it.
        Thread.sleep(500);
        stub.requests.clear();
        MobileMainActivity again = (MobileMainActivity) MobileHomeTest.startMobileShell();
        ((View) again.nativeShell.navItemsByRoute.get(Route.CATALOG)).performClick();
        CatalogScreen restored = again.nativeShell.catalogView;
        MobileHomeTest.waitFor(() -> restored.adapter.items.size() == 6);
        assertEquals("По IMDb", restored.sortButton.getText().toString());
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.contains("/list/categories?") && r.contains("sort=imdb")));
    }

    /** The filter sheet's genre (facets from the API) narrows the grid; the filter button counts the active group. */
    @Test
    public void catalogFilterByGenre() throws Exception {
        MobileMainActivity shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
        ((View) shell.nativeShell.navItemsByRoute.get(Route.CATALOG)).performClick();
        CatalogScreen catalog = shell.nativeShell.catalogView;
        MobileHomeTest.waitFor(() -> catalog.adapter.items.size() == 6);
        catalog.filtersButton.performClick();
        MobileHomeTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && MobileHomeTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Жанры"));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(sheet, "Жанры");
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(picker, "драма");
        clickText(picker, "Готово");
        clickText(sheet, "Показать результаты");
        MobileHomeTest.waitFor(() -> !catalog.pageLoading && titles(catalog).size() == 2);
        assertTrue(titles(catalog).containsAll(List.of("Северный ветер", "Тихая гавань")));
        assertEquals("Фильтры (1)", catalog.filtersButton.getText().toString());
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.contains("/list/categories?") && r.contains("genre=")));
    }

    /** Clicks the shown text, or the nearest clickable parent of it. */
    private static void clickText(View root, String text) {
        View view = MobileAuthTest.findText(root, text);
        assertTrue("no " + text + " in " + MobileHomeTest.texts(root), view != null);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idleMain();
    }

    /** A title opened on its details page is in the library's history; a row opens the details, its remove button empties the list. */
    @Test
    public void historyTabListsOpensAndRemoves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // As the details page records an opened title (MobileDetailsFetcher: markStarted), off the main thread (Room).
        assertTrue(java.util.concurrent.CompletableFuture.supplyAsync(() -> LocalSyncRepository.defaultHelper.getFavoriteStore(app).markStarted("101", "mobile")).get());
        MobileMainActivity shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
        View root = shell.getWindow().getDecorView();
        FavoritesTest.find(root, "Избранное", View.class).performClick();
        // The list read trims the history to its newest rows; it keeps this one.
        MobileHomeTest.waitFor(() -> MobileHomeTest.texts(root).contains("История (1)"));
        FavoritesTest.find(root, "История (1)", TextView.class).performClick();
        MobileHomeTest.waitFor(() -> MobileHomeTest.texts(root).contains("Северный ветер"));
        assertTrue(MobileHomeTest.texts(root).stream().anyMatch(t -> t.startsWith("Последний просмотр: ")));

        View row = MobileAuthTest.findDescribed(root, "Северный ветер");
        row.performClick();
        android.content.Intent open = shadowOf(shell).getNextStartedActivity();
        assertEquals("101", open.getStringExtra("native_mobile_content_id"));

        MobileAuthTest.findDescribed(root, "Удалить из истории").performClick();
        MobileHomeTest.waitFor(() -> MobileHomeTest.texts(root).contains("История пуста"));
        String left = java.util.concurrent.CompletableFuture.supplyAsync(() -> LocalSyncRepository.defaultHelper.getFavoriteStore(app).exportRecentSectionIds()).get();
        assertFalse(left, left.contains("101"));
    }

    /** A favourites section synced from another device opens with its own items (by the section's id). */
    @Test
    public void syncedSectionOpensWithItsOwnItems() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String email = "s" + System.nanoTime() + "@example.com";
        post("/auth/register", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}", null);
        String otherDevice = new org.json.JSONObject(post("/auth/verify-email", "{\"email\":\"" + email + "\",\"code\":\""
                + stub.verificationCode(email) + "\"}", null)).getString("token");
        post("/sync/batch", "{\"favorites\":{\"add\":[{\"id\":\"101\"},{\"id\":\"102\"},{\"id\":\"103\"}]},"
                + "\"favoriteSections\":{\"add\":[{\"id\":\"evening\",\"name\":\"Вечерние\"},{\"id\":\"kids\",\"name\":\"Детям\"}]},"
                + "\"favoriteSectionItems\":{\"add\":[{\"sectionId\":\"evening\",\"id\":\"101\"},{\"sectionId\":\"evening\",\"id\":\"102\"},"
                + "{\"sectionId\":\"kids\",\"id\":\"103\"}]}}", otherDevice);
        Object signedIn = kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new app.session.AuthApiClient(app).login(email, "secret1", cont));
        assertFalse(String.valueOf(signedIn), signedIn instanceof Throwable);
        LocalSyncRepository store = LocalSyncRepository.getInstance(app);
        try {
            // The shell's start pulls the account's favourites and sections.
            MobileMainActivity shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
            MobileHomeTest.waitFor(() -> SyncTest.off(() -> store.getSectionSummaries().size() == 2));
            View root = shell.getWindow().getDecorView();
            FavoritesTest.find(root, "Избранное", View.class).performClick();
            MobileHomeTest.waitFor(() -> MobileHomeTest.texts(root).containsAll(List.of("Вечерние (2)", "Детям (1)")));
            FavoritesTest.find(root, "Вечерние (2)", TextView.class).performClick();
            MobileHomeTest.waitFor(() -> MobileHomeTest.texts(root).containsAll(List.of("Элементов: 2", "Северный ветер", "Город огней")));
            assertFalse(MobileHomeTest.texts(root).contains("Последний рейс"));
        } finally {
            SyncTest.off(() -> store.clearAuthSession("test"));
        }
    }

    private String post(String path, String body, String token) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(stub.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The profile's player and quality rows save their choice where the player reads it, and show it. */
    @Test
    public void profilePlayerAndQualityRowsAreSaved() throws Exception {
        MobileMainActivity shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
        View root = shell.getWindow().getDecorView();
        MobileAuthTest.findDescribed(root, "Профиль").performClick();
        idleMain();
        ((View) MobileAuthTest.findText(root, "Плеер").getParent()).performClick();
        pick("Выбирать при запуске");
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences("mobile_player_choice", 0).getBoolean("external", false));
        assertEquals("ask", app.getSharedPreferences("external_player_selection", 0).getString("package", null));
        assertFalse(MobileHomeTest.texts(root).contains("Встроенный Lift"));

        ((View) MobileAuthTest.findText(root, "Качество").getParent()).performClick();
        pick("VP9");
        assertEquals("vp9", new app.playback.StateStore(app).state.maxCodecTierKey);
        assertTrue(MobileHomeTest.texts(root).contains("VP9"));
        ((View) MobileAuthTest.findText(root, "Плеер").getParent()).performClick();
        pick("Встроенный Lift");
        assertFalse(app.getSharedPreferences("mobile_player_choice", 0).getBoolean("external", true));
        assertTrue(MobileHomeTest.texts(root).contains("Встроенный Lift"));
    }

    /** An actor found by the search opens the person sheet with the filmography from the search's API; the sort reorders it. */
    @Test
    public void actorFromSearchOpensTheFilmographySheet() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("native_search_preferences", 0).edit().putBoolean("actors_enabled", true).commit();
        MobileMainActivity shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
        HomeScreenController home = shell.nativeShell;
        ((View) home.navItemsByRoute.get(Route.SEARCH)).performClick();
        home.searchView.searchInput.setText("Анна");
        MobileHomeTest.waitFor(() -> MobileHomeTest.texts(home.searchView.root).contains("Анна Белова"));
        assertEquals(stub.baseUrl(), home.searchView.lastQuery);
        ((View) MobileAuthTest.findText(home.searchView.root, "Анна Белова").getParent()).performClick();
        idleMain();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MobileHomeTest.waitFor(() -> MobileHomeTest.texts(sheet).contains("Северный ветер") && MobileHomeTest.texts(sheet).contains("Тихая гавань"));
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("GET /person/1/franchises?") && r.contains("sort=year_desc")));
        assertTrue(order(sheet, "Северный ветер", "Тихая гавань"));

        MobileAuthTest.click(sheet, "Сначала новые");
        pick("Сначала старые");
        assertTrue(MobileHomeTest.texts(sheet).contains("Сначала старые"));
        MobileHomeTest.waitFor(() -> stub.requests.stream().anyMatch(r -> r.contains("/franchises?") && r.contains("sort=year_asc"))
                && MobileHomeTest.texts(sheet).contains("Северный ветер") && order(sheet, "Тихая гавань", "Северный ветер"));

        // The type picker (OptionsClickListener mode 1): films only.
        MobileAuthTest.click(sheet, "Все");
        pick("Фильмы");
        MobileHomeTest.waitFor(() -> stub.requests.stream().anyMatch(r -> r.contains("/franchises?") && r.contains("media_type=movie"))
                && MobileHomeTest.texts(sheet).contains("Северный ветер") && !MobileHomeTest.texts(sheet).contains("Тихая гавань"));
        assertTrue(MobileHomeTest.texts(sheet).contains("Фильмы"));
    }

    private static boolean order(View root, String first, String second) {
        List<String> shown = MobileHomeTest.texts(root);
        return shown.indexOf(first) >= 0 && shown.indexOf(first) < shown.indexOf(second);
    }

    /** Opens the mobile shell's profile; returns the shell. */
    private static MobileMainActivity openProfile() throws Exception {
        MobileMainActivity shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
        MobileAuthTest.findDescribed(shell.getWindow().getDecorView(), "Профиль").performClick();
        idleMain();
        return shell;
    }

    private static void clickRow(View root, String title) {
        ((View) MobileAuthTest.findText(root, title).getParent()).performClick();
        idleMain();
    }

    /** The watched threshold and resume-without-asking rows show their values and save a change where the player reads it. */
    @Test
    public void profilePlaybackRowsAreSaved() throws Exception {
        View root = openProfile().getWindow().getDecorView();
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(MobileHomeTest.texts(root).containsAll(List.of("94% от длины видео", "Выключено")));
        clickRow(root, "Считать просмотренным после");
        pick("90% от длины видео");
        assertEquals(90, app.favorites.PlaybackCompletion.getWatchedThresholdPercent(context));
        assertTrue(MobileHomeTest.texts(root).contains("90% от длины видео"));
        clickRow(root, "Продолжать без вопроса");
        assertTrue(context.getSharedPreferences("native_player_preferences", 0).getBoolean("resume_without_confirmation", false));
        assertTrue(MobileHomeTest.texts(root).contains("Включено"));
    }

    /** The downloads part's parallel downloads, file codec, file placement and auto-delete rows show and save their values. */
    @Test
    public void profileFileDownloadRowsAreSaved() throws Exception {
        View root = openProfile().getWindow().getDecorView();
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(MobileHomeTest.texts(root).containsAll(List.of("2", "Выбирать при скачивании", "Прямо в выбранную папку", "Выключено")));
        clickRow(root, "Одновременных загрузок");
        pick("5");
        assertEquals(5, app.download2.DownloadSettings.getParallelDownloads(context));
        clickRow(root, "Видеокодек файла");
        pick("VP9");
        assertEquals("vp9", app.download2.VideoCodecs.getVideoCodec(context));
        clickRow(root, "Размещение файлов");
        pick("В подпапку франшизы");
        assertTrue(app.download2.DownloadSettings.isFranchiseFolder(context));
        clickRow(root, "Удалять после просмотра");
        assertTrue(context.getSharedPreferences("download_settings", 0).getBoolean("auto_delete", false));
        assertTrue(MobileHomeTest.texts(root).containsAll(List.of("5", "VP9", "В подпапку франшизы", "Включено")));
    }

    /**
     * The scale row saves the scale and relaunches into a shell drawn at it; the interface row's ТВ relaunches
     * into the TV shell; choosing the current value does nothing.
     */
    @Test
    public void profileScaleAndInterfaceRelaunch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        float standard = context.getResources().getDisplayMetrics().density;
        MobileMainActivity shell = openProfile();
        View root = shell.getWindow().getDecorView();
        clickRow(root, "Масштаб интерфейса");
        pick("100%");
        assertEquals(null, shadowOf(shell).getNextStartedActivity());
        clickRow(root, "Масштаб интерфейса");
        pick("125%");
        assertEquals(app.ui2.ScreenDensity.LARGE_125, new app.ui2.DisplayPrefs(context).getScreenDensity());
        assertEquals(LauncherActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shell.isFinishing());

        MobileMainActivity scaled = openProfile();
        assertEquals(standard * 1.25f, scaled.getResources().getDisplayMetrics().density, 0.01f);
        View scaledRoot = scaled.getWindow().getDecorView();
        clickRow(scaledRoot, "Интерфейс");
        pick("Телефон");
        assertEquals(null, shadowOf(scaled).getNextStartedActivity());
        clickRow(scaledRoot, "Интерфейс");
        pick("ТВ");
        android.content.Intent relaunch = shadowOf(scaled).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), relaunch.getComponent().getClassName());
        LauncherActivity launcher = org.robolectric.Robolectric.buildActivity(LauncherActivity.class, relaunch).setup().get();
        assertEquals("io.lift.app.nativeui.tv.NativeTvMainActivity", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /** The profile's report row opens the sheet; Send posts the report to /report and says it was sent. */
    @Test
    public void profileReportSheetSends() throws Exception {
        View root = openProfile().getWindow().getDecorView();
        clickRow(root, "Сообщить о проблеме");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<android.widget.EditText> fields = new ArrayList<>();
        for (String caption : List.of("Email", "Описание проблемы")) {
            View label = MobileAuthTest.findText(sheet, caption);
            ViewGroup form = (ViewGroup) label.getParent();
            fields.add((android.widget.EditText) form.getChildAt(form.indexOfChild(label) + 1));
        }
        fields.get(0).setText("viewer@example.com");
        fields.get(1).setText("Нет звука");
        MobileAuthTest.click(sheet, "Отправить");
        MobileHomeTest.waitFor(() -> stub.requests.stream().anyMatch(r -> r.startsWith("POST /report?")) && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(MobileHomeTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Спасибо, сообщение принято."));
    }

    /** The profile's row of the details page's buttons: a tap switches one off (said as such), Сохранить stores it where the page reads it. */
    @Test
    public void profileDetailsButtonsSheetSaves() throws Exception {
        View root = openProfile().getWindow().getDecorView();
        assertTrue(MobileHomeTest.texts(root).contains("Показано: 3 из 3"));
        clickRow(root, "Кнопки на странице фильма");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(MobileAuthTest.findDescribed(sheet, "Трансляция, включено") != null);
        clickRow(sheet, "Трансляция");
        assertTrue(MobileAuthTest.findDescribed(sheet, "Трансляция, выключено") != null);
        MobileAuthTest.click(sheet, "Сохранить");
        idleMain();
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(context.getSharedPreferences("details_action_visibility", 0).getBoolean("show_cast", true));
        assertTrue(context.getSharedPreferences("details_action_visibility", 0).getBoolean("show_download", false));
        assertTrue(MobileHomeTest.texts(root).contains("Показано: 2 из 3"));
    }

    /** When the shell goes, the library's lists let go of their adapters (LifecycleStepObserver mode 1). */
    @Test
    public void leavingTheShellReleasesTheLibraryLists() throws Exception {
        LauncherActivity launcher = org.robolectric.Robolectric.buildActivity(LauncherActivity.class).setup().get();
        org.robolectric.android.controller.ActivityController<MobileMainActivity> shell =
                org.robolectric.Robolectric.buildActivity(MobileMainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        app.ui2.FavoritesScreen library = shell.get().nativeShell.overviewView;
        assertTrue(library.categoryController.getAdapter() != null && library.listView.getAdapter() != null);
        shell.pause().stop().destroy();
        assertTrue(library.categoryController.getAdapter() == null && library.listView.getAdapter() == null);
    }

    static void pick(String label) {
        idleMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idleMain();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    static void idleMain() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
