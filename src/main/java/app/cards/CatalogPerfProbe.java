/*
 * Holds catalog-grid view state that FrameStats prints in its report, and turns timing on only
 * while stats are attached. Callers take a start stamp with timestampIfActive and hand it to
 * recordElapsed, which adds the elapsed nanoseconds to a FrameStats bucket.
 */
package app.cards;

import android.os.SystemClock;
import android.view.Window;

public final class CatalogPerfProbe {
    public final Window window;
    
    /**
     * A non-null value enables timing, and FrameStats keeps reporting only while this field still
     * points at it.
     */
    public volatile FrameStats stats;
    
    public volatile int firstVisible = -1;
    
    public volatile int lastVisible = -1;
    
    public volatile int columns;
    
    public volatile int attachedCount;
    
    public volatile String focusName = "unknown";
    
    public volatile int focusPosition = -1;
    
    public volatile boolean pendingFocus;
    
    public volatile int scrollPosition;

    public CatalogPerfProbe(Window window) {
        this.window = window;
    }

    /**
     * Gives whole milliseconds plus one truncated tenths digit; e.g. 12,345,678 ns gives "12.3".
     */
    public static String formatMs(long durationNs) {
        long aMilli = durationNs / 1000000L;
        return aMilli + "." + ((durationNs / 100000) % 10);
    }

    /**
     * Returns 0 while no stats are attached, which recordElapsed reads as "skip".
     */
    public long timestampIfActive() {
        if (this.stats == null) {
            return 0L;
        }
        return SystemClock.elapsedRealtimeNanos();
    }

    public void recordElapsed(int slot, long startedAtNs) {
        if (startedAtNs != 0L) {
            FrameStats active = this.stats;
            if (active != null) {
                // Clamped at zero before recording.
                long durationNs = SystemClock.elapsedRealtimeNanos() - startedAtNs;
                active.recordSample(slot, Math.max(0L, durationNs));
            }
        }
    }
}
