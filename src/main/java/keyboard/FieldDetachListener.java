package keyboard;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Closes the text-input popup and the keyboard dialog when the edited field leaves the window,
 * rather than leaving them pointing at a view that is no longer shown (SoftKeyboardHelper).
 */
public final class FieldDetachListener implements View.OnAttachStateChangeListener {
    public final TextInputPopup helper;
    public final Ref.ObjectRef keyboardDialog;

    public FieldDetachListener(TextInputPopup helper, Ref.ObjectRef keyboardDialog) {
        this.helper = helper;
        this.keyboardDialog = keyboardDialog;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (helper != null) {
            helper.dismiss();
        }
        Object dialogRef = keyboardDialog.element;
        if (dialogRef == null) {
            Intrinsics.throwUninitializedPropertyAccessException("keyboardDialog");
            throw null;
        }
        ((KeyboardDialog) dialogRef).dismiss();
    }
}
