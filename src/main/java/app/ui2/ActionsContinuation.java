/*
 * Holds the state DownloadOptionsDialog.startDownload keeps across a suspension: the saved index,
 * the resumed result and the label. invokeSuspend stores the resumed value, sets the top bit of
 * label and calls startDownload again with this same object.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActionsContinuation
extends ContinuationImpl {
    public int savedIndex;
    public Object result;
    public int label;
    public final DownloadOptionsDialog owner;

    public ActionsContinuation(DownloadOptionsDialog downloadOptionsDialog, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = downloadOptionsDialog;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return DownloadOptionsDialog.startDownload(this.owner, this);
    }
}
