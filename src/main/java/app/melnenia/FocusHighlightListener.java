/*
 * Handles focus changes by posting a TvFocusVisibilityUpdater to the target view with the target's
 * tag, the button and the fixed argument 1. Both actionId branches post the same update, and
 * hasFocus is not read.
 */
package app.melnenia;

import android.view.View;
import android.widget.ImageButton;

import app.history.TvFocusVisibilityUpdater;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final int actionId;
    public final ContinueWatchingController owner;
    public final View target;
    public final ImageButton button;

    public FocusHighlightListener(ContinueWatchingController owner, View target, ImageButton button, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
        this.target = target;
        this.button = button;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int i = this.actionId;
        ImageButton imageButton = button;
        switch (i) {
            case 0:
                // The tag is read when focus changes, not later when the posted task runs.
                Object tag = target.getTag();
                // post queues the update on the target's message queue, so it runs after this
                // focus callback has returned rather than during it.
                target.post(new TvFocusVisibilityUpdater(target, tag, imageButton, 1));
                return;
            default:
                Object tag2 = target.getTag();
                target.post(new TvFocusVisibilityUpdater(target, tag2, imageButton, 1));
                return;
        }
    }

}
