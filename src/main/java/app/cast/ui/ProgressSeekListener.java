/*
 * Turns seek bar drags into playback seeks for PlayerOverlay. While the user drags, each progress
 * change only updates the overlay's pending seek target, seek timestamp and position label, and
 * restarts auto-hide. The player component's seekTo is called once, when the touch ends. Starting
 * a touch marks the overlay as seeking and cancels its queued showControlsTask.
 */
package app.cast.ui;

import app.playback.NativePlayerUiState;
import app.playback.PlaybackHostController;

import android.widget.SeekBar;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final PlayerOverlay owner;

    public ProgressSeekListener(PlayerOverlay playerOverlay) {
        this.owner = playerOverlay;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic progress updates are ignored here, so that position refreshes do not feed
        // back as seeks.
        if (fromUser) {
            PlayerOverlay playerOverlay = this.owner;
            playerOverlay.scheduleAutoHide();
            NativePlayerUiState state = playerOverlay.lastState;
            long durationMs = state != null ? state.durationMs : 0L;
            // With no state or an unknown duration of 0, the drag moves the bar but records no
            // target.
            if (durationMs > 0) {
                // Multiplying before dividing, in long, keeps precision and avoids int overflow:
                // duration 120000 ms, progress 250 of max 1000 gives 30000 ms.
                long targetMs = (durationMs * ((long) progress)) / ((long) (seekBar != null ? seekBar.getMax() : 1000));
                playerOverlay.pendingSeekMs = targetMs;
                playerOverlay.lastSeekTimeMs = System.currentTimeMillis();
                playerOverlay.positionText.setText(PlayerOverlay.formatTime(targetMs));
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        PlayerOverlay playerOverlay = this.owner;
        playerOverlay.userSeeking = true;
        playerOverlay.handler.removeCallbacks(playerOverlay.showControlsTask);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        PlayerOverlay playerOverlay = this.owner;
        NativePlayerUiState state = playerOverlay.lastState;
        long durationMs = state != null ? state.durationMs : 0L;
        int max = seekBar != null ? seekBar.getMax() : 1000;
        int progress = seekBar != null ? seekBar.getProgress() : 0;
        // Cleared before the duration check, so seeking mode ends even when no seek is issued.
        playerOverlay.userSeeking = false;
        if (durationMs > 0) {
            long targetMs = (durationMs * ((long) progress)) / ((long) max);
            playerOverlay.pendingSeekMs = targetMs;
            playerOverlay.lastSeekTimeMs = System.currentTimeMillis();
            playerOverlay.positionText.setText(PlayerOverlay.formatTime(targetMs));
            PlaybackHostController playbackHostController = playerOverlay.host.activity.playerComponent;
            // Without a player component only the label and pending target change.
            if (playbackHostController != null) {
                playbackHostController.seekTo(targetMs);
            }
        }
        playerOverlay.scheduleAutoHide();
    }
}
