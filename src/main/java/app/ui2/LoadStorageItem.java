package app.ui2;

import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

import app.catalog2.NativeContentDetails;
import app.favorites.LocalSyncRepository;

/**
 * This coroutine body returns repo.hasFavoriteItem for the request's contentId.
 */
public final class LoadStorageItem extends Y3.i_2 implements h4.p_2 {
  public final NativeMobileDetailsActivity activity;
  public final NativeContentDetails request;

  public LoadStorageItem(W3.d_2 continuation, NativeMobileDetailsActivity activity, NativeContentDetails request) {
      super(2, continuation);
      this.activity = activity;
      this.request = request;
  }

  @Override
  public final Object g(Object scope, Object continuation) {
      s4.z_2 coroutineScope = (s4.z_2) scope;
      // g builds a fresh instance through i and runs its body with R3.l.a.
      return ((LoadStorageItem) this.i((W3.d_2) continuation, coroutineScope)).k(R3.l.a);
  }

  @Override
  public final W3.d_2 i(W3.d_2 continuation, Object value) {
      // Each instance carries the same activity and request. The value argument is not kept.
      return new LoadStorageItem(continuation, this.activity, this.request);
  }

  @Override
  public final Object k(Object result) {
      T1.H_2.S(result);
      LocalSyncRepository repo = this.activity.repo;
      // If repo is null, i4.i_2.i is called with "storage". If that call returns, throw null
      // raises a NullPointerException.
      if (repo == null) {
          i4.i_2.i("storage");
          throw null;
      }
      return repo.hasFavoriteItem(this.request.contentId);
  }
}
