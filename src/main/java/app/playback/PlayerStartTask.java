/*
 * Runnable that, unless a shared flag is already set, tries to select one audio track through the
 * playback controller and re-enables audio on the player if that fails. It then hands the same
 * flag, controller, player, callback holder and completion function to
 * PlaybackController.releaseTrackListener.
 */
package app.playback;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class PlayerStartTask implements Runnable {
   public final Ref.BooleanRef state;
   public final PlaybackController session;
   public final int index;
   public final ExoPlayer player;
   public final androidx.media3.common.TrackSelectionParameters params;
   public final Ref.ObjectRef callback;
   public final Function0 onDone;

   public PlayerStartTask(Ref.BooleanRef state,
    PlaybackController session,
    int index,
    ExoPlayer player,
    androidx.media3.common.TrackSelectionParameters params,
    Ref.ObjectRef callback,
    Function0 onDone) {

      this.state = state;
      this.session = session;
      this.index = index;
      this.player = player;
      this.params = params;
      this.callback = callback;
      this.onDone = onDone;
   }

   public final void run() {
      Ref.BooleanRef state = this.state;
      // A true flag makes the task do nothing at all, including skipping the releaseTrackListener
      // call.
      if (!state.element) {
         int index = this.index;
         PlaybackController session = this.session;
         boolean selected = session.selectAudioTrack(index);
         ExoPlayer player = this.player;
         if (!selected) {
            // Track type 1 is audio. The change is built from the params captured at construction,
            // and setTrackSelectionParameters replaces the player's whole parameter set, so any
            // parameter changed since capture is reset.
            androidx.media3.common.TrackSelectionParameters builder = this.params.buildUpon().setTrackTypeDisabled(1, false).build();
            player.setTrackSelectionParameters(builder);
         }

         // Runs whether or not selection succeeded.
         PlaybackController.releaseTrackListener(state, session, player, this.callback, this.onDone);
      }
   }
}
