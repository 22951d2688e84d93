/*
 * Coroutine body that looks up the watched series sections for the request's playlistId in the
 * activity's repository and returns them. Any thrown error becomes an empty set instead of
 * propagating. invoke builds a fresh instance through create, which records the scope in
 * rawResult, and then runs invokeSuspend once with Unit.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

import app.catalog2.NativeContentDetails;
import app.favorites.LocalSyncRepository;

public final class LoadItemResult
extends SuspendLambda
implements Function2<Object, Object, Object> {
    public final NativeMobileDetailsActivity activity;
    public final NativeContentDetails request;
    /**
     * Holds the CoroutineScope passed to create; invokeSuspend reads it back as its scope.
     */
    public Object rawResult;

    public LoadItemResult(Continuation continuation, NativeMobileDetailsActivity nativeMobileDetailsActivity, NativeContentDetails nativeContentDetails) {
        super(2, continuation);
        this.activity = nativeMobileDetailsActivity;
        this.request = nativeContentDetails;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((LoadItemResult) this.create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        LoadItemResult loadItemResult = new LoadItemResult(continuation, this.activity, this.request);
        loadItemResult.rawResult = value;
        return loadItemResult;
    }

    // Any failure, including a missing storage, yields an empty set.
    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineScope coroutineScope = (CoroutineScope) this.rawResult;
        // Rethrows if the coroutine was resumed with a failure, before the repository is touched.
        ResultKt.throwOnFailure(object);
        NativeMobileDetailsActivity activity = this.activity;
        NativeContentDetails request = this.request;
        Object result;
        try {
            LocalSyncRepository localSyncRepository = activity.repository;
            if (localSyncRepository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("storage");
                throw null;
            }
            // Called directly; this body has no suspension point, so the result is produced in a
            // single step.
            result = localSyncRepository.getWatchedSeriesSections(request.playlistId);
        }
        catch (Throwable throwable) {
            // createFailure wraps the throwable in Result.Failure. The instanceof check below maps
            // that to an empty set, while a successful value passes through unchanged.
            result = ResultKt.createFailure(throwable);
        }
        return result instanceof Result.Failure ? SetsKt.emptySet() : result;
    }
}
