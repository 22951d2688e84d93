/*
 * Suspension frame for ApiDomainPinger.probeHost, keeping host and startTime across a suspension.
 * invokeSuspend saves the resumed value, sets the sign bit of label and calls probeHost again with
 * nulls and this frame.
 */
package app.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigLoadContinuation extends ContinuationImpl {
    public String host;
    public long startTime;
    public Object result;
    public int label;

    public ConfigLoadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        ApiDomainPinger apiDomainPinger = ApiDomainPinger.INSTANCE;
        return ApiDomainPinger.probeHost(null, null, this);
    }
}
