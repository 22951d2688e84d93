package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.offline.DefaultDownloadIndex;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadService;
import androidx.media3.exoplayer.offline.DownloadRequest;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.details.DetailsLauncher;
import app.download.DownloadMetadata;
import app.download.DownloadRuntime;
import app.download.NativeDownloadRepo;
import app.nativeui.tv.MainPage;
import app.offline.downloads.EpisodeItem;
import app.playback.PlaybackHostController;
import app.player.PlayerUtils;
import io.lift.app.mobile.OfflineDownloadsActivity;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.player.download.NativeDownloadService;
import io.lift.app.player.mobile.MobileNativePlayerActivity;
import io.lift.app.player.tv.TvNativePlayerActivity;

import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The players play the API stand-in's HLS stream (master playlist, media playlist, MPEG-TS segments)
 * through the app's own PlaybackHostController and media3 (HLS by the stand-in under stubs/java), and
 * the app's download service downloads such a stream into its cache, the offline list plays it from there,
 * and the service removes it again.
 * The device gets H.264 and AAC decoders (UnstartedPartsTest.decodersPlayTheStream): the player reaches READY.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlaybackTest {
    private ApiStub stub;
    /** A crash off the main thread would end the JVM (CrashReportingHandler exits): the test fails on it instead. */
    private final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final List<ActivityController<?>> players = new ArrayList<>();

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        stub = FreshProcess.startStub();
        UnstartedPartsTest.decodersPlayTheStream();
        Context app = RuntimeEnvironment.getApplication();
        AppApiDomainManager.getInstance(app).save(stub.baseUrl());
        // Online: the active network reaches the internet (the download manager's network requirement).
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    @After
    public void stopStub() {
        // The user leaves the player screens: their players stop, so none plays on into the next test.
        for (ActivityController<?> screen : players) screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        MediaCodecUtil.clearDecoderInfoCache();
        if (stub != null) stub.stop();
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
    }

    @Test
    public void mobilePlayerPlaysTheHlsStreamToReady() throws Exception {
        Intent open = PlayerUtils.createDetailsIntent(RuntimeEnvironment.getApplication(), "101", stub.baseUrl());
        NativeMobileDetailsActivity details = Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get();
        View root = details.getWindow().getDecorView();
        await(() -> MobileDetailsPlayTest.texts(root).contains("Северный ветер"));
        details.actionButton.performClick();
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(MobileNativePlayerActivity.class.getName(), play.getComponent().getClassName());

        MobileNativePlayerActivity player = open(MobileNativePlayerActivity.class, play);
        assertPlaysToReady(() -> player.playerComponent);
    }

    @Test
    public void tvDetailsWatchStartsTheTvPlayerWhichPlaysToReady() throws Exception {
        Activity card = Robolectric.buildActivity(Activity.class).setup().get(); // the screen whose card was clicked
        DetailsLauncher.open(card, "101", stub.baseUrl(), MainPage.HOME);
        Intent open = shadowOf(card).getNextStartedActivity();
        NativeTvDetailsActivity details = Robolectric.buildActivity(NativeTvDetailsActivity.class, open).setup().get();
        await(() -> details.currentDetails != null);
        details.findViewById(2131362310).performClick(); // "Смотреть": DetailsClickListener kind 2
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(TvNativePlayerActivity.class.getName(), play.getComponent().getClassName());

        TvNativePlayerActivity player = open(TvNativePlayerActivity.class, play);
        assertPlaysToReady(() -> player.playbackHost);
    }

    @Test
    public void hlsDownloadCompletesPlaysOfflineAndIsRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        newDownloadProcess();
        String id = "movie:101";
        Uri master = Uri.parse(stub.baseUrl() + "/media/5001/master.m3u8");
        DownloadMetadata metadata = new DownloadMetadata(101, 101, "101", "movie", null, "Северный ветер", null, null,
                null, null, null, "480", null, null, null, 0L, null, 131072);
        DownloadRequest request = new DownloadRequest.Builder(id, master).setMimeType(MimeTypes.APPLICATION_M3U8)
                .setData(metadata.toJsonBytes()).build();
        NativeDownloadRepo repo = new NativeDownloadRepo(context);
        assertTrue(repo.addDownload(request));
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NativeDownloadService.class.getName(), add.getComponent().getClassName());
        ServiceController<NativeDownloadService> service = Robolectric.buildService(NativeDownloadService.class, add).create().startCommand(0, 1);
        try {
            downloadsAndRemoves(context, repo, id, service);
        } finally {
            service.destroy();
            // The download index is the process's: a failure above leaves no download behind for the next tests.
            new DefaultDownloadIndex(DownloadRuntime.getDatabaseProvider(context)).removeDownload(id);
        }
    }

    private void downloadsAndRemoves(Context context, NativeDownloadRepo repo, String id,
            ServiceController<NativeDownloadService> service) throws Exception {
        DefaultDownloadIndex index = new DefaultDownloadIndex(DownloadRuntime.getDatabaseProvider(context));
        await(() -> index.getDownload(id) != null && index.getDownload(id).state == Download.STATE_COMPLETED);
        Download done = index.getDownload(id);
        assertEquals(100f, done.getPercentDownloaded(), 0.01f);
        String segment = stub.baseUrl() + "/media/5001/seg0.ts";
        long segmentBytes = java.nio.file.Files.size(Path.of(System.getProperty("lift.root", "."), "stubs/servers/api/segment.ts"));
        assertTrue(stub.requests.contains("GET /media/5001/index.m3u8"));
        assertEquals(segmentBytes, DownloadRuntime.getDownloadCache(context).getCachedBytes(segment, 0, C.LENGTH_UNSET));
        assertEquals(2 * segmentBytes, done.getBytesDownloaded());

        // The offline list's row plays the download from the cache alone: no request reaches the server.
        int served = stub.requests.size();
        OfflineDownloadsActivity screen = Robolectric.buildActivity(OfflineDownloadsActivity.class).setup().get();
        await(() -> screen.progressBar.getVisibility() == View.GONE);
        int row = 0;
        while (!(screen.adapter.getItem(row) instanceof EpisodeItem)) row++;
        screen.listView.getOnItemClickListener().onItemClick(screen.listView, null, row, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(MobileNativePlayerActivity.class.getName(), play.getComponent().getClassName());
        MobileNativePlayerActivity player = open(MobileNativePlayerActivity.class, play);
        assertPlaysToReady(() -> player.playerComponent);
        assertEquals(stub.requests.subList(served, stub.requests.size()).toString(), 0,
                stub.requests.subList(served, stub.requests.size()).stream().filter(r -> r.startsWith("GET /media/")).count());

        assertTrue(repo.removeDownload(id));
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        await(() -> index.getDownload(id) == null);
        for (String key : List.of(stub.baseUrl() + "/media/5001/master.m3u8", stub.baseUrl() + "/media/5001/index.m3u8", segment)) {
            assertTrue(key, DownloadRuntime.getDownloadCache(context).getCachedSpans(key).isEmpty());
        }
    }

    /**
     * Robolectric gives each test a new application in the same JVM, where the app's download manager
     * (DownloadRuntime) and media3's service helper are process globals made under an earlier test's
     * application (whose network the manager watches). Start them anew, as a new process would (the earlier
     * manager is left idle: releasing it would unregister from that application, which is gone).
     */
    static void newDownloadProcess() throws Exception {
        DownloadRuntime.downloadManager = null;
        Field helpers = DownloadService.class.getDeclaredField("downloadManagerHelpers");
        helpers.setAccessible(true);
        ((Map<?, ?>) helpers.get(null)).clear();
    }

    /**
     * The host's player prepares the HLS item and reaches READY with the tracks of the segments, with no error.
     */
    private void assertPlaysToReady(Callable<PlaybackHostController> host) throws Exception {
        await(() -> host.call() != null);
        ExoPlayer player = (ExoPlayer) host.call().playerHolder.player;
        await(readyOrFailed(player));
        assertNull(String.valueOf(player.getPlayerError()), player.getPlayerError());
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("GET /media/5001/index.m3u8")));
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("GET /media/5001/seg0.ts")));
        assertTrue(player.getCurrentTracks().toString(), player.getCurrentTracks().containsType(C.TRACK_TYPE_VIDEO));
        assertTrue(player.getCurrentTracks().toString(), player.getCurrentTracks().containsType(C.TRACK_TYPE_AUDIO));
        assertEquals(3_800, player.getDuration(), 200);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        players.add(controller);
        return controller.setup().get();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Holds once the player is READY or has failed (the screen's start runs the main looper: READY may come before this). */
    static Condition readyOrFailed(ExoPlayer player) {
        boolean[] ready = new boolean[1];
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                ready[0] |= state == Player.STATE_READY;
            }
        });
        return () -> ready[0] || player.getPlaybackState() == Player.STATE_READY || player.getPlayerError() != null;
    }

    private void await(Condition condition) throws Exception {
        long until = System.currentTimeMillis() + 20_000;
        while (!condition.holds()) {
            if (!crashes.isEmpty()) throw new AssertionError("crashed", crashes.get(0));
            assertTrue("timed out: " + stub.requests, System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
