/*
 * Coroutine body that returns the data store's playback settings for the playlist of a loaded
 * state. This is the same lookup DetailsBinderCoroutine performs next to its favorite check.
 * invoke gets a new instance from create and runs it with Unit, so each launch has its own object.
 */
package app.navigation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

public final class FetchTvSeasonsRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final NativeTvDetailsActivity activity;

    public final LoadedState state;

    public FetchTvSeasonsRequest(NativeTvDetailsActivity nativeTvDetailsActivity, LoadedState loadedState, Continuation continuation) {
        super(2, continuation);
        this.activity = nativeTvDetailsActivity;
        this.state = loadedState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        return ((FetchTvSeasonsRequest) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchTvSeasonsRequest(this.activity, this.state, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result is rethrown here before the read.
        ResultKt.throwOnFailure(obj);
        // The result is a DetailsExtras keyed by playlistId, the same type that LoadedState holds
        // as progress.
        return NativeTvDetailsActivity.getDataStore(this.activity).getPlaybackSettings(this.state.details.playlistId);
    }
}
