/*
 * Key handler for one TV history row that routes D-pad keys between the row, its action button and
 * the rows around it.
 */
package app.history;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;

public final class TvRowKeyListener implements View.OnKeyListener {
    public final ImageButton actionButton;
    public final NativeTvHistoryActivity activity;
    public final View rowView;

    public TvRowKeyListener(View view, ImageButton imageButton, NativeTvHistoryActivity nativeTvHistoryActivity) {
        this.actionButton = imageButton;
        this.activity = nativeTvHistoryActivity;
        this.rowView = view;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        int noRow = NativeTvHistoryActivity.NO_ROW;
        View view = this.rowView;
        NativeTvHistoryActivity nativeTvHistoryActivity = this.activity;
        ImageButton button = this.actionButton;
        // DPAD_RIGHT reveals the action button, DPAD_UP / DPAD_DOWN move between rows
        if (keyCode == 22 && event.getAction() == 0) {
            // The button is made visible first because a view that is not visible cannot take
            // focus.
            button.setVisibility(View.VISIBLE);
            button.requestFocus();
            return true;
        } else if (event.getAction() != 0 || (keyCode != 19 && keyCode != 20)) {
            // Returning false leaves other keys, such as left or center, to the default handling.
            return false;
        } else {
            nativeTvHistoryActivity.moveFocusBy(view, keyCode == 19 ? -1 : 1);
            return true;
        }
    }
}
