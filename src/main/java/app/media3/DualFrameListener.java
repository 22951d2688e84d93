/*
 * Sends each about-to-render frame callback to two listeners, the delegate first and then the
 * local listener, with identical arguments.
 */
package app.media3;

import android.media.MediaFormat;

import androidx.media3.exoplayer.video.VideoFrameMetadataListener;

import androidx.media3.common.Format;

public final class DualFrameListener implements VideoFrameMetadataListener {
    public final VideoFrameMetadataListener delegate;
    public final LocalFrameListener localListener;

    public DualFrameListener(LocalFrameListener localListener, VideoFrameMetadataListener delegate) {
        this.localListener = localListener;
        this.delegate = delegate;
    }

    @Override
    public final void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, MediaFormat mediaFormat) {
        LocalFrameListener localListener = this.localListener;
        // getClass() acts as a null check, so a null localListener throws NullPointerException
        // before the delegate is called.
        localListener.getClass();
        this.delegate.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format, mediaFormat);
        localListener.onFrame(presentationTimeUs, releaseTimeNs, format, mediaFormat);
    }
}
