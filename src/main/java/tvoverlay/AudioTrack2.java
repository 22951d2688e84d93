package tvoverlay;

import android.view.View;

import tuples.ControlButton;

/** Clicking a button of the control bar focuses it and runs it, as DPAD_CENTER does. */
public final class AudioTrack2 implements View.OnClickListener {
    public final TvControlsOverlay overlay;
    public final ControlButton button;
    public final int index;
    public final int kind;

    public AudioTrack2(TvControlsOverlay overlay, ControlButton button, int index, int kind) {
        this.overlay = overlay;
        this.button = button;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        this.overlay.focusArea = FocusArea.CONTROLS;
        this.overlay.focusedControlIndex = this.index;
        this.overlay.updateControlStyles();
        this.overlay.activateControl();
    }
}
