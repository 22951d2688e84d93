/*
 * Resume state for FavoriteSyncClient.importJson, with slots for a key, a key iterator and a JSON
 * object. When resumed, it stores the result and sets the sign bit of flags so importJson treats
 * the call as a resumption. It then re-enters importJson with null arguments.
 */
package app.playback;

import java.util.Iterator;

import org.json.JSONObject;

public final class JsonContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String key;
    public Iterator keys;
    public final FavoriteSyncClient owner;
    public int flags;
    public Object result;
    public JSONObject json;

    public JsonContinuation(FavoriteSyncClient favoriteSyncClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = favoriteSyncClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return FavoriteSyncClient.importJson(this.owner, null, null, this);
    }
}
