/*
 * Audio sink wrapper that shifts the reported playback position by a millisecond offset read on
 * every call from a shared AtomicInteger, so other code can change it while playback runs.
 */
package app.playback;

import java.util.concurrent.atomic.AtomicInteger;

public final class ClockOffsetTimeline extends androidx.media3.exoplayer.audio.ForwardingAudioSink {
   public final AtomicInteger offsetMs;

   public ClockOffsetTimeline(androidx.media3.exoplayer.audio.AudioSink delegate, AtomicInteger offsetMs) {
      super(delegate);
      this.offsetMs = offsetMs;
   }

   @Override
   public final long getCurrentPositionUs(boolean realtime) {
      long positionUs = super.getCurrentPositionUs(realtime);
      // Media3 uses Long.MIN_VALUE for an unset position; it passes through unshifted.
      if (positionUs == Long.MIN_VALUE) {
         return positionUs;
      } else {
         // Offset is kept in milliseconds, the position in microseconds.
         positionUs += (long)this.offsetMs.get() * 1000L;
         // 200000 µs with offset -500 ms gives -300000, reported as 0.
         if (positionUs < 0L) {
            positionUs = 0L;
         }

         return positionUs;
      }
   }
}
