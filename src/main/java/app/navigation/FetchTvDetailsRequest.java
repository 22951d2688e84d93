/*
 * Coroutine body that records a start mark in the data store for the loaded item under the type
 * string "tv" and returns whatever markStarted returns. invoke gets a fresh instance with the same
 * activity and state from create, then runs it with Unit.
 */
package app.navigation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

public final class FetchTvDetailsRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final NativeTvDetailsActivity activity;

    public final LoadedState state;

    public FetchTvDetailsRequest(NativeTvDetailsActivity nativeTvDetailsActivity, LoadedState loadedState, Continuation continuation) {
        super(2, continuation);
        this.activity = nativeTvDetailsActivity;
        this.state = loadedState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        return ((FetchTvDetailsRequest) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchTvDetailsRequest(this.activity, this.state, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result is rethrown first, so a failed resumption never reaches the write.
        ResultKt.throwOnFailure(obj);
        // Unlike the playlist-keyed reads in the sibling requests, this call is keyed by
        // contentId, and "tv" is passed as a fixed literal.
        return NativeTvDetailsActivity.getDataStore(this.activity).markStarted(this.state.details.contentId, "tv");
    }
}
