/*
 * Suspension frame for the static AppApiDomainManager.selectApiBaseUrl, holding its arguments,
 * partial results and the current candidate's URL, client, auth and parser across each suspension.
 * invokeSuspend records the resumed value, sets the sign bit of label and calls selectApiBaseUrl
 * again with the stored manager, nulls for the other arguments, and this frame.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class ProbeContinuation extends ContinuationImpl {
    public int label;
    public ApiClient client;
    public String url;
    public List urls;
    public ApiAuth auth;
    public Function1 parser;
    public ArrayList results;
    public kotlin.jvm.internal.Ref.ObjectRef ref;
    public kotlin.jvm.internal.Ref.ObjectRef lastRef;
    public List candidates;
    public AppApiDomainManager owner;
    public String currentUrl;
    public ApiClient currentClient;
    public ApiAuth currentAuth;
    public Function1 currentParser;
    public Object result;
    /**
     * Fixed at construction, unlike the mutable owner field, and passed to selectApiBaseUrl on
     * every resume.
     */
    public final AppApiDomainManager manager;

    public ProbeContinuation(AppApiDomainManager appApiDomainManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = appApiDomainManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AppApiDomainManager.selectApiBaseUrl(this.manager, null, null, null, null, null, null, this);
    }
}
