/*
 * Coroutine body that loads the stored file for one content item through the details activity's
 * repository and returns what the repository gives back. invoke calls create for each start,
 * building a fresh instance with the same activity and request, and then runs it with Unit.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import app.catalog2.NativeContentDetails;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import app.favorites.LocalSyncRepository;

public final class LoadStorageFileJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NativeMobileDetailsActivity activity;
    public final NativeContentDetails request;

    public LoadStorageFileJob(Continuation co, NativeMobileDetailsActivity activity, NativeContentDetails request) {
        super(2, co);
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        CoroutineScope scope = (CoroutineScope) value;
        return ((LoadStorageFileJob) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadStorageFileJob(completion, this.activity, this.request);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure handed in on resumption. The body has no suspension point, so it runs
        // straight through once per start.
        ResultKt.throwOnFailure(result);
        LocalSyncRepository repository = this.activity.repository;
        // If the activity's repository was never assigned, Kotlin's uninitialized-property
        // exception naming storage is raised. The throw null after it is never reached.
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storage");
            throw null;
        }
        return repository.loadFile(this.request.contentId);
    }
}
