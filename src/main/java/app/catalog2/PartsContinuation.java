/*
 * Keeps a label, the last result and the state word of a suspended ContentRepository.loadParts
 * call, and k calls that method again with itself.
 */
package app.catalog2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PartsContinuation extends c_2 {
    public String label;
    public final ContentRepository owner;
    public Object result;
    public int state;

    public PartsContinuation(ContentRepository owner, c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = owner;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // Setting only the sign bit leaves the lower state bits as they were.
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadParts(null, null, this);
    }
}
