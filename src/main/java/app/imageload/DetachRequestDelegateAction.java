/*
 * Clears the delegate held by a ViewTargetRequestManager. g builds a fresh instance bound to the
 * same manager through i and runs k on it. k disposes any delegate the manager holds and then sets
 * the field to null. ViewTargetRequestManager.reset launches this as the body of its job.
 */
package app.imageload;

import app.lift.util.AppHelpers;

import s4.z_2;

public final class DetachRequestDelegateAction extends Y3.i_2 implements h4.p_2 {

    public final ViewTargetRequestManager manager;

    public DetachRequestDelegateAction(ViewTargetRequestManager manager, W3.d_2 continuation) {
        super(2, continuation);
        this.manager = manager;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        z_2 scope = (z_2) obj;
        // i returns a new instance carrying the given continuation and this manager, so each run
        // works on its own copy.
        DetachRequestDelegateAction action = (DetachRequestDelegateAction) i((W3.d_2) obj2, scope);
        R3.l unit = R3.l.a;
        action.k(unit);
        return unit;
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object obj) {
        return new DetachRequestDelegateAction(this.manager, continuation);
    }

    @Override
    public final Object k(Object obj) {
        AppHelpers.throwIfFailure(obj);
        ViewTargetRequestManager viewTargetRequestManager = this.manager;
        ViewTargetRequestDelegate viewTargetRequestDelegate = viewTargetRequestManager.delegate;
        if (viewTargetRequestDelegate != null) {
            viewTargetRequestDelegate.dispose();
        }
        // Cleared even when it was already null, so after k the manager never holds a delegate.
        viewTargetRequestManager.delegate = null;
        return R3.l.a;
    }
}
