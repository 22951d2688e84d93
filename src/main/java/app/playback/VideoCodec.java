/*
 * Three video codecs; their ordinals follow declaration order: AV1, VP9, H264.
 */
package app.playback;

public enum VideoCodec {
    AV1,
    VP9,
    H264
}
