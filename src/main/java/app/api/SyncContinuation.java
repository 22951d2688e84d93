/*
 * Suspension frame for the static AppApiDomainManager.resolveWithRetry, holding its client, URL,
 * parameter map, auth, parser, results and retry flags, plus the current attempt's copies, across
 * each suspension. invokeSuspend records the resumed value, sets the sign bit of label and calls
 * resolveWithRetry again with the stored manager, null and false for the other arguments, and this
 * frame.
 */
package app.api;

import java.util.ArrayList;
import java.util.Map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class SyncContinuation extends ContinuationImpl {
    public boolean currentRetry;
    public Object result;
    public int label;
    public ApiClient client;
    public String url;
    public Map params;
    public ApiAuth auth;
    public Function1 parser;
    public ArrayList results;
    public kotlin.jvm.internal.Ref.ObjectRef ref;
    public kotlin.jvm.internal.Ref.ObjectRef lastRef;
    public ApiClient currentClient;
    public String currentUrl;
    public Map currentParams;
    public ApiAuth currentAuth;
    public AppApiDomainManager owner;
    public Function1 currentParser;
    public boolean retry;
    public final AppApiDomainManager manager;

    public SyncContinuation(AppApiDomainManager appApiDomainManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = appApiDomainManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AppApiDomainManager.resolveWithRetry(this.manager, null, null, null, null, null, false, null, this);
    }
}
