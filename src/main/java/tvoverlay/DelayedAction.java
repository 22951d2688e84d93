package tvoverlay;

/**
 * The overlay's timed tasks on its handlers: kind 0 commits the pending seek once the key presses
 * paused (750 ms), kind 1 hides the control bar after 4.5 s without input (only while the bar is
 * what shows).
 */
public final class DelayedAction implements Runnable {
    public final TvControlsOverlay overlay;
    public final int kind;

    public DelayedAction(TvControlsOverlay overlay, int kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 0) {
            this.overlay.commitPendingSeek();
            return;
        }
        this.overlay.controlsHideRunnable = null;
        if (this.overlay.overlayState == DisplayMode.BAR) {
            this.overlay.hideOverlay();
        }
    }
}
