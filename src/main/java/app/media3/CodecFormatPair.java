package app.media3;

import app.media.codec.CodecInfo;
import app.media.model.AudioFormat2;

/**
 * Mutable pairing of a codec with the format chosen for it. Either field may be unset.
 */
public final class CodecFormatPair {
    public CodecInfo codec;
    public AudioFormat2 format;
}
