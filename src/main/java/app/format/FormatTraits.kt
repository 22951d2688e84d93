package app.format

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import app.playback.PlaybackController
import app.playback.VideoDynamicRange

/** A manifest track (a media3 Format) that carries video. */
fun Any?.isVideoTrack(): Boolean {
    val format = this as? Format ?: return false
    return MimeTypes.isVideo(format.sampleMimeType) || MimeTypes.isVideo(format.containerMimeType) ||
        format.width > 0 && format.height > 0
}

/** HDR when the track has an HDR format (Dolby Vision, HDR10(+), HLG), else SDR; UNKNOWN for no track. */
fun Any?.dynamicRange(): VideoDynamicRange {
    val format = this as? Format ?: return VideoDynamicRange.UNKNOWN
    return if (PlaybackController.getHdrType(format) != null) VideoDynamicRange.HDR else VideoDynamicRange.SDR
}
