/*
 * Continuation frame for a suspending checkReachable call on DomainResolver. On resume it stores
 * the result, sets the sign bit of label and calls checkReachable again, passing itself as the
 * continuation.
 */
package app.playback;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableCall extends ContinuationImpl {
    public int label;
    public Object result;
    public final DomainResolver source;

    public ResumableCall(DomainResolver owner, ContinuationImpl completion) {
        super(completion);
        this.source = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.source.checkReachable(null, this);
    }
}
