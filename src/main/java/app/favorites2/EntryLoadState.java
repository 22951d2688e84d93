/*
 * Continuation frame for ContentRepository.loadItems. Resuming it saves the result, sets the sign
 * bit of labelBits and calls loadItems again with null, zero and false arguments and this frame as
 * the continuation.
 */
package app.favorites2;

import app.compat.ContentRepository;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.ArrayList;
import java.util.List;

public final class EntryLoadState extends ContinuationImpl {
    public /* synthetic */ Object result;
    public int labelBits;
    public final /* synthetic */ ContentRepository owner;
    public boolean force;
    public ArrayList entries;
    public List pending;
    public int total;
    public int pageIndex;
    public int retryCount;
    public String cacheKey;

    public EntryLoadState(ContentRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Or-ing leaves the lower bits that loadItems stored in labelBits intact.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.loadItems(null, 0, 0, false, this);
    }
}
