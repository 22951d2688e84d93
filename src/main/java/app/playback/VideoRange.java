/*
 * A closed set of video dynamic-range kinds, including an UNKNOWN fallback value.
 */
package app.playback;

public enum VideoRange {
    SDR,
    PQ,
    HLG,
    DOLBY_VISION,
    UNKNOWN
}
