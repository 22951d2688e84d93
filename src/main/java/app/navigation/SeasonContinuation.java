/*
 * Suspend-state object for TvDownloadDialog.startDownload. It keeps the last resumed value, the
 * state label and one saved int across suspensions, and re-enters startDownload with itself on
 * each resume.
 */
package app.navigation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;


public final class SeasonContinuation extends ContinuationImpl {
    public int savedInt;
    public Object result;
    public int label;
    public final TvDownloadDialog owner;

    public SeasonContinuation(TvDownloadDialog tvDownloadDialog, ContinuationImpl continuation) {
        super(continuation);
        this.owner = tvDownloadDialog;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the continuation as resumed for startDownload
        this.label |= Integer.MIN_VALUE;
        return TvDownloadDialog.startDownload(this.owner, this);
    }
}
