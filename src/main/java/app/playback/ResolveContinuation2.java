/*
 * Carries the suspended state of DomainResolver.cachedResolve between resumptions.
 */
package app.playback;

public final class ResolveContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String L$0;
    public Object result;
    public int label;
    public final DomainResolver this$0;

    public ResolveContinuation2(DomainResolver domainResolver, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = domainResolver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the sign bit of label marks this as a resumed call; cachedResolve receives a
        // null second argument here.
        this.label |= Integer.MIN_VALUE;
        return DomainResolver.cachedResolve(this.this$0, null, this);
    }
}
