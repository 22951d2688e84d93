/*
 * Works out the load source and the number of bytes delivered over p2p from the response headers,
 * for segment URIs that SegmentUrls can parse.
 */
package app.playback;

import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.p2p.SegmentKey;
import app.p2p.SegmentUrls;

/**
 * Turns one finished segment load into a TrafficReportTask, which is posted to the controller's
 * main handler.
 */
public final class SegmentLoadReporter implements kotlin.Function {
   public final PlaybackController $this_apply;

   public SegmentLoadReporter(PlaybackController playbackController) {
      this.$this_apply = playbackController;
   }

   /**
    * bytesLoaded and elapsedMs are unboxed right away, so passing null for either throws
    * NullPointerException.
    */
   public final void reportSegmentLoad(String uri, Long bytesLoaded, Long elapsedMs, Map headers, VideoCodec codecTier) {
      long bytes = bytesLoaded;
      long elapsed = elapsedMs;
      SegmentKey key = SegmentUrls.parseSegmentKey(uri);
      // URIs that do not parse to a segment key are dropped and nothing is reported.
      if (key != null) {
         String raw = PlaybackController.findHeaderValue("X-Lift-Load-Source", headers);
         String source;
         if (raw != null) {
            // The source is lower-cased with Locale.ROOT, so "P2P" and "p2p" match alike. A
            // missing header counts as "http".
            source = raw.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(source, "toLowerCase(...)");
         } else {
            source = "http";
         }

         // Bytes delivered over p2p: all of them, the header's share for hybrid, none for http
         long p2pBytes;
         if (source.equals("p2p")) {
            p2pBytes = bytes;
         } else {
            boolean hybrid = source.equals("hybrid");
            p2pBytes = 0L;
            if (hybrid) {
               String header = PlaybackController.findHeaderValue("X-Lift-P2P-Bytes", headers);
               if (header != null) {
                  Long parsed = kotlin.text.StringsKt.toLongOrNull(header);
                  if (parsed != null) {
                     // The header value is clamped to the bytes loaded. With 1000 bytes, "1500"
                     // gives 1000, "-5" gives 0, and a value that is not a number leaves 0.
                     p2pBytes = kotlin.ranges.RangesKt.coerceIn(parsed.longValue(), 0L, bytes);
                  }
               }
            }
         }

         PlaybackController controller = this.$this_apply;
         // The report is built here but runs later on the main handler's thread.
         controller.mainHandler.post(new TrafficReportTask(controller, uri, bytes, elapsed, p2pBytes, key, codecTier));
      }
   }
}
