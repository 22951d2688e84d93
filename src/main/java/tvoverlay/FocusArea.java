package tvoverlay;

/** The part of the control bar that has the D-pad focus: the button row or the timeline. */
public enum FocusArea {
    CONTROLS,
    TIMELINE
}
