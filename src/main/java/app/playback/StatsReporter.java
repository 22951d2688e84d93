/*
 * Gathers per-segment transfer byte counts and sends them, aggregated, as GET /stats requests.
 * `measure` splits each segment's bytes between p2p and http using response headers. It adds them
 * to a bounded map keyed by stream type, track group, level, video key, host and source name. The
 * first addition schedules `flush` two seconds later on a shared single-thread executor. `flush`
 * takes the map, sends one request per key, updates the counters and status text, and reschedules
 * itself if more data arrived meanwhile. `setContent` registers stream URLs with the item queue so
 * `measure` can resolve a video key. Mutable state is guarded by the instance lock.
 */
package app.playback;

import android.content.Context;
import android.net.Uri;

import app.api.ApiClient;
import app.api.AppApiDomainManager;
import app.api.AppApiResponse;
import app.cache.ItemQueue;
import app.p2p.SegmentKey;
import app.p2p.SegmentUrls;
import kotlin.NoWhenBranchMatchedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StatsReporter {
    /**
     * One thread is shared by every reporter, so flushes from different instances run one after
     * another.
     */
    public static final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(2));

    public final Context context;
    /**
     * Replaced on each `setContent`; when blank, `flush` falls back to the first probed domain.
     */
    public String api;
    public final String streamType;

    /**
     * Limit on distinct pending keys. Past it, new keys are counted as dropped, but keys already
     * present keep accumulating.
     */
    private static final int BATCH_CAPACITY = 128;
    public final ItemQueue itemQueue = new ItemQueue(1);

    /**
     * Pending aggregates, guarded by the instance lock. Insertion order is kept, so `flush` sends
     * keys in first-seen order.
     */
    public final LinkedHashMap<StatsKey, TransferStats> emit = new LinkedHashMap<>();
    public volatile boolean enabled;
    public volatile boolean p2pActive;
    /**
     * True while a flush is pending; this keeps more than one from being scheduled at a time.
     */
    public boolean flushScheduled;

    public long sentCount;
    public long errorCount;
    public long droppedCount;
    public long skippedCount;
    public String status = "ещё нет завершённых сегментов";

    public StatsReporter(Context context, String api, VideoCodec codecTier) {
        super();

        this.api = api;
        this.context = context.getApplicationContext();

        // Stream type is chosen by the codec tier's declaration order.
        switch (codecTier.ordinal()) {
            case 0: streamType = "dasha"; break;
            case 1: streamType = "dash"; break;
            case 2: streamType = "hls"; break;
            // Any ordinal past 2 throws, so a fourth codec tier would fail here.
            default: throw new NoWhenBranchMatchedException();
        }

        Integer.toHexString(System.identityHashCode(this));
    }

    public static final void measure(StatsReporter reporter, String url, Map headers, long contentLength, long duration) {
        SegmentKey miTakeKey;

        // Nothing is recorded unless reporting is enabled and the URL parses to a segment key. A
        // missing host or an unknown segment type also returns silently, without touching the
        // counters.
        if (reporter.enabled && (miTakeKey = SegmentUrls.parseSegmentKey(url)) != null) {
            Uri uri = Uri.parse(url);

            String videoKey = reporter.itemQueue.resolveKey(url);
            long necAvailable;

            if (videoKey == null) {
                synchronized (reporter) {
                    ++reporter.skippedCount;
                    reporter.status = "Нет video_key для сегмента — событие пропущено";
                }
                return;
            }

            String videoHost = uri.getHost();

            if (videoHost != null) {
                String typeGroup;

                switch (miTakeKey.type.toLowerCase(Locale.ROOT)) {
                    case "video":
                    case "main":
                    case "muxed": typeGroup = "video"; break;
                    case "audio": typeGroup = "audio"; break;
                    default: return;
                }

                String normed = findHeader("X-Lift-Load-Source", headers);
                // Header names match ignoring case; a missing load-source header counts the whole
                // segment as http.
                String loadSource = normed != null ? normed.toLowerCase(Locale.ROOT) : "http";
                long p2pBytes;
                long loaded = contentLength;

                // For a p2p source, the p2p bytes come from the header, with negatives clamped to
                // 0. A missing or unparseable value falls back to `contentLength`, and the http
                // share is then forced to 0.
                if (loadSource.equals("p2p")) {
                    String normed1 = findHeader("X-Lift-P2P-Bytes", headers);
                    Long temp = normed1 != null ? kotlin.text.StringsKt.toLongOrNull(normed1) : null;

                    if (temp != null) {
                        p2pBytes = temp;
                        if (p2pBytes < 0L) p2pBytes = 0L;
                    } else {
                        p2pBytes = contentLength;
                    }
                } else {
                    p2pBytes = 0L;

                    // For a hybrid source, the p2p bytes are used only when the header is valid
                    // and non-negative, otherwise 0. Any other source keeps all of `contentLength`
                    // as http.
                    if (loadSource.equals("hybrid")) {
                        String normed2 = findHeader("X-Lift-P2P-Bytes", headers);

                        if (normed2 != null) {
                            Long temp = kotlin.text.StringsKt.toLongOrNull(normed2);
                            if (temp != null && temp >= 0L) {
                                p2pBytes = temp;
                            }
                        }
                    }
                }

                if (loadSource.equals("p2p")) {
                    loaded = 0L;
                } else if (loadSource.equals("hybrid")) {
                    String normed3 = findHeader("X-Lift-HTTP-Bytes", headers);
                    Long temp = normed3 != null ? kotlin.text.StringsKt.toLongOrNull(normed3) : null;

                    if (temp != null) {
                        loaded = temp;
                    } else {
                        // Example: a 1000-byte hybrid segment with P2P-Bytes 300 and no HTTP
                        // header gives 700 http bytes.
                        loaded = contentLength - p2pBytes;
                    }
                    if (loaded < 0L) loaded = 0L;
                }

                necAvailable = p2pBytes + loaded;
                // Clamped to at least 1 so the duration split below never divides by zero.
                if (necAvailable < 1) necAvailable = 1L;

                synchronized (reporter) {
                    // Attribute names follow `p2pActive` at the moment of accounting: "p2p" and
                    // "http" when true, "p2p_dwl" and "http_dwl" otherwise.
                    String ty_attr = reporter.p2pActive ? "p2p" : "p2p_dwl";
                    Long temp = p2pBytes;
                    kotlin.Pair[] whats = new kotlin.Pair[2];
                    whats[0] = new kotlin.Pair(ty_attr, temp);

                    String ty_attr2 = reporter.p2pActive ? "http" : "http_dwl";
                    Long loadedValue = loaded;
                    whats[1] = new kotlin.Pair(ty_attr2, loadedValue);

                    List<kotlin.Pair> attrs = (List<kotlin.Pair>) kotlin.collections.CollectionsKt.listOf(whats);

                    for (kotlin.Pair attr : attrs) {

                        String sourceName = (String) attr.getFirst();
                        long bytes = ((Number) attr.getSecond()).longValue();

                        // Sources with zero bytes create no entry.
                        if (bytes > 0L) {
                            StatsKey gabStatsKey = new StatsKey(reporter.streamType, typeGroup, miTakeKey.levelText,
                                    videoKey, videoHost, sourceName);

                            if (!reporter.emit.containsKey(gabStatsKey) && reporter.emit.size() >= BATCH_CAPACITY) {
                                ++reporter.droppedCount;
                            } else {
                                Map<StatsKey, TransferStats> gabs = reporter.emit;
                                TransferStats gab = gabs.get(gabStatsKey);

                                if (gab == null) {
                                    gab = new TransferStats();
                                    gab.bytes = 0L;
                                    gab.elapsedMs = 0L;
                                    gab.segments = 0L;
                                    gabs.put(gabStatsKey, gab);
                                }

                                // Example: a 2000 ms segment with 700 http and 300 p2p bytes adds
                                // 1400 ms and 600 ms; a negative duration counts as 0.
                                gab.bytes += bytes;
                                // The segment's duration is split in proportion to the bytes of each source.
                                gab.elapsedMs += (long) ((double) (duration >= 0L ? duration : 0L) * (double) bytes / (double) necAvailable);
                                // Counted per source, so a hybrid segment adds one to both of its
                                // buckets.
                                gab.segments += 1L;
                            }
                        }
                    }

                    // Only the first addition after a flush schedules one; later calls inside the
                    // two-second window just accumulate.
                    if (!reporter.flushScheduled && !reporter.emit.isEmpty()) {
                        reporter.flushScheduled = true;
                        executor.schedule(new CallbackRunnable(reporter, 0), 2L, TimeUnit.SECONDS);
                    }
                }
            }
        }
    }

    /**
     * Returns the first value of the first header whose name matches ignoring case, or null when
     * the header is absent or its value list is null or empty.
     */
    public static final String findHeader(String name, Map headers) {
        Map.Entry bestMatchEntry = null;

        Iterator iterator = headers.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            if (kotlin.text.StringsKt.equals((String) entry.getKey(), name, true)) {
                bestMatchEntry = entry;
                break;
            }
        }

        if (bestMatchEntry != null) {
            List values = (List) bestMatchEntry.getValue();
            if (values != null) {
                return (String) kotlin.collections.CollectionsKt.firstOrNull(values);
            }
        }

        return null;
    }

    public static final void enqueueUrls(StatsReporter statsReporter, long episodeId, List urls) {
        // Ids of zero or less register nothing. Each non-null URL becomes a media item whose id is
        // the decimal episode id.
        if (episodeId > 0L) {
            List urlDl = kotlin.collections.CollectionsKt.filterNotNull(urls);

            for (Object item : urlDl) {
                String streamUrl = (String) item;
                ItemQueue queue = statsReporter.itemQueue;
                Uri uri = streamUrl == null ? null : Uri.parse(streamUrl);
                String mediaId = String.valueOf(episodeId);

                // A null uri leaves the item without a local configuration.
                queue.enqueue(new androidx.media3.common.MediaItem.Builder().setMediaId(mediaId).setUri(uri).build());
            }
        }
    }

    public final void flush() {
        Map<StatsKey, TransferStats> snapshot;
        // The map is copied and cleared under the lock, so `measure` can keep adding while the
        // network calls below run without it.
        synchronized (this) {
            snapshot = kotlin.collections.MapsKt.toMap(emit);
            emit.clear();
        }

        for (Map.Entry<StatsKey, TransferStats> entry : snapshot.entrySet()) {
            StatsKey key = entry.getKey();
            TransferStats stats = entry.getValue();

            Object outcome;

            try {
                // Surrounding spaces and trailing slashes are removed. If the result is blank, the
                // first probed domain is used, and if that is still blank this key fails and
                // counts as an error.
                String apiBase = kotlin.text.StringsKt.trimEnd(kotlin.text.StringsKt.trim((CharSequence) api).toString(), '/');

                if (kotlin.text.StringsKt.isBlank(apiBase)) {
                    String u = (String) kotlin.collections.CollectionsKt.firstOrNull(AppApiDomainManager.lock.getProbeRepository(context).getDomains(null));
                    if (u == null) {
                        u = "";
                    }
                    apiBase = kotlin.text.StringsKt.trimEnd(u, '/');
                }

                if (kotlin.text.StringsKt.isBlank(apiBase)) {
                    throw new IllegalStateException("API не определён");
                }

                // Ten fixed parameters. Example: 1536 bytes gives (1536+512)/1024 = 2, while 1535
                // gives 1.
                kotlin.Pair[] paramArray = new kotlin.Pair[10];

                paramArray[0] = new kotlin.Pair("v", "0.2.52");
                paramArray[1] = new kotlin.Pair("hit", "load");
                paramArray[2] = new kotlin.Pair("sub", key.source);
                paramArray[3] = new kotlin.Pair("cat", key.category);
                paramArray[4] = new kotlin.Pair("type", key.type);
                paramArray[5] = new kotlin.Pair("track", key.track);
                paramArray[6] = new kotlin.Pair("video_id", key.videoId);
                paramArray[7] = new kotlin.Pair("video_host", key.videoHost);
                // Bytes rounded to whole KiB.
                paramArray[8] = new kotlin.Pair("value", String.valueOf((stats.bytes + 512) / 1024));
                paramArray[9] = new kotlin.Pair("time", String.valueOf(stats.elapsedMs));

                LinkedHashMap params = kotlin.collections.MapsKt.linkedMapOf(paramArray);

                // The label follows `p2pActive` as read at flush time, not when the bytes were
                // measured.
                if (p2pActive) {
                    params.put("label", "external");
                }

                Uri.Builder apiBuilder = Uri.parse(apiBase + "/stats").buildUpon();

                for (Map.Entry param : ((Set<Map.Entry>) params.entrySet())) {
                    apiBuilder.appendQueryParameter((String) param.getKey(), (String) param.getValue());
                }

                String apiUrl = apiBuilder.build().toString();

                // A throw anywhere in this block becomes a Failure outcome for this key only; the
                // remaining keys are still sent.
                outcome = ApiClient.get(new ApiClient(context), apiUrl);
            } catch (Throwable error) {
                outcome = kotlin.ResultKt.createFailure(error);
            }

            AppApiResponse response = null;
            // An kotlin.Result.Failure outcome leaves response null, so it goes to the error branch.
            if (!(outcome instanceof kotlin.Result.Failure)) {
                response = (AppApiResponse) outcome;
            }

            // Each key adds exactly one to either `sentCount` or `errorCount`, and `status` keeps
            // only the latest outcome. An error shows the HTTP status, else the exception's simple
            // class name, else an empty reason.
            synchronized (this) {
                if (response != null && response.ok) {
                    ++sentCount;
                    status = "Последняя отправка: " + key.source + ", " + stats.bytes + " байт · HTTP " + response.status;
                } else {
                    String reason;
                    Throwable error;

                    ++errorCount;
                    if (response != null) {
                        reason = "HTTP " + response.status;
                    } else if ((error = outcome instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) outcome).exception : null) != null) {
                        reason = error.getClass().getSimpleName();
                    } else {
                        reason = null;
                    }

                    String msg = reason != null ? reason : "";
                    status = "Ошибка /stats: " + msg;
                }
            }
        }

        synchronized (this) {
            // Entries added during the sends get a new flush; otherwise the next `measure` call
            // schedules one.
            flushScheduled = false;

            if (!emit.isEmpty()) {
                flushScheduled = true;
                executor.schedule(new CallbackRunnable(this, 1), 2L, TimeUnit.SECONDS);
            }

            snapshot.isEmpty();
        }
    }

    /**
     * A movie registers its three stream URLs under its video key. A series registers every
     * episode of every season. Any other content type throws after `api` has already been
     * replaced.
     */
    public final void setContent(LoadResult content, String resolvedApi) {
        api = resolvedApi;

        if (content instanceof MovieItem2) {
            NativeSingleVideoDto video = ((MovieItem2) content).video;
            List urls = kotlin.collections.CollectionsKt.listOf(new String[]{video.hls, video.dashVp9, video.dashAv1});

            enqueueUrls(this, video.videoKey, urls);
            return;
        }

        if (!(content instanceof Series)) {
            throw new NoWhenBranchMatchedException();
        }

        ArrayList seasons = ((Series) content).playlist.seasons;

        for (Object season : seasons) {
            ArrayList episodes = ((PlaybackSeasonDto) season).episodes;

            for (Object item : episodes) {
                PlaybackEpisodeDto episode = (PlaybackEpisodeDto) item;

                enqueueUrls(this, episode.videoKey,
                        kotlin.collections.CollectionsKt.listOf(new String[]{episode.hls, episode.dashVp9, episode.dashAv1}));
            }
        }
    }

    /**
     * Synchronized so the counters and the queue size come from one consistent moment; the
     * "skipped" figure adds dropped and skipped events together.
     */
    public final synchronized String describe() {
        StringBuilder load = new StringBuilder("Статистика /stats: отправлено ")
                .append(sentCount)
                .append(" · ошибок ")
                .append(errorCount)
                .append(" · очередь ")
                .append(emit.size())
                .append(" · пропущено ")
                .append(droppedCount + skippedCount)
                .append('\n')
                .append(status);

        String result = load.toString();

        return result;
    }
}
