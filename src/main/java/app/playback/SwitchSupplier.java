/*
 * Supplies one of two values, chosen by mode. Mode 0 loads the playback settings anew on every
 * call and wraps their boost and dynamics modes in a new AudioSettings. Any other mode returns the
 * controller's current dolbyServer field.
 */
package app.playback;

import kotlin.jvm.functions.Function0;

public final class SwitchSupplier implements Function0<Object> {
   public final int mode;
   public final PlaybackController $this_owner;

   public SwitchSupplier(PlaybackController playbackController, int i) {
      this.mode = i;
      this.$this_owner = playbackController;
   }

   @Override
   public final Object invoke() {
      switch (this.mode) {
         case 0: {
            PlayerGlobalPreferences settings = new PlayerPreferences(this.$this_owner.appContext).loadPlaybackSettings();
            return new AudioSettings(settings.audioBoostMode, settings.audioDynamicsMode);
         }
         default:
            return this.$this_owner.dolbyServer;
      }
   }
}
