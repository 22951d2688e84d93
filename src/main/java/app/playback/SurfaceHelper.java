package app.playback;

import android.view.Surface;

/**
 * Frame-rate hints for the video surface (API 30+): the rate of the video being played, or 0 to
 * clear the hint.
 */
final class SurfaceHelper {
    private SurfaceHelper() {
    }

    static void setFrameRate(Surface surface, float rate) {
        surface.setFrameRate(rate, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE);
    }
}
