/*
 * Helpers for the media layer. One pair of methods reduces a manifest or codec description to a
 * single codec name, and another turns a launch Intent's extras into a stats request for a
 * "started" event. The rest pass manifest text straight to DownloadCleanup for rewriting,
 * filtering and track parsing. describeStream and begin are thin entry points over
 * codecFromManifest and buildRequest.
 */
package app.media;

import android.content.Context;
import android.content.Intent;

import app.api.HttpRequestBuilder;
import app.playback.NamedThreadFactory;
import app.task.HashUtils;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CodecUtils {
    /**
     * Shared single-thread executor with a bounded queue of 128 tasks. With one task running and
     * 128 waiting, the next submit throws RejectedExecutionException because of the abort policy.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(128), new NamedThreadFactory(6), new ThreadPoolExecutor.AbortPolicy());

    /**
     * Lowercases with the root locale so matching does not depend on the device language, then
     * tests substrings. When several codecs appear, the order of the checks picks the winner: av1
     * before vp9 before h264. So "avc1.64001f av01.0.05M.08" gives "av1", and text with none of
     * the markers gives "unknown".
     */
    public static String codecFromDescription(String description) {
        Intrinsics.checkNotNullParameter(description, "description");
        String lowerCase = HashUtils.toLowerCase(Locale.ROOT, "ROOT", description, Locale.ROOT, "toLowerCase(...)");
        java.util.List codecs = new java.util.ArrayList();
        if (kotlin.text.StringsKt.contains(lowerCase, "av01", false) || kotlin.text.StringsKt.contains(lowerCase, "av1", false)) {
            codecs.add("av1");
        }
        if (kotlin.text.StringsKt.contains(lowerCase, "vp09", false) || kotlin.text.StringsKt.contains(lowerCase, "vp9", false)) {
            codecs.add("vp9");
        }
        if (kotlin.text.StringsKt.contains(lowerCase, "avc1", false) || kotlin.text.StringsKt.contains(lowerCase, "avc3", false) || kotlin.text.StringsKt.contains(lowerCase, "h.264", false) || kotlin.text.StringsKt.contains(lowerCase, "h264", false)) {
            codecs.add("h264");
        }
        String str = codecs.isEmpty() ? null : (String) codecs.get(0);
        return str == null ? "unknown" : str;
    }

    public static String codecFromManifest(String raw, boolean allowAv1) {
        Intrinsics.checkNotNullParameter(raw, "raw");
        return !allowAv1 ? "h264" : codecFromDescription(kotlin.sequences.SequencesKt.joinToString(new kotlin.text.Regex("\\bcodecs\\s*=\\s*[\"']([^\"']+)").findAll(raw, 0), " ", "", "", -1, "...", (kotlin.jvm.functions.Function1<kotlin.text.MatchResult, CharSequence>) match -> match.getGroupValues().get(1)));
    }

    /**
     * The linked map fixes the query order: sub, value, format, codec and source first. Then come
     * playlist_id, franchise_id, season, episode and height, each added only when its extra is
     * present and valid.
     */
    public static HttpRequestBuilder buildRequest(Context context, Intent launch, String endpoint, String trigger, String role) {
        String source;
        Pair[] pairs = new Pair[5];
        pairs[0] = new Pair("sub", "started");
        pairs[1] = new Pair("value", "1");
        pairs[2] = new Pair("format", trigger);
        pairs[3] = new Pair("codec", role);
        String localFileUri = launch.getStringExtra("local_file_uri");
        // Source is "file" when a non-blank local_file_uri extra exists, else "offline" for a
        // non-blank offline_download_id, else "online".
        if (localFileUri != null && !kotlin.text.StringsKt.isBlank(localFileUri)) {
            source = "file";
        } else {
            String offlineDownloadId = launch.getStringExtra("offline_download_id");
            source = offlineDownloadId != null && !kotlin.text.StringsKt.isBlank(offlineDownloadId) ? "offline" : "online";
        }
        pairs[4] = new Pair("source", source);
        Map query = kotlin.collections.MapsKt.linkedMapOf(pairs);
        // Playlist id, franchise id and height treat 0 and negatives as absent, so those keys are
        // left out.
        Integer playlistId = launch.getIntExtra("franchise_playlist", 0);
        if (playlistId <= 0) {
            playlistId = null;
        }
        if (playlistId != null) {
            query.put("playlist_id", String.valueOf(playlistId.intValue()));
        }
        Integer franchiseId = launch.getIntExtra("progress_franchise", 0);
        if (franchiseId <= 0) {
            franchiseId = null;
        }
        if (franchiseId != null) {
            query.put("franchise_id", String.valueOf(franchiseId.intValue()));
        }
        // Season uses Integer.MIN_VALUE as its absent marker, so a season of 0 or below is still
        // sent, e.g. season=0.
        Integer season = launch.getIntExtra("season", Integer.MIN_VALUE);
        if (season == Integer.MIN_VALUE) {
            season = null;
        }
        if (season != null) {
            query.put("season", String.valueOf(season.intValue()));
        }
        String episode = launch.getStringExtra("episode");
        if (episode != null) {
            // A blank episode string is dropped the same way a missing one is.
            if (kotlin.text.StringsKt.isBlank(episode)) {
                episode = null;
            }
            if (episode != null) {
                query.put("episode", episode);
            }
        }
        Integer height = launch.getIntExtra("height", 0);
        if (height <= 0) {
            height = null;
        }
        if (height != null) {
            query.put("height", String.valueOf(height.intValue()));
        }
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        String api = launch.getStringExtra("franchise_api");
        if (api == null) {
            // A missing franchise_api extra becomes an empty api string instead of null.
            api = "";
        }
        // The builder gets a read-only copy, so later edits to query would not reach it.
        Map params = kotlin.collections.MapsKt.toMap(query);
        HttpRequestBuilder builder = new HttpRequestBuilder(0);
        builder.context = applicationContext;
        builder.api = api;
        builder.endpoint = endpoint;
        builder.params = params;
        // Each builder starts with its own fresh flag set to false.
        builder.done = new AtomicBoolean(false);
        return builder;
    }

    /** Checks that the cast relay can serve a DASH manifest: the rewrite throws when it can't. */
    public static String checkDashManifest(String raw, String base, CastSelection selection, kotlin.jvm.functions.Function1 removeByte) {
        return DownloadCleanup.rewriteDashManifest(raw, base, selection, removeByte);
    }

    /** Checks that the cast relay can serve an HLS playlist: the rewrite throws when it can't. */
    public static String checkHlsPlaylist(String raw, String base, CastSelection selection, kotlin.jvm.functions.Function1 removeByte) {
        return DownloadCleanup.rewriteHlsPlaylist(raw, base, selection, removeByte);
    }

    /** An offline HLS download's playlist keeps only the variants and renditions it holds. */
    public static String rewriteSegmentedManifest(String raw, java.util.List<androidx.media3.common.StreamKey> keys) {
        return DownloadCleanup.filterHlsVariants(raw, keys);
    }

    /** An offline DASH download's manifest keeps only the representations it holds. */
    public static String rewriteFileManifest(String raw, java.util.List<androidx.media3.common.StreamKey> keys) {
        return DownloadCleanup.filterDashRepresentations(raw, keys);
    }

    public static CastOptions parseTracks(String raw, java.util.List names, boolean dash) {
        return DownloadCleanup.parseTrackOptions(raw, names, dash);
    }

    public static org.json.JSONObject buildTrackJson(String raw, boolean dash) {
        return DownloadCleanup.parseManifestTracks(raw, dash);
    }

    /** A cast or playback session's stats start with its "started" event request. */
    public static HttpRequestBuilder begin(Context context, Intent launch, String endpoint, String format, String codec) {
        return buildRequest(context, launch, endpoint, format, codec);
    }

    /**
     * The dash flag is passed as allowAv1, so non-DASH text always reports "h264".
     */
    public static String describeStream(String raw, boolean dash) {
        return codecFromManifest(raw, dash);
    }
}
