package app.ui2;

import app.lift.util.AppHelpers;

/**
 * Suspend block whose result is the result of refresh on the host session.
 */
public final class CacheSuspendLambda extends Y3.i_2 implements h4.p_2 {
    public final ConnectionHost host;

    public CacheSuspendLambda(ConnectionHost connectionHost, W3.d_2 continuation) {
        super(2, continuation);
        this.host = connectionHost;
    }

    @Override
    public final Object g(Object object, Object object2) {
        s4.z_2 scope = (s4.z_2) object;
        // Each call runs a fresh copy bound to the given continuation.
        return ((CacheSuspendLambda) this.i((W3.d_2) object2, scope)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object coroutineScope) {
        return new CacheSuspendLambda(this.host, continuation);
    }

    @Override
    public final Object k(Object result) {
        // A failed resume is rethrown, so refresh is not reached.
        AppHelpers.throwIfFailure(result);
        return this.host.session.refresh();
    }
}
