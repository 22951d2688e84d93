package app.tv.display;

import androidx.media3.ui.PlayerView;

import f0.N_2;
import f0.c0_2;
import f0.v0_2;
import f0.z0_2;

/**
 * Player events reschedule mode matching 300 ms later while attached is false, so a burst of
 * events collapses into one run.
 */
public final class PlaybackListener implements c0_2 {
    public final DisplayModeController controller;

    public PlaybackListener(DisplayModeController displayModeController) {
        this.controller = displayModeController;
    }

    @Override
    public final void y(int i) {
        // Only the value 3 triggers an update.
        if (i == 3 && !this.controller.attached) {
            this.controller.scheduleModeUpdate(300L);
        }
    }

    @Override
    public final void I(int i, N_2 item) {
        // This sets attached and cancels any pending run. No further updates follow until q()
        // clears the flag.
        this.controller.attached = true;
        DisplayModeController displayModeController = this.controller;
        ((PlayerView) displayModeController.playerView).removeCallbacks((DisplayModeTask) displayModeController.pendingRunnable);
    }

    @Override
    public final void q() {
        this.controller.attached = false;
        this.controller.scheduleModeUpdate(300L);
    }

    @Override
    public final void A(v0_2 tracks) {
        if (!this.controller.attached) {
            this.controller.scheduleModeUpdate(300L);
        }
    }

    @Override
    public final void a(z0_2 videoSize) {
        if (!this.controller.attached) {
            this.controller.scheduleModeUpdate(300L);
        }
    }
}
