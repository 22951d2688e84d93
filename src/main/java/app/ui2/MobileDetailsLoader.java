/*
 * Coroutine body with the same logic as MobileDetailsFetcher. It marks the key's content as
 * started from "mobile" in the activity's LocalSyncRepository. invoke creates a copy bound to the
 * caller's continuation and runs it with Unit as the resume value. The body checks that value,
 * requires the activity's repository to be set, and returns markStarted's result.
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

public final class MobileDetailsLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NativeMobileDetailsActivity activity;
    public final NativeContentDetails key;

    /**
     * Arity 2 matches invoke(scope, continuation).
     */
    public MobileDetailsLoader(Continuation continuation, NativeMobileDetailsActivity activity, NativeContentDetails key) {
        super(2, continuation);
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        CoroutineScope scope = (CoroutineScope) o;
        return ((MobileDetailsLoader) create(scope, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object o, Continuation continuation) {
        // A new instance per run keeps separate coroutine state while reusing the same activity
        // and key.
        return new MobileDetailsLoader(continuation, activity, key);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        // Applied to the resume value before storage is touched.
        AppHelpers.throwIfFailure(o);
        LocalSyncRepository repository = activity.repository;
        // A null repository means the property was never assigned. The intrinsic always throws
        // UninitializedPropertyAccessException, so throw null only satisfies the compiler.
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storage");
            throw null;
        }
        // The item's contentId and the fixed "mobile" tag are what get recorded; the call's result
        // becomes the coroutine result.
        return repository.markStarted(key.contentId, "mobile");
    }
}
