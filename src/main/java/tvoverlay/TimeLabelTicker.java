package tvoverlay;

import android.view.View;

/**
 * Ticks the overlay's time labels every second while the control bar is showing; once the bar
 * mode ends or the bar is hidden, it cancels itself through cancelDeferredRunnable.
 */
public final class TimeLabelTicker implements Runnable {
    public final TvControlsOverlay overlay;

    public TimeLabelTicker(TvControlsOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        View bar = overlay.controlBar;
        if (overlay.overlayState != DisplayMode.BAR || bar == null || bar.getVisibility() != View.VISIBLE) {
            overlay.cancelDeferredRunnable();
            return;
        }
        overlay.updateTimeLabels();
        overlay.mainHandler.postDelayed(this, 1000L);
    }
}
