/*
 * Six compression settings, OFF through MAXIMUM; ordinals follow declaration order.
 */
package app.playback;

public enum CompressionLevel {
    OFF,
    LIGHT,
    MEDIUM,
    STRONG,
    DIALOGUE,
    MAXIMUM;
}
