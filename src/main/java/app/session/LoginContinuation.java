/*
 * Continuation that stores the resumed value, a label and one string slot L$0, and re-enters
 * AuthApiClient.login with itself when the suspended call resumes.
 */
package app.session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoginContinuation extends ContinuationImpl {
    public String L$0;
    public Object result;
    public int label;
    public final AuthApiClient this$0;

    public LoginContinuation(AuthApiClient authApiClient, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = authApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set before login is re-entered with null arguments and this
        // object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.login(null, null, this);
    }
}
