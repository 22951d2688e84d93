/*
 * Reports failed manifest loads from the player as throttled manifest_error events. Each report
 * collects the host, load duration, byte count, cancel flag and exception class. It then merges
 * metadata cached for the request URI, adds the HTTP status found in the cause chain and a trimmed
 * Content-Type, and sends the map through the tracker with the current session.
 */
package app.playback;

import android.net.Uri;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ManifestLoadErrorListener implements androidx.media3.exoplayer.analytics.AnalyticsListener {
    public final PlaybackTracker statsCollector;
    public final kotlin.jvm.functions.Function0 sessionProvider;
    public final androidx.media3.common.Player mediaPeriodId;

    public ManifestLoadErrorListener(PlaybackTracker playbackTracker,
            kotlin.jvm.functions.Function0 sessionProvider, androidx.media3.common.Player mediaPeriodId) {

        this.statsCollector = playbackTracker;

        this.sessionProvider = sessionProvider;

        this.mediaPeriodId = mediaPeriodId;
    }

    @Override
    public final void onLoadError(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, androidx.media3.exoplayer.source.LoadEventInfo loadEventInfo, androidx.media3.exoplayer.source.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

        // Only dataType 4, Media3's manifest data type, is reported; every other load returns
        // here.
        if (mediaLoadData.dataType != 4) {

            return;

        }

        long elapsedRealtime = SystemClock.elapsedRealtime();

        PlaybackTracker playbackTracker = this.statsCollector;

        // The tracker's dataFactory field holds the time of the last report and is shared by every
        // listener using that tracker; null means nothing has been reported yet.
        Long lastReportMs = (Long) playbackTracker.dataFactory;

        // Manifest errors are reported at most once every 30 seconds.
        if (lastReportMs == null || elapsedRealtime - lastReportMs.longValue() >= 30000L) {

            // The time is stored before the map is built, so the next 30-second window starts now.
            // Example: after a report at 100000 ms, an error at 125000 ms is dropped and one at
            // 130000 ms is sent. Dropped errors are not queued.
            playbackTracker.dataFactory = Long.valueOf(elapsedRealtime);

            Uri uri = loadEventInfo.uri;

            String host = uri.getHost();

            if (host == null) {

                host = "";

            }

            kotlin.Pair[] pairs = new kotlin.Pair[5];

            pairs[0] = new kotlin.Pair("manifest_host", host);

            pairs[1] = new kotlin.Pair("manifest_load_duration_ms", String.valueOf(loadEventInfo.loadDurationMs));

            pairs[2] = new kotlin.Pair("manifest_load_bytes", String.valueOf(loadEventInfo.bytesLoaded));

            pairs[3] = new kotlin.Pair("manifest_was_canceled", String.valueOf(wasCanceled));

            pairs[4] = new kotlin.Pair("manifest_exception", error.getClass().getName());

            LinkedHashMap params = kotlin.collections.MapsKt.linkedMapOf(pairs);

            UriMetadataCache uriMetadataCache = UriMetadataCache.instance;

            // Metadata is first looked up by the URI that was read. If nothing is cached for it,
            // the URI originally requested in the DataSpec is tried, which differs after a
            // redirect.
            Map capturedMetadata = uriMetadataCache.get(uri);

            if (capturedMetadata.isEmpty()) {

                Uri dataSpecUri = loadEventInfo.dataSpec.uri;

                capturedMetadata = uriMetadataCache.get(dataSpecUri);

            }

            // Captured entries are added after the five base pairs, so a captured key with the
            // same name replaces the base value.
            params.putAll(capturedMetadata);

            // Walks the error and its causes, at most 8 links, and takes the first
            // InvalidResponseCodeException it finds.
            androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException responseCodeError = (androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException) kotlin.sequences.SequencesKt.firstOrNull(kotlin.sequences.SequencesKt.filter(kotlin.sequences.SequencesKt.take(kotlin.sequences.SequencesKt.generateSequence((Throwable) error, t -> t.getCause()), 8), t -> t instanceof androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException));

            if (responseCodeError != null) {

                params.put("manifest_http_status", String.valueOf(responseCodeError.responseCode));

            }

            // A content type that came from the captured metadata takes precedence over the
            // response headers.
            if (!params.containsKey("manifest_content_type")) {

                Iterator iterator = loadEventInfo.responseHeaders.entrySet().iterator();

                Map.Entry contentTypeEntry = null;

                while (iterator.hasNext()) {

                    Map.Entry next = (Map.Entry) iterator.next();

                    if (kotlin.text.StringsKt.equals((String) next.getKey(), "Content-Type", true)) {

                        contentTypeEntry = next;

                        break;

                    }

                }

                String contentType = null;

                if (contentTypeEntry != null) {

                    List values = (List) contentTypeEntry.getValue();

                    if (values != null) {

                        contentType = (String) kotlin.collections.CollectionsKt.firstOrNull(values);

                    }

                }

                // Header names match case-insensitively and the first value is used. Parameters
                // after ';' are cut and the result is capped at 80 characters, so text/xml;
                // charset=utf-8 becomes text/xml. A missing header gives an empty value.
                params.put("manifest_content_type", kotlin.text.StringsKt.take(kotlin.text.StringsKt.substringBefore(contentType != null ? contentType : "", ';', contentType != null ? contentType : ""), 80));

            }

            // True when either URI lookup returned metadata.
            params.put("manifest_capture_available", String.valueOf(!capturedMetadata.isEmpty()));

            PlaybackSession session = (PlaybackSession) this.sessionProvider.invoke();

            this.statsCollector.reportPlaybackEvent("manifest_error", "load_error", session, this.mediaPeriodId, params);

        }
    }
}
