/*
 * Resume state for AuthApiClient.saveSession: invokeSuspend stores the result, sets the sign bit
 * of labelState to mark a resumption, and calls saveSession again with placeholder arguments and
 * this object.
 */
package app.session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProgressContinuation extends ContinuationImpl {
    public Object pendingValue;
    public int labelState;
    public final AuthApiClient repository;

    public ProgressContinuation(final AuthApiClient repository, final ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;

    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.pendingValue = result;
        this.labelState |= Integer.MIN_VALUE;
        return this.repository.saveSession(null, null, false, this);
    }
}
