/*
 * Lists four HDR video formats as enum constants.
 */
package app.playback;

public enum HdrFormat {
   HDR10,
   HLG,
   DOLBY_VISION,
   HDR10_PLUS;
}
