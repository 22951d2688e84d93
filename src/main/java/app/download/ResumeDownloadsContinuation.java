/*
 * Saved state of a suspended DownloadServiceState.resumeDownloads call: the resumed result and the
 * label of its state machine.
 */
package app.download;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
public final class ResumeDownloadsContinuation extends ContinuationImpl {
    public final DownloadServiceState manager;
    public Object result;
    public int label;

    public ResumeDownloadsContinuation(DownloadServiceState downloadServiceState, ContinuationImpl continuation) {
        super(continuation);
        this.manager = downloadServiceState;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume, so resumeDownloads picks up the state stored in this
        // object.
        this.label |= Integer.MIN_VALUE;
        return this.manager.resumeDownloads(null, this);
    }
}
