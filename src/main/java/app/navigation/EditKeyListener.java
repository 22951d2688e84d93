/*
 * Handles D-pad key-down presses on one view of a list. Up and down pass the list currently held
 * in `state`, this view's `index` and a step of -1 or +1 to `ButtonFocusUtil.moveFocus`. Right
 * focuses the view chosen by `findButtonOrFirst` from the two side refs. Left returns focus to
 * `textView`.
 */
package app.navigation;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Ref;

import java.util.List;

public final class EditKeyListener implements View.OnKeyListener {
    public final TextView textView;
    /**
     * The list is read from this shared ref at key time, so a list swapped in after construction
     * is the one used.
     */
    public final Ref.ObjectRef state;
    public final int index;
    public final Ref.ObjectRef leftState;
    public final Ref.ObjectRef rightState;

    public EditKeyListener(TextView textView, Ref.ObjectRef state, int index, Ref.ObjectRef leftState, Ref.ObjectRef rightState) {
        this.textView = textView;
        this.state = state;
        this.index = index;
        this.leftState = leftState;
        this.rightState = rightState;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // 0 is `KeyEvent.ACTION_DOWN`. Key-up events and unlisted keys return false, so other
        // handlers still receive them.
        if (event.getAction() == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    ButtonFocusUtil.moveFocus((List) this.state.element, this.index, -1);
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ButtonFocusUtil.moveFocus((List) this.state.element, this.index, 1);
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    View target = ButtonFocusUtil.findButtonOrFirst(this.leftState, this.rightState);
                    // A null target leaves focus where it is, but the press is still reported as
                    // handled.
                    if (target != null) {
                        target.requestFocus();
                    }
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    this.textView.requestFocus();
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }
}
