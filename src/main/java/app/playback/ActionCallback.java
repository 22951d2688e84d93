/*
 * Packs several unrelated zero-argument callbacks into one Function0, where the kind field picks
 * the branch that invoke runs and the four Object slots are cast to different types in each
 * branch. Kind 0 sets a shared flag and detaches a surface callback and a pending Runnable. Kind 1
 * dismisses a dialog and launches a catalog job chosen by that flag. Kind 2 launches a profile
 * dialog job, and any other kind passes its values to b_2.l0 and then dismisses a TvDialog. Every
 * branch returns Unit, so the result carries no data.
 */
package app.playback;

import android.app.Dialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import account.Account;
import app.nativeui.tv.TvDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.catalog.CatalogItem;
import prefs.PreferenceStore;
import screens.CatalogCategory;
import screens.CatalogItemJob;
import screens.CatalogScreen;
import screens.CatalogSectionJob;
import screens.ProfileDialogJob;
import app.ui2.ProfileScreen;

public final class ActionCallback implements Function0 {
   /**
    * Selects the branch in invoke. The runtime types expected in host, state, target, item and
    * extra depend entirely on it, so a wrong pairing of kind and arguments fails with
    * ClassCastException only when invoke runs.
    */
   public final int kind;

   public final Object host;

   public final Object state;

   public final Object target;

   public final Object item;

   public final Object extra;

   /**
    * Stores the dialog in host and the flag in state. Because host is typed as Dialog here, this
    * constructor cannot feed kind 0, which casts host to SurfaceHolder.
    */
   public ActionCallback(Dialog dialog, Ref.BooleanRef state, Object target, Object item, Object extra, int kind) {
      this.kind = kind;
      this.host = dialog;
      this.state = state;
      this.target = target;
      this.item = item;
      this.extra = extra;
   }

   /**
    * Same fields as the other constructor, but state comes first and host is untyped. This is the
    * form that lets kind 0 carry a SurfaceHolder in host and a SurfaceView in item.
    */
   public ActionCallback(Object state, Object host, Object target, View view, Object extra, int kind) {
      this.kind = kind;
      this.state = state;
      this.host = host;
      this.target = target;
      this.item = view;
      this.extra = extra;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            ((Ref.BooleanRef)this.state).element = true;
            Object callbackRef = ((Ref.ObjectRef)this.target).element;
            // A null element means the callback was never assigned. It is reported as an
            // uninitialized property named "callback" instead of reaching removeCallback.
            if (callbackRef == null) {
               Intrinsics.throwUninitializedPropertyAccessException("callback");
               throw null;
            }

            SurfaceHolder.Callback callback = (SurfaceHolder.Callback)callbackRef;
            ((SurfaceHolder)this.host).removeCallback(callback);
            ((SurfaceView)this.item).removeCallbacks((Runnable)this.extra);
            return Unit.INSTANCE;
         case 1:
            ((Dialog)this.host).dismiss();
            boolean confirmed = ((Ref.BooleanRef)this.state).element;
            CatalogScreen screen = (CatalogScreen)this.target;
            CatalogItem catalogItem = (CatalogItem)this.item;
            // The flag shared through state decides the path: true launches the item job, and
            // false falls back to loading the item's category section.
            if (confirmed) {
               CatalogItemJob job = new CatalogItemJob(screen, catalogItem, null);
               kotlinx.coroutines.BuildersKt.launch(screen.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, job);
            } else {
               CatalogCategory category = (CatalogCategory)this.extra;
               String sectionId = category.sectionId;
               // A category without a section id launches nothing, so the dialog simply closes.
               if (sectionId != null) {
                  CatalogSectionJob sectionJob = new CatalogSectionJob(screen, sectionId, catalogItem, category, null);
                  kotlinx.coroutines.BuildersKt.launch(screen.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, sectionJob);
               }
            }

            return Unit.INSTANCE;
         case 2:
            ProfileScreen profile = (ProfileScreen)this.state;
            androidx.lifecycle.LifecycleCoroutineScope lifecycleOwner = profile.lifecycleOwner;
            Account account = (Account)this.target;
            TextView view = (TextView)this.item;
            LinearLayout container = (LinearLayout)this.extra;
            Dialog dialog = (Dialog)this.host;
            // The job runs in the profile screen's lifecycle scope and is cancelled with it. The
            // dialog, view and container are handed to the job rather than used here.
            kotlinx.coroutines.BuildersKt.launch(lifecycleOwner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ProfileDialogJob(dialog, profile, account, view, container, null));
            return Unit.INSTANCE;
         default:
            // The TvDialog is dismissed only after b_2.l0 returns, so an exception there leaves it
            // showing.
            android.support.v4.media.session.b_2.l0((Ref.BooleanRef)this.state, (PreferenceStore)this.target, (List)this.item, (Set)this.extra);
            ((TvDialog)this.host).dismiss();
            return Unit.INSTANCE;
      }
   }
}
