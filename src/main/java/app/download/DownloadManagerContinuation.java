/*
 * Holds the state of a suspended DownloadServiceState.startDownloadManager call between
 * suspensions: the saved context, a started flag, the resumed result and the state-machine label.
 */
package app.download;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Context;

public final class DownloadManagerContinuation extends ContinuationImpl {
    public Context context;
    public final DownloadServiceState manager;

    public boolean started;
    public Object result;
    public int label;

    public DownloadManagerContinuation(DownloadServiceState downloadServiceState, ContinuationImpl continuation) {
        super(continuation);
        this.manager = downloadServiceState;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Under the usual Kotlin convention, setting the sign bit of label marks this object as
        // being resumed, so startDownloadManager reads the fields saved here.
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.manager.startDownloadManager(null, this);

        return outcome;
    }
}
