/*
 * Runnable that runs one of three deferred actions on a mobile player activity, chosen by kind:
 * kind 0 toggles play/pause once the media-button double-press window has passed, kind 1
 * reattaches the video surface if the activity is still active, and any other kind opens the home
 * screen. MediaSessionCallback posts kind 0 as the activity's pendingHideRunnable, and
 * PipEnterTask posts kind 2 after entering picture-in-picture.
 */
package app.cast.ui;

import app.playback.PlaybackHostController;

import android.content.Context;
import android.content.Intent;

import io.lift.app.player.mobile.MobileNativePlayerActivity;

public final class ActivityTask implements Runnable {
    public final int kind;
    public final MobileNativePlayerActivity activity;

    public ActivityTask(MobileNativePlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MobileNativePlayerActivity activity = this.activity;
                // The pending reference is cleared first, so MediaSessionCallback treats the next
                // headset press as a new first press and not as a second tap.
                activity.pendingHideRunnable = null;
                PlaybackHostController controller = activity.playerComponent;
                // The toggle runs only when headset gestures are enabled. With no controller the
                // outer test passes, but the inner null check then does nothing.
                if (controller == null || controller.settings.current.bluetoothHeadsetGesturesEnabled) {
                    PlaybackHostController playerComponent2 = activity.playerComponent;
                    if (playerComponent2 != null) {
                        playerComponent2.togglePlayPause();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                int ignored = MobileNativePlayerActivity.DEFAULT_VALUE;
                MobileNativePlayerActivity activity2 = this.activity;
                // A finishing or destroyed activity, a nonzero pausedAtMillis or
                // picture-in-picture mode each skip the reattach, so a task that runs late has no
                // effect.
                if (!activity2.isFinishing() && !activity2.isDestroyed() && activity2.pausedAtMillis == 0 && !activity2.isInPipMode()) {
                    PlaybackHostController playerComponent3 = activity2.playerComponent;
                    if (playerComponent3 != null) {
                        playerComponent3.attachSurface();
                        return;
                    }
                    return;
                }
                return;
            default:
                int ignoredHome = MobileNativePlayerActivity.DEFAULT_VALUE;
                Context context = this.activity;
                context.getClass();
                // PipEnterTask schedules this branch 180 ms after picture-in-picture entry
                // succeeds, so the user lands on the home screen.
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.setFlags(268435456);
                context.startActivity(intent);
                return;
        }
    }
}
