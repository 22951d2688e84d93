/*
 * Passes each generic motion event from a view to the activity's overlay controller, which decides
 * whether the event is consumed. Until that controller exists, every event is reported as
 * unhandled.
 */
package app.tv.display;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import tvoverlay.TvControlsOverlay;

import io.lift.app.player.tv.TvNativePlayerActivity;

public final class GenericMotionForwarder implements View.OnGenericMotionListener {
    public final TvNativePlayerActivity activity;

    public GenericMotionForwarder(TvNativePlayerActivity tvNativePlayerActivity) {
        this.activity = tvNativePlayerActivity;
    }

    @Override
    public final boolean onGenericMotion(View view, MotionEvent motionEvent) {
        TvControlsOverlay overlayController = this.activity.overlayController;
        if (overlayController != null) {
            Intrinsics.checkNotNull(motionEvent);
            return overlayController.handleTouchEvent(motionEvent);
        }
        // Returning false tells the view system the event was not consumed.
        return false;
    }
}
