/*
 * Resume state for AuthApiClient.register, with a token field kept across suspensions.
 * invokeSuspend stores the result, flags a resumption in the sign bit of labelState and re-enters
 * register with this object.
 */
package app.session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TokenFetchContinuation extends ContinuationImpl {
    public String token;
    public Object pendingValue;
    public final AuthApiClient repository;
    public int labelState;

    public TokenFetchContinuation(final AuthApiClient repository, final ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(final Object pendingValue) {
        this.pendingValue = pendingValue;
        this.labelState |= Integer.MIN_VALUE;
        return this.repository.register(null, null, this);
    }
}
