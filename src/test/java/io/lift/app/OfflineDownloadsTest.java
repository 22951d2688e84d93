package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.offline.DefaultDownloadIndex;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadRequest;
import org.robolectric.RuntimeEnvironment;

import app.download.DownloadMetadata;
import app.download.DownloadRuntime;
import app.download2.DownloadSettings;
import app.download2.FileEntry;
import app.update.UiMode;
import io.lift.app.mobile.MobileMainActivity;
import io.lift.app.mobile.OfflineDownloadsActivity;
import io.lift.app.player.download.NativeDownloadService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import saf.FolderDocumentsProvider;

/**
 * The mobile shell's "Загрузки" row opens the offline list, which shows what the download index
 * holds (a finished DASH download as the app's DownloadManager records it: the metadata JSON in the
 * request data), grouped by series; a long press and "Удалить" send the removal to the app's download
 * service, which removes it from the index, and the list shows it gone. The mobile library's
 * "Скачанное" lists the whole-file export's files too.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadsTest {
    private static final String ID = "playlist-501-s1e2";

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit()
                .putString("ui_mode_override", UiMode.MOBILE.identifier).commit();
    }

    @Test
    public void listsTheSeededEpisodeAndRemovesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadMetadata metadata = new DownloadMetadata(501, 77, "501", "serial", null, "Тёмный лес", null, null,
                1, "2", "Опушка", "720", null, null, null, 0L, null, 131072);
        DownloadRequest request = new DownloadRequest.Builder(ID, Uri.parse("http://127.0.0.1:8080/video/501/1/2.mpd"))
                .setMimeType(MimeTypes.APPLICATION_MPD).setData(metadata.toJsonBytes()).build();
        DefaultDownloadIndex index = new DefaultDownloadIndex(DownloadRuntime.getDatabaseProvider(context));
        long now = System.currentTimeMillis();
        index.putDownload(new Download(request, Download.STATE_COMPLETED, now, now, 1024, 0, 0));

        MobileMainActivity shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
        View row = (View) find(shell.getWindow().getDecorView(), "Загрузки").getParent();
        row.performClick();
        Intent opened = shadowOf(shell).getNextStartedActivity();
        assertEquals(OfflineDownloadsActivity.class.getName(), opened.getComponent().getClassName());

        OfflineDownloadsActivity screen = Robolectric.buildActivity(OfflineDownloadsActivity.class, opened).setup().get();
        await(() -> screen.progressBar.getVisibility() == View.GONE);
        // A lone series opens by itself: its header, then its episode.
        assertEquals(2, screen.adapter.getCount());
        assertTrue(text(screen, 0).contains("Тёмный лес"));
        assertTrue(text(screen, 1).contains("Опушка"));
        // A tap on the series header folds its episodes away and a second tap opens them again.
        screen.listView.getOnItemClickListener().onItemClick(screen.listView, null, 0, 0);
        assertEquals(1, screen.adapter.getCount());
        screen.listView.getOnItemClickListener().onItemClick(screen.listView, null, 0, 0);
        assertEquals(2, screen.adapter.getCount());

        View episode = screen.adapter.getView(1, null, screen.listView);
        screen.listView.getOnItemLongClickListener().onItemLongClick(screen.listView, episode, 1, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), "Удалить").performClick();
        Intent remove = shadowOf(screen.getApplication()).getNextStartedService();
        assertEquals(NativeDownloadService.class.getName(), remove.getComponent().getClassName());
        Robolectric.buildService(NativeDownloadService.class, remove).create().startCommand(0, 1);
        await(() -> index.getDownload(ID) == null);
        assertNull(index.getDownload(ID));
        // Once the download is gone the list is read again: its row goes and the empty text shows.
        await(() -> screen.adapter.getCount() == 0 && screen.emptyView.getVisibility() == View.VISIBLE);
    }

    /**
     * Files saved by the whole-file export are listed on the mobile library's "Скачанное" (as on TV); their removal
     * asks as on TV, then says whether the file went (CallbackTask 2): a document of the download folder goes, one whose
     * file is no longer there stays listed.
     */
    @Test
    public void exportedFilesAreListedWithTheDownloads() throws Exception {
        java.io.File folder = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "picked");
        View root = showExportedFiles(folder).getWindow().getDecorView();
        assertEquals(2, MobileHomeTest.texts(root).stream().filter("Файл"::equals).count());
        // The file card's details (title row, actions row): its "Удалить" asks through DownloadUtils.
        find((View) find(root, "Ночной рейс").getParent().getParent(), "Удалить").performClick();
        assertTrue(MobileHomeTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Удалить файл?"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Удалить").performClick();
        await(() -> "Не удалось удалить файл: проверьте доступ к папке".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MobileHomeTest.texts(root).contains("Ночной рейс"));
        find((View) find(root, "Тихая гавань").getParent().getParent(), "Удалить").performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Удалить").performClick();
        await(() -> "Файл удалён".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> !MobileHomeTest.texts(root).contains("Тихая гавань"));
        assertFalse(new java.io.File(folder, "Тихая гавань 720p.mp4").exists());
    }

    /**
     * The download signal (the export service sends it with each step of its files) reloads Скачанное only: the
     * library's overview stays as drawn, no "Загрузка…" page and rebuild on each step.
     */
    @Test
    public void theDownloadSignalLeavesTheOverviewAsItIs() throws Exception {
        MobileMainActivity shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
        View root = shell.getWindow().getDecorView();
        FavoritesTest.find(root, "Избранное", View.class).performClick();
        MobileHomeTest.waitFor(() -> MobileHomeTest.texts(root).stream().anyMatch(t -> t.startsWith("Скачанное (")));
        app.ui2.FavoritesScreen library = shell.nativeShell.overviewView;
        await(() -> library.loadJob.isCompleted());
        String downloads = MobileHomeTest.texts(root).stream().filter(t -> t.startsWith("Скачанное (")).findFirst().get();
        TextView card = find(root, downloads);
        app.media.WholeFileDownloads.notifyChanged();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> library.loadJob.isCompleted());
        assertTrue(card == find(root, downloads));
    }

    /** Two exported files in a picked folder (one of them there), listed on the mobile library's Скачанное. */
    private static MobileMainActivity showExportedFiles(java.io.File folder) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(folder.mkdirs());
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(FolderDocumentsProvider.info(folder));
        Uri tree = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, FolderDocumentsProvider.ROOT);
        Uri saved = DocumentsContract.createDocument(context.getContentResolver(),
                DocumentsContract.buildDocumentUriUsingTree(tree, FolderDocumentsProvider.ROOT), "video/mp4", "Тихая гавань 720p.mp4");
        assertTrue(DownloadSettings.saveFiles(context, List.of(
                new FileEntry(DocumentsContract.buildDocumentUriUsingTree(tree, "Ночной рейс 1080p.mkv").toString(), "Ночной рейс 1080p.mkv",
                        "video/x-matroska", "", 1024L, "Ночной рейс", 0, 0, "", 0),
                new FileEntry(saved.toString(), "Тихая гавань 720p.mp4", "video/mp4", "", 2048L, "Тихая гавань", 0, 0, "", 0))));
        MobileMainActivity shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
        View root = shell.getWindow().getDecorView();
        FavoritesTest.find(root, "Избранное", View.class).performClick();
        // The card counts the offline downloads too (the download index outlives a test: see TvLibraryTest).
        MobileHomeTest.waitFor(() -> MobileHomeTest.texts(root).stream().anyMatch(t -> t.startsWith("Скачанное (")));
        find(root, MobileHomeTest.texts(root).stream().filter(t -> t.startsWith("Скачанное (")).findFirst().get()).performClick();
        MobileHomeTest.waitFor(() -> MobileHomeTest.texts(root).containsAll(List.of("Ночной рейс", "Тихая гавань")));
        return shell;
    }

    private static String text(OfflineDownloadsActivity screen, int position) {
        ViewGroup row = (ViewGroup) screen.adapter.getView(position, null, screen.listView);
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(Condition condition) throws Exception {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.holds());
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
