/*
 * Runnable that runs one of two player jobs chosen by the action code. Code 0 reapplies subtitle
 * lift and then subtitle style; any other code refreshes playback.
 */
package app.tv.display;

import app.playback.PlaybackHostController;

import io.lift.app.player.tv.TvNativePlayerActivity;

public final class PlayerDelayedAction implements Runnable {

    public final int action;

    public final TvNativePlayerActivity activity;

    public PlayerDelayedAction(TvNativePlayerActivity tvNativePlayerActivity, int action) {
        this.action = action;
        this.activity = tvNativePlayerActivity;
    }

    @Override
    public final void run() {
        TvNativePlayerActivity tvNativePlayerActivity = this.activity;
        switch (this.action) {
            case 0: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                tvNativePlayerActivity.applySubtitleLift();
                tvNativePlayerActivity.applySubtitleStyle();
                return;
            }
            default: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                // The refresh runs only while the activity is neither finishing nor destroyed and
                // lastPauseTime is zero. Otherwise, a run that comes after those states does
                // nothing, and neither does one with a missing playback host.
                if (!tvNativePlayerActivity.isFinishing() && !tvNativePlayerActivity.isDestroyed() && tvNativePlayerActivity.lastPauseTime == 0L) {
                    PlaybackHostController hostController = tvNativePlayerActivity.playbackHost;
                    if (hostController != null) {
                        hostController.refreshPlayback();
                    }
                }
                return;
            }
        }
    }
}
