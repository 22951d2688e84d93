package app.download;

import android.content.Context;

/**
 * Resume state for DownloadServiceState.downloadSubtitles. The sign bit in label marks re-entry.
 */
public final class SubtitleDownloadContinuation extends Y3.c_2 {
    public Context context;
    public Object result;
    public int label;

    public SubtitleDownloadContinuation(W3.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return DownloadServiceState.downloadSubtitles(null, this);
    }
}
