/*
 * Keeps a persistent queue of process-exit and attestation events in a private SharedPreferences
 * file and uploads each one as a GET request to stats endpoints. collectNewExits and
 * recordAttestationEvent add events, and recoverCapturedException folds in a saved uncaught
 * exception. updateStatsUrl starts a background thread that runs uploadPendingEvents. Each shown
 * queue read-modify-write runs inside synchronized(lock), while network calls run outside it.
 * Uploads start only when exitStatsEnabled and hasPendingEvents are both true; uploadInProgress
 * lets one upload run at a time, and uploadPending asks the running one to start another when it
 * ends.
 */
package app.update;


import kotlin.ResultKt;
import app.api.ApiClient;
import app.api.AppApiDomainManager;
import app.api.AppApiResponse;
import app.helpers.LiftHelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import io.lift.app.NativeProcessExitStatsApi30;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

import kotlin.Result;

import kotlin.collections.CollectionsKt;



public final class ProcessExitStats {
    /**
     * APP_VERSION and CAT are sent as the v and cat query parameters of every stats request.
     */
    public static final String APP_VERSION = "0.2.52";
    public static final String CAT = "dasha";
    /**
     * Preferences key for one uncaught exception saved as a JSON object; recoverCapturedException
     * moves it into the queue and deletes the key.
     */
    public static final String CAPTURED_EXCEPTION_KEY = "captured_uncaught_exception";
    /**
     * Embedded in the attestation event id (attestation:v2:43) and stored once queued, so changing
     * this value makes recordAttestationEvent queue a fresh attestation event.
     */
    public static final long ATTESTATION_EVENT_VERSION = 43L;
    /**
     * When a write would go over this bound, capEvents keeps only the last 20 queued events.
     */
    public static final int MAX_PENDING = 20;
    /**
     * The queue is stored under this key as the text of one JSON array.
     */
    public static final String PENDING_KEY = "pending_events";
    public static final String PREFS_NAME = "native_process_exit_stats";
    /**
     * Newest exit timestamp already collected; collectNewExits passes it to the collector and only
     * moves it forward.
     */
    public static final String STORAGE_KEY = "last_exit_timestamp";

    /**
     * Shared instance, needed because recordAttestationEvent is the only non-static method.
     */
    public static final ProcessExitStats instance = new ProcessExitStats();

    /**
     * Guards each read-modify-write of the stored queue and the captured-exception key across
     * threads.
     */
    public static final Object lock = new Object();
    /**
     * Claimed with compareAndSet, so at most one upload thread started here runs at a time.
     */
    public static final AtomicBoolean uploadInProgress = new AtomicBoolean(false);
    /**
     * Records a start request that arrived while an upload ran; the finishing thread clears it and
     * calls updateStatsUrl again.
     */
    public static final AtomicBoolean uploadPending = new AtomicBoolean(false);
    /**
     * updateStatsUrl starts nothing while this is false.
     */
    public static final AtomicBoolean exitStatsEnabled = new AtomicBoolean(false);

    // Whether stored events may still be pending; starts true so the first upload reads storage.
    public static final AtomicBoolean hasPendingEvents = new AtomicBoolean(true);

    // Last stats URL that was set or successfully used.
    public static volatile String lastSourceUrl = "";

    // Stores a non-blank stats URL and, when enabled with pending events, starts a background upload.
    public static void updateStatsUrl(Context context, String statsUrl) {
        Context appCtx = context.getApplicationContext();
        String base = StringsKt.trim((CharSequence) ((CharSequence) ((CharSequence) (CharSequence) statsUrl))).toString();
        // Blank or whitespace-only input returns at once and leaves lastSourceUrl unchanged.
        if (StringsKt.isBlank(base)) return;
        // Stored before the gate checks, so a later upload can use it even when this call starts
        // nothing.
        lastSourceUrl = base;
        if (exitStatsEnabled.get() && hasPendingEvents.get()) {
            // If the slot is taken, the request is parked in uploadPending for the running thread
            // to pick up.
            if (!uploadInProgress.compareAndSet(false, true)) {
                uploadPending.set(true);
                // The upload that held the slot may have ended (and read uploadPending) before the line above.
                if (!uploadInProgress.compareAndSet(false, true)) return;
            }
            String url = base;
            // The finally block frees the slot even when the upload throws; a parked request then
            // reruns this method with the current lastSourceUrl, which the upload may have changed
            // to the endpoint that worked.
            LiftHelpers.startDaemonThread("ProcessExitStatsUpload", () -> { try { uploadPendingEvents(appCtx, url); } finally { uploadInProgress.set(false); } if (uploadPending.getAndSet(false)) updateStatsUrl(appCtx, lastSourceUrl); });
        }
    }

    // Sends pending events to the stats URLs and removes the accepted ones from storage.
    public static void uploadPendingEvents(Context context, String baseUrl) {
        // Runs first so that a saved uncaught exception is in the queue before the snapshot is
        // taken.
        recoverCapturedException(context);
        List<JSONObject> snapshot;
        // A copy is taken under the lock so the slow network calls below run without holding it.
        synchronized (lock) {
            JSONArray snapshotArr = loadPendingEvents(context);
            List<JSONObject> list = new ArrayList<>(snapshotArr.length());
            for (int i = 0; i < snapshotArr.length(); i++) {
                list.add(snapshotArr.optJSONObject(i));
            }
            snapshot = CollectionsKt.toMutableList((java.util.Collection) list);
            // An empty queue clears the flag, so updateStatsUrl stops starting threads until
            // something queues an event.
            if (snapshot.isEmpty()) hasPendingEvents.set(false);
        }

        if (snapshot.isEmpty()) {
            return;
        }

        ApiClient client = new ApiClient(context);
        // URLs are tried in order: baseUrl first, then each configured base URL with /stats
        // appended.
        List<String> urls = buildStatsUrls(context, baseUrl);
        Set<String> acceptedIds = new LinkedHashSet<>();
        // Events go oldest first, and each tries the URLs until one accepts it. If none does, the
        // break below ends the whole pass, leaving that event and all later ones queued for the
        // next run.
        outer:
        for (JSONObject event : snapshot) {
            String evtId = event.optString("id");
            // Events with a blank id are skipped and stay in storage, since removal below matches
            // by id.
            if (StringsKt.isBlank(evtId)) continue;
            for (String bUrl : urls) {
                // Heap figures describe this process when the request is sent, not at the exit;
                // the description marks this with heap_sample=send_time.
                Runtime rt = Runtime.getRuntime();
                long heapUsed = rt.totalMemory() - rt.freeMemory();
                long heapMax = rt.maxMemory();
                // Manufacturer and model joined by a space, with newlines in the model turned into
                // spaces, then trimmed and cut to 160 characters.
                String device = StringsKt.take(StringsKt.trim((CharSequence) ((CharSequence) ((CharSequence) (CharSequence) Build.MANUFACTURER + " " + Build.MODEL.replace('\n', ' ').replace('\r', ' ')))).toString(), 160);
                int apiLevel = Build.VERSION.SDK_INT;

                // Event fields used in the description and the query.
                int importance = event.optInt("importance");
                int status = event.optInt("status");
                long pssKb = event.optLong("pss_kb");
                long rssKb = event.optLong("rss_kb");
                String crashState = event.optString("state");
                String memorySnapshot = event.optString("memory_snapshot");
                // Defaults to -1 when the event has no snapshot age.
                long memorySnapshotAge = event.optLong("memory_snapshot_age_ms", -1L);

                StringBuilder description = new StringBuilder();
                description.append("device=").append(device).append("; ");
                description.append("android_api=").append(apiLevel).append("; ");
                description.append("importance=").append(importance).append("; ");
                description.append("status=").append(status);
                description.append("; heap_sample=send_time; heap_used=").append(heapUsed).append("; heap_max=").append(heapMax);
                description.append("; pss_kb=").append(pssKb).append("; rss_kb=").append(rssKb).append("; ");
                // Newlines in the state and snapshot text become spaces so the description stays
                // on one line.
                description.append("state={")
                        .append(crashState.replace('\n', ' ').replace('\r', ' '))
                        .append("}; ");
                description.append("memory_snapshot={")
                        .append(memorySnapshot.replace('\n', ' ').replace('\r', ' '))
                        .append("}");
                // The age is only added when a snapshot is present.
                if (!StringsKt.isBlank(memorySnapshot)) {
                    description.append("; memory_snapshot_age_ms=").append(memorySnapshotAge);
                }

                String extra = event.optString("description");
                if (!StringsKt.isBlank(extra)) {
                    description.append("; ").append(extra);
                }

                String type = event.optString("type");
                // hit is attestation only for the supported and unsupported types; for example
                // attestation_probe_failed gives hit=error, sub=hardware_attestation and
                // type=attestation_probe_failed.
                String reportId = type.equals("attestation_supported")
                        || type.equals("attestation_unsupported")
                        ? "attestation"
                        : "error";
                String serverType = event.optString("type");
                // Attestation events go under their own subcategory; everything else is an app exit.
                String subCategory = StringsKt.startsWith(serverType, "attestation_", false)
                        ? "hardware_attestation" : "app_exit";
                String statsType = serverType;
                // Attestation types map to short server names, e.g. attestation_supported becomes
                // support; other types such as fatal_java pass through unchanged.
                switch (serverType) {
                    case "attestation_supported": statsType = "support"; break;
                    case "attestation_unsupported": statsType = "unsupported"; break;
                    case "attestation_probe_failed": statsType = "attestation_probe_failed"; break;
                }
                // appendQueryParameter percent-encodes each value, so free text in description and
                // state cannot break the query string.
                Uri.Builder statsUrl = Uri.parse(bUrl).buildUpon()
                        .appendQueryParameter("v", APP_VERSION)
                        .appendQueryParameter("cat", CAT)
                        .appendQueryParameter("hit", reportId)
                        .appendQueryParameter("sub", subCategory)
                        .appendQueryParameter("type", statsType)
                        .appendQueryParameter("description", description.toString())
                        .appendQueryParameter("timestamp", String.valueOf(event.optLong("timestamp")))
                        .appendQueryParameter("reason", String.valueOf(event.optInt("reason")))
                        .appendQueryParameter("status", String.valueOf(status))
                        .appendQueryParameter("importance", String.valueOf(importance))
                        .appendQueryParameter("pss_kb", String.valueOf(pssKb))
                        .appendQueryParameter("rss_kb", String.valueOf(rssKb))
                        .appendQueryParameter("process", event.optString("process"))
                        .appendQueryParameter("state", crashState)
                        .appendQueryParameter("heap_used", String.valueOf(heapUsed))
                        .appendQueryParameter("heap_max", String.valueOf(heapMax))
                        .appendQueryParameter("android_api", String.valueOf(apiLevel))
                        .appendQueryParameter("device", device);
                // The snapshot parameters are left out entirely when the snapshot is blank.
                if (!StringsKt.isBlank(memorySnapshot)) {
                    statsUrl.appendQueryParameter("memory_snapshot", memorySnapshot);
                    statsUrl.appendQueryParameter("memory_snapshot_age_ms", String.valueOf(memorySnapshotAge));
                }
                String statsUrlStr = statsUrl.build().toString();
                AppApiResponse response = ApiClient.get(client, statsUrlStr);
                if (response.ok) {
                    // The endpoint that accepted the event becomes lastSourceUrl, so the next
                    // updateStatsUrl rerun starts from it.
                    lastSourceUrl = bUrl;
                    acceptedIds.add(evtId);
                    Log.d("ProcessExitStats", "Process exit stats sent id=" + evtId + " type=" + event.optString("type"));
                    // Moves on to the next event without trying the remaining URLs.
                    continue outer;
                } else {
                    Log.w("ProcessExitStats", "Process exit stats send failed id=" + evtId
                            + " status=" + response.status + " host=" + Uri.parse(bUrl).getHost());
                }
            }
            break;
        }

        // With nothing accepted, storage is left exactly as it was.
        if (acceptedIds.isEmpty()) return;

        synchronized (lock) {
            // The queue is re-read under the lock because other methods may have added events
            // while requests ran; filtering by id keeps those additions.
            JSONArray latest = loadPendingEvents(context);
            JSONArray remaining = new JSONArray();
            for (int i = 0; i < latest.length(); i++) {
                JSONObject evt = latest.optJSONObject(i);
                if (evt != null && !acceptedIds.contains(evt.optString("id"))) {
                    remaining.put(evt);
                }
            }
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(PENDING_KEY, remaining.toString())
                    .commit();
            // The flag follows what is still stored, so failed or newly added events lead to later
            // uploads.
            hasPendingEvents.set(remaining.length() > 0);
        }
    }

    // Moves a saved uncaught exception into the pending events, dropping nearby fatal duplicates.
    public static void recoverCapturedException(Context context) {
        synchronized (lock) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String capturedRaw = prefs.getString(CAPTURED_EXCEPTION_KEY, null);
            // A missing key and a blank value both return without changing storage.
            if (capturedRaw == null) return;
            if (StringsKt.isBlank(capturedRaw)) capturedRaw = null;
            if (capturedRaw == null) return;

            Object parsed;
            try {
                parsed = new JSONObject(capturedRaw);
            } catch (Throwable e) {
                parsed = ResultKt.createFailure(e);
            }
            // A parse failure is held as a kotlin Result failure and turned into null here; the
            // unreadable value is then deleted so it is not parsed again.
            JSONObject captured = !(parsed instanceof Result.Failure) ? (JSONObject) parsed : null;
            if (captured == null) {
                prefs.edit().remove(CAPTURED_EXCEPTION_KEY).commit();
                return;
            }

            String capturedId = captured.optString("id");
            long capturedTs = captured.optLong("timestamp", 0L);
            String capturedProcess = captured.optString("process");

            JSONArray pending = loadPendingEvents(context);
            JSONArray filtered = new JSONArray();
            boolean exactDuplicate = false;
            for (int i = 0; i < pending.length(); i++) {
                JSONObject evt = pending.optJSONObject(i);
                if (evt == null) continue;
                String evtId = evt.optString("id");
                // A queued event with the same non-blank id is kept and marks the capture as
                // already queued, so it is not added twice.
                if (!StringsKt.isBlank(capturedId) && Objects.equals(evtId, capturedId)) {
                    filtered.put(evt);
                    exactDuplicate = true;
                    continue;
                }
                // Drop fatal events within 15 seconds of the captured exception unless
                // both processes are known and differ.
                String evtType = evt.optString("type");
                long evtTs = evt.optLong("timestamp", 0L);
                String evtProcess = evt.optString("process");
                // Example: a capture at 100000 ms and a fatal_oom at 112000 ms in the same process
                // are 12000 ms apart, within 15000, so the oom is dropped. A zero or missing
                // timestamp on either side turns this check off.
                if (capturedTs > 0 && evtTs > 0
                        && Math.abs(evtTs - capturedTs) <= 15_000L
                        && (evtType.equals("fatal_java") || evtType.equals("fatal_oom"))
                        && (StringsKt.isBlank(capturedProcess)
                        || StringsKt.isBlank(evtProcess)
                        || evtProcess.equals(capturedProcess))) {
                    // Timestamp-proximate exit — skip this one
                } else {
                    filtered.put(evt);
                }
            }
            if (!exactDuplicate) {
                filtered.put(captured);
            }

            // When added, the captured event is last, so the cap, which keeps the newest entries,
            // does not drop it.
            JSONArray capped = capEvents(filtered);
            // The new queue and the key removal go into one commit.
            prefs.edit()
                    .putString(PENDING_KEY, capped.toString())
                    .remove(CAPTURED_EXCEPTION_KEY)
                    .commit();
        }
    }

    // Collect exits newer than the stored timestamp without uploading them.
    public static void collectNewExits(Context context) throws JSONException {
        synchronized (lock) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Defaults to 0 when no timestamp has been stored yet.
            long lastTimestamp = prefs.getLong(STORAGE_KEY, 0L);

            NativeProcessExitBatch batch = NativeProcessExitStatsApi30.INSTANCE.collect(context, lastTimestamp);
            if (((List<?>) batch.events).isEmpty()) {
                // With no new events the stored timestamp still moves, but only forward; a smaller
                // newestTimestamp never rewinds it.
                if (batch.newestTimestamp > lastTimestamp) {
                    prefs.edit().putLong(STORAGE_KEY, batch.newestTimestamp).commit();
                }
                return;
            }

            JSONArray pending = loadPendingEvents(context);
            // New events are appended at the end, so when the queue overflows, capEvents drops the
            // oldest ones.
            for (Object json : (Iterable<?>) batch.events) pending.put(json);

            JSONArray capped = capEvents(pending);
            // Events and the new timestamp are written in one commit, so the next call passes the
            // newer timestamp.
            prefs.edit()
                    .putString(PENDING_KEY, capped.toString())
                    .putLong(STORAGE_KEY, batch.newestTimestamp)
                    .commit();
            // Only marks events as pending; no upload is started from here.
            hasPendingEvents.set(true);
        }
    }

    // Read persisted pending exit events, falling back to an empty array on corruption.
    public static JSONArray loadPendingEvents(Context context) {
        String raw = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(PENDING_KEY, "[]");
        if (raw == null) raw = "";
        Object result;
        try {
            result = new JSONArray(raw);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // Any parse failure, including a stored value that is not a JSON array, yields a new empty
        // array instead of an exception.
        return result instanceof Result.Failure ? new JSONArray() : (JSONArray) result;
    }

    // Keep the newest bounded set of pending exits.
    public static JSONArray capEvents(JSONArray events) {
        // Within the limit the same array object is returned; otherwise a new one is built.
        if (events.length() <= MAX_PENDING) return events;
        JSONArray out = new JSONArray();
        // Keeps the last MAX_PENDING slots, e.g. 23 events keep indices 3 to 22; non-object
        // entries there are dropped, so fewer than 20 may remain.
        for (int i = events.length() - MAX_PENDING; i < events.length(); i++) {
            JSONObject json = events.optJSONObject(i);
            if (json != null) out.put(json);
        }
        return out;
    }

    // Queues an attestation event once per event version and starts an upload.
    public final boolean recordAttestationEvent(Context context, String type, String description) {
        try {
            boolean isAttestationType = type.equals("attestation_supported")
                    || type.equals("attestation_unsupported")
                    || type.equals("attestation_probe_failed");
            // Any other type returns false without touching storage.
            if (!isAttestationType) return false;

            Context appCtx = context.getApplicationContext();
            boolean accepted;
            synchronized (lock) {
                SharedPreferences prefs = appCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                long lastAttestationVersion = prefs.getLong("attestation_event_version_v2", -1L);
                // When this version is already stored, nothing is queued again, but the method
                // still reports success and asks for an upload.
                if (lastAttestationVersion == ATTESTATION_EVENT_VERSION) {
                    accepted = true;
                } else {
                    JSONArray pending = loadPendingEvents(appCtx);
                    JSONArray filtered = new JSONArray();
                    for (int i = 0; i < pending.length(); i++) {
                        JSONObject evt = pending.optJSONObject(i);
                        if (evt == null) continue;
                        // Drops queued events with this version's id in the attestation: form or
                        // the attestation:v2: form, so only the new event stays.
                        if (!Objects.equals(evt.optString("id"), "attestation:" + ATTESTATION_EVENT_VERSION)
                                && !Objects.equals(evt.optString("id"), "attestation:v2:" + ATTESTATION_EVENT_VERSION)) {
                            filtered.put(evt);
                        }
                    }
                    JSONObject event = new JSONObject();
                    event.put("id", "attestation:v2:" + ATTESTATION_EVENT_VERSION);
                    event.put("type", type);
                    // The description is cut to 80 characters.
                    event.put("description", StringsKt.take(description, 80));
                    event.put("timestamp", System.currentTimeMillis());
                    event.put("process", appCtx.getPackageName());
                    filtered.put(event);
                    JSONArray capped = capEvents(filtered);
                    // accepted is the result of commit, so a failed write returns false and skips
                    // the upload.
                    accepted = prefs.edit()
                            .putString(PENDING_KEY, capped.toString())
                            .putLong("attestation_event_version_v2", ATTESTATION_EVENT_VERSION)
                            .commit();
                    if (accepted) hasPendingEvents.set(true);
                }
            }
            // Upload to the last stats URL, or else to the first configured one.
            if (accepted) {
                String source = lastSourceUrl;
                if (StringsKt.isBlank(source)) source = null;
                if (source == null) {
                    // A blank candidate is filtered out by buildStatsUrls, so this takes the first
                    // configured base URL with /stats appended.
                    source = (String) CollectionsKt.firstOrNull(buildStatsUrls(appCtx, ""));
                }
                // updateStatsUrl still starts an upload only while exitStatsEnabled and
                // hasPendingEvents are true.
                if (source != null) updateStatsUrl(appCtx, source);
            }
            return accepted;
        } catch (JSONException e) {
            // The JSONException from put is rethrown unwrapped, so callers get a checked exception
            // that the method does not declare.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave without a throws clause; no
        // RuntimeException is ever actually returned.
        throw (T) thrown;
    }

    /**
     * Returns trustedUrl followed by each AppApiDomainManager base URL turned into a stats URL,
     * all trimmed and with blank entries removed. If getting the base URLs fails, only trustedUrl
     * can remain.
     */
    public static List<String> buildStatsUrls(Context context, String trustedUrl) {
        Object result;
        try {
            result = AppApiDomainManager.Companion.getInstance(context).getBaseUrls(null);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        List<String> baseUrls = (List<String>) (result instanceof Result.Failure ? CollectionsKt.emptyList() : result);
        List<String> candidates = CollectionsKt.listOf(trustedUrl);

        List<String> normalizedBaseUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(baseUrls, 10));
        for (String baseUrl : baseUrls) {
            // Trailing slashes are trimmed first, so a base ending in /api/ becomes /api/stats
            // with no double slash.
            String normalized = StringsKt.trimEnd(baseUrl, new char[]{'/'});
            normalizedBaseUrls.add(normalized + "/stats");
        }
        List<String> merged = CollectionsKt.plus((java.util.Collection) candidates, (Iterable) normalizedBaseUrls);
        List<String> normalized = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(merged, 10));
        for (String url : merged) {
            normalized.add(StringsKt.trim((CharSequence) ((CharSequence) ((CharSequence) (CharSequence) url))).toString());
        }
        // Only non-blank URLs are collected here, which is how a blank trustedUrl drops out.
        Object blanks = new ArrayList();
        for (Object obj : normalized) {
            if (!StringsKt.isBlank((String) obj)) {
                ((List) blanks).add(obj);
            }
        }
        return CollectionsKt.toList((Iterable) blanks);
    }
}
