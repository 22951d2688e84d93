/*
 * Suspension frame for ApiDomainPinger.sweepIfDue, keeping a SharedPreferences reference across a
 * suspension. invokeSuspend stores the resumed value, sets the sign bit of label and calls
 * sweepIfDue again with null and this frame, so the saved fields carry the state.
 */
package app.api;

import android.content.SharedPreferences;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PrefsContinuation extends ContinuationImpl {
    public SharedPreferences scheduledJobStatus;
    public Object result;
    public int label;

    public PrefsContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        ApiDomainPinger apiDomainPinger = ApiDomainPinger.INSTANCE;
        return ApiDomainPinger.sweepIfDue(null, this);
    }
}
