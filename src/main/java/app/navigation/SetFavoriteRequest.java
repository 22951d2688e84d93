/*
 * Coroutine body that writes a boolean for the loaded item through the data store's
 * updateEpisodeState and returns that call's result. The flag, state and activity are fixed at
 * construction; create rebuilds the object with them for each run, and invoke then runs it with
 * Unit. Unlike the sibling requests, the constructor takes the continuation as its first argument.
 */
package app.navigation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.catalog2.NativeContentDetails;
import app.favorites.LocalSyncRepository;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

public final class SetFavoriteRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final NativeTvDetailsActivity activity;

    public final LoadedState state;

    public final boolean favorite;

    public SetFavoriteRequest(Continuation continuation, NativeTvDetailsActivity nativeTvDetailsActivity, LoadedState loadedState, boolean z) {
        super(2, continuation);
        this.activity = nativeTvDetailsActivity;
        this.state = loadedState;
        this.favorite = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        return ((SetFavoriteRequest) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetFavoriteRequest(continuation, this.activity, this.state, this.favorite);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result passed in is rethrown before the store is written.
        ResultKt.throwOnFailure(obj);
        NativeTvDetailsActivity nativeTvDetailsActivity = this.activity;
        LocalSyncRepository dataStore = NativeTvDetailsActivity.getDataStore(nativeTvDetailsActivity);
        NativeContentDetails nativeContentDetails = this.state.details;
        // favoriteType and contentId come from the state's details, "tv" is passed as a fixed
        // type, and the flag given at construction is the new value.
        return dataStore.updateEpisodeState(nativeContentDetails.favoriteType, nativeContentDetails.contentId, "tv", this.favorite);
    }
}
