package app.ui2;

import app.catalog2.NativeContentDetails;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import app.favorites.LocalSyncRepository;

/**
 * Loads the stored file for request.contentId from the activity's repository. i builds a new
 * instance with the same activity and request.
 */
public final class LoadStorageFileJob extends Y3.i_2 implements h4.p_2 {
    public final NativeMobileDetailsActivity activity;
    public final NativeContentDetails request;

    public LoadStorageFileJob(W3.d_2 co, NativeMobileDetailsActivity activity, NativeContentDetails request) {
        super(2, co);
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final Object g(Object value, Object continuation) {
        s4.z_2 scope = (s4.z_2) value;
        return ((LoadStorageFileJob) i((W3.d_2) continuation, scope)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 completion, Object value) {
        return new LoadStorageFileJob(completion, this.activity, this.request);
    }

    @Override
    public final Object k(Object result) {
        T1.H_2.S(result);
        LocalSyncRepository repository = this.activity.repository;
        // Without a repository, i4.i_2.i is called with "storage" and then throw null raises
        // NullPointerException, so loadFile is never reached.
        if (repository == null) {
            i4.i_2.i("storage");
            throw null;
        }
        return repository.loadFile(this.request.contentId);
    }
}
