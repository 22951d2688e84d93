package app.ui2;

import app.lift.util.AppHelpers;
import app.nordavio.ServerEntry;

/**
 * Suspend block that selects target in the host session.
 */
public final class ViewRefreshLambda extends Y3.i_2 implements h4.p_2 {
    public final ConnectionHost host;
    public final ServerEntry target;

    public ViewRefreshLambda(ConnectionHost host, ServerEntry serverEntry, W3.d_2 continuation) {
        super(2, continuation);
        this.host = host;
        this.target = serverEntry;
    }

    @Override
    public final Object g(Object object, Object object2) {
        s4.z_2 scope = (s4.z_2) object;
        // Runs a fresh copy bound to the given continuation, discards its result and always
        // returns Unit.
        ViewRefreshLambda lambda = (ViewRefreshLambda) this.i((W3.d_2) object2, scope);
        R3.l unit = R3.l.a;
        lambda.k(unit);
        return unit;
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object coroutineScope) {
        return new ViewRefreshLambda(this.host, this.target, continuation);
    }

    @Override
    public final Object k(Object result) {
        // A failed resume is rethrown before anything is selected.
        AppHelpers.throwIfFailure(result);
        this.host.session.select(this.target);
        return R3.l.a;
    }
}
