/*
 * Turns player events into delayed mode updates for DisplayModeController. Changes to the ready
 * state, tracks or video size each schedule a run 300 ms later unless attached is set. A media
 * item transition sets attached and cancels the pending run, and the first rendered frame clears
 * it and schedules again.
 */
package app.tv.display;

import androidx.media3.ui.PlayerView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

public final class PlaybackListener implements Player.Listener {
    public final DisplayModeController controller;

    public PlaybackListener(DisplayModeController displayModeController) {
        this.controller = displayModeController;
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        // Only state 3 counts, matching the task's own ready check.
        if (i == 3 && !this.controller.attached) {
            this.controller.scheduleModeUpdate(300L);
        }
    }

    @Override
    public final void onMediaItemTransition(MediaItem item, int i) {
        // This sets attached and cancels any pending run. No further updates follow until the first frame
        // is rendered (onRenderedFirstFrame clears the flag).
        this.controller.attached = true;
        DisplayModeController displayModeController = this.controller;
        ((PlayerView) displayModeController.playerView).removeCallbacks((DisplayModeTask) displayModeController.pendingRunnable);
    }

    @Override
    public final void onRenderedFirstFrame() {
        this.controller.attached = false;
        // Schedules unconditionally, so this call resumes switching after a transition.
        this.controller.scheduleModeUpdate(300L);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        if (!this.controller.attached) {
            this.controller.scheduleModeUpdate(300L);
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        if (!this.controller.attached) {
            this.controller.scheduleModeUpdate(300L);
        }
    }
}
