package app.view;

import android.view.View;

/**
 * View helpers for the TV pages.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Runs the action once, after the view's next layout pass. The listener removes itself before
     * the action runs, so a later layout does not run it again. Nothing here requests the layout:
     * the caller does that after registering.
     */
    public static void runOnLayout(View view, final Runnable action) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                action.run();
            }
        });
    }
}
