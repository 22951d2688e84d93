/*
 * Continuation frame for ContentRepository.loadMedia. When resumed it records the result, sets the
 * sign bit of labelBits and re-enters loadMedia with null, false and itself.
 */
package app.favorites2;

import app.compat.ContentRepository;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ForcedLoadState extends ContinuationImpl {
    public /* synthetic */ Object result;
    public int labelBits;
    public final /* synthetic */ ContentRepository owner;
    public boolean force;
    public String cacheKey;

    public ForcedLoadState(ContentRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The or keeps any lower label bits already stored.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.loadMedia(null, false, this);
    }
}
