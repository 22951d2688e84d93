package app.playback;

import android.net.Uri;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports manifest load failures to the tracker, at most one report per 30 seconds.
 */
public final class ManifestLoadErrorListener implements q0.b_2 {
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
    public final void b(q0.a_2 eventTime, E0.x_2 loadEventInfo, E0.C_2 mediaLoadData, IOException error, boolean wasCanceled) {

        // Loads whose type is not 4 return here without touching the throttle timestamp.
        if (mediaLoadData.a != 4) {

            return;

        }

        // This clock is monotonic, so wall-clock changes cannot shorten or stretch the window.
        long elapsedRealtime = SystemClock.elapsedRealtime();

        PlaybackTracker playbackTracker = this.statsCollector;

        // The tracker's dataFactory holds the last report time, or null before the first report.
        // The window is shared by every listener that uses the same tracker.
        Long lastReportMs = (Long) playbackTracker.dataFactory;

        // Manifest errors are reported at most once every 30 seconds.
        if (lastReportMs == null || elapsedRealtime - lastReportMs.longValue() >= 30000L) {

            // The timestamp is set before the params are built, so the window starts even if
            // building them throws.
            playbackTracker.dataFactory = Long.valueOf(elapsedRealtime);

            Uri uri = loadEventInfo.c;

            String host = uri.getHost();

            if (host == null) {

                host = "";

            }

            R3.e_2[] pairs = new R3.e_2[5];

            pairs[0] = new R3.e_2("manifest_host", host);

            pairs[1] = new R3.e_2("manifest_load_duration_ms", String.valueOf(loadEventInfo.f));

            pairs[2] = new R3.e_2("manifest_load_bytes", String.valueOf(loadEventInfo.g));

            pairs[3] = new R3.e_2("manifest_was_canceled", String.valueOf(wasCanceled));

            pairs[4] = new R3.e_2("manifest_exception", error.getClass().getName());

            LinkedHashMap params = kotlin.collections.MapsKt.mutableMapOf(pairs);

            UriMetadataCache uriMetadataCache = UriMetadataCache.instance;

            Map capturedMetadata = uriMetadataCache.get(uri);

            // Falls back to the data spec URI only when the event URI has no captured entry.
            if (capturedMetadata.isEmpty()) {

                Uri dataSpecUri = loadEventInfo.b.a;

                capturedMetadata = uriMetadataCache.get(dataSpecUri);

            }

            params.putAll(capturedMetadata);

            l0.x_2 responseCodeError = (l0.x_2) p4.l.Z(p4.l.Y(p4.l.g0(p4.l.a0(error, new ResultMapper(25)), 8), CauseFilters.responseCodeError));

            if (responseCodeError != null) {

                params.put("manifest_http_status", String.valueOf(responseCodeError.k));

            }

            // Captured metadata takes precedence. The first Content-Type response header is read
            // only when capture supplied no content type.
            if (!params.containsKey("manifest_content_type")) {

                Iterator iterator = loadEventInfo.d.entrySet().iterator();

                Map.Entry contentTypeEntry = null;

                while (iterator.hasNext()) {

                    Map.Entry next = (Map.Entry) iterator.next();

                    if (kotlin.text.StringsKt.equals((String) next.getKey(), "Content-Type")) {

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

                params.put("manifest_content_type", q4.k.f1(80, q4.k.d1(contentType != null ? contentType : "", ';')));

            }

            // True when either lookup found captured metadata.
            params.put("manifest_capture_available", String.valueOf(!capturedMetadata.isEmpty()));

            PlaybackSession session = (PlaybackSession) this.sessionProvider.b();

            this.statsCollector.reportPlaybackEvent("manifest_error", "load_error", session, this.mediaPeriodId, params);

        }
    }
}
