/*
 * Runnable whose kind picks a scheduled overlay job: refreshing progress or the clock, hiding the
 * quality label or lock button, auto-hiding the controls, forcing a relayout, or, for the default
 * kind, marking the overlay ready and restoring remembered gesture values. The restore reads the
 * host's current PlayerGlobalPreferences and applies brightness and volume only when both gesture
 * preferences are enabled.
 */
package app.cast.ui;

import app.playback.PlayerGlobalPreferences;
import app.playback.PlaybackHostController;

public final class ControllerTask implements Runnable {
    public final int kind;
    public final PlayerOverlay controller;

    public ControllerTask(PlayerOverlay controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.controller.updateProgress();
                return;
            case 1:
                this.controller.qualityLabel.setVisibility(8);
                return;
            case 2:
                this.controller.updateClock();
                return;
            case 3:
                PlayerOverlay playerOverlay = this.controller;
                // Hides only when the user is not seeking and neither controlsLocked nor
                // panelOpen is set.
                if (!playerOverlay.userSeeking && !playerOverlay.controlsLocked && !playerOverlay.panelOpen) {
                    playerOverlay.hideControls();
                    return;
                }
                return;
            case 4:
                PlayerOverlay playerOverlay2 = this.controller;
                // pendingRelayout is set before relayout is called, so relayout already sees the
                // flag as true.
                playerOverlay2.pendingRelayout = true;
                playerOverlay2.relayout();
                return;
            case 5:
                this.controller.lockButton.setVisibility(8);
                return;
            default:
                PlayerOverlay playerOverlay3 = this.controller;
                // setReady(true) runs on every default-kind run, even when the values were
                // restored earlier.
                playerOverlay3.setReady(true);
                if (!playerOverlay3.settingsOpen) {
                    PlaybackHostController playerComponent = playerOverlay3.host.activity.playerComponent;
                    PlayerGlobalPreferences globalPrefs = playerComponent != null ? playerComponent.settings.current : null;
                    if (globalPrefs != null) {
                        // settingsOpen is set only once preferences are available, so the restore
                        // happens at most once per overlay. If the player component or its
                        // settings are still missing, a later run tries again.
                        playerOverlay3.settingsOpen = true;
                        if (globalPrefs.mobileGesturesEnabled && globalPrefs.mobileRememberGestureValuesEnabled) {
                            Number rememberedBrightness = globalPrefs.mobileRememberedBrightness;
                            if (rememberedBrightness != null) {
                                playerOverlay3.setBrightness(rememberedBrightness.floatValue());
                            }
                            Integer rememberedVolume = globalPrefs.mobileRememberedVolume;
                            if (rememberedVolume != null) {
                                int volume = rememberedVolume.intValue();
                                // The maximum is raised to at least 1 so the coerceIn range is
                                // never empty. For example, a remembered volume of 20 with a
                                // maximum of 15 becomes 15, and -3 becomes 0.
                                int maxVolume = playerOverlay3.audioManager.getStreamMaxVolume(3);
                                if (maxVolume < 1) {
                                    maxVolume = 1;
                                }
                                playerOverlay3.audioManager.setStreamVolume(3, kotlin.ranges.RangesKt.coerceIn(volume, 0, maxVolume), 0);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
