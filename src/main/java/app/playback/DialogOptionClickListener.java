package app.playback;

import android.content.DialogInterface;

import java.util.List;
import java.util.WeakHashMap;

import kotlin.jvm.functions.Function0;

/**
 * Handles clicks in the player choice dialog. Entry 0 runs onAction, and entry n opens the player
 * at options[n - 1].
 */
public final class DialogOptionClickListener implements DialogInterface.OnClickListener {
   public final j.i_2 activity;
   public final Function0 onAction;
   public final List options;
   public final int id;
   public final String kind;
   public final Integer season;
   public final String episode;

   public DialogOptionClickListener(
           j.i_2 activity, Function0 onAction, List options, int id, String kind, Integer season, String episode
   ) {
      this.activity = activity;
      this.onAction = onAction;
      this.options = options;
      this.id = id;
      this.kind = kind;
      this.season = season;
      this.episode = episode;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      j.i_2 activity = this.activity;
      // Clicks that arrive after the activity is finishing or destroyed are ignored, so nothing is
      // launched from a dead activity.
      if (!activity.isFinishing() && !activity.isDestroyed()) {
         if (which == 0) {
            this.onAction.invoke();
            return;
         }

         // Entry 0 is the built-in action, the rest map onto the options list
         Player selected = (Player)S3.m_2.U0(which - 1, this.options);
         // If no player exists for that index, the click does nothing.
         if (selected != null) {
            WeakHashMap dialogs = PlayerPicker.activeDialogs;
            String packageName = selected.packageName;
            PlayerPicker.showExternalPlayer(activity, this.id, this.kind, this.season, this.episode, packageName);
         }
      }
   }
}
