package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.download2.DownloadSettings;
import app.media.DownloadState;
import app.media.Segment2;
import app.media.SegmentMerger;
import app.favorites.LocalSyncRepository;
import app.player.PlayerUtils;
import io.lift.app.cast.WholeFileDownloadActivity;
import io.lift.app.cast.WholeFileDownloadService;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.player.mobile.MobileNativePlayerActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import network.AppUtils;
import saf.FolderDocumentsProvider;

/**
 * Parts the README listed as started by nothing, driven from where the program starts them.
 * Cleanup after watching: the player's end of playback (PlaybackListener, STATE_ENDED) reports the session
 * to the watch history (PlaybackHostController.syncWatchHistory, WatchHistory.report), whose IO step
 * (app.playback.SeasonWheelView) runs AutoRemoveFinishedFavorite.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest {
    private ApiStub stub;
    /** A crash off the main thread would end the JVM (CrashReportingHandler exits): the test fails on it instead. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        stub = FreshProcess.startStub();
        Context app = RuntimeEnvironment.getApplication();
        AppApiDomainManager.getInstance(app).save(stub.baseUrl());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    @After
    public void stopStub() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The decoders this class lends the device go with the test (media3 keeps what it found per process).
        MediaCodecUtil.clearDecoderInfoCache();
        if (stub != null) stub.stop();
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
    }

    /**
     * With "remove after watching" on, a favourite movie played to its end leaves the watched list: the first
     * commit's AutoRemoveFinishedFavorite calls LocalSyncRepository.markWatched (a soft delete of its history row
     * and a WATCHED removal queued for sync). The completion cleanup of the player settings (SessionTask) is set to
     * keep everything, so only this part acts.
     */
    @Test
    public void favouriteMovieWatchedToTheEndLeavesTheWatchedList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("lift_favorite_display_preferences", 0).edit().putBoolean("remove_favorite_after_watching_v1", true).commit();
        app.getSharedPreferences("lift_playback_completion_preferences", 0).edit().putString("watched_movie_cleanup_mode_v2", "KEEP_BOTH").commit();
        decodersPlayTheStream();

        NativeMobileDetailsActivity details = open(NativeMobileDetailsActivity.class, PlayerUtils.createDetailsIntent(app, "101", stub.baseUrl()));
        View page = details.getWindow().getDecorView();
        await(() -> FavoritesTest.texts(page).contains("Северный ветер"));
        FavoritesTest.button(page, "В избранное").performClick();
        await(() -> off(() -> LocalSyncRepository.getInstance(app).hasFavoriteItem("101")));
        details.actionButton.performClick();
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        MobileNativePlayerActivity player = open(MobileNativePlayerActivity.class, shadowOf(details).getNextStartedActivity());
        await(() -> player.playerComponent != null);
        await(() -> off(() -> LocalSyncRepository.getInstance(app).dao.getHistoryIds()).contains("101"));

        await(() -> player.playerComponent.playerHolder.player.getPlaybackState() == Player.STATE_ENDED);
        await(() -> !off(() -> LocalSyncRepository.getInstance(app).dao.getHistoryIds()).contains("101"));
        assertTrue(off(() -> LocalSyncRepository.getInstance(app).readSyncQueue()).toString(),
                off(() -> LocalSyncRepository.getInstance(app).readSyncQueue()).stream()
                        .anyMatch(op -> op.toString().contains("kind=WATCHED, action=REMOVE, contentId=101")));
        assertTrue(off(() -> LocalSyncRepository.getInstance(app).hasFavoriteItem("101")));
    }

    /**
     * Whole-file download screen: nothing in the app starts it (no line of the first commit names it). Opened
     * with the extras its own code reads (playlist, title, franchise_api), it loads the playlist and the stream's
     * qualities; with a download folder chosen (a documents provider, stubs/servers/saf), its save button creates
     * the file in that folder and starts the whole-file service with the "start" request for it.
     */
    @Test
    public void wholeFileScreenOpenedWithItsExtrasStartsTheFileService() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getFilesDir(), "picked");
        assertTrue(picked.mkdirs());
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(FolderDocumentsProvider.info(picked));
        Intent open = new Intent(app, WholeFileDownloadActivity.class).putExtra("playlist", 101)
                .putExtra("title", "Северный ветер").putExtra("franchise_api", stub.baseUrl());
        WholeFileDownloadActivity screen = open(WholeFileDownloadActivity.class, open);
        await(() -> screen.trackListReady);
        assertEquals("Выберите параметры и место сохранения.", screen.statusMessage);
        DownloadSettings.setFolder(screen, DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, FolderDocumentsProvider.ROOT));

        screen.saveButton.performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WholeFileDownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals("start", start.getAction());
        assertEquals(101, start.getIntExtra("franchise_playlist", 0));
        assertTrue(start.getStringExtra("url"), start.getStringExtra("url").startsWith(stub.baseUrl() + "/media/5001/master.m3u8"));
        assertEquals("Северный ветер 480p.mp4", start.getStringExtra("file_name"));
        assertTrue(new File(picked, "Северный ветер 480p.mp4").isFile());
    }

    /**
     * The whole-file service's HLS mux past the playlist step: a title whose master has separate audio (the
     * segments under src/test/resources/hls-split, cut by ffmpeg's HLS muxer from one 4 s H.264/AAC clip), as the
     * SegmentMerger holds it, is merged segment by segment with its audio, each merged segment muxed into one
     * fragment (FileWriteTask) and the whole indexed MP4 written into a document of the download folder.
     */
    @Test
    public void hlsSegmentsWithSeparateAudioAreMuxedIntoOneMp4() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getFilesDir(), "picked");
        Uri target = documentInPickedFolder(picked, "video/mp4", "Клип 54p.mp4");
        ArrayList<Segment2> video = new ArrayList<>(List.of(new Segment2(part("p0_0.ts"), 0, 2.0), new Segment2(part("p0_1.ts"), 2.0, 2.0)));
        ArrayList<Segment2> audio = new ArrayList<>(List.of(new Segment2(part("p1_0.ts"), 0, 2.043356),
                new Segment2(part("p1_1.ts"), 2.043356, 1.996922), new Segment2(part("p1_2.ts"), 4.040278, 0.046444)));
        SegmentMerger merger = new SegmentMerger(video, audio, 96, 54, AppUtils.createHttpOnlyLoader(app));
        WholeFileDownloadService service = Robolectric.buildService(WholeFileDownloadService.class).create().get();
        DownloadState state = new DownloadState(new Intent("start").putExtra("file_name", "Клип 54p.mp4"));

        long size = service.writeMp4(state, merger, new File(app.getCacheDir(), "mux"), target);
        merger.close();

        byte[] mp4 = java.nio.file.Files.readAllBytes(new File(picked, "Клип 54p.mp4").toPath());
        assertEquals(size, mp4.length);
        assertEquals(100, state.percent);
        assertEquals(List.of("ftyp", "moov", "sidx", "moof", "mdat", "moof", "mdat", "mfra"), boxes(mp4, 0, mp4.length, null));
        int moov = mp4.length;
        for (int at = 0; at < mp4.length; at += (int) readU32(mp4, at)) if (type(mp4, at).equals("moov")) moov = at;
        List<String> handlers = new ArrayList<>();
        boxes(mp4, moov + 8, moov + (int) readU32(mp4, moov), handlers);
        assertEquals(List.of("vide", "soun"), handlers);
    }

    /**
     * The whole-file service on a DASH source, started as the screen starts it when the chosen source is the
     * title's MPD (extras dash, height, audio and a ".mkv" document of the download folder): the first commit's DASH
     * parser picks the VP9 and Opus sets, DashStream reads their WebM segments and MatroskaWriter writes them as one
     * Matroska file: EBML header, Segment with Info, Tracks (VP9 video, 6-channel Opus) and one Cluster per segment.
     */
    @Test
    public void dashSourceIsMuxedIntoOneMatroskaFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getFilesDir(), "picked");
        Uri target = documentInPickedFolder(picked, "video/x-matroska", "Северный ветер 360p.mkv");
        Intent start = new Intent(app, WholeFileDownloadService.class).setAction("start").putExtra("franchise_playlist", 101)
                .putExtra("url", stub.baseUrl() + "/media/5001/manifest.mpd").putExtra("dash", true).putExtra("height", 360)
                .putExtra("audio", 0).putExtra("destination", target.toString()).putExtra("file_name", "Северный ветер 360p.mkv");
        Robolectric.buildService(WholeFileDownloadService.class, start).create().startCommand(0, 1);
        await(() -> !WholeFileDownloadService.active);

        assertEquals("Готово: 1, отменено: 0, ошибок: 0", WholeFileDownloadService.statusText);
        byte[] mkv = java.nio.file.Files.readAllBytes(new File(picked, "Северный ветер 360p.mkv").toPath());
        List<long[]> top = elements(mkv, 0, mkv.length);
        assertEquals(List.of(0x1A45DFA3L, 0x18538067L), ids(top));
        long[] segment = top.get(1);
        List<long[]> children = elements(mkv, (int) segment[1], (int) segment[2]);
        assertEquals(List.of(0x1549A966L, 0x1654AE6BL, 0x1F43B675L, 0x1F43B675L), ids(children));
        List<String> tracks = new ArrayList<>();
        for (long[] entry : elements(mkv, (int) children.get(1)[1], (int) children.get(1)[2])) {
            for (long[] field : elements(mkv, (int) entry[1], (int) entry[2])) {
                if (field[0] == 0x86) tracks.add(new String(mkv, (int) field[1], (int) (field[2] - field[1]), java.nio.charset.StandardCharsets.US_ASCII));
                if (field[0] == 0xE1) tracks.add("channels " + mkv[(int) elements(mkv, (int) field[1], (int) field[2]).get(1)[1]]);
            }
        }
        assertEquals(List.of("V_VP9", "A_OPUS", "channels 6"), tracks);
    }

    /** The EBML elements in [from, to) as {id, data start, data end}; an unknown size runs to the end. */
    private static List<long[]> elements(byte[] b, int from, int to) {
        List<long[]> out = new ArrayList<>();
        for (int at = from; at < to; ) {
            long id = 0;
            for (int i = Integer.numberOfLeadingZeros(b[at] & 0xFF) - 23; i > 0; i--) id = id << 8 | (b[at++] & 0xFF);
            int length = Integer.numberOfLeadingZeros(b[at] & 0xFF) - 23;
            long size = b[at] & (0xFF >> length);
            boolean unknown = size == 0xFF >> length;
            for (int i = 1; i < length; i++) {
                size = size << 8 | (b[at + i] & 0xFF);
                unknown &= b[at + i] == -1;
            }
            at += length;
            long end = unknown ? to : at + size;
            out.add(new long[]{id, at, end});
            at = (int) end;
        }
        return out;
    }

    private static List<Long> ids(List<long[]> elements) {
        List<Long> ids = new ArrayList<>();
        for (long[] e : elements) ids.add(e[0]);
        return ids;
    }

    /** A new document in the folder the user picked (the documents-provider stand-in over that directory). */
    private static Uri documentInPickedFolder(File picked, String mime, String name) throws Exception {
        assertTrue(picked.mkdirs());
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(FolderDocumentsProvider.info(picked));
        Uri folder = DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, FolderDocumentsProvider.ROOT), FolderDocumentsProvider.ROOT);
        return DocumentsContract.createDocument(RuntimeEnvironment.getApplication().getContentResolver(), folder, mime, name);
    }

    private static String part(String name) {
        return UnstartedPartsTest.class.getResource("/hls-split/" + name).toString();
    }

    /** The types of the boxes in [from, to); with handlers, walks into each trak and collects its hdlr type. */
    private static List<String> boxes(byte[] mp4, int from, int to, List<String> handlers) {
        List<String> types = new ArrayList<>();
        for (int at = from; at < to; at += (int) readU32(mp4, at)) {
            String type = type(mp4, at);
            types.add(type);
            if (handlers != null && List.of("trak", "mdia").contains(type)) boxes(mp4, at + 8, at + (int) readU32(mp4, at), handlers);
            if (handlers != null && type.equals("hdlr")) handlers.add(new String(mp4, at + 16, 4, java.nio.charset.StandardCharsets.US_ASCII));
        }
        return types;
    }

    private static String type(byte[] mp4, int at) {
        return new String(mp4, at + 4, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static long readU32(byte[] b, int at) {
        return ((b[at] & 0xFFL) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
    }

    /**
     * Robolectric's device has no media decoders (the player would stop with a decoder error right after READY).
     * As a device with decoders, it gets one H.264 and one AAC decoder that hand their input on as output, so
     * the stand-in's stream plays to its end on the player's own clock.
     */
    static void decodersPlayTheStream() {
        // media3 keeps the decoders it found per process: an earlier test in this JVM found none.
        MediaCodecUtil.clearDecoderInfoCache();
        for (String mime : new String[] {MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC}) {
            String name = "c2.test." + mime.replace('/', '.') + ".decoder";
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mime);
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(format).setIsEncoder(false);
            if (mime.startsWith("video/")) {
                MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
                level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
                level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel62;
                capabilities.setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
            }
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                    .setCapabilities(capabilities.build()).build());
            boolean audio = mime.startsWith("audio/");
            ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> {
                out.put(in);
                // 16-bit stereo PCM comes in whole frames.
                while (audio && out.position() % 4 != 0) out.put((byte) 0);
            }));
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /** The favourites store (Room) answers off the main thread only. */
    private static <T> T off(Callable<T> query) throws Exception {
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        return task.get();
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /** Polls with the main looper's clock moving on (the player's clock and the app's delays follow it). */
    private void await(Condition condition) throws Exception {
        long until = System.currentTimeMillis() + 20_000;
        while (!condition.holds()) {
            if (!crashes.isEmpty()) throw new AssertionError("crashed", crashes.get(0));
            assertTrue("timed out: " + stub.requests, System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
