/*
 * Keeps an index, the last result and the state word of a suspended ContentRepository.loadSeason
 * call, and k calls that method again with itself.
 */
package app.catalog2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SeasonContinuation extends c_2 {
    public int index;
    public final ContentRepository owner;
    public Object result;
    public int state;

    public SeasonContinuation(ContentRepository owner, c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = owner;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Passes zero for the int argument, null for the other two and itself as the last
        // argument.
        return this.owner.loadSeason(null, 0, null, this);
    }
}
