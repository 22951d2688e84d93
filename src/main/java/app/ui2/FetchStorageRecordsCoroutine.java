/*
 * Suspend lambda in the Kotlin coroutine form that asks the details activity's LocalSyncRepository
 * whether the request's content id is a favorite. That answer is the coroutine's result. invoke
 * creates a fresh instance through create, bound to the caller's continuation, and starts its body
 * with Unit.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import app.catalog2.NativeContentDetails;
import app.favorites.LocalSyncRepository;
import app.lift.util.AppHelpers;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FetchStorageRecordsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final NativeMobileDetailsActivity activity;

    public final NativeContentDetails request;

    public FetchStorageRecordsCoroutine(Continuation continuation, NativeMobileDetailsActivity nativeMobileDetailsActivity, NativeContentDetails detailsRequest) {
        super(2, continuation);
        activity = nativeMobileDetailsActivity;
        request = detailsRequest;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result carries a failure, before the repository is touched.
        AppHelpers.throwIfFailure(result);
        LocalSyncRepository localSyncRepository =activity.repository;
        // The repository's answer is returned directly; this body has no suspension point of its
        // own.
        return localSyncRepository.hasFavoriteItem(request.contentId);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        CoroutineScope scope = (CoroutineScope) object;
        FetchStorageRecordsCoroutine activityDataFetcher = FetchStorageRecordsCoroutine.this;
        // Each call builds a new instance, so the captured activity and request are reused while
        // the continuation is the caller's.
        return ((FetchStorageRecordsCoroutine) activityDataFetcher.create(scope, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        // Copies both captured fields; the scope argument is not stored.
        return new FetchStorageRecordsCoroutine(continuation, activity, request);
    }
}
