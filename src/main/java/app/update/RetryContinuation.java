/*
 * Suspension state for DomainRepository.probeSite: on resume it saves the result, flags the high
 * bit of label, and re-enters probeSite with a null argument and this frame, which carries the
 * state.
 */
package app.update;


import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.coroutines.DomainRepository;

public final class RetryContinuation extends ContinuationImpl {
    public Object L$0;
    public int label;
    public final DomainRepository this$0;

    public RetryContinuation(DomainRepository domainRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = domainRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$0 = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.probeSite(null, this);
    }
}
