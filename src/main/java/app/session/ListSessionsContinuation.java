/*
 * Continuation that stores the resumed value and re-enters AuthApiClient.listSessions with itself
 * when the suspended call resumes.
 */
package app.session;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListSessionsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AuthApiClient this$0;

    public ListSessionsContinuation(AuthApiClient authApiClient, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = authApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set before listSessions is re-entered with this object as its
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.listSessions(this);
    }
}
