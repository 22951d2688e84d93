/*
 * Holds fetchWatchHistory's suspended state between resumptions: the saved result and index, the
 * resume value, and the step reached in label.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.favorites2.UserLibraryResult;
import app.playback3.MultiRoleHolder;

// Resumption state for MultiRoleHolder.fetchWatchHistory.
public final class ContinuationWrapper
extends ContinuationImpl {
    public UserLibraryResult savedResult;
    public int savedIndex;
    public Object result;
    public int label;
    public final MultiRoleHolder holder;

    public ContinuationWrapper(MultiRoleHolder holder, ContinuationImpl continuation) {
        super(continuation);
        this.holder = holder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label before re-entering; the null and 0 arguments are
        // placeholders, because progress is carried by this object.
        this.label |= Integer.MIN_VALUE;
        return this.holder.fetchWatchHistory(null, 0, this);
    }
}
