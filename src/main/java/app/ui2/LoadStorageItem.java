/*
 * Coroutine body that asks the activity's repository whether the request's contentId is a favorite
 * item and returns that answer. invoke builds a fresh instance through create and runs
 * invokeSuspend with Unit. There is no try/catch here, so an uninitialized repository or any
 * repository error propagates out of the coroutine.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

import app.catalog2.NativeContentDetails;
import app.favorites.LocalSyncRepository;

public final class LoadStorageItem extends SuspendLambda implements Function2<Object, Object, Object> {
  public final NativeMobileDetailsActivity activity;
  public final NativeContentDetails request;

  public LoadStorageItem(Continuation continuation, NativeMobileDetailsActivity activity, NativeContentDetails request) {
      super(2, continuation);
      this.activity = activity;
      this.request = request;
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((LoadStorageItem) this.create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
      // The value passed in is not kept; the new instance copies only the activity and the
      // request.
      return new LoadStorageItem(continuation, this.activity, this.request);
  }

  @Override
  public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      LocalSyncRepository repo = this.activity.repository;
      if (repo == null) {
          // Throws UninitializedPropertyAccessException naming "storage"; the throw null after it
          // is not reached.
          Intrinsics.throwUninitializedPropertyAccessException("storage");
          throw null;
      }
      return repo.hasFavoriteItem(this.request.contentId);
  }
}
