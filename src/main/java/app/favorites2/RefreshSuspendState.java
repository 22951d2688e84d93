/*
 * Continuation frame for ContentRepository.loadPageRange. Resuming it saves the result, sets the
 * sign bit of labelBits and re-enters loadPageRange with null and zero arguments and itself as the
 * continuation.
 */
package app.favorites2;

import app.compat.ContentRepository;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;

public final class RefreshSuspendState extends ContinuationImpl {
    public /* synthetic */ Object result;
    public int labelBits;
    public final /* synthetic */ ContentRepository owner;
    public List items;
    public int total;
    public int pageIndex;
    public List pending;
    public int retryCount;
    public int offset;
    public String cacheKey;

    public RefreshSuspendState(ContentRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Or-ing preserves the lower label bits.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.loadPageRange(null, null, 0, 0, this);
    }
}
