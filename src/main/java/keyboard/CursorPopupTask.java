package keyboard;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.PopupWindow;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Places a TextInputPopup's cursor marker after the text up to popup.flags characters of its
 * field (bullets for password fields), or dismisses it when the field can't show it.
 */
public final class CursorPopupTask implements Runnable {
    public final TextInputPopup popup;

    public CursorPopupTask(TextInputPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        TextInputPopup textInputPopup = this.popup;
        EditText input = (EditText) textInputPopup.input;
        // A PopupWindow cannot be shown without a window token.
        if (!textInputPopup.visible || !input.isAttachedToWindow() || !input.isShown() || input.getWindowToken() == null) {
            textInputPopup.dismiss();
            return;
        }
        // The placement works on a single line only.
        if (input.getMaxLines() > 1) {
            textInputPopup.dismiss();
            return;
        }
        String text = StringsKt.take(input.getText().toString(), textInputPopup.flags);
        if (input.getTransformationMethod() instanceof PasswordTransformationMethod) {
            text = StringsKt.repeat("\u2022", text.length());
        }
        int textWidth = MathKt.roundToInt(input.getPaint().measureText(text));
        int[] location = new int[2];
        input.getLocationOnScreen(location);
        int left = input.getCompoundPaddingLeft() + location[0];
        // The right bound leaves commandCode pixels (the marker's width) for the popup.
        int right = (location[0] + input.getWidth()) - input.getCompoundPaddingRight() - textInputPopup.commandCode;
        int x = RangesKt.coerceIn((textWidth + left) - input.getScrollX(), left, right < left ? left : right);
        int lineHeight = input.getLineHeight();
        int minLineHeight = textInputPopup.dpToPx(20);
        if (lineHeight < minLineHeight) {
            lineHeight = minLineHeight;
        }
        int y = (input.getHeight() - lineHeight) / 2 + location[1];
        PopupWindow popupWindow = (PopupWindow) textInputPopup.popup;
        if (popupWindow.isShowing()) {
            popupWindow.update(x, y, textInputPopup.commandCode, lineHeight);
            return;
        }
        popupWindow.setWidth(textInputPopup.commandCode);
        popupWindow.setHeight(lineHeight);
        // 8388659 is Gravity.TOP | Gravity.START.
        popupWindow.showAtLocation(input.getRootView(), 8388659, x, y);
    }
}
