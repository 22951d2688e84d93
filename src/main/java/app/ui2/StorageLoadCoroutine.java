/*
 * Coroutine body that checks whether the details screen's content is saved as a local favorite and
 * completes with that answer. Each invoke builds a fresh instance through create, bound to the
 * same activity and request, and invokeSuspend does all the work in one step.
 */
package app.ui2;

import app.catalog2.NativeContentDetails;
import app.favorites.LocalSyncRepository;
import app.lift.util.AppHelpers;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StorageLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NativeMobileDetailsActivity activity;
    public final NativeContentDetails request;

    public StorageLoadCoroutine(Continuation continuation, NativeMobileDetailsActivity activity, NativeContentDetails request) {
        super(2, continuation);
        this.activity = activity;
        this.request = request;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        // A failed resume result is rethrown before any work is done.
        AppHelpers.throwIfFailure(result);
        LocalSyncRepository localSyncRepository = this.activity.repository;
        // The activity's repository must be set before this runs; otherwise an
        // UninitializedPropertyAccessException naming "storage" is thrown.
        if (localSyncRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storage");
            throw null;
        }
        // hasFavoriteItem is called without a continuation, so its value is returned directly as
        // the coroutine's result.
        return localSyncRepository.hasFavoriteItem(this.request.contentId);
    }

    @NotNull
    @Override
    public final Continuation create(Object obj, @NotNull Continuation<?> continuation) {
        return new StorageLoadCoroutine(continuation, this.activity, this.request);
    }

    @Nullable
    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Starts the new instance's body with Unit as its initial result.
        return ((StorageLoadCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
