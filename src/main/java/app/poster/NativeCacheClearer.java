/*
 * Coroutine body that deletes the native_image_cache folder under the app's cache directory.
 * invoke builds a fresh copy through create, which keeps the context and stores the scope as
 * receiver. It then calls invokeSuspend on that copy directly and returns Unit whatever happens
 * inside.
 */
package app.poster;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;


import android.content.Context;

import java.io.File;


public final class NativeCacheClearer extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object receiver;
   public final Context context;

   public NativeCacheClearer(Context context, Continuation continuation) {
      super(2, continuation);
      this.context = context;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      CoroutineScope coroutineScope = (CoroutineScope)scope;
      NativeCacheClearer clearer = (NativeCacheClearer)this.create(coroutineScope, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      clearer.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation create(Object receiver, Continuation continuation) {
      NativeCacheClearer clearer = new NativeCacheClearer(this.context, continuation);
      clearer.receiver = receiver;
      return clearer;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineScope scope = (CoroutineScope)this.receiver;
      ResultKt.throwOnFailure(result);
      Context context = this.context;
      try {
         File cacheDir = context.getCacheDir();
         Intrinsics.checkNotNullExpressionValue(cacheDir, "getCacheDir(...)");
         // resolve appends the folder name to the cache directory, and deleteRecursively removes
         // the folder with its contents; its boolean result is not checked.
         kotlin.io.FilesKt.deleteRecursively(kotlin.io.FilesKt.resolve(cacheDir, "native_image_cache"));
      } catch (Throwable e) {
         // Any error thrown while getting or deleting the folder ends here, and the method still
         // returns Unit.
         ResultKt.createFailure(e);
      }
      return Unit.INSTANCE;
   }
}
