/*
 * Handles a click in an options dialog for one title, given by id, kind, season and episode. Item
 * 0 runs the given action, and item n opens the player at index n-1 of the options list through
 * ActiveDialogs.showExternalPlayer, using that player's package name. Clicks that arrive while the
 * activity is finishing or already destroyed are ignored.
 */
package app.playback;

import android.content.DialogInterface;

import java.util.List;
import java.util.WeakHashMap;

import kotlin.jvm.functions.Function0;

public final class DialogOptionClickListener implements DialogInterface.OnClickListener {
   public final androidx.appcompat.app.AppCompatActivity activity;
   public final Function0 onAction;
   public final List options;
   public final int id;
   public final String kind;
   public final Integer season;
   public final String episode;

   public DialogOptionClickListener(
           androidx.appcompat.app.AppCompatActivity activity, Function0 onAction, List options, int id, String kind, Integer season, String episode
   ) {
      this.activity = activity;
      this.onAction = onAction;
      this.options = options;
      this.id = id;
      this.kind = kind;
      this.season = season;
      this.episode = episode;
   }

   /**
    * which is the position of the clicked item. Item 0 never reads the options list.
    */
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      androidx.appcompat.app.AppCompatActivity activity = this.activity;
      if (!activity.isFinishing() && !activity.isDestroyed()) {
         if (which == 0) {
            this.onAction.invoke();
            return;
         }

         // Entry 0 is the built-in action, the rest map onto the options list
         Player selected = (Player)kotlin.collections.CollectionsKt.getOrNull(this.options, which - 1);
         // getOrNull gives null for an index outside the list. For example, with 3 options a click
         // on item 5 asks for index 4, gets null, and nothing happens.
         if (selected != null) {
            WeakHashMap dialogs = ActiveDialogs.dialogs;
            String packageName = selected.packageName;
            ActiveDialogs.showExternalPlayer(activity, this.id, this.kind, this.season, this.episode, packageName);
         }
      }
   }
}
