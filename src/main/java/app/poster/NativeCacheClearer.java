package app.poster;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import T1.H_2;

import android.content.Context;

import java.io.File;


public final class NativeCacheClearer extends SuspendLambda implements Function2 {
   public Object receiver;
   public final Context context;

   public NativeCacheClearer(Context context, Continuation continuation) {
      super(2, continuation);
      this.context = context;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      z_2 coroutineScope = (z_2)scope;
      NativeCacheClearer clearer = (NativeCacheClearer)this.i((Continuation)continuation, coroutineScope);
      Unit unit = Unit.INSTANCE;
      clearer.k(unit);
      return unit;
   }

   @Override
   public final Continuation i(Continuation continuation, Object receiver) {
      NativeCacheClearer clearer = new NativeCacheClearer(this.context, continuation);
      clearer.receiver = receiver;
      return clearer;
   }

   @Override
   public final Object k(Object result) {
      z_2 scope = (z_2)this.receiver;
      H_2.S(result);
      Context context = this.context;
      try {
         File cacheDir = context.getCacheDir();
         Intrinsics.checkNotNullExpressionValue(cacheDir, "getCacheDir(...)");
         d4.i_2.Y(d4.i_2.Z(cacheDir, "native_image_cache"));
      } catch (Throwable e) {
         H_2.k(e);
      }
      return Unit.INSTANCE;
   }
}
