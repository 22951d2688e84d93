/*
 * Continuation frame for a suspending fetchManifest call on DomainResolver. On resume it stores
 * the result, sets the sign bit of label and calls fetchManifest again, passing itself as the
 * continuation.
 */
package app.playback;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableCallAlt extends ContinuationImpl {
    public int label;
    public Object result;
    public final DomainResolver source;

    public ResumableCallAlt(DomainResolver owner, ContinuationImpl completion) {
        super(completion);
        this.source = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.source.fetchManifest(null, this);
    }
}
