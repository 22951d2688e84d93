/*
 * Resume state for CandidateRequest.tryCandidates, with fields that keep values across
 * suspensions. invokeSuspend stores the result in pendingValue, sets the sign bit of labelState to
 * mark a resumption, and re-enters tryCandidates with placeholder arguments and this object.
 */
package app.session;

import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.json.JSONObject;

public final class JsonSyncContinuation extends ContinuationImpl {
    public AuthApiClient repository;
    public String key;
    public JSONObject json;
    public kotlin.jvm.internal.Ref.ObjectRef stream;
    public Iterator keys;
    public String value;
    public boolean flag;
    public Object pendingValue;
    public int labelState;

    public JsonSyncContinuation(final Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.pendingValue = result;
        this.labelState |= Integer.MIN_VALUE;
        return CandidateRequest.tryCandidates(null, null, null, false, null, null, this);
    }
}
