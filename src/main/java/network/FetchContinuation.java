/*
 * Holds the suspended state of RequestFetcher's fetch step, keeping the request and response
 * references across a suspension.
 */
package network;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class FetchContinuation extends ContinuationImpl {
    public final RequestFetcher owner;
    public int labelBits;

    public FetchContinuation(RequestFetcher owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    public Ref.ObjectRef ownerRequest;
    public Ref.ObjectRef ownerResponse;
    public Object result;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of labelBits before re-entering resumeFetch, marking this object as a
        // resumed continuation.
        this.labelBits |= Integer.MIN_VALUE;
        return owner.resumeFetch(this);
    }
}
