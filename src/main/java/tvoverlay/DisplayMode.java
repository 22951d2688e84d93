package tvoverlay;

/**
 * What the TV controls overlay shows. The order matters: the key handling of TvControlsOverlay
 * switches on the ordinal (0 hidden, 1 control bar, 2 options panel, 3 value list, 4 episode panel).
 */
public enum DisplayMode {
    HIDDEN,
    BAR,
    OPTIONS,
    VALUE_LIST,
    EPISODES
}
