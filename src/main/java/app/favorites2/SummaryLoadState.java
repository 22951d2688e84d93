/*
 * Continuation frame for ContentRepository.searchPage. Each resume stores the result, sets the
 * sign bit of labelBits and calls searchPage again with null and zero arguments and this frame.
 */
package app.favorites2;

import app.compat.ContentRepository;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;

public final class SummaryLoadState extends ContinuationImpl {
    public /* synthetic */ Object result;
    public int labelBits;
    public final /* synthetic */ ContentRepository owner;
    public List items;
    public List pending;
    public int total;
    public int pageIndex;
    public int retryCount;
    public String cacheKey;

    public SummaryLoadState(ContentRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Or-ing keeps whatever lower bits searchPage stored.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.searchPage(null, null, 0, 0, this);
    }
}
