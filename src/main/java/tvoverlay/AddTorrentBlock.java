package tvoverlay;

import android.view.MotionEvent;
import android.view.View;

import tuples.ControlButton;

/** Hovering a button of the control bar moves the bar's focus to it, as the D-pad does. */
public final class AddTorrentBlock implements View.OnHoverListener {
    public final TvControlsOverlay overlay;
    public final ControlButton button;
    public final int index;

    public AddTorrentBlock(TvControlsOverlay overlay, ControlButton button, int index) {
        this.overlay = overlay;
        this.button = button;
        this.index = index;
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_HOVER_ENTER) {
            return false;
        }
        this.overlay.focusArea = FocusArea.CONTROLS;
        this.overlay.focusedControlIndex = this.index;
        this.overlay.updateControlStyles();
        this.overlay.scheduleControlsHide();
        return false;
    }
}
