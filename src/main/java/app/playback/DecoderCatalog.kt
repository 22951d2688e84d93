package app.playback

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil

/** The device's decoders for a MIME type, as MediaCodecUtil lists them. */
object DecoderCatalog {
    @JvmStatic
    fun decoders(mimeType: String): List<MediaCodecInfo> =
        runCatching { MediaCodecUtil.getDecoderInfos(mimeType, false, false) }.getOrDefault(emptyList())
}
