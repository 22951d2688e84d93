/*
 * Thin static wrappers that forward directly to Android insets, insets-animation and Surface
 * calls, which exist only from API 30 on.
 */
package app.playback;

import android.graphics.Insets;
import android.view.Surface;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

/** Static helpers around window insets, insets animations and surface frame rates. */
public abstract class WindowInsetsHelper {
    public static void applyInsets(WindowInsets.Builder builder, int type, Insets insets) {
        builder.setInsets(type, insets);
    }

    public static WindowInsetsAnimation.Bounds newBounds(Insets lower,
                                                         Insets upper) {
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }

    public static WindowInsetsAnimation newAnimation(int typeMask,
                                                     Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator,
                durationMillis);
    }

    public static void noOp() {}

    public static void setFrameRate(Surface surface, float frameRate) {
        // Compatibility value 1 is Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE, which declares
        // the content's own rate; a frameRate of 0 clears the surface's vote.
        surface.setFrameRate(frameRate, 1);
    }
}
