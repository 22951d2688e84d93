package app.ui2;

import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

import app.catalog2.NativeContentDetails;
import app.favorites.LocalSyncRepository;

/**
 * This coroutine body loads watched series sections for request.playlistId from the activity's
 * repository.
 */
public final class LoadItemResult
extends Y3.i_2
implements h4.p_2 {
    public final NativeMobileDetailsActivity activity;
    public final NativeContentDetails request;
    public Object rawResult;

    public LoadItemResult(W3.d_2 continuation, NativeMobileDetailsActivity nativeMobileDetailsActivity, NativeContentDetails nativeContentDetails) {
        super(2, continuation);
        this.activity = nativeMobileDetailsActivity;
        this.request = nativeContentDetails;
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        s4.z_2 coroutineScope = (s4.z_2) scope;
        return ((LoadItemResult) this.i((W3.d_2) continuation, coroutineScope)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object value) {
        LoadItemResult loadItemResult = new LoadItemResult(continuation, this.activity, this.request);
        // The value passed to i is kept as rawResult, and k reads it back as the coroutine scope.
        loadItemResult.rawResult = value;
        return loadItemResult;
    }

    // Any failure, including a missing storage, yields an empty set.
    @Override
    public final Object k(Object object) {
        s4.z_2 coroutineScope = (s4.z_2) this.rawResult;
        T1.H_2.S(object);
        NativeMobileDetailsActivity activity = this.activity;
        NativeContentDetails request = this.request;
        Object result;
        // The null-repo throw happens inside the try, so it is caught like any repository error.
        try {
            LocalSyncRepository localSyncRepository = activity.repo;
            if (localSyncRepository == null) {
                i4.i_2.i("storage");
                throw null;
            }
            result = localSyncRepository.getWatchedSeriesSections(request.playlistId);
        }
        catch (Throwable throwable) {
            result = T1.H_2.k(throwable);
        }
        // Failures wrapped by T1.H_2.k are R3.f_2 instances and are replaced by S3.w_2.i. Any
        // other result is returned unchanged.
        return result instanceof R3.f_2 ? S3.w_2.i : result;
    }
}
