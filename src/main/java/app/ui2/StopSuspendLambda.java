package app.ui2;

import app.lift.util.AppHelpers;

/**
 * Suspend block that runs action and then refreshes the host session.
 */
public final class StopSuspendLambda extends Y3.i_2 implements h4.p_2 {
    public final h4.a_2 action;
    public final ConnectionHost host;

    public StopSuspendLambda(h4.a_2 callback, ConnectionHost connectionHost, W3.d_2 continuation) {
        super(2, continuation);
        this.action = callback;
        this.host = connectionHost;
    }

    @Override
    public final Object g(Object object, Object object2) {
        s4.z_2 scope = (s4.z_2) object;
        return ((StopSuspendLambda) this.i((W3.d_2) object2, scope)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object coroutineScope) {
        return new StopSuspendLambda(this.action, this.host, continuation);
    }

    @Override
    public final Object k(Object result) {
        AppHelpers.throwIfFailure(result);
        // action runs before refresh. If it throws, refresh is skipped.
        this.action.b();
        return this.host.session.refresh();
    }
}
