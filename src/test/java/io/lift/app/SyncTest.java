package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;

import api.ApiStub;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import app.api.AppApiDomainManager;
import app.favorites.LocalSyncRepository;
import app.playback.WatchdogService;
import app.player.PlayerUtils;
import app.session.AuthApiClient;
import app.update.UiMode;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.player.core.ExternalPlaybackResultActivity;
import io.lift.app.player.mobile.MobileNativePlayerActivity;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The favourites and progress sync of a signed-in user against the API stand-in, from the shell's start. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private ApiStub stub;
    private String email;
    /** The token of "another device" of the same account, which writes to the server store directly. */
    private String otherDevice;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        stub = FreshProcess.startStub();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        AppApiDomainManager.getInstance(app).save(stub.baseUrl());
        app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit()
                .putString("ui_mode_override", UiMode.MOBILE.identifier).commit();
        freshProcess();
        email = "sync" + System.nanoTime() + "@example.com";
        post("/auth/register", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}", null);
        otherDevice = new JSONObject(post("/auth/verify-email", "{\"email\":\"" + email + "\",\"code\":\""
                + stub.verificationCode(email) + "\"}", null)).getString("token");
    }

    @After
    public void stopStub() throws Exception {
        if (stub != null) stub.stop();
        // The signed-in session of this test doesn't outlive it.
        LocalSyncRepository store = LocalSyncRepository.getInstance(RuntimeEnvironment.getApplication());
        off(() -> store.clearAuthSession("test"));
    }

    /**
     * Signed in, a favourite of another device comes down on the shell's start and a local one goes up, even when
     * made while the start's sync (past its push) still runs.
     */
    @Test
    public void shellStartPullsRemoteFavouritesAndPushesLocalOnes() throws Exception {
        signIn();
        post("/sync/favorites", "{\"id\":\"102\",\"updatedAt\":" + System.currentTimeMillis() + "}", otherDevice);
        MobileHomeTest.startMobileShell();
        LocalSyncRepository store = LocalSyncRepository.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> off(() -> store.hasFavoriteItem("102")));
        assertTrue(off(() -> store.updateEpisodeState(1, "103", "details", true)));
        waitFor(() -> remote("favorites").contains("\"103\""));
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("POST /sync/batch")));
    }

    /** Each test is a fresh install: the process-wide store and sync manager start anew on this test's application. */
    static void freshProcess() throws Exception {
        LocalSyncRepository.instance = null;
        java.lang.reflect.Field initialized = Class.forName("app.sync.FavoriteSyncManager").getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /** Reads the app's Room store off the main thread, as the app does. */
    static <T> T off(java.util.function.Supplier<T> read) {
        try {
            return java.util.concurrent.CompletableFuture.supplyAsync(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** With favourites sync off, the shell's start neither pulls another device's favourite nor pushes. */
    @Test
    public void switchedOffTheShellStartLeavesTheServerAlone() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).commit();
        post("/sync/favorites", "{\"id\":\"102\",\"updatedAt\":" + System.currentTimeMillis() + "}", otherDevice);
        MobileHomeTest.startMobileShell();
        LocalSyncRepository store = LocalSyncRepository.getInstance(app);
        assertTrue(off(() -> store.updateEpisodeState(1, "103", "details", true)));
        // The start's sync runs at once (no delay) on the IO pool: give it three seconds of the main looper's time.
        long until = System.currentTimeMillis() + 3_000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertFalse(off(() -> store.hasFavoriteItem("102")));
        assertFalse(remote("favorites").contains("\"103\""));
    }

    /**
     * While the shell is started the API domains are pinged; each one that doesn't answer (the built-in
     * https domains: the test JVM maps their names to this machine, where nothing answers https in this test) and the
     * failed discovery are reported to the answering domain's /stats.
     */
    @Test
    public void shellStartPingsTheDomainsAndReportsTheDeadOnes() throws Exception {
        MobileHomeTest.startMobileShell();
        for (String host : new String[]{"a", "b", "c", "d", "e"}) {
            waitFor(() -> stub.requests.stream().anyMatch(r -> r.startsWith("GET /stats?hit=api_domain_ping&type=failure")
                    && r.contains("host=api.updates-" + host + ".example") && r.contains("error_ConnectException")));
        }
        waitFor(() -> stub.requests.stream().anyMatch(r -> r.contains("hit=api_domain_ping&type=discovery_error")));
    }

    /**
     * A mirror list published online (domains.example's domains.txt and the gist) brings the listed site's API
     * host into the shell start's sweep, which finds it alive; a sweep whose lists both answered reports no discovery error.
     */
    @Test
    public void publishedMirrorListBringsItsApiHostIntoTheSweep() throws Exception {
        stub.listenTls(443);
        stub.publishDomains("https://mirror.example/");
        MobileHomeTest.startMobileShell();
        waitFor(() -> stub.requests.stream().anyMatch(r -> r.startsWith("GET /stats?hit=api_domain_ping&type=success")
                && r.contains("host=api.mirror.example")));
        // The sweep is over (its error report, if any, sent) once it has noted its time.
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("api_domain_ping_stats", 0).contains("last_sweep_at_ms"));
        assertTrue(stub.requests.contains("GET /domains/domains.txt"));
        assertTrue(stub.requests.stream().anyMatch(r -> r.startsWith("GET /gists/")));
        assertFalse(stub.requests.stream().anyMatch(r -> r.contains("type=discovery_error")));
    }

    /**
     * The app's API requests are signed: a fresh nonce and signature each, and the hash of the body sent
     * (the stub refuses a mismatch, so the sign-in that follows succeeds only with right hashes).
     */
    @Test
    public void apiRequestsAreSigned() throws Exception {
        signIn();
        java.util.List<android.net.Uri> signed = stub.requests.stream().filter(r -> r.contains("_ap_sig="))
                .map(r -> android.net.Uri.parse(stub.baseUrl() + r.substring(r.indexOf(' ') + 1))).toList();
        assertTrue(stub.requests.toString(), signed.size() >= 2);
        for (android.net.Uri request : signed) {
            assertEquals("android", request.getQueryParameter("_ap_platform"));
            assertEquals(64, request.getQueryParameter("_ap_sig").length());
            // The sync pull sends "{}".
            if (request.getPath().equals("/sync/pull")) {
                assertEquals("44136fa355b3678a1146ad16f7e8649e94fb4fc21fe77e8310c060f61caaff8a", request.getQueryParameter("_ap_body"));
            }
        }
        assertEquals(signed.size(), signed.stream().map(u -> u.getQueryParameter("_ap_nonce")).distinct().count());
        assertEquals(signed.size(), signed.stream().map(u -> u.getQueryParameter("_ap_sig")).distinct().count());
        assertTrue(signed.stream().anyMatch(u -> u.getPath().equals("/sync/pull")));
    }

    /**
     * An external player (VLC) hands back its position; the session's report is recorded and sent to
     * /sync/progress, where another device of the account reads it.
     */
    @Test
    public void externalPlayerPositionIsRecordedAndSynced() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        String stream = stub.baseUrl() + "/media/5101/master.m3u8";
        Intent player = new Intent(Intent.ACTION_VIEW, Uri.parse(stream)).setPackage("org.videolan.vlc");
        Bundle target = new Bundle();
        target.putInt("id", 101);
        target.putString("kind", "movie");
        target.putInt("season", 0);
        target.putString("episode", "");
        target.putLong("duration", 5_400_000L);
        target.putString("api", stub.baseUrl());
        // The extras ExternalPlayerLaunchTask gives the result screen.
        Intent launch = new Intent(app, ExternalPlaybackResultActivity.class).putExtra("lift.player.intent", player)
                .putExtra("lift.progress.target", target).putExtra("lift.progress.token", "session-1")
                .putExtra("lift.progress.player", "org.videolan.vlc").putExtra("lift.progress.uri", stream);
        ExternalPlaybackResultActivity screen = Robolectric.buildActivity(ExternalPlaybackResultActivity.class, launch).setup().get();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("org.videolan.vlc", started.getPackage());
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("extra_position", 1_200_000L).putExtra("extra_duration", 5_400_000L));
        waitFor(() -> stub.requests.stream().anyMatch(r -> r.startsWith("POST /sync/progress")));
        waitFor(() -> get("/sync/progress?id=101").contains("\"position\":1200"));
    }

    /**
     * A favourite another device stored without a type, pulled on the TV shell's start, is looked up
     * once the library has loaded and is listed under its type.
     */
    @Test
    public void untypedFavouriteIsListedUnderItsTypeInTheTvLibrary() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit().putString("ui_mode_override", UiMode.TV.identifier).commit();
        post("/sync/favorites", "{\"id\":\"102\",\"updatedAt\":" + System.currentTimeMillis() + "}", otherDevice);
        io.lift.app.nativeui.tv.NativeTvMainActivity tv = TvLibraryTest.tvShell(R.string.tv_menu_home);
        LocalSyncRepository store = LocalSyncRepository.getInstance(app);
        waitFor(() -> off(() -> store.hasFavoriteItem("102")));
        assertFalse(off(store::exportFavoritesJson).contains("\"type\""));
        android.view.View root = tv.getWindow().getDecorView();
        FavoritesTest.find(root.findViewWithTag("tv_side_menu"), tv.getString(R.string.tv_menu_favorites), android.view.View.class).performClick();
        waitFor(() -> off(store::exportFavoritesJson).contains("\"type\":1"));
        FavoritesTest.find(root, "Фильмы", android.view.View.class).performClick();
        waitFor(() -> FavoritesTest.texts(root).containsAll(java.util.List.of("Материалов: 1", "Город огней")));
    }

    /**
     * The mobile twin: once the mobile library's overview has loaded, a favourite another device stored without a type
     * gets its type looked up and the overview, redrawn, counts and lists it under that type.
     */
    @Test
    public void untypedFavouriteIsListedUnderItsTypeInTheMobileLibrary() throws Exception {
        signIn();
        post("/sync/favorites", "{\"id\":\"102\",\"updatedAt\":" + System.currentTimeMillis() + "}", otherDevice);
        android.view.View root = MobileHomeTest.startMobileShell().getWindow().getDecorView();
        LocalSyncRepository store = LocalSyncRepository.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> off(() -> store.hasFavoriteItem("102")));
        assertFalse(off(store::exportFavoritesJson).contains("\"type\""));
        FavoritesTest.find(root, "Избранное", android.view.View.class).performClick();
        waitFor(() -> FavoritesTest.texts(root).contains("Фильмы (1)"));
        FavoritesTest.find(root, "Фильмы (1)", android.view.View.class).performClick();
        waitFor(() -> FavoritesTest.texts(root).containsAll(java.util.List.of("Элементов: 1", "Город огней")));
    }

    /** The periodic sync: a favourite another device adds after the shell's start is pulled a minute later, without a new start. */
    @Test
    public void anotherDevicesLaterFavouriteIsPulledAMinuteOn() throws Exception {
        signIn();
        post("/sync/favorites", "{\"id\":\"102\",\"updatedAt\":" + System.currentTimeMillis() + "}", otherDevice);
        MobileHomeTest.startMobileShell();
        LocalSyncRepository store = LocalSyncRepository.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> off(() -> store.hasFavoriteItem("102")));
        // The start's syncs are over within a second or two; then the other device adds one.
        long until = System.currentTimeMillis() + 2_000;
        waitFor(() -> System.currentTimeMillis() > until);
        post("/sync/favorites", "{\"id\":\"101\",\"updatedAt\":" + System.currentTimeMillis() + "}", otherDevice);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> off(() -> store.hasFavoriteItem("101")));
    }

    /**
     * Back in the mobile player after a minute away, the position another device stored on the server is offered;
     * Отмена keeps playing from here.
     */
    @Test
    public void declinedResumePromptKeepsPlaying() throws Exception {
        signIn();
        UnstartedPartsTest.decodersPlayTheStream();
        // The user keeps a watched film's progress (its end deletes nothing on the server).
        RuntimeEnvironment.getApplication().getSharedPreferences("lift_playback_completion_preferences", 0).edit()
                .putString("watched_movie_cleanup_mode_v2", "KEEP_BOTH").commit();
        Intent open = PlayerUtils.createDetailsIntent(RuntimeEnvironment.getApplication(), "101", stub.baseUrl());
        NativeMobileDetailsActivity details = Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get();
        waitFor(() -> details.actionButton != null && details.actionButton.isEnabled() && details.actionButton.hasOnClickListeners());
        details.actionButton.performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        ActivityController<MobileNativePlayerActivity> screen =
                Robolectric.buildActivity(MobileNativePlayerActivity.class, shadowOf(details).getNextStartedActivity()).setup();
        MobileNativePlayerActivity player = screen.get();
        waitFor(() -> player.playerComponent != null && stub.requests.stream().anyMatch(r -> r.startsWith("GET /sync/progress?id=101")) && player.playerComponent.getResumeJob() == null);
        ExoPlayer exo = (ExoPlayer) player.playerComponent.playerHolder.player;
        // Opening the player only read the server's progress; it did not delete it.
        assertFalse(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("DELETE /sync/progress")));
        // Leaving marks the time as onStop does (a real stop and start needs a surface Robolectric does not give).
        screen.pause();
        player.pausedAtMillis = SystemClock.elapsedRealtime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // This player's own progress uploads have landed before the other device stores its position.
        WatchdogService tracker = player.playerComponent.progressTracker;
        waitFor(() -> (tracker.skipJob == null || !tracker.skipJob.isActive()) && tracker.pendingSegment == null);
        post("/sync/progress", "{\"id\":101,\"position\":1200,\"duration\":5400,\"updatedAt\":" + System.currentTimeMillis() + "}", otherDevice);
        screen.resume();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exo.getPlayWhenReady());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        MediaCodecUtil.clearDecoderInfoCache();
    }

    private String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + otherDevice);
            return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void signIn() throws Exception {
        AuthApiClient client = new AuthApiClient(RuntimeEnvironment.getApplication());
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> client.login(email, "secret1", cont));
        assertFalse(String.valueOf(result), result instanceof Throwable);
    }

    /** The server's copy of one list of the account, as another device pulls it. */
    private String remote(String kind) {
        try {
            return new JSONObject(post("/sync/pull", "{}", otherDevice)).getJSONArray(kind).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String post(String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
