/*
 * Suspension frame for ApiDomainPinger.discoverDomains, keeping its context, repository, domain
 * manager, URLs, candidate list, bestUrl and holder across each suspension. invokeSuspend records
 * the resumed value, sets the sign bit of label and calls discoverDomains on the stored pinger
 * with null and this frame.
 */
package app.api;

import android.content.Context;

import java.util.List;

import app.coroutines.DomainRepository;
import app.playback3.MultiRoleHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchContinuation extends ContinuationImpl {
    public Context context;
    public DomainRepository repository;
    public AppApiDomainManager manager;
    public String url;
    public List candidates;
    public String bestUrl;
    public MultiRoleHolder holder;
    public Object result;
    public int label;
    public final ApiDomainPinger pinger;

    public SearchContinuation(ApiDomainPinger apiDomainPinger, ContinuationImpl continuation) {
        super(continuation);
        this.pinger = apiDomainPinger;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.pinger.discoverDomains(null, this);
    }
}
