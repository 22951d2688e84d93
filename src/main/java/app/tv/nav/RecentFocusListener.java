/*
 * On every focus change of the watched view, gained or lost, posts a ButtonVisibilityTask for the
 * stored button and view to the view's message queue, so the task runs after the current focus
 * change has finished.
 */
package app.tv.nav;

import android.view.View;
import android.widget.ImageButton;

import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;


public final class RecentFocusListener implements View.OnFocusChangeListener {
    public final NativeTvRecentActivity activity;
    public final ImageButton button;
    public final int kind;
    public final View view;

    public RecentFocusListener(NativeTvRecentActivity nativeTvRecentActivity, View view, ImageButton imageButton, int kind) {
        this.kind = kind;
        this.activity = nativeTvRecentActivity;
        this.view = view;
        this.button = imageButton;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Both kinds take the same path; getClass() only throws NullPointerException if activity
        // is null.
        switch (this.kind) {
            case 0:
                int classFlags = NativeTvRecentActivity.CLASS_FLAGS;
                this.activity.getClass();
                this.view.post(new ButtonVisibilityTask(this.button, this.view));
                break;
            default:
                int classFlags2 = NativeTvRecentActivity.CLASS_FLAGS;
                this.activity.getClass();
                this.view.post(new ButtonVisibilityTask(this.button, this.view));
                break;
        }
    }
}
