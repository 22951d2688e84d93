/*
 * Suspend lambda that records an episode state for the details request through the activity's
 * LocalSyncRepository. It passes the request's favoriteType and contentId, the fixed string
 * "mobile" and allowFlag, and its result is whatever updateEpisodeState returns. invoke creates a
 * copy through create with the caller's continuation and runs the body with Unit.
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

public final class SaveMobileSessionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final NativeMobileDetailsActivity activity;

    public final  NativeContentDetails request;

    /**
     * Passed unchanged as the last argument of updateEpisodeState, and copied into each instance
     * that create makes.
     */
    public final boolean allowFlag;

    public SaveMobileSessionCoroutine(NativeMobileDetailsActivity nativeMobileDetailsActivity,NativeContentDetails detailsRequest , boolean allowFlag, Continuation continuation) {
        super(2, continuation);
        this.activity = nativeMobileDetailsActivity;
        this.request = detailsRequest;
        this.allowFlag = allowFlag;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Any failure carried by the resumed result is rethrown before the repository is touched.
        AppHelpers.throwIfFailure(result);
            LocalSyncRepository repository = activity.repository;
            NativeContentDetails request = this.request;
            String contentId = request.contentId;
            return repository.updateEpisodeState(request.favoriteType, contentId, "mobile", this.allowFlag);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        CoroutineScope coroutineScope = (CoroutineScope) object;
       SaveMobileSessionCoroutine sessionSaver = this;
        return ((SaveMobileSessionCoroutine) sessionSaver.create(coroutineScope, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        NativeContentDetails detailsRequest = this.request;
        boolean episodeState = this.allowFlag;
        // Keeps the activity, request and flag, so each run repeats the same update; the scope
        // argument is dropped.
        return new SaveMobileSessionCoroutine(activity,detailsRequest,episodeState, continuation);
    }

}
