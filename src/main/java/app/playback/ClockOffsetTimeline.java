package app.playback;

import java.util.concurrent.atomic.AtomicInteger;

public final class ClockOffsetTimeline extends ForwardingPlayerBase {
   public final AtomicInteger offsetMs;

   /**
    * The offset is shared, so changes take effect on the next position query.
    */
   public ClockOffsetTimeline(r0.z_2 delegate, AtomicInteger offsetMs) {
      super(4, delegate);
      this.offsetMs = offsetMs;
   }

   @Override
   public final long A0(boolean realtime) {
      long positionUs = ((r0.z_2)this.target).A0(realtime);
      // Long.MIN_VALUE is returned unchanged so the marker value is never shifted.
      if (positionUs == Long.MIN_VALUE) {
         return positionUs;
      } else {
         // Offset is kept in milliseconds, the position in microseconds.
         positionUs += (long)this.offsetMs.get() * 1000L;
         // For example, an offset of -500 ms with a position of 200000 µs gives -300000, which
         // becomes 0.
         if (positionUs < 0L) {
            positionUs = 0L;
         }

         return positionUs;
      }
   }
}
