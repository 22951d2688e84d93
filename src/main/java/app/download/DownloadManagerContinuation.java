package app.download;

import android.content.Context;

/**
 * Resume state for DownloadServiceState.startDownloadManager. Setting the sign bit of label before
 * re-entry marks the call as a resume.
 */
public final class DownloadManagerContinuation extends Y3.c_2 {
    public Context context;
    public final DownloadServiceState manager;

    public boolean started;
    public Object result;
    public int label;

    public DownloadManagerContinuation(DownloadServiceState downloadServiceState, Y3.c_2 continuation) {
        super(continuation);
        this.manager = downloadServiceState;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.manager.startDownloadManager(null, this);

        return outcome;
    }
}
