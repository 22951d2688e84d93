package app.playback;

public final class ResolveContinuation2 extends Y3.c_2 {
    public String L$0;
    public Object result;
    public int label;
    public final DomainResolver this$0;

    public ResolveContinuation2(DomainResolver domainResolver, Y3.c_2 continuation) {
        super(continuation);
        this.this$0 = domainResolver;
    }

    @Override
    public final Object k(Object $result) {
        this.result = $result;
        // The top bit of label marks this call to cachedResolve as a resumption carrying result,
        // not a fresh start.
        this.label |= Integer.MIN_VALUE;
        return DomainResolver.cachedResolve(this.this$0, null, this);
    }
}
