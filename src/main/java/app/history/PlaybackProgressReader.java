/*
 * Suspend lambda that reads the playback progress snapshot from the repository's database and
 * returns it parsed as a JSONObject, or an empty JSONObject if the text fails to parse. invoke
 * runs a fresh instance made by create, which binds the coroutine scope, so each call starts from
 * its own state.
 */
package app.history;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PlaybackProgressReader extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final WatchHistoryRepository store;

    public PlaybackProgressReader(WatchHistoryRepository watchHistoryRepository, Continuation continuation) {
        super(2, continuation);
        this.store = watchHistoryRepository;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((PlaybackProgressReader) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PlaybackProgressReader playbackProgressReader = new PlaybackProgressReader(this.store, continuation);
        playbackProgressReader.scope = obj;
        return playbackProgressReader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        kotlin.ResultKt.throwOnFailure(obj);
        String json = this.store.getDatabase().getSnapshotValue("playback_progress_v1", "{}");
        Object parsed;
        try {
            parsed = new JSONObject(json);
        } catch (Throwable e) {
            // Parse errors are captured as a Result failure rather than thrown, so the check below
            // can swap in an empty object; for example, stored text "abc" yields {}.
            parsed = kotlin.ResultKt.createFailure(e);
        }
        // Unparsable stored progress falls back to an empty object
        return parsed instanceof kotlin.Result.Failure ? new JSONObject() : parsed;
    }
}
