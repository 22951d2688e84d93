package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadProgress;
import androidx.media3.exoplayer.offline.DownloadRequest;

import app.download2.CoroutineHolder;
import app.download2.DailyCompletionCounter;
import app.download2.DailyDownloadLimiter;
import app.download2.DownloadUtils;
import app.media.DownloadState;
import io.lift.app.FreshProcess;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the download jobs rest on: stored states and progress, the service commands, file names and task keys, the daily limit. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    private Application app;

    @Before
    public void freshStores() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FreshProcess.reset();
        DailyDownloadLimiter.attemptsByDay.clear();
    }

    /** Running attempts are process-wide: none of this class's may count against a later test's free slots. */
    @After
    public void releaseAttempts() {
        DailyDownloadLimiter.attemptsByDay.clear();
    }

    @Test
    public void storedDownloadsMapToTheirStateAndAClampedRoundedPercent() {
        NativeDownloadRepo repo = new NativeDownloadRepo(app);
        assertEquals("completed 100", item(repo, Download.STATE_COMPLETED, 50f));
        assertEquals("downloading 43", item(repo, Download.STATE_DOWNLOADING, 42.6f));
        assertEquals("queued 100", item(repo, Download.STATE_QUEUED, 150f));
        assertEquals("stopped 0", item(repo, Download.STATE_STOPPED, Float.NaN));
        assertEquals("restarting 0", item(repo, Download.STATE_RESTARTING, -1f));
        assertEquals("unknown 10", item(repo, 6, 10f));
        DownloadItem removing = NativeDownloadRepo.buildDownloadInfo(repo, download(Download.STATE_REMOVING, 10f));
        assertEquals(List.of("removing", false, 1234L), List.of(removing.state, removing.isActive(), removing.createdAt));
    }

    @Test
    public void pauseResumeAndRemoveSendTheServiceCommandForATrimmedIdOnly() throws Exception {
        NativeDownloadRepo repo = new NativeDownloadRepo(app);
        assertTrue(repo.pauseDownload(" movie:7 "));
        Intent pause = shadowOf(app).getNextStartedService();
        assertEquals("androidx.media3.exoplayer.downloadService.action.SET_STOP_REASON", pause.getAction());
        assertEquals(List.of("movie:7", 1001), List.of(pause.getStringExtra("content_id"), pause.getIntExtra("stop_reason", -1)));
        assertFalse(repo.pauseDownload("  "));
        assertFalse(repo.removeDownload("x".repeat(301)));
        CoroutineHolder.started.set(true);
        try {
            assertFalse(repo.resumeDownload("movie:7"));
        } finally {
            CoroutineHolder.started.set(false);
        }
        assertNull(shadowOf(app).getNextStartedService());
        File dir = new File(app.getFilesDir(), "native_download_subtitles");
        String key = NativeSubtitleHelper.sha256Hex("movie:7");
        assertTrue(new File(dir, key).mkdirs());
        File[] leftovers = {new File(dir, "." + key + "-1.stage"), new File(dir, "." + key + "-2.tmp")};
        File[] kept = {new File(dir, "." + key + "-1.vtt"), new File(dir, ".other-1.stage")};
        for (File file : List.of(leftovers[0], leftovers[1], kept[0], kept[1])) assertTrue(file.createNewFile());
        assertTrue(repo.removeDownload("movie:7"));
        assertEquals("androidx.media3.exoplayer.downloadService.action.REMOVE_DOWNLOAD", shadowOf(app).getNextStartedService().getAction());
        assertFalse(new File(dir, key).exists() || leftovers[0].exists() || leftovers[1].exists());
        assertTrue(kept[0].exists() && kept[1].exists());
    }

    @Test
    public void exportedFileNamesGiveSeasonEpisodeSeriesAndQualityUnlessGiven() {
        DownloadMetadata episode = fileItem("export:file:a", "Show S02E05.5 720p.mkv", "", 0, "", 0L).metadata;
        assertEquals(List.of("Show", 2, "05.5", "720", "serial"), List.of(episode.title, episode.season, episode.episode, episode.quality, episode.contentType));
        DownloadMetadata movie = fileItem("export:file:b", "Movie 1080p.MP4", " ", 0, "", 0L).metadata;
        assertEquals(Arrays.asList("Movie", null, "1080", "movie"), Arrays.asList(movie.title, movie.season, movie.quality, movie.contentType));
        DownloadMetadata given = fileItem("export:file:c", "Show S02E05 720p.mkv", "Другой", 3, "7", 0L).metadata;
        assertEquals(List.of("Другой", 3, "7"), List.of(given.title, given.season, given.episode));
        long first = fileItem("export:file:d", "A.mp4", "", 0, "", 5L).createdAt;
        assertEquals(first, fileItem("export:file:d", "A.mp4", "", 0, "", 999_999L).createdAt);
    }

    @Test
    public void wholeFileTasksAreKeyedByTheirRequestAndNamedByTitleAndEpisode() {
        Intent request = new Intent("direct").putExtra("franchise_playlist", 201).putExtra("title", "Гавань")
                .putExtra("season", 2).putExtra("episode", "5");
        DownloadState state = new DownloadState(request);
        assertEquals("direct|201|null|2|5|null|0|-1|null|null|false", state.key);
        assertEquals("Гавань · сезон 2, серия 5", state.fileName);
        assertEquals(state.key, new DownloadState(new Intent(request).putExtra("title", "Другое")).key);
        assertEquals("Видео", new DownloadState(new Intent("direct").putExtra("season", 2)).fileName);
    }

    @Test
    public void freeAccountsGetSixFilesADayCountingTheRunningOnes() throws Exception {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        SharedPreferences prefs = app.getSharedPreferences("free_file_download_daily_limit", 0);
        prefs.edit().putString("day", "2000-01-01").putInt("completed", 9).commit();
        List<DailyCompletionCounter> slots = new ArrayList<>();
        for (int i = 0; i < 6; i++) slots.add(reserve());
        String full = "Лимит Free: 6 файлов в сутки, включая текущие загрузки. Обновление в 00:00 UTC. В Premium лимита нет.";
        assertEquals(full, assertThrows(IllegalStateException.class, this::reserve).getMessage());
        slots.get(0).recordCompletion(true);
        slots.get(0).recordCompletion(true);
        assertEquals(List.of(today, 1, 5), List.of(prefs.getString("day", ""), prefs.getInt("completed", -1), DailyDownloadLimiter.attemptsByDay.get(today)));
        assertEquals(full, assertThrows(IllegalStateException.class, this::reserve).getMessage());
        slots.get(1).recordCompletion(false);
        assertEquals(1, prefs.getInt("completed", -1));
        reserve();
    }

    private DailyCompletionCounter reserve() throws InterruptedException {
        return (DailyCompletionCounter) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> DailyDownloadLimiter.INSTANCE.reserveDailySlot(app, (Continuation) cont));
    }

    private static DownloadItem fileItem(String id, String fileName, String series, int season, String episode, long offset) {
        return DownloadUtils.createItem(id, "content://f", "video/mp4", fileName, series, "t", 0, season, episode, "completed", 100, 0L, 0L, offset);
    }

    private static String item(NativeDownloadRepo repo, int state, float percent) {
        DownloadItem item = NativeDownloadRepo.buildDownloadInfo(repo, download(state, percent));
        return item.state + " " + item.progress;
    }

    private static Download download(int state, float percent) {
        DownloadProgress progress = new DownloadProgress();
        progress.percentDownloaded = percent;
        DownloadRequest request = new DownloadRequest.Builder("movie:7", Uri.parse("https://cdn.example/m.m3u8")).build();
        return new Download(request, state, 1234L, 5678L, 100L, 0, 0, progress);
    }
}
