/*
 * Loads watch history from the holder's secondary repository and pairs it with saved playback
 * progress. It parses the watched_v1 snapshot as a JSON array and playback_progress_v1 as a JSON
 * object, and any parse failure becomes an empty array or object, so a damaged value yields empty
 * results instead of an exception. Each array entry that is an object with a non-blank trimmed id
 * becomes a map entry from that id to its updatedAt, passed through MultiRoleHolder.toMillis. The
 * progress object is returned unchanged alongside the map.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.favorites.LocalSyncRepository;
import app.playback3.MultiRoleHolder;
import app.lift.util.AppHelpers;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WatchedHistoryLoader
extends SuspendLambda
implements Function2<Object, Object, Object> {
    public Object scope;
    public final MultiRoleHolder holder;

    public WatchedHistoryLoader(MultiRoleHolder holder, Continuation continuation) {
        super(2, continuation);
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        CoroutineScope coroutineScope = (CoroutineScope)object;
        return ((WatchedHistoryLoader)this.create(coroutineScope, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        WatchedHistoryLoader loader = new WatchedHistoryLoader(this.holder, continuation);
        loader.scope = scope;
        return loader;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        MultiRoleHolder holder = this.holder;
        CoroutineScope coroutineScope = (CoroutineScope)this.scope;
        AppHelpers.throwIfFailure(object);
        Object object2;
        try {
            object2 = new JSONArray(((LocalSyncRepository)holder.getSecondary()).getSnapshotValue("watched_v1", "[]"));
        }
        catch (Throwable throwable) {
            object2 = AppHelpers.wrapFailure(throwable);
        }
        // For example, a stored value of "oops" fails to parse, so an empty JSONArray is used.
        JSONArray jsonArray = (JSONArray)(object2 instanceof Result.Failure ? new JSONArray() : object2);
        Object object3;
        try {
            object3 = new JSONObject(((LocalSyncRepository)holder.getSecondary()).getSnapshotValue("playback_progress_v1", "{}"));
        }
        catch (Throwable throwable) {
            object3 = AppHelpers.wrapFailure(throwable);
        }
        JSONObject jsonObject = (JSONObject)(object3 instanceof Result.Failure ? new JSONObject() : object3);
        holder.getClass();
        // A LinkedHashMap keeps ids in array order. When an id repeats, the later entry's time
        // replaces the earlier one, but the key keeps its first position.
        Map map = new LinkedHashMap<>();
        int n = jsonArray.length();
        int n2 = 0;
        while (n2 < n) {
            JSONObject jsonObject2 = jsonArray.optJSONObject(n2);
            if (jsonObject2 != null) {
                String id = jsonObject2.optString("id", "");
                Intrinsics.checkNotNullExpressionValue(id, "optString(...)");
                // For example, [{"id":" a ","updatedAt":5},{"id":"  "},7] gives one key, a, mapped
                // to toMillis(5): the blank id and the non-object 7 are skipped, and a missing
                // updatedAt would become 0.
                String trimmed = StringsKt.trim(id).toString();
                if (!StringsKt.isBlank(trimmed)) {
                    map.put(trimmed, MultiRoleHolder.toMillis(jsonObject2.optLong("updatedAt", 0L)));
                }
            }
            ++n2;
        }
        return new Pair(map, jsonObject);
    }
}
