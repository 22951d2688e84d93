package io.lift.app;

import static io.lift.app.FavoritesTest.texts;
import static io.lift.app.FavoritesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Dialog;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.EditText;

import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.offline.DefaultDownloadIndex;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadProgress;
import androidx.media3.exoplayer.offline.DownloadRequest;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.download.DownloadMetadata;
import app.download.DownloadRuntime;
import app.favorites.LocalSyncRepository;
import app.update.UiMode;
import io.lift.app.nativeui.tv.NativeTvMainActivity;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.player.download.NativeDownloadService;
import io.lift.app.player.tv.TvNativePlayerActivity;

import java.net.BindException;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The TV library page (the shell's FAVORITES page): favourite types, the user's sections and the downloads. */
@RunWith(RobolectricTestRunner.class)
public class TvLibraryTest {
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
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit()
                .putString("ui_mode_override", UiMode.TV.identifier).commit();
        LocalSyncRepository.instance = null;
    }

    @After
    public void stopStub() throws Exception {
        if (stub != null) stub.stop();
        // The download database provider is a process singleton: leave no seeded download to the next test.
        DefaultDownloadIndex index = new DefaultDownloadIndex(DownloadRuntime.getDatabaseProvider(RuntimeEnvironment.getApplication()));
        index.removeDownload("playlist-201-s1e1");
        index.removeDownload("playlist-201-s1e2");
    }

    /** A title made a favourite on its TV details page is listed under its type; a new section joins "Мои разделы". */
    @Test
    public void favouriteIsListedUnderItsTypeAndANewSectionIsShown() throws Exception {
        favourite("101");
        NativeTvMainActivity tv = openLibrary(false);
        View root = tv.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Фильмы"));
        FavoritesTest.find(root, "Фильмы", View.class).performClick();
        waitFor(() -> texts(root).contains("Северный ветер"));
        assertTrue(texts(root).contains("Материалов: 1"));

        openSections(tv, true);
        assertEquals("", saveSection(tv, "На выходные"));
        waitFor(() -> texts(root).contains("На выходные"));
    }

    /** A second section of the same name is refused with the reason; the first one stays alone. */
    @Test
    public void sectionNameTakenIsRefused() throws Exception {
        NativeTvMainActivity tv = openLibrary(false);
        openSections(tv, true);
        assertEquals("", saveSection(tv, "Кино"));
        View root = tv.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Кино"));
        openSections(tv, false);
        assertEquals("Раздел с таким названием уже есть", saveSection(tv, "Кино"));
        assertEquals(1, texts(root).stream().filter("Кино"::equals).count());
    }

    /**
     * The downloads manager groups the episodes by series with their progress; a paused episode
     * resumes through the download service and a finished one plays offline in the TV player.
     */
    @Test
    public void downloadsManagerResumesAPausedEpisodeAndPlaysAFinishedOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DefaultDownloadIndex index = new DefaultDownloadIndex(DownloadRuntime.getDatabaseProvider(app));
        seed(index, 1, "Прибытие", Download.STATE_COMPLETED, 100f);
        seed(index, 2, "Шторм", Download.STATE_STOPPED, 40f);
        NativeTvMainActivity tv = openLibrary(false);
        View root = tv.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Скачанное"));
        FavoritesTest.find(root, "Скачанное", View.class).performClick();
        waitFor(() -> texts(root).contains("Тихая гавань"));
        assertTrue(texts(root).toString(), texts(root).contains("1 сезон • 2 серии • скачано 1 • просмотрено 0 из 2 • на паузе 1"));
        clickable(FavoritesTest.find(root, "Тихая гавань", View.class)).performClick();
        waitFor(() -> containing(root, "Шторм") != null);

        clickable(containing(root, "Шторм")).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(menu).contains("Приостановлено · 40%"));
        FavoritesTest.find(menu, "Продолжить", View.class).performClick();
        Intent resume = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NativeDownloadService.class.getName(), resume.getComponent().getClassName());
        assertEquals("playlist-201-s1e2", resume.getStringExtra("content_id"));
        assertEquals(0, resume.getIntExtra("stop_reason", -1));

        clickable(containing(root, "Прибытие")).performClick();
        menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        FavoritesTest.find(menu, "Смотреть", View.class).performClick();
        Intent play = shadowOf(tv).getNextStartedActivity();
        assertEquals(TvNativePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(201, play.getIntExtra("playlist_id", 0));
        assertEquals(1, play.getIntExtra("start_season", 0));
        assertEquals("1", play.getStringExtra("start_episode"));
    }

    /** Opened for offline viewing (the home page's offline button), the library shows the finished downloads only. */
    @Test
    public void offlineLibraryShowsFinishedDownloadsOnly() throws Exception {
        DefaultDownloadIndex index = new DefaultDownloadIndex(DownloadRuntime.getDatabaseProvider(RuntimeEnvironment.getApplication()));
        seed(index, 1, "Прибытие", Download.STATE_COMPLETED, 100f);
        seed(index, 2, "Шторм", Download.STATE_STOPPED, 40f);
        View root = openLibrary(true).getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Тихая гавань"));
        assertTrue(texts(root).toString(), texts(root).contains("1 сезон • 1 серия • скачано 1 • просмотрено 0 из 1"));
    }

    /** A file the whole-file export saved is listed under "Скачанное" with its title; finished, it offers "Смотреть". */
    @Test
    public void exportedFileIsListedWithTheDownloads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<app.download2.FileEntry> files = new ArrayList<>();
        files.add(new app.download2.FileEntry("content://lift/exports/1", "Ночной рейс 1080p.mkv", "video/x-matroska", "", 1024L, "Ночной рейс", 0, 0, "", 0));
        assertTrue(app.download2.DownloadSettings.saveFiles(context, files));
        View root = openLibrary(false).getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Скачанное"));
        FavoritesTest.find(root, "Скачанное", View.class).performClick();
        waitFor(() -> containing(root, "Ночной рейс") != null);
        clickable(containing(root, "Ночной рейс")).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(menu).toString(), texts(menu).contains("Смотреть"));
    }

    /**
     * In Фильмы a card's click opens its details and changes no favourite; its long press offers the
     * removal (Отмена keeps the title), whose confirm takes the title out of the favourites.
     */
    @Test
    public void cardClickOpensDetailsAndLongPressOffersTheRemoval() throws Exception {
        LocalSyncRepository store = favourites("101", "102");
        NativeTvMainActivity tv = tvShell(R.string.tv_menu_favorites);
        View root = openFilms(tv, 2);
        clickable(FavoritesTest.find(root, "Северный ветер", View.class)).performClick();
        assertEquals("101", shadowOf(tv).getNextStartedActivity().getStringExtra("native_details_content_id"));
        pause();
        assertTrue(SyncTest.off(() -> store.hasFavoriteItem("101") && store.hasFavoriteItem("102")));
        assertTrue(texts(root).contains("Материалов: 2"));

        View card = clickable(FavoritesTest.find(root, "Город огней", View.class));
        assertTrue(card.performLongClick());
        FavoritesTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Отмена", View.class).performClick();
        pause();
        assertTrue(SyncTest.off(() -> store.hasFavoriteItem("102")));
        assertTrue(card.performLongClick());
        FavoritesTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Удалить из избранного", android.widget.Button.class).performClick();
        waitFor(() -> !SyncTest.off(() -> store.hasFavoriteItem("102")) && texts(root).contains("Материалов: 1"));
        assertTrue(SyncTest.off(() -> store.hasFavoriteItem("101")));
    }

    /**
     * A long press in a section asks: "Убрать из раздела" (chosen first) keeps the favourite, the
     * other row removes the favourite; Отмена changes nothing.
     */
    @Test
    public void sectionMaterialIsRemovedFromTheSectionOrTheFavourites() throws Exception {
        LocalSyncRepository store = favourites("101", "102");
        NativeTvMainActivity tv = tvShell(R.string.tv_menu_favorites);
        View root = tv.getWindow().getDecorView();
        openSections(tv, true);
        assertEquals("", saveSection(tv, "Кино"));
        waitFor(() -> texts(root).contains("Кино"));
        String section = SyncTest.off(() -> store.getSectionSummaries().get(0).sectionId);
        for (String id : List.of("101", "102")) assertTrue(SyncTest.off(() -> store.setFavoriteSections(id, List.of(section), "tv")));
        waitFor(() -> tv.findViewById(R.id.library_loading).getVisibility() != View.VISIBLE);
        FavoritesTest.find(root, "Кино", View.class).performClick();
        waitFor(() -> texts(root).containsAll(List.of("Материалов: 2", "Северный ветер", "Город огней")));
        app.catalog.ui.NativeCatalogFragment library = (app.catalog.ui.NativeCatalogFragment) tv.getSupportFragmentManager().findFragmentById(android.R.id.content);

        View card = clickable(FavoritesTest.find(root, "Северный ветер", View.class));
        assertTrue(card.performLongClick());
        FavoritesTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Отмена", View.class).performClick();
        pause();
        assertTrue(SyncTest.off(() -> store.getSectionIdsFor("101")).contains(section));
        assertTrue(card.performLongClick());
        FavoritesTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Убрать из раздела", android.widget.Button.class).performClick();
        // The page ignores a removal while the last one's refresh runs (loadInProgress, as its sort button does): wait for its end.
        waitFor(() -> !SyncTest.off(() -> store.getSectionIdsFor("101")).contains(section) && texts(root).contains("Материалов: 1") && !library.loadInProgress);
        assertTrue(SyncTest.off(() -> store.hasFavoriteItem("101")));

        assertTrue(clickable(FavoritesTest.find(root, "Город огней", View.class)).performLongClick());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickable(FavoritesTest.find(dialog, "Удалить из избранного", TextView.class)).performClick();
        FavoritesTest.find(dialog, "Удалить из избранного", android.widget.Button.class).performClick();
        waitFor(() -> !SyncTest.off(() -> store.hasFavoriteItem("102")));
    }

    /** A favourite removed on its details page leaves the open library without a reopening. */
    @Test
    public void libraryFollowsAFavouriteRemovedOnItsDetailsPage() throws Exception {
        favourites("101", "102");
        NativeTvMainActivity tv = tvShell(R.string.tv_menu_favorites);
        View root = openFilms(tv, 2);
        clickable(FavoritesTest.find(root, "Северный ветер", View.class)).performClick();
        NativeTvDetailsActivity details = Robolectric.buildActivity(NativeTvDetailsActivity.class, shadowOf(tv).getNextStartedActivity()).setup().get();
        View page = details.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("В избранном"));
        details.findViewById(R.id.tv_details_favorite_button).performClick();
        waitFor(() -> texts(page).contains("В избранное"));
        waitFor(() -> texts(root).contains("Материалов: 1") && !texts(root).contains("Северный ветер"));
    }

    /**
     * The downloads page's "Удалить всё" asks first (Отмена keeps everything); confirmed, the download
     * service removes every download and the page empties.
     */
    @Test
    public void deleteAllEmptiesTheDownloadsPage() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        DefaultDownloadIndex index = new DefaultDownloadIndex(DownloadRuntime.getDatabaseProvider(app));
        seed(index, 1, "Прибытие", Download.STATE_COMPLETED, 100f);
        seed(index, 2, "Шторм", Download.STATE_STOPPED, 40f);
        PlayerPlaybackTest.newDownloadProcess();
        NativeTvMainActivity tv = tvShell(R.string.tv_menu_favorites);
        View root = tv.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Скачанное"));
        FavoritesTest.find(root, "Скачанное", View.class).performClick();
        waitFor(() -> texts(root).contains("Тихая гавань"));
        View deleteAll = root.findViewWithTag("download_delete_all");
        assertTrue(deleteAll.performClick());
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(confirm).contains("Удалить всё скачанное?"));
        FavoritesTest.find(confirm, "Отмена", View.class).performClick();
        pause();
        assertTrue(index.getDownload("playlist-201-s1e1") != null && texts(root).contains("Тихая гавань"));

        assertTrue(deleteAll.performClick());
        FavoritesTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Удалить всё", android.widget.Button.class).performClick();
        // The download service removes what the app asked it to: each download.
        List<Intent> removals = new ArrayList<>();
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(NativeDownloadService.class.getName())) removals.add(next);
            return removals.size() == 2;
        });
        org.robolectric.android.controller.ServiceController<NativeDownloadService> service = Robolectric.buildService(NativeDownloadService.class, removals.get(0)).create();
        try {
            for (Intent removal : removals) service.withIntent(removal).startCommand(0, 1);
            waitFor(() -> stored(index, "playlist-201-s1e1") == null && stored(index, "playlist-201-s1e2") == null
                    && !texts(root).contains("Тихая гавань"));
        } finally {
            service.destroy();
        }
    }

    /**
     * Удалить всё removes an exported file; the download services' signal it ends with (ServiceStartLambda ->
     * RefreshCallback 0) redraws the downloads at once: the main looper's clock stands still, so no poll runs.
     */
    @Test
    public void deleteAllRedrawsTheDownloadsOnTheServiceSignal() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        java.io.File folder = new java.io.File(context.getFilesDir(), "picked");
        assertTrue(folder.mkdirs());
        Robolectric.buildContentProvider(saf.FolderDocumentsProvider.class).create(saf.FolderDocumentsProvider.info(folder));
        Uri tree = DocumentsContract.buildTreeDocumentUri(saf.FolderDocumentsProvider.AUTHORITY, saf.FolderDocumentsProvider.ROOT);
        Uri saved = DocumentsContract.createDocument(context.getContentResolver(),
                DocumentsContract.buildDocumentUriUsingTree(tree, saf.FolderDocumentsProvider.ROOT), "video/mp4", "Ночной рейс 1080p.mp4");
        assertTrue(app.download2.DownloadSettings.saveFiles(context, List.of(new app.download2.FileEntry(saved.toString(),
                "Ночной рейс 1080p.mp4", "video/mp4", "", 1024L, "Ночной рейс", 0, 0, "", 0))));
        View root = tvShell(R.string.tv_menu_favorites).getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Скачанное"));
        FavoritesTest.find(root, "Скачанное", View.class).performClick();
        waitFor(() -> containing(root, "Ночной рейс") != null);
        assertTrue(root.findViewWithTag("download_delete_all").performClick());
        FavoritesTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Удалить всё", android.widget.Button.class).performClick();
        OfflineDownloadsTest.await(() -> containing(root, "Ночной рейс") == null);
        assertTrue(!new java.io.File(folder, "Ночной рейс 1080p.mp4").exists());
    }

    /** A new section's name is typed on the TV keyboard; its DONE puts the text in the field and moves on to Сохранить. */
    @Test
    public void sectionNameIsTypedOnTheTvKeyboard() throws Exception {
        NativeTvMainActivity tv = tvShell(R.string.tv_menu_favorites);
        View root = tv.getWindow().getDecorView();
        openSections(tv, true);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText name = first(form, EditText.class);
        waitFor(name::isAttachedToWindow);
        name.performClick();
        pause();
        View keys = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String key : List.of("к", "и", "н", "о")) TvPagesTest.click(keys, key);
        assertTrue(((View) keys.findViewWithTag(keyboard.KeyAction.DONE)).performClick());
        View save = FavoritesTest.find(form, "Сохранить", View.class);
        waitFor(() -> name.getText().toString().equalsIgnoreCase("кино") && save.isFocused());
        save.performClick();
        waitFor(() -> texts(root).contains(name.getText().toString()));
    }

    /** The folders the TV settings' "Папки в избранном" switches off are not listed by the library. */
    @Test
    public void foldersHiddenInSettingsAreNotListed() throws Exception {
        NativeTvMainActivity tv = tvShell(R.string.tv_menu_settings);
        tv.findViewById(R.id.tv_settings_favorite_folders_row).performClick();
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickable(FavoritesTest.find(chooser, "Скачанное", View.class)).performClick();
        clickable(FavoritesTest.find(chooser, "Мои разделы", View.class)).performClick();
        chooser.findViewById(R.id.tv_dialog_confirm_button).performClick();
        View menu = tv.getWindow().getDecorView().findViewWithTag("tv_side_menu");
        FavoritesTest.find(menu, tv.getString(R.string.tv_menu_favorites), View.class).performClick();
        View root = tv.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Фильмы"));
        assertTrue(texts(root).toString(), !texts(root).contains("Скачанное") && !texts(root).contains("Мои разделы"));
    }

    /** The TV settings' combined categories put the typed favourites in one "Избранное", one of no type (unknown to the API)
     *  beside it in "Не определено"; with the standard categories hidden, one "Избранное" holds them all. */
    @Test
    public void favouriteCategoriesFollowTheSettings() throws Exception {
        LocalSyncRepository store = favourites("101");
        assertTrue(SyncTest.off(() -> store.updateEpisodeState(null, "999", "tv", true)));
        NativeTvMainActivity tv = tvShell(R.string.tv_menu_settings);
        View root = tv.getWindow().getDecorView();
        tv.findViewById(R.id.tv_settings_combined_favorite_categories_row).performClick();
        assertEquals(List.of("Избранное", "Не определено", "Мои разделы", "Скачанное"), openCategory(tv, "Не определено"));
        waitFor(() -> texts(root).contains("Материал 999") && texts(root).contains("Материалов: 1"));

        FavoritesTest.find(root.findViewWithTag("tv_side_menu"), tv.getString(R.string.tv_menu_settings), View.class).performClick();
        tv.findViewById(R.id.tv_settings_default_favorite_categories_row).performClick();
        assertEquals(List.of("Избранное", "Мои разделы", "Скачанное"), openCategory(tv, "Избранное"));
        waitFor(() -> texts(root).contains("Северный ветер") && texts(root).contains("Материал 999") && texts(root).contains("Материалов: 2"));
    }

    /** Opens the library from the side menu, then its category [title]: the categories it listed. */
    private static List<String> openCategory(NativeTvMainActivity tv, String title) throws Exception {
        FavoritesTest.find(tv.getWindow().getDecorView().findViewWithTag("tv_side_menu"), tv.getString(R.string.tv_menu_favorites), View.class).performClick();
        View categories = tv.findViewById(R.id.library_category_menu);
        waitFor(() -> texts(categories).contains("Скачанное"));
        List<String> listed = texts(categories);
        FavoritesTest.find(categories, title, View.class).performClick();
        return listed;
    }

    /** The TV shell as the launcher icon starts it, switched to one page from its side menu. */
    static NativeTvMainActivity tvShell(int menuLabel) {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        NativeTvMainActivity tv = Robolectric.buildActivity(NativeTvMainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        View menu = tv.getWindow().getDecorView().findViewWithTag("tv_side_menu");
        FavoritesTest.find(menu, tv.getString(menuLabel), View.class).performClick();
        return tv;
    }

    /** Favourite films (type 1), as a details page's favourite button stores them. */
    private static LocalSyncRepository favourites(String... ids) {
        LocalSyncRepository store = LocalSyncRepository.getInstance(RuntimeEnvironment.getApplication());
        for (String id : ids) assertTrue(SyncTest.off(() -> store.updateEpisodeState(1, id, "tv", true)));
        return store;
    }

    private static View openFilms(NativeTvMainActivity tv, int count) throws Exception {
        View root = tv.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Фильмы"));
        FavoritesTest.find(root, "Фильмы", View.class).performClick();
        waitFor(() -> texts(root).contains("Материалов: " + count));
        return root;
    }

    private static Download stored(DefaultDownloadIndex index, String id) {
        try {
            return index.getDownload(id);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Two seconds of the main looper's time: what a wrong step would change has changed. */
    private static void pause() throws Exception {
        long until = System.currentTimeMillis() + 2_000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    private void favourite(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeTvDetailsActivity.class)
                .putExtra("native_details_content_id", id).putExtra("native_details_api_base_url", stub.baseUrl());
        View page = Robolectric.buildActivity(NativeTvDetailsActivity.class, intent).setup().get().getWindow().getDecorView();
        waitFor(() -> texts(page).contains("В избранное"));
        FavoritesTest.find(page, "В избранное", View.class).performClick();
        waitFor(() -> texts(page).contains("В избранном"));
    }

    static NativeTvMainActivity openLibrary(boolean offline) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeTvMainActivity.class)
                .putExtra("native_tv_main_page", "FAVORITES").putExtra("native_tv_main_open_downloads", offline);
        return Robolectric.buildActivity(NativeTvMainActivity.class, intent).setup().get();
    }

    private static void openSections(NativeTvMainActivity tv, boolean fromMenu) throws Exception {
        View root = tv.getWindow().getDecorView();
        View create = tv.findViewById(R.id.library_create_section_button);
        if (fromMenu) {
            waitFor(() -> texts(root).contains("Мои разделы"));
            FavoritesTest.find(root, "Мои разделы", View.class).performClick();
        }
        waitFor(() -> create.getVisibility() == View.VISIBLE && tv.findViewById(R.id.library_loading).getVisibility() != View.VISIBLE);
        create.performClick();
    }

    /** Types the name into the section editor and saves: "" when it closes, else the reason it shows. */
    private static String saveSection(NativeTvMainActivity tv, String title) throws Exception {
        Dialog editor = ShadowDialog.getLatestDialog();
        View form = editor.getWindow().getDecorView();
        first(form, EditText.class).setText(title);
        FavoritesTest.find(form, "Сохранить", View.class).performClick();
        TextView status = (TextView) ((ViewGroup) first(form, EditText.class).getParent()).getChildAt(1);
        waitFor(() -> !editor.isShowing() || !status.getText().toString().matches("|Сохраняем…"));
        return editor.isShowing() ? status.getText().toString() : "";
    }

    /** A download of episode [episode] of season 1 of series 201 as the app's DownloadManager records it. */
    static void seed(DefaultDownloadIndex index, int episode, String title, int state, float percent) throws Exception {
        DownloadMetadata metadata = new DownloadMetadata(201, 77, "201", "serial", null, "Тихая гавань", null, null,
                1, String.valueOf(episode), title, "720", null, null, null, 0L, null, 131072);
        DownloadRequest request = new DownloadRequest.Builder("playlist-201-s1e" + episode, Uri.parse("http://127.0.0.1:8080/video/201/1/" + episode + ".mpd"))
                .setMimeType(MimeTypes.APPLICATION_MPD).setData(metadata.toJsonBytes()).build();
        long now = System.currentTimeMillis();
        DownloadProgress progress = new DownloadProgress();
        progress.percentDownloaded = percent;
        progress.bytesDownloaded = (long) (percent * 10);
        index.putDownload(new Download(request, state, now, now, 1000, state == Download.STATE_STOPPED ? 1 : 0, 0, progress));
    }

    static TextView containing(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = containing(((ViewGroup) view).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
