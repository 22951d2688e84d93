package app.playback;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

/**
 * The holder's listener on each player it builds (registerListener): every media segment the
 * player finishes loading is reported as traffic the way the Dolby server reports its own segment
 * fetches (SegmentLoadReporter: the p2p and http shares from the loader's X-Lift headers, the
 * bytes and the load time), under the codec tier of the loaded video format.
 */
public final class Ac3TranscodingListener implements AnalyticsListener {
    public final PlaybackController controller;
    public final SegmentLoadReporter reporter;

    public Ac3TranscodingListener(PlaybackController controller) {
        this.controller = controller;
        this.reporter = new SegmentLoadReporter(controller);
    }

    @Override
    public void onLoadCompleted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Manifests, init segments and other loads are not segment traffic.
        if (mediaLoadData.dataType != C.DATA_TYPE_MEDIA || this.controller.released) {
            return;
        }
        this.reporter.reportSegmentLoad(loadEventInfo.uri.toString(), loadEventInfo.bytesLoaded, loadEventInfo.loadDurationMs, loadEventInfo.responseHeaders, tierOf(mediaLoadData.trackFormat));
    }

    /** AV1 and VP9 video by their MIME types, other video as H.264; null for audio and text. */
    public static VideoCodec tierOf(Format format) {
        String mime = format != null ? format.sampleMimeType : null;
        if (mime == null || !mime.startsWith("video/")) {
            return null;
        }
        if (mime.equals("video/av01")) {
            return VideoCodec.AV1;
        }
        return mime.equals("video/x-vnd.on2.vp9") ? VideoCodec.VP9 : VideoCodec.H264;
    }
}
