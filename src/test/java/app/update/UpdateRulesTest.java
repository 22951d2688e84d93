package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;

import api.ApiStub;
import app.coroutines.DomainRepository;
import app.notify.NotificationMode;
import app.notify.NotificationStore;
import app.notify.PriceEntry;
import io.lift.app.FreshProcess;
import io.lift.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules the update check, the APK checks, the new-episode notices and the crash reports rest on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** An offer needs a version and an APK URL; a relative URL is resolved under the mirror's API base. */
    @Test
    public void updateOfferNeedsAVersionAndAnApkUrlUnderTheMirror() {
        UpdateInfo offer = UpdateConfigClient.Companion.parseUpdateInfo("{\"apkUrl\":\"/files/app.apk\",\"versionCode\":45}", "https://api.updates-b.example/v2");
        assertEquals("https://api.updates-b.example/v2/files/app.apk", offer.downloadUrl);
        assertEquals("45", offer.versionName);
        assertEquals("HTTPS://cdn.example/a.apk", UpdateConfigClient.Companion.parseUpdateInfo(
                "{\"downloadUrl\":\" HTTPS://cdn.example/a.apk \",\"apkUrl\":\"x.apk\",\"versionCode\":1}", "https://h.example/").downloadUrl);
        assertEquals("missing_version_code", assertThrows(IllegalStateException.class,
                () -> UpdateConfigClient.Companion.parseUpdateInfo("{\"downloadUrl\":\"a.apk\"}", "https://h.example/")).getMessage());
        assertEquals("missing_download_url", assertThrows(IllegalStateException.class,
                () -> UpdateConfigClient.Companion.parseUpdateInfo("{\"downloadUrl\":\" \",\"versionCode\":2}", "https://h.example/")).getMessage());
    }

    /** The mirrors' version (44, the stand-in's) is offered only to an older install: the same version is up to date. */
    @Test
    public void checkOffersOnlyANewerVersionThanTheInstalledOne() throws Exception {
        ApiStub mirrors = ApiStub.start(Path.of(System.getProperty("lift.root", "."), "stubs/servers/api/catalog.json"), 0).listenTls(443);
        try {
            FreshProcess.reset(); // a new process: the app's HTTP client is made afresh for this application
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(44);
            UpdateChecker checker = new UpdateChecker(new UpdateConfigClient(app, new DomainRepository(app, UpdateSources.sources)));
            assertEquals(UpToDate.INSTANCE, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> checker.check(cont)));
        } finally {
            mirrors.stop();
        }
    }

    /** A downloaded file that is no APK of this app is not installed: the download is forgotten and the user told. */
    @Test
    public void downloadedFileThatIsNotThisAppIsDroppedWithTheFailureNotice() throws Exception {
        SharedPreferences download = app.getSharedPreferences("app_update_download", Context.MODE_PRIVATE);
        File apk = new File(app.getCacheDir(), "update.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("not a binary manifest".getBytes());
        }
        download.edit().putString("file_path", apk.getPath()).commit();
        UpdateManager.prepareInstall(app, true);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.notice_open_update_download_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(download.getAll().isEmpty());
        assertFalse(apk.exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Only one signer with the app's certificate digest is trusted; none read is "unavailable", not "rejected". */
    @Test
    public void signerCheckRejectsForeignAndMultipleSigners() {
        Signature foreign = new Signature(new byte[] {1, 2, 3});
        assertEquals(SignatureStatus.UNAVAILABLE, SignatureVerifier.checkSignatures(new SignerRead(null, "GET_SIGNING_CERTIFICATES: count=0")));
        assertEquals(SignatureStatus.REJECTED, SignatureVerifier.checkSignatures(new SignerRead(new Signature[] {foreign}, "")));
        assertEquals(SignatureStatus.REJECTED, SignatureVerifier.checkSignatures(new SignerRead(new Signature[] {foreign, foreign}, "")));
    }

    /** The old "favourites" flag becomes the mode once; hand-picked mode is on only with a subscription; the heights allowed. */
    @Test
    public void notificationModeAndQualityRules() {
        SharedPreferences prefs = app.getSharedPreferences("native_release_notifications", 0);
        prefs.edit().putBoolean("favorites_enabled", true).commit();
        NotificationStore store = new NotificationStore(app);
        assertEquals(NotificationMode.FAVORITES, store.getNotificationMode());
        assertFalse(prefs.contains("favorites_enabled"));
        store.setNotificationMode(NotificationMode.MANUAL);
        assertFalse(store.isNotificationEnabled());
        store.setManualSubscription(" 0201 ", true, Set.of(new PriceEntry(1, "1")));
        assertTrue(store.isNotificationEnabled());
        assertEquals(Set.of("201"), store.getManualSubscriptions());
        assertTrue(store.getEpisodeSnapshots().has("201"));
        // A new minimum height drops the snapshots (the next fetch is a new baseline); only the listed heights exist.
        store.setMinimumQuality(720);
        assertFalse(store.getEpisodeSnapshots().has("201"));
        assertThrows(IllegalArgumentException.class, () -> store.setMinimumQuality(500));
        prefs.edit().putInt("minimum_quality_height", 600).commit();
        assertEquals(0, store.getMinimumQuality());
    }

    /** Episodes are stored by season then episode number (names last); the recent list holds fresh titles, newest first. */
    @Test
    public void episodesSortAndRecentReleasesAreTheFreshOnesNewestFirst() throws Exception {
        Set<PriceEntry> episodes = new LinkedHashSet<>(List.of(new PriceEntry(2, "1"), new PriceEntry(1, "10"), new PriceEntry(1, "Спецвыпуск"),
                new PriceEntry(1, "2"), new PriceEntry(0, "3"), new PriceEntry(1, " ")));
        assertEquals("[{\"season\":1,\"episode\":\"2\"},{\"season\":1,\"episode\":\"10\"},{\"season\":1,\"episode\":\"Спецвыпуск\"},{\"season\":2,\"episode\":\"1\"}]",
                NotificationStore.toJsonArray(episodes).toString());
        long now = System.currentTimeMillis();
        JSONArray one = new JSONArray("[{\"season\":1,\"episode\":\"3\"}]");
        JSONObject recent = new JSONObject()
                .put("7", new JSONObject().put("title", "Старое").put("episodes", one).put("detectedAt", now - 31L * 86_400_000L))
                .put("8", new JSONObject().put("title", "Без серий").put("episodes", new JSONArray()).put("detectedAt", now))
                .put("9", new JSONObject().put("title", "Раньше").put("episodes", one).put("detectedAt", now - 60_000L))
                .put("12", new JSONObject().put("title", "Позже").put("episodes", one).put("detectedAt", now));
        List<String> ids = new ArrayList<>();
        NotificationStore.recentUpdates(recent, Set.of("007", "8", "9", "12", "abc")).forEach(r -> ids.add(r.contentId));
        assertEquals(List.of("12", "9"), ids);
    }

    /**
     * A crash kept by the handler (an OOM under a wrapper counts as one) joins the pending reports on the next start,
     * replacing the same process's fatal exit within 15 s, once only; the queue keeps the newest 20.
     */
    @Test
    public void capturedCrashIsQueuedOnceInPlaceOfItsExit() throws Exception {
        // This process's start (LiftApplication's probes) recovers crashes on its own thread: it is over first.
        for (Thread start : Thread.getAllStackTraces().keySet()) {
            if (start.getName().equals("lift-startup-probes") || start.getName().equals("ProcessExitStatsUpload")) start.join(10_000);
        }
        CrashReport.recordUncaughtException(app, Thread.currentThread(), new RuntimeException("wrap", new OutOfMemoryError("heap")));
        SharedPreferences stats = app.getSharedPreferences("native_process_exit_stats", 0);
        JSONObject captured = new JSONObject(stats.getString("captured_uncaught_exception", null));
        assertEquals("fatal_oom", captured.getString("type"));
        long at = captured.getLong("timestamp");
        String self = app.getPackageName();
        JSONArray pending = new JSONArray()
                .put(exit("near", "fatal_java", at + 12_000, self)).put(exit("late", "fatal_java", at + 16_000, self))
                .put(exit("other", "fatal_oom", at + 1_000, self + ":remote")).put(exit("anr", "anr", at, self));
        stats.edit().putString("pending_events", pending.toString()).commit();
        ProcessExitStats.recoverCapturedException(app);
        stats.edit().putString("captured_uncaught_exception", captured.toString()).commit();
        ProcessExitStats.recoverCapturedException(app);
        List<String> ids = new ArrayList<>();
        JSONArray queued = ProcessExitStats.loadPendingEvents(app);
        for (int i = 0; i < queued.length(); i++) ids.add(queued.getJSONObject(i).getString("id"));
        assertEquals(List.of("late", "other", "anr", captured.getString("id")), ids);
        assertFalse(stats.contains("captured_uncaught_exception"));

        JSONArray many = new JSONArray();
        for (int i = 0; i < 23; i++) many.put(exit("e" + i, "anr", at + i, self));
        JSONArray capped = ProcessExitStats.capEvents(many);
        assertEquals(20, capped.length());
        assertEquals("e3", capped.getJSONObject(0).getString("id"));
    }

    private static JSONObject exit(String id, String type, long timestamp, String process) throws Exception {
        return new JSONObject().put("id", id).put("type", type).put("timestamp", timestamp).put("process", process);
    }
}
