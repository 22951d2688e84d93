/*
 * Resume frame for the suspending TorrentSearchActivity.awaitTorrentList: it keeps the value it
 * was resumed with, then calls that function again with itself as the continuation and null as the
 * second argument.
 */
package app.nordavio;

import io.lift.app.torrent.TorrentSearchActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActivityContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TorrentSearchActivity activity;

    public ActivityContinuation(TorrentSearchActivity activity, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.activity = activity;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        int i;
        this.result = obj;
        i = this.label;
        // The sign bit is set on label while the earlier label value stays in the low bits.
        this.label = i | Integer.MIN_VALUE;
        return TorrentSearchActivity.awaitTorrentList(this.activity, null, this);
    }
}
