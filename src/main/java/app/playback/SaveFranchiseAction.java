package app.playback;

import java.util.LinkedHashMap;

import app.playback3.MultiRoleHolder;

/**
 * Coroutine body that sends a stats request and swallows any failure.
 */
public final class SaveFranchiseAction extends Y3.i_2 implements h4.p_2 {
    public Object scope;
    public final PlaybackTracker client;
    public final String impressionId;
    public final LinkedHashMap payload;

    public SaveFranchiseAction(PlaybackTracker client, String impressionId, LinkedHashMap payload,
            W3.d_2 continuation) {
        super(2, continuation);
        this.client = client;
        this.impressionId = impressionId;
        this.payload = payload;
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        SaveFranchiseAction action = (SaveFranchiseAction) i((W3.d_2) continuation, scope);
        R3.l unit = R3.l.a;
        action.k(unit);
        return unit;
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object scope) {
        SaveFranchiseAction action = new SaveFranchiseAction(
                this.client, this.impressionId, this.payload, continuation
        );
        action.scope = scope;
        return action;
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);
        try {
            ((MultiRoleHolder) this.client.cacheFactory)
                    .sendStatsRequest(this.impressionId, this.payload);
        }
        catch (Throwable th) {
            // Errors as well as exceptions are handed to T1.H_2.k, and the method still returns
            // unit.
            T1.H_2.k(th);
        }
        return R3.l.a;
    }
}
