/*
 * Reports the traffic of one loaded audio segment to the playback controller, split into
 * peer-to-peer and HTTP bytes. It first passes the key, total bytes and duration to the
 * controller's rendererFactory function. It then sends one SegmentLoadStatsEvent per source with a
 * positive byte count through selectionPolicy. Nothing is reported while the controller has a seek
 * pending.
 */
package app.playback;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function3;
import app.p2p.SegmentKey;

public final class TrafficReportTask implements Runnable {
   public final PlaybackController session;

   public final String key;

   public final long total;

   public final long duration;

   public final long p2pBytes;

   public final SegmentKey info;

   public final VideoCodec tier;

   public TrafficReportTask(PlaybackController session,
    String key,
    long total,
    long duration,
    long p2pBytes,
    SegmentKey info,
    VideoCodec tier) {

      this.session = session;
      this.key = key;
      this.total = total;
      this.duration = duration;
      this.p2pBytes = p2pBytes;
      this.info = info;
      this.tier = tier;
   }

   public final void run() {
      PlaybackController session = this.session;
      // A pending seek suppresses the whole report, including the rendererFactory call.
      if (!session.pendingSeek) {
         String key = this.key;
         kotlin.jvm.functions.Function3 rendererFactory = session.rendererFactory;
         Pair[] pairs = new Pair[2];
         long total = this.total;
         Long totalBoxed = total;
         long duration = this.duration;
         rendererFactory.invoke(key, totalBoxed, duration);
         long p2pBytes = this.p2pBytes;
         Long p2pBoxed = p2pBytes;
         pairs[0] = new Pair("p2p", p2pBoxed);
         // HTTP bytes are whatever p2p did not deliver. If p2pBytes exceeds total this goes
         // negative, and the HTTP event is skipped.
         Long httpBytes = total - p2pBytes;
         pairs[1] = new Pair("http", httpBytes);

         for (Pair pair : (List<Pair>)kotlin.collections.CollectionsKt.listOf(pairs)) {
            String source = (String)pair.getFirst();
            long bytes = ((Number)pair.getSecond()).longValue();
            // Zero or negative counts produce no event, so a load that is fully P2P or fully HTTP
            // reports only one source.
            if (bytes > 0L) {
               kotlin.jvm.functions.Function1 policy = session.selectionPolicy;
               SegmentKey info = this.info;
               double weighted = (double)bytes * duration;
               long divisor;
               // Clamping to 1 prevents division by zero when total is 0.
               if (total < 1L) {
                  divisor = 1L;
               } else {
                  divisor = total;
               }
               // Duration is shared in proportion to bytes and then truncated. For example, total
               // 1000, p2p 250 and duration 4000 give p2p a duration of 1000, and the 750 HTTP
               // bytes get 3000.
               long bytesDuration = (long)(weighted / divisor);
               VideoCodec tier = this.tier;
               String levelText = info.levelText;
               policy.invoke(new SegmentLoadStatsEvent(source, "audio", levelText, bytes, bytesDuration, key, tier));
            }
         }
      }
   }
}
