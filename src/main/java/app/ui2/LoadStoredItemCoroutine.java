/*
 * Coroutine body that reads the stored playback settings for the playlist of a details result from
 * the activity's local repository. Each invoke builds a fresh instance through create and runs it
 * once. The body has no suspension point, so it finishes in a single step and returns the settings
 * as its result.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.catalog2.NativeDetailsResult;
import app.favorites.LocalSyncRepository;
import app.lift.util.AppHelpers;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import kotlinx.coroutines.CoroutineScope;

public final class LoadStoredItemCoroutine
extends SuspendLambda
implements Function2<Object, Object, Object> {
    public final NativeMobileDetailsActivity activity;
    public final NativeDetailsResult detailsResult;

    public LoadStoredItemCoroutine(NativeMobileDetailsActivity activity, NativeDetailsResult detailsResult, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.detailsResult = detailsResult;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        CoroutineScope coroutineScope = (CoroutineScope)object;
        return ((LoadStoredItemCoroutine)this.create(coroutineScope, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new LoadStoredItemCoroutine(this.activity, this.detailsResult, continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        AppHelpers.throwIfFailure(object);
        LocalSyncRepository storage = this.activity.repository;
        // A null repository means the activity's property has not been set yet. In that case this
        // throws UninitializedPropertyAccessException naming storage, rather than failing with a
        // NullPointerException inside getPlaybackSettings.
        if (storage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storage");
            throw null;
        }
        return storage.getPlaybackSettings(this.detailsResult.details.playlistId);
    }
}
