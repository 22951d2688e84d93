/*
 * Touch listener that passes touches outside a dialog's content to the dialog. A touch inside the
 * content bounds, shifted by the rectangle's left and top, is left unhandled. A touch outside is
 * copied, adjusted and given to Dialog.onTouchEvent, whose result is returned.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int leftOffset;
    public final int topOffset;
    public final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        this.leftOffset = rect.left;
        this.topOffset = rect.top;
        // The window touch slop is read once, scaled for the dialog's display.
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Bounds come from the view with this fixed platform id, offset by the stored left and
        // top, with width and height added. For example, left 10, offset 24 and width 300 give a
        // horizontal span of 34 to 334.
        View findViewById = view.findViewById(16908290);
        int left = findViewById.getLeft() + this.leftOffset;
        int right = findViewById.getWidth() + left;
        int top = findViewById.getTop() + this.topOffset;
        int height = findViewById.getHeight() + top;
        // Touches inside the content return false so the content handles them as usual.
        if (new RectF(left, top, right, height).contains(motionEvent.getX(), motionEvent.getY())) {
            return false;
        }
        // Changes are made to a copy, so the event passed to this listener keeps its own action
        // and location.
        MotionEvent obtain = MotionEvent.obtain(motionEvent);
        if (motionEvent.getAction() == 1) {
            obtain.setAction(4);
        }
        // Below API level 28 the copy's action becomes 0 and it is moved just beyond the negative
        // slop; a slop of 16 gives (-17, -17).
        if (Build.VERSION.SDK_INT < 28) {
            obtain.setAction(0);
            int slop = this.touchSlop;
            obtain.setLocation(-slop - 1, -slop - 1);
        }
        // performClick runs for every outside touch before the dialog sees the event.
        view.performClick();
        return this.dialog.onTouchEvent(obtain);
    }
}
