/*
 * Resumes a suspended ApiClient.request: on resumption it stores the delivered result, sets the
 * sign bit of label and calls request again, passing itself as the continuation.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ApiCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ApiClient client;

    public ApiCallContinuation(ApiClient client, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.client.request(null, null, null, false, false, this);
    }
}
