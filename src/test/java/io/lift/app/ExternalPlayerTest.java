package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.dispatch.ContentProbe;
import app.playback.MovieItem;
import app.player.PlayerUtils;
import io.lift.app.mobile.MobileMainActivity;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.player.core.ExternalPlaybackProgressReceiver;
import io.lift.app.player.core.ExternalPlaybackRelayService;
import io.lift.app.player.core.ExternalPlaybackResultActivity;

import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** K1-K4: with an external player chosen in the mobile profile, play hands the title to that player through the local relay. */
@RunWith(RobolectricTestRunner.class)
public class ExternalPlayerTest {
    private static final String VLC = "org.videolan.vlc";
    private ApiStub stub;
    private final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        stub = FreshProcess.startStub();
        AppApiDomainManager.getInstance(RuntimeEnvironment.getApplication()).save(stub.baseUrl());
        installPlayer(VLC, VLC + ".gui.video.VideoPlayerActivity", "VLC");
    }

    /** A video player installed on the device: it opens http video streams. */
    private static void installPlayer(String packageName, String activity, String label) throws Exception {
        ActivityInfo player = new ActivityInfo();
        player.packageName = packageName;
        player.name = activity;
        player.exported = true;
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = packageName;
        player.applicationInfo.nonLocalizedLabel = label;
        player.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = player.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, activity), filter);
    }

    @After
    public void tearDown() {
        if (stub != null) stub.stop();
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
    }

    /** The profile's player row picks VLC; play on the details page starts the result activity with the lift.* extras. */
    @Test
    public void playOpensTheChosenExternalPlayer() throws Exception {
        Intent launch = launchFromDetails();
        assertEquals(ExternalPlaybackResultActivity.class.getName(), launch.getComponent().getClassName());
        Intent player = launch.getParcelableExtra("lift.player.intent");
        assertEquals(VLC, player.getComponent().getPackageName());
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(player.getData().toString(), launch.getStringExtra("lift.progress.uri"));
        assertTrue(player.getData().toString(), player.getData().toString().startsWith("http://127.0.0.1:"));
        assertEquals(VLC, launch.getStringExtra("lift.progress.player"));
        assertNotNull(launch.getStringExtra("lift.progress.token"));
        Bundle target = launch.getBundleExtra("lift.progress.target");
        assertEquals(101, target.getInt("id"));
    }

    /** The relay service is started and the relay serves the title's stream on 127.0.0.1, its links pointing back at the relay. */
    @Test
    public void relayServesTheStreamOnLoopback() throws Exception {
        Intent launch = launchFromDetails();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExternalPlaybackRelayService.class.getName(), service.getComponent().getClassName());
        String relayUrl = launch.getStringExtra("lift.progress.uri");
        HttpURLConnection connection = (HttpURLConnection) new URL(relayUrl).openConnection();
        assertEquals(200, connection.getResponseCode());
        String playlist = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(playlist, playlist.startsWith("#EXTM3U"));
        String variant = playlist.lines().filter(line -> !line.startsWith("#") && !line.isBlank()).findFirst().orElseThrow();
        assertTrue(variant, variant.startsWith(relayUrl.substring(0, relayUrl.indexOf('/', "http://".length()))));
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("GET /media/5001/master.m3u8")));
    }

    /** The result activity starts the player for result 501 and saves the position the player returns. */
    @Test
    public void playerResultSavesThePosition() throws Exception {
        ExternalPlaybackResultActivity result = startResultActivity(launchFromDetails());
        ShadowActivity.IntentForResult started = shadowOf(result).getNextStartedActivityForResult();
        assertEquals(501, started.requestCode);
        assertEquals(VLC, started.intent.getComponent().getPackageName());
        shadowOf(result).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_position", 60_000L).putExtra("extra_duration", 6_120_000L));
        waitFor(() -> savedPosition() == 60_000L);
        waitFor(result::isFinishing);
    }

    /** A progress broadcast back from the player (io.lift.app.EXTERNAL_PROGRESS) saves its position too. */
    @Test
    public void progressBroadcastSavesThePosition() throws Exception {
        Intent launch = launchFromDetails();
        startResultActivity(launch);
        Intent progress = new Intent("io.lift.app.EXTERNAL_PROGRESS")
                .setData(Uri.parse("lift-progress://session/" + launch.getStringExtra("lift.progress.token")))
                .putExtras(launch.getExtras())
                .putExtra("extra_position", 90_000L);
        progress.removeExtra("lift.player.intent");
        // Delivered as the system delivers it to the manifest receiver (with a pending result, so goAsync works).
        ExternalPlaybackProgressReceiver receiver = new ExternalPlaybackProgressReceiver();
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, 2, false, false, null, 0, 0));
        receiver.onReceive(RuntimeEnvironment.getApplication(), progress);
        waitFor(() -> savedPosition() == 90_000L);
    }

    /**
     * K3 at the end of a queue: a series episode (one item, its next episode queued) comes back from VLC watched; the
     * queue's final step moves the progress on to the next episode, stored here and sent to the signed-in account's
     * /sync/progress.
     */
    @Test
    public void watchedLastQueuedEpisodeMovesProgressToTheNextOne() throws Exception {
        signIn();
        Intent launch = launchFromDetails("VLC", "201", "Тихая гавань");
        assertEquals("2", launch.getBundleExtra("lift.queue.next").getString("episode"));
        ExternalPlaybackResultActivity result = startResultActivity(launch);
        ShadowActivity.IntentForResult started = shadowOf(result).getNextStartedActivityForResult();
        shadowOf(result).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_position", 2_690_000L).putExtra("extra_duration", 2_700_000L));
        waitFor(() -> syncedProgress().contains("\"episode\":\"2\""));
        assertNotNull(off(() -> new ContentProbe(RuntimeEnvironment.getApplication()).findSeries("2", 201, 1)));
        waitFor(result::isFinishing);
    }

    /** K3 with Just Player's queue (season 1's three episodes): the positions it returns for the other two are stored. */
    @Test
    public void justPlayerQueuePositionsAreStoredForTheOtherEpisodes() throws Exception {
        installPlayer("com.justplus.player", "com.brouken.player.PlayerActivity", "Just Player");
        stub.release(201, 1, 3, "Маяк");
        ExternalPlaybackResultActivity result = startResultActivity(launchFromDetails("Just Player", "201", "Тихая гавань"));
        ShadowActivity.IntentForResult started = shadowOf(result).getNextStartedActivityForResult();
        assertTrue(String.valueOf(started.intent.getExtras()), String.valueOf(started.intent.getExtras()).contains("Сезон 1 · Серия 3"));
        shadowOf(result).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("index", 0).putExtra("positions_ms", new long[] {600_000L, 300_000L, 900_000L}));
        waitFor(result::isFinishing);
        ContentProbe probe = new ContentProbe(RuntimeEnvironment.getApplication());
        assertEquals(300_000L, (long) off(() -> probe.findSeries("2", 201, 1).positionMs));
        assertEquals(900_000L, (long) off(() -> probe.findSeries("3", 201, 1).positionMs));
    }

    /** A registered account (its mailed code entered) signed in on this device. */
    private void signIn() throws Exception {
        String email = "ext" + System.nanoTime() + "@example.com";
        post("/auth/register", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}");
        post("/auth/verify-email", "{\"email\":\"" + email + "\",\"code\":\"" + stub.verificationCode(email) + "\"}");
        Object login = kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new app.session.AuthApiClient(RuntimeEnvironment.getApplication()).login(email, "secret1", cont));
        assertTrue(String.valueOf(login), !(login instanceof Throwable));
    }

    /** The progress of title 201 as the API stand-in holds it for the signed-in account. */
    private String syncedProgress() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + "/sync/progress?id=201").openConnection();
            c.setRequestProperty("Authorization", "Bearer " + MobileAuthTest.token());
            return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return e.toString();
        }
    }

    private String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static <T> T off(java.util.function.Supplier<T> read) {
        return java.util.concurrent.CompletableFuture.supplyAsync(read).join();
    }

    private ExternalPlaybackResultActivity startResultActivity(Intent launch) throws Exception {
        // Robolectric lists every start of the app (requestCode -1 for plain ones) as a start for result: only the player's counts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ExternalPlaybackResultActivity result = Robolectric.buildActivity(ExternalPlaybackResultActivity.class, launch).setup().get();
        waitFor(() -> shadowOf(result).peekNextStartedActivityForResult() != null);
        return result;
    }

    /** The movie's position as the app's progress reader has it (-1 while none is stored); Room is read off the main thread. */
    private static long savedPosition() {
        return java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            MovieItem movie = new ContentProbe(RuntimeEnvironment.getApplication()).findMovie(101);
            return movie == null ? -1L : movie.positionMs;
        }).join();
    }

    private Intent launchFromDetails() throws Exception {
        return launchFromDetails("VLC", "101", "Северный ветер");
    }

    private Intent launchFromDetails(String playerLabel, String id, String title) throws Exception {
        MobileMainActivity main = Robolectric.buildActivity(MobileMainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        find(root, "Профиль", true).performClick();
        ShadowLooper.idleMainLooper();
        ((View) find(root, "Плеер", false).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        pick(playerLabel);

        Intent open = PlayerUtils.createDetailsIntent(RuntimeEnvironment.getApplication(), id, stub.baseUrl());
        NativeMobileDetailsActivity details = Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get();
        View page = details.getWindow().getDecorView();
        waitFor(() -> MobileDetailsPlayTest.texts(page).contains(title));
        details.actionButton.performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        return shadowOf(details).getNextStartedActivity();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (!crashes.isEmpty()) throw new AssertionError("crashed", crashes.get(0));
            assertTrue("timed out: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + stub.requests, System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void pick(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static View find(View view, String text, boolean byDescription) {
        if (view.getVisibility() != View.VISIBLE) return null;
        CharSequence s = byDescription ? view.getContentDescription() : view instanceof TextView ? ((TextView) view).getText() : null;
        if (s != null && text.contentEquals(s)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, byDescription);
                if (found != null) return found;
            }
        }
        return null;
    }
}
