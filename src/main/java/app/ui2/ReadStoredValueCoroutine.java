/*
 * Coroutine body that looks up the stored playback settings for a content item's playlistId in the
 * activity's local repository and returns them. Each invoke makes a new instance through create,
 * carrying over the activity and details, then runs it. There is no suspension point, so one
 * invokeSuspend call produces the whole result. Unlike LoadStoredItemCoroutine, it takes the
 * content details directly and receives the continuation as its first constructor argument.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.catalog2.NativeContentDetails;
import app.favorites.LocalSyncRepository;
import app.lift.util.AppHelpers;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import kotlinx.coroutines.CoroutineScope;

public final class ReadStoredValueCoroutine
extends SuspendLambda
implements Function2<Object, Object, Object> {
    public final NativeMobileDetailsActivity activity;
    public final NativeContentDetails details;

    public ReadStoredValueCoroutine(Continuation continuation, NativeMobileDetailsActivity activity, NativeContentDetails details) {
        super(2, continuation);
        this.activity = activity;
        this.details = details;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        CoroutineScope coroutineScope = (CoroutineScope)object;
        return ((ReadStoredValueCoroutine)this.create(coroutineScope, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new ReadStoredValueCoroutine(continuation, this.activity, this.details);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        AppHelpers.throwIfFailure(object);
        LocalSyncRepository storage = this.activity.repository;
        // Fails with UninitializedPropertyAccessException naming storage when the activity's
        // repository is still null.
        if (storage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storage");
            throw null;
        }
        return storage.getPlaybackSettings(this.details.playlistId);
    }
}
