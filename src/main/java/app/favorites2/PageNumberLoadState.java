/*
 * Continuation frame for ContentRepository.loadRange. On resume it keeps the result, sets the sign
 * bit of labelBits and calls loadRange again with null and zero arguments and this frame.
 */
package app.favorites2;

import app.compat.ContentRepository;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.ArrayList;
import java.util.List;

public final class PageNumberLoadState extends ContinuationImpl {
    public /* synthetic */ Object result;
    public int labelBits;
    public final /* synthetic */ ContentRepository owner;
    public Integer pageNumber;
    public ArrayList entries;
    public List pending;
    public int total;
    public String cacheKey;
    public int pageIndex;
    public int retryCount;

    public PageNumberLoadState(ContentRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The or keeps the label bits loadRange already stored.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.loadRange(null, null, 0, 0, this);
    }
}
