/*
 * Shows a thin white bar as a popup beside an EditText. The popup cannot take focus or touches and
 * is not clipped to the window. The EditText constructor builds the bar, the popup and a task
 * bound to this object, and dismiss later cancels that task and closes the popup. The no-argument
 * constructor fills in only defaults and leaves input, popup and the task null. Because dpToPx and
 * dismiss cast and dereference those fields, they need an instance built with an EditText.
 */
package keyboard;

import kotlin.math.MathKt;


import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

public final class TextInputPopup {
    public int commandCode;
    public Object input;
    public Object popup;
    public final Object extras;
    public int flags;
    public boolean visible;
    public Object hideRunnable;

    public TextInputPopup(EditText input) {
        this.input = input;
        // commandCode holds the bar width in pixels; at density 2.75, 2 dp is 5.5, which rounds to
        // 6.
        final int width = commandCode = dpToPx(2);

        final View indicatorView = new View(input.getContext());
        indicatorView.setBackground(new ColorDrawable(0xFFFFFFFF));
        extras = indicatorView;

        // The height matches one text line, so the bar is as tall as a single line of the input.
        final PopupWindow popup = new PopupWindow((View) extras, width, input.getLineHeight(), false);
        popup.setFocusable(false);
        popup.setTouchable(false);
        popup.setOutsideTouchable(false);
        // With clipping off, the popup can be placed partly outside the window bounds.
        popup.setClippingEnabled(false);
        // INPUT_METHOD_NOT_NEEDED lets the popup show without changing how the soft keyboard
        // interacts with it.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setElevation(dpToPx(8));
        this.popup = popup;
        // dismiss removes this same task from the input's callback queue.
        hideRunnable = new CursorPopupTask(this);
    }

    public int dpToPx(int dp) {
        return MathKt.roundToInt(dp * ((EditText) input)
                .getResources().getDisplayMetrics().density);
    }

    public void dismiss() {
        // visible is cleared before the task is removed.
        visible = false;
        final var hideRunnable = (Runnable) this.hideRunnable;
        ((EditText) input).removeCallbacks(hideRunnable);
        // The isShowing check means dismiss can be called on a popup that is already hidden.
        if (((PopupWindow) popup).isShowing()) {
            ((PopupWindow) popup).dismiss();
        }
    }

    public TextInputPopup() {
        flags = 0;
        extras = Bundle.EMPTY;
        // -1 marks this instance as having no pixel width, unlike the EditText constructor.
        commandCode = -1;
        visible = true;
    }
}
