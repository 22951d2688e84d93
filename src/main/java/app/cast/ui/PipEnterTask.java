/*
 * Zero-argument function over a mobile player activity whose kind picks the job: kind 0 returns
 * the player component, kind 1 finishes the activity, kind 2 tries to enter picture-in-picture,
 * and any other kind creates a TorrentErrorReporter for the activity. The picture-in-picture path
 * hides the controls and builds action buttons from the pending episode. On success it posts
 * ActivityTask kind 2; on failure it restores the controls and shows a message.
 */
package app.cast.ui;

import app.playback.NativePlayerUiState;
import app.playback.TorrentErrorReporter;

import android.os.Build;
import android.view.View;

import io.lift.app.player.mobile.MobileNativePlayerActivity;
import io.lift.app.player.mobile.MobilePictureInPictureApi26;

import java.util.List;

public final class PipEnterTask implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MobileNativePlayerActivity activity;

    public PipEnterTask(MobileNativePlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MobileNativePlayerActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Returns the component itself, which may be null; only kind 0 and the default
                // kind return something other than Unit.
                return activity.playerComponent;
            case 1:
                int ignored = MobileNativePlayerActivity.DEFAULT_VALUE;
                activity.finish();
                return unit;
            case 2:
                int sdkInt = Build.VERSION.SDK_INT;
                // Below API level 26 no entry is attempted and only a message is shown, and
                // nothing visible happens if there is no overlay.
                if (sdkInt < Build.VERSION_CODES.O) {
                    PlayerOverlay controller = activity.controlsOverlay;
                    if (controller != null) {
                        controller.showMessage("\u041e\u043a\u043d\u043e \u0432 \u043e\u043a\u043d\u0435 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e");
                    }
                } else {
                    PlayerOverlay controller2 = activity.controlsOverlay;
                    if (controller2 != null) {
                        // The controls are hidden before entry and brought back only on the
                        // failure branch.
                        controller2.hideControls();
                    }
                    NativePlayerUiState uiState = activity.pendingEpisode;
                    List pipActions = null;
                    if (uiState != null) {
                        pipActions = MobileNativePlayerActivity.buildPipActions(uiState);
                    }
                    // With no pendingEpisode, the action list falls back to kotlin.collections.CollectionsKt.emptyList().
                    List pipActions2 = pipActions == null ? kotlin.collections.CollectionsKt.emptyList() : pipActions;
                    // The boolean result of enter chooses between the delayed home launch and
                    // restoring the controls.
                    if (MobilePictureInPictureApi26.INSTANCE.enter(activity, pipActions2)) {
                        View view = activity.rootLayout;
                        if (view == null) {
                            // rootLayout is initialized late, so reaching this point before it is
                            // set throws, reported under the name root.
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("root");
                            throw null;
                        }
                        // ActivityTask kind 2 starts the home intent 180 ms after entry succeeds.
                        view.postDelayed(new ActivityTask(activity, 2), 180L);
                    } else {
                        PlayerOverlay controller4 = activity.controlsOverlay;
                        if (controller4 != null) {
                            controller4.restoreControls();
                        }
                        PlayerOverlay controller5 = activity.controlsOverlay;
                        if (controller5 != null) {
                            controller5.showMessage("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043e\u0442\u043a\u0440\u044b\u0442\u044c \u043e\u043a\u043d\u043e \u0432 \u043e\u043a\u043d\u0435");
                        }
                    }
                }
                return unit;
            default:
                int ignoredDefault = MobileNativePlayerActivity.DEFAULT_VALUE;
                return new TorrentErrorReporter(activity);
        }
    }
}
