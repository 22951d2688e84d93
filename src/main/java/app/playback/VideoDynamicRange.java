/*
 * Lists three video dynamic-range values: SDR, HDR and UNKNOWN.
 */
package app.playback;

public enum VideoDynamicRange {
  SDR,
  HDR,
  UNKNOWN
}
