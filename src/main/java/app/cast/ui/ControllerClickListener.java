/*
 * One click listener class serves many player overlay controls, and the kind given to each
 * instance picks the action. Most kinds first restart the overlay's hide timer so the controls
 * stay on screen after a tap. They then open a settings panel or drive playback through the host
 * activity's PlaybackHostController. The playback kinds do nothing beyond the timer restart when
 * the activity has no player component.
 */
package app.cast.ui;

import app.playback.PlaybackHostController;

import android.view.View;

import androidx.media3.common.Player;

public final class ControllerClickListener implements View.OnClickListener {
    public final int kind;
    public final PlayerOverlay controller;

    public ControllerClickListener(PlayerOverlay controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Kind 0 only restarts the hide timer and changes nothing else.
                this.controller.restartHideTimer();
                return;
            case 1:
                PlayerOverlay playerOverlay = this.controller;
                // A pending callback takes priority and is used up: it is cleared before it runs,
                // so it fires at most once. When there is none, the click closes the panels
                // instead.
                kotlin.jvm.functions.Function0 callback = playerOverlay.pendingCallback;
                if (callback != null) {
                    playerOverlay.pendingCallback = null;
                    callback.invoke();
                } else {
                    playerOverlay.closePanels();
                    playerOverlay.restartHideTimer();
                }
                return;
            case 2:
                this.controller.relayout();
                return;
            case 3:
                PlayerOverlay playerOverlay16 = this.controller;
                // Kinds 3 and 4 both open the audio panel, as 5 and 6 open subtitles, 7 and 8
                // speed, and 10 and 11 quality.
                playerOverlay16.restartHideTimer();
                playerOverlay16.openAudioPanel();
                return;
            case 4:
                PlayerOverlay playerOverlay3 = this.controller;
                playerOverlay3.restartHideTimer();
                playerOverlay3.openAudioPanel();
                return;
            case 5:
                PlayerOverlay playerOverlay4 = this.controller;
                playerOverlay4.restartHideTimer();
                playerOverlay4.openSubtitlePanel();
                return;
            case 6:
                PlayerOverlay playerOverlay17 = this.controller;
                playerOverlay17.restartHideTimer();
                playerOverlay17.openSubtitlePanel();
                return;
            case 7:
                PlayerOverlay playerOverlay5 = this.controller;
                playerOverlay5.restartHideTimer();
                playerOverlay5.openSpeedPanel();
                return;
            case 8:
                PlayerOverlay playerOverlay18 = this.controller;
                playerOverlay18.restartHideTimer();
                playerOverlay18.openSpeedPanel();
                return;
            case 9:
                PlayerOverlay playerOverlay6 = this.controller;
                playerOverlay6.closePanels();
                playerOverlay6.restartHideTimer();
                return;
            case 10:
                PlayerOverlay playerOverlay7 = this.controller;
                playerOverlay7.restartHideTimer();
                playerOverlay7.openQualityPanel();
                return;
            case 11:
                PlayerOverlay playerOverlay8 = this.controller;
                playerOverlay8.restartHideTimer();
                playerOverlay8.openQualityPanel();
                return;
            case 12:
                this.controller.relayout();
                return;
            case 13:
                // Kinds 13 and 14 skip the hide timer and only invoke the seek and track callbacks
                // stored on the overlay.
                this.controller.onSeekCallback.invoke();
                return;
            case 14:
                this.controller.onTrackCallback.invoke();
                return;
            case 15:
                PlayerOverlay playerOverlay9 = this.controller;
                playerOverlay9.restartHideTimer();
                playerOverlay9.openEpisodePanel();
                return;
            case 16:
                PlayerOverlay playerOverlay10 = this.controller;
                playerOverlay10.restartHideTimer();
                // The player is reached through overlay, host and activity, and a null
                // playerComponent turns kinds 16 to 20 into timer-only clicks.
                PlaybackHostController playerComponent = playerOverlay10.host.activity.playerComponent;
                if (playerComponent != null) {
                    // The icon is chosen from isPlaying after the toggle, so it shows the player's
                    // real state and does not assume the toggle succeeded.
                    playerComponent.togglePlayPause();
                    int iconRes = ((Player) playerComponent.playerHolder.player).isPlaying() ? 2131231259 : 2131231261;
                    playerOverlay10.playPauseButton.setImageResource(iconRes);
                    return;
                }
                return;
            case 17:
                PlayerOverlay playerOverlay11 = this.controller;
                playerOverlay11.restartHideTimer();
                PlaybackHostController playerComponent2 = playerOverlay11.host.activity.playerComponent;
                if (playerComponent2 != null) {
                    // Step sizes are read from the current settings on every tap, so a changed
                    // step applies at once without rebuilding the listeners.
                    playerComponent2.seekBack(playerComponent2.settings.current.seekBackStepMs);
                    return;
                }
                return;
            case 18:
                PlayerOverlay playerOverlay12 = this.controller;
                playerOverlay12.restartHideTimer();
                PlaybackHostController playerComponent3 = playerOverlay12.host.activity.playerComponent;
                if (playerComponent3 != null) {
                    playerComponent3.seekForward(playerComponent3.settings.current.seekForwardStepMs);
                    return;
                }
                return;
            case 19:
                PlayerOverlay playerOverlay13 = this.controller;
                playerOverlay13.restartHideTimer();
                PlaybackHostController playerComponent4 = playerOverlay13.host.activity.playerComponent;
                if (playerComponent4 != null) {
                    // Kind 19 moves the episode by -1 and kind 20 by +1.
                    playerComponent4.seekEpisodeBy(-1);
                    return;
                }
                return;
            case 20:
                PlayerOverlay playerOverlay14 = this.controller;
                playerOverlay14.restartHideTimer();
                PlaybackHostController playerComponent5 = playerOverlay14.host.activity.playerComponent;
                if (playerComponent5 != null) {
                    playerComponent5.seekEpisodeBy(1);
                    return;
                }
                return;
            default:
                PlayerOverlay playerOverlay15 = this.controller;
                // Any kind above 20 closes the panels and restarts the timer, the same as kind 9.
                playerOverlay15.closePanels();
                playerOverlay15.restartHideTimer();
                return;
        }
    }
}
