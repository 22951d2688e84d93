/*
 * Coroutine body, written in Kotlin's suspend-lambda form, that marks one content item as started
 * from the mobile surface in the activity's LocalSyncRepository. invoke builds a fresh copy bound
 * to the given continuation through create and runs invokeSuspend with Unit. invokeSuspend checks
 * the resume value and reads the repository, failing if it is not yet set. It then returns
 * whatever markStarted gives for the item's contentId and "mobile".
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import app.catalog2.NativeContentDetails;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import app.favorites.LocalSyncRepository;
import app.lift.util.AppHelpers;

public final class MobileDetailsFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NativeMobileDetailsActivity activity;
    public final NativeContentDetails key;

    /**
     * The arity 2 passed to SuspendLambda matches the two-argument invoke: scope and continuation.
     */
    public MobileDetailsFetcher(Continuation continuation, NativeMobileDetailsActivity activity, NativeContentDetails key) {
        super(2, continuation);
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        CoroutineScope scope = (CoroutineScope) o;
        return ((MobileDetailsFetcher) create(scope, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object o, Continuation continuation) {
        // Each launch gets its own instance carrying the same activity and key, so the state
        // machine is never shared between runs.
        return new MobileDetailsFetcher(continuation, activity, key);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        // Checked on the resume value before any storage access.
        AppHelpers.throwIfFailure(o);
        LocalSyncRepository repository = activity.repository;
        // The repository is a late-set activity property. While it is null, the Kotlin intrinsic
        // throws UninitializedPropertyAccessException naming "storage", so the following throw
        // null is never reached.
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storage");
            throw null;
        }
        // The result of markStarted is returned unchanged as the coroutine's result.
        return repository.markStarted(key.contentId, "mobile");
    }
}
