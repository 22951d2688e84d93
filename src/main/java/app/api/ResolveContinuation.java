/*
 * Suspension frame for the static AppApiDomainManager.runInitialProbe. invokeSuspend records the
 * resumed value, sets the sign bit of label and calls runInitialProbe again with the stored
 * manager and this frame.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AppApiDomainManager manager;

    public ResolveContinuation(AppApiDomainManager appApiDomainManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = appApiDomainManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AppApiDomainManager.runInitialProbe(this.manager, this);
    }
}
