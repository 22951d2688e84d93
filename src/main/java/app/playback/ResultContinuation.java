/*
 * Suspension state for ResultRepository.execute: it stores the resumed result, and resuming
 * re-enters execute with itself.
 */
package app.playback;

import coroutineinternal.ContinuationImpl;
import flows.Collector;

public final class ResultContinuation extends ContinuationImpl {
    public Collector collector;
    public Object result;
    public int labelBits;
    public final ResultRepository owner;

    public ResultContinuation(ResultRepository owner, ContinuationImpl resultCont) {
        super(resultCont);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object opResult) {
        this.result = opResult;
        // The sign bit marks the call as a resumption.
        this.labelBits |= 0x80000000;
        // Passes a null first argument; the saved result and the flagged label travel in this
        // continuation.
        return owner.execute(null, this);
    }
}
