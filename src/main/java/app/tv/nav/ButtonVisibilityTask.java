package app.tv.nav;

import android.view.View;
import android.widget.ImageButton;

/**
 * Posted on a focus change of a recent-list row: the row's action button stays visible while it
 * or the row holds focus, and is hidden (GONE) otherwise.
 */
public final class ButtonVisibilityTask implements Runnable {
    public final ImageButton button;
    public final View row;

    public ButtonVisibilityTask(ImageButton button, View row) {
        this.button = button;
        this.row = row;
    }

    @Override
    public void run() {
        boolean hasFocus = row.hasFocus();
        // 8 is View.GONE and 0 is View.VISIBLE.
        button.setVisibility(!hasFocus && !button.hasFocus() ? 8 : 0);
    }
}
