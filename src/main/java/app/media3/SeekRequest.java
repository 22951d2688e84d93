package app.media3;

import androidx.media3.common.Timeline;

/**
 * Immutable target for a seek: the timeline, a window in it, and a position in milliseconds.
 */
public final class SeekRequest {
    public final Timeline timeline;
    public final int windowIndex;
    public final long positionMs;

    public SeekRequest(Timeline timeline, int windowIndex, long positionMs) {
        this.timeline = timeline;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }
}
