package app.playback;

/**
 * Coroutine body that only loads from owner.source. It captures nothing else, so i() builds a
 * fresh copy from the owner alone.
 */
public final class ResolveSessionContinuation extends Y3.i_2 implements h4.p_2 {
    public final VideoRepository owner;

    public ResolveSessionContinuation(VideoRepository videoRepository, W3.d_2 continuation) {
        super(2, continuation);
        this.owner = videoRepository;
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        s4.z_2 coroutineScope = (s4.z_2) scope;
        return ((ResolveSessionContinuation) i((W3.d_2) continuation, coroutineScope)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object obj) {
        return new ResolveSessionContinuation(this.owner, continuation);
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);
        return this.owner.source.load();
    }
}
