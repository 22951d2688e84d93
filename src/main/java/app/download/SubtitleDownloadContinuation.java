/*
 * Saved state of a suspended DownloadServiceState.downloadSubtitles call: its context, the resumed
 * result and the state-machine label.
 */
package app.download;



import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import android.content.Context;

public final class SubtitleDownloadContinuation extends ContinuationImpl {
    public Context context;
    public Object result;
    public int label;

    public SubtitleDownloadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resume before the static downloadSubtitles is entered again
        // with this object.
        this.label |= Integer.MIN_VALUE;
        return DownloadServiceState.downloadSubtitles(null, this);
    }
}
