/*
 * Resume state for AuthApiClient.verifyEmail, with token and email fields for values kept across
 * suspensions. invokeSuspend stores the result, flags a resumption in the sign bit of labelState
 * and re-enters verifyEmail with this object.
 */
package app.session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
    public String token;
    public String email;
    public Object pendingValue;
    public final AuthApiClient repository;
    public int labelState;

    public RefreshContinuation(AuthApiClient repository, final ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.pendingValue = result;
        this.labelState |= Integer.MIN_VALUE;
        return this.repository.verifyEmail(null, null, null, this);
    }
}
