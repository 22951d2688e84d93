/*
 * Coroutine body that closes a dialog and then opens the codec check dialog for the first source
 * in a list, passing the remaining sources and the key along with it. It has no suspension point,
 * so invoke runs it to the end on the calling thread.
 */
package app.playback;

import java.util.List;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.lift.util.AppHelpers;

public final class DismissAndRefreshCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final androidx.appcompat.app.AppCompatActivity $activity;
   public final androidx.appcompat.app.AlertDialog $dialog;
   public final List $items;
   public final String $key;

   public DismissAndRefreshCoroutine(androidx.appcompat.app.AlertDialog dialog, androidx.appcompat.app.AppCompatActivity activity, List list, String str, Continuation continuation) {
      super(2, continuation);
      this.$dialog = dialog;
      this.$activity = activity;
      this.$items = list;
      this.$key = str;
   }

   /**
    * Builds a fresh copy bound to the given continuation, runs its body at once and returns Unit.
    * The body's own return value is ignored.
    */
   @Override
   public final Object invoke(CoroutineScope arg1, Continuation<? super Unit> arg2) {
      DismissAndRefreshCoroutine coroutine = (DismissAndRefreshCoroutine)(Object)this.create(arg1, arg2);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
      return (Continuation)new DismissAndRefreshCoroutine(this.$dialog, this.$activity, this.$items, this.$key, $completion);
   }

   /**
    * Any failure carried in the resume value is rethrown before the dialog is touched.
    */
   @Override
   public final Object invokeSuspend(Object $result) {
      AppHelpers.throwIfFailure($result);
      this.$dialog.dismiss();
      // The codecJobs map is read here but not used further in this method.
      WeakHashMap refreshDialog = ExternalPlayerLauncher2.codecJobs;
      List items = this.$items;
      // first throws NoSuchElementException on an empty list, so items must hold at least one
      // source.
      ExternalPlaybackSource first = (ExternalPlaybackSource)kotlin.collections.CollectionsKt.first(items);
      // drop(1) keeps everything after the head. For example, [a, b, c] gives first a and rest [b,
      // c], and a one-item list gives an empty rest.
      List rest = kotlin.collections.CollectionsKt.drop(items, 1);
      ExternalPlayerLauncher2.showCodecCheckDialog(this.$activity, first, rest, this.$key);
      return Unit.INSTANCE;
   }
}
