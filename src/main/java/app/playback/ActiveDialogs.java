package app.playback;

import android.app.Dialog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import app.catalog.ui.DismissHandler;
import collections.CollectionUtils;
import app.lift.util.AppHelpers;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Keys are activities held weakly, so entries go away with collected activities.
 */
public abstract class ActiveDialogs {
   public static final WeakHashMap activeJobs = new WeakHashMap();
   public static final WeakHashMap dialogs = new WeakHashMap();

   public static void showPlayerPicker(j.i_2 activity, int tmdbId, String api, Integer season, String episode, Function0 onAction) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(api, "api");
      // Nothing is shown for a finishing or destroyed activity.
      if (!activity.isFinishing() && !activity.isDestroyed()) {
         s4.f0_2 activeJob = (s4.f0_2)activeJobs.get(activity);
         // Returns when a stored job exists and its b() check holds.
         if (activeJob == null || !activeJob.b()) {
            WeakHashMap openDialogs = dialogs;
            Reference reference = (WeakReference)openDialogs.get(activity);
            if (reference != null) {
               Dialog shown = (j.f_2)reference.get();
               // A picker already showing for this activity is not stacked.
               if (shown != null && shown.isShowing()) {
                  return;
               }
            }

            // Only the "ask" setting shows the picker. Any other value goes straight to
            // preparation with no package.
            if (AppHelpers.getSelectedPlayerPackage(activity).equals("ask")) {
               List players = AppHelpers.findVideoPlayers(activity, null);
               j.e_2 builder = (new j.e_2(activity)).setTitle("Выбрать плеер");
               List builtInLabels = CollectionUtils.listOf("Lift плеер");
               ArrayList playerLabels = new ArrayList(S3.o_2.E0(players));

               Iterator iterator = players.iterator();
               while(iterator.hasNext()) {
                  playerLabels.add(((Player)iterator.next()).label);
               }

               // The built-in player label comes first, at index 0, followed by the found players
               // in list order.
               CharSequence[] items = (CharSequence[])S3.m_2.e1(builtInLabels, playerLabels).toArray(new String[0]);
               DialogOptionClickListener clickHandler = new DialogOptionClickListener(activity, onAction, players, tmdbId, api, season, episode);
               j.b_2 params = builder.a;
               params.m = items;
               params.o = clickHandler;
               builder.a("Отмена", null);
               Dialog dialog = builder.create();
               Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
               dialog.setOnDismissListener(new DismissHandler(2, activity));
               // Stored weakly so the map never keeps the dialog alive.
               openDialogs.put(activity, new WeakReference(dialog));
               dialog.show();
               return;
            }

            showExternalPlayer(activity, tmdbId, api, season, episode, null);
         }
      }
   }

   public static void showExternalPlayer(j.i_2 activity, int tmdbId, String api, Integer season, String episode, String selectedPackage) {
      if (!activity.isFinishing() && !activity.isDestroyed()) {
         WeakHashMap jobs = activeJobs;
         s4.f0_2 activeJob = (s4.f0_2)jobs.get(activity);
         if (activeJob == null || !activeJob.b()) {
            // The job sits in a holder because the cancel handlers are built before the job is
            // launched.
            Ref.ObjectRef job = new Ref.ObjectRef();
            j.e_2 builder = (new j.e_2(activity)).setTitle("Внешний плеер");
            builder.a.f = "Подготовка видео…";
            builder.a("Отмена", new DialogClickHandler(job, 2));
            j.f_2 dialog = builder.create();
            Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
            dialog.setOnCancelListener(new DialogCancelHandler(job, 2));
            dialog.show();
            // The launched job is stored both in the holder and under the activity, so later calls
            // see it.
            jobs.put(activity, job.element = s4.B_2.v(androidx.lifecycle.M_2.d(activity), null, null, new LaunchDialogTask(activity, dialog, api, tmdbId, season, episode, selectedPackage, null), 3));
         }
      }
   }
}
