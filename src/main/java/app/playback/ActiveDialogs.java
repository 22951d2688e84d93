/*
 * Opens the playback choice for a title from an activity. It shows either a picker listing the
 * built-in player and installed video players, or a progress dialog that runs the external-player
 * preparation coroutine. Two weak maps keyed by activity carry state between calls: the running
 * preparation job and the currently open picker. Both entry points return silently when the
 * activity is finishing or destroyed or when its job is still active, which keeps at most one
 * preparation per activity at a time.
 */
package app.playback;

import android.app.Dialog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import app.lift.util.AppHelpers;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public abstract class ActiveDialogs {
   /**
    * Weak keys let an entry vanish once its activity is garbage collected. Each value is the Job
    * of the latest external-player launch, checked with isActive before another starts.
    */
   public static final WeakHashMap activeJobs = new WeakHashMap();
   /**
    * Holds each activity's picker through a WeakReference, so the map itself never keeps a dialog
    * alive. The entry is removed when the dialog is dismissed.
    */
   public static final WeakHashMap dialogs = new WeakHashMap();

   public static void showPlayerPicker(androidx.appcompat.app.AppCompatActivity activity, int tmdbId, String api, Integer season, String episode, Function0 onAction) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(api, "api");
      if (!activity.isFinishing() && !activity.isDestroyed()) {
         kotlinx.coroutines.Job activeJob = (kotlinx.coroutines.Job)activeJobs.get(activity);
         if (activeJob == null || !activeJob.isActive()) {
            WeakHashMap openDialogs = dialogs;
            Reference reference = (WeakReference)openDialogs.get(activity);
            if (reference != null) {
               Dialog shown = (androidx.appcompat.app.AlertDialog)reference.get();
               // A picker already on screen for this activity wins, so a second call does not
               // stack another one.
               if (shown != null && shown.isShowing()) {
                  return;
               }
            }

            // Only the stored value "ask" shows the picker. Any other value skips it and starts
            // the external flow directly with a null package and without onAction.
            if (AppHelpers.getSelectedPlayerPackage(activity).equals("ask")) {
               List players = AppHelpers.findVideoPlayers(activity, null);
               androidx.appcompat.app.AlertDialog.Builder builder = (new androidx.appcompat.app.AlertDialog.Builder(activity)).setTitle("Выбрать плеер");
               List builtInLabels = kotlin.collections.CollectionsKt.listOf("Lift плеер");
               ArrayList playerLabels = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(players, 10));

               Iterator iterator = players.iterator();
               while(iterator.hasNext()) {
                  playerLabels.add(((Player)iterator.next()).label);
               }

               // The built-in label always sits at row 0, followed by each found player's label in
               // the order findVideoPlayers returned them. For example, two players give three
               // rows.
               CharSequence[] items = (CharSequence[])kotlin.collections.CollectionsKt.plus(builtInLabels, playerLabels).toArray(new String[0]);
               // The handler receives the same players list used to build the labels, so rows and
               // list stay aligned.
               DialogOptionClickListener clickHandler = new DialogOptionClickListener(activity, onAction, players, tmdbId, api, season, episode);
               builder.setItems(items, clickHandler);
               builder.setNegativeButton("Отмена", null);
               Dialog dialog = builder.create();
               Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
               dialog.setOnDismissListener(closed -> dialogs.remove(activity));
               // Registering before show means that a repeated call during display already finds
               // this dialog.
               openDialogs.put(activity, new WeakReference(dialog));
               dialog.show();
               return;
            }

            showExternalPlayer(activity, tmdbId, api, season, episode, null);
         }
      }
   }

   public static void showExternalPlayer(androidx.appcompat.app.AppCompatActivity activity, int tmdbId, String api, Integer season, String episode, String selectedPackage) {
      if (!activity.isFinishing() && !activity.isDestroyed()) {
         WeakHashMap jobs = activeJobs;
         kotlinx.coroutines.Job activeJob = (kotlinx.coroutines.Job)jobs.get(activity);
         if (activeJob == null || !activeJob.isActive()) {
            // Created before the dialog so the cancel button and the cancel listener share one
            // holder. The holder is filled with the Job only after launch.
            Ref.ObjectRef job = new Ref.ObjectRef();
            androidx.appcompat.app.AlertDialog.Builder builder = (new androidx.appcompat.app.AlertDialog.Builder(activity)).setTitle("Внешний плеер");
            builder.setMessage("Подготовка видео…");
            builder.setNegativeButton("Отмена", new DialogClickHandler(job, 2));
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
            dialog.setOnCancelListener(new DialogCancelHandler(job, 2));
            dialog.show();
            // Launching in the activity's lifecycleScope ties the task to the activity. Storing
            // the Job in activeJobs makes later calls return until it finishes. The dialog is
            // passed in so the task itself can work with it.
            jobs.put(activity, job.element = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> LaunchDialogTaskKt.launchDialogTask(activity, dialog, api, tmdbId, season, episode, selectedPackage, (kotlin.coroutines.Continuation) continuation)));
         }
      }
   }
}
