/*
 * Enumerates the two kinds of adjustment: brightness and volume.
 */
package app.cast.ui;

public enum AdjustKind {
    BRIGHTNESS,
    VOLUME
}
