/*
 * Resume point for a suspended resolveHlsVariant call on a DomainResolver, holding that call's
 * state in label, L$0 and result.
 */
package app.playback;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation extends ContinuationImpl {
    public int L$0;
    public int label;
    public Object result;
    public final DomainResolver this$0;

    public SuspendingContinuation(DomainResolver videoDomainResolver, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = videoDomainResolver;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label follows Kotlin's suspend convention for marking a resumed call
        // rather than a fresh one.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resolveHlsVariant(null, null, this);
    }
}
