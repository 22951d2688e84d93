/*
 * Mutable holder pairing a codec description with a media format; both fields start null.
 */
package app.media3;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.common.Format;

public final class CodecFormatPair {
    public MediaCodecInfo codec;
    public Format format;
}
