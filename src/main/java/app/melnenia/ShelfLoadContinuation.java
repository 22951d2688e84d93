/*
 * Holds the suspension state for the controller's suspending refreshCards call. The page fields,
 * token and timestamp keep values across suspension points. invokeSuspend stores the resumed
 * result and calls refreshCards again with this same frame.
 */
package app.melnenia;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ShelfLoadContinuation extends ContinuationImpl {
    public final ContinueWatchingController owner;
    public int pageCount;
    public int pageSize;
    public int pageIndex;
    public String pageToken;
    public long timestamp;
    public Object result;
    public int labelState;

    public ShelfLoadContinuation(ContinueWatchingController owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells refreshCards it is being resumed with an existing frame
        // rather than called anew, so it continues from the saved label.
        this.labelState |= Integer.MIN_VALUE;
        return owner.refreshCards(null, this);
    }

}
