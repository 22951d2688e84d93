/*
 * Suspension frame for AppApiDomainManager.refreshDomains, holding the collection, result
 * listener, timing values and loop index that must survive each suspension. invokeSuspend records
 * the resumed value, sets the sign bit of label and re-enters refreshDomains through the stored
 * manager with this frame.
 */
package app.api;

import java.util.Collection;

import app.flow.ResultListener;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public Collection collection;
    public ResultListener resultListener;
    public long startTime;
    public long total;
    public int index;
    public Object result;
    public int label;
    public final AppApiDomainManager manager;

    public FetchContinuation(AppApiDomainManager appApiDomainManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = appApiDomainManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.refreshDomains(null, this);
    }
}
