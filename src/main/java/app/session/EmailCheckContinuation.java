/*
 * Resume state for AuthApiClient.sendRequest: invokeSuspend stores the result, sets the sign bit
 * of labelState to mark a resumption, and calls sendRequest again with placeholder arguments and
 * this object.
 */
package app.session;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmailCheckContinuation extends ContinuationImpl {
    public Object pendingValue;
    public int labelState;
    public final AuthApiClient repository;


    public EmailCheckContinuation(final AuthApiClient repository, final Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.pendingValue = result;
        this.labelState |= Integer.MIN_VALUE;
        return this.repository.sendRequest(null, null, false, this);
    }
}
