/*
 * Coroutine body that returns the data store's watched series sections for the playlist of a
 * loaded state. Each invoke gets a new instance from create, with the activity and state copied
 * in, and runs invokeSuspend with Unit. The state's details are dereferenced directly when
 * playlistId is read.
 */
package app.navigation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

public final class FetchTvCreditsRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final NativeTvDetailsActivity activity;

    public final LoadedState state;

    public FetchTvCreditsRequest(NativeTvDetailsActivity nativeTvDetailsActivity, LoadedState loadedState, Continuation continuation) {
        super(2, continuation);
        this.activity = nativeTvDetailsActivity;
        this.state = loadedState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        return ((FetchTvCreditsRequest) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchTvCreditsRequest(this.activity, this.state, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result passed in is rethrown before the read.
        ResultKt.throwOnFailure(obj);
        // The lookup is keyed by playlistId, not contentId, so items that share a playlist id get
        // the same sections.
        return NativeTvDetailsActivity.getDataStore(this.activity).getWatchedSeriesSections(this.state.details.playlistId);
    }
}
