package app.download;

/**
 * Resume state for DownloadServiceState.resumeDownloads. The sign bit in label tells the method it
 * is being resumed.
 */
public final class ResumeDownloadsContinuation extends Y3.c_2 {
    public final DownloadServiceState manager;
    public Object result;
    public int label;

    public ResumeDownloadsContinuation(DownloadServiceState downloadServiceState, Y3.c_2 continuation) {
        super(continuation);
        this.manager = downloadServiceState;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.resumeDownloads(null, this);
    }
}
