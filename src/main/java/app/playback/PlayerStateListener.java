/*
 * Reacts to player event batches; kind decides how the stored target is cast. Kind 0 updates a
 * PlayerStateTracker's active flag, and any other kind refreshes four parts of a PlayerOverlay.
 */
package app.playback;

import app.cache.PlayerStateTracker;
import app.media.MediaPlayer;
import app.media.PlayerEvents;
import app.media.PlayerListener;
import app.cast.ui.PlayerOverlay;

public final class PlayerStateListener implements PlayerListener {
    public final Object target;
    public final int kind;

    public PlayerStateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onEvents(MediaPlayer player, PlayerEvents events) {
        switch (this.kind) {
            case 0:
                // When the event flag at index 1 is set, the tracker is first marked inactive. A
                // playing player then sets it active again, so a playing player always ends up
                // active before update().
                boolean timelineChanged = events.flagSet.flags.get(1);
                PlayerStateTracker tracker = (PlayerStateTracker) this.target;
                if (timelineChanged) {
                    tracker.active = false;
                }
                if (player.isPlaying()) {
                    tracker.active = true;
                }
                tracker.update();
                break;
            default:
                PlayerOverlay overlay = (PlayerOverlay) this.target;
                // The four updaters run in a fixed order on every event batch, whatever the events
                // contain.
                overlay.titleUpdater.run();
                overlay.progressUpdater.run();
                overlay.buttonsUpdater.run();
                overlay.overlayUpdater.run();
                break;
        }
    }
}
