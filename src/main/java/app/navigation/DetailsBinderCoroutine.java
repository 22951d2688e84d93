/*
 * Runs as a coroutine body that reads two values from the details activity's data store for the
 * loaded item and returns them together as a Pair of the favorite flag and the playback settings.
 * invoke gets a fresh instance from create, which carries the activity and result into it, and
 * then runs invokeSuspend with Unit, so each launch has its own state object.
 */
package app.navigation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.catalog2.NativeDetailsResult;
import app.favorites.DetailsExtras;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

public final class DetailsBinderCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final NativeTvDetailsActivity activity;

    public final NativeDetailsResult result;

    public DetailsBinderCoroutine(NativeTvDetailsActivity nativeTvDetailsActivity, NativeDetailsResult nativeDetailsResult, Continuation continuation) {
        super(2, continuation);
        this.activity = nativeTvDetailsActivity;
        this.result = nativeDetailsResult;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        return ((DetailsBinderCoroutine) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DetailsBinderCoroutine(this.activity, this.result, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is rethrown here before the store is touched. The body has no
        // suspension point, so it runs from start to return in one step.
        ResultKt.throwOnFailure(obj);
        NativeTvDetailsActivity nativeTvDetailsActivity = this.activity;
        // The favorite lookup is keyed by contentId, while the playback settings on the next line
        // are keyed by playlistId, so the two reads can refer to different records.
        boolean hasFavorite = NativeTvDetailsActivity.getDataStore(nativeTvDetailsActivity).hasFavoriteItem(this.result.details.contentId);
        DetailsExtras playbackSettings = NativeTvDetailsActivity.getDataStore(nativeTvDetailsActivity).getPlaybackSettings(this.result.details.playlistId);
        return new Pair(Boolean.valueOf(hasFavorite), playbackSettings);
    }
}
