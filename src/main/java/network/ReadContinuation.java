/*
 * Holds the suspended state of RequestFetcher's read step, keeping the response source across a
 * suspension.
 */
package network;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import stream.ResponseSource;

public final class ReadContinuation extends ContinuationImpl {
    public final RequestFetcher owner;
    public int labelBits;

    public ReadContinuation(RequestFetcher owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    public ResponseSource responseSource;
    public Object result;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of labelBits before re-entering resumeRead, marking this object as a
        // resumed continuation.
        this.labelBits |= Integer.MIN_VALUE;
        return RequestFetcher.resumeRead(this.owner, null, this);
    }
}
