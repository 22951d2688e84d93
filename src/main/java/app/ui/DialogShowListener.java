package app.ui;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.nativeui.tv.TvDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Runs when the dialog is shown, so the window can be resized then. The Ref holders are shared, so
 * any change made through them is seen by every other holder of the same reference.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final TvDialog dialog;
    public final EditText firstField;
    public final ImageButton firstToggle;
    public final EditText secondField;
    public final ImageButton secondToggle;
    public final AuthFragment form;
    public final EditText extraField;
    public final Ref.ObjectRef extraState;
    public final View extraPanelA;
    public final View extraPanelB;
    public final EditText extraInput;
    public final View extraPanelC;
    public final Ref.BooleanRef flagState;
    public final View extraPanelD;
    public final Button submitButton;
    public final Button cancelButton;
    public final TextView titleView;
    public final TextView messageView;
    public final Ref.ObjectRef statusState;
    public final TextView hintView;
    public final EditText extraInputTwo;

    public DialogShowListener(
        TvDialog dialog,
        EditText firstField,
        ImageButton firstToggle,
        EditText secondField,
        ImageButton secondToggle,
        AuthFragment form,
        EditText extraField,
        Ref.ObjectRef extraState,
        View extraPanelA,
        View extraPanelB,
        EditText extraInput,
        View extraPanelC,
        Ref.BooleanRef flagState,
        View extraPanelD,
        Button submitButton,
        Button cancelButton,
        TextView titleView,
        TextView messageView,
        Ref.ObjectRef statusState,
        TextView hintView,
        EditText extraInputTwo
    ) {
        this.dialog = dialog;
        this.firstField = firstField;
        this.firstToggle = firstToggle;
        this.secondField = secondField;
        this.secondToggle = secondToggle;
        this.form = form;
        this.extraField = extraField;
        this.extraState = extraState;
        this.extraPanelA = extraPanelA;
        this.extraPanelB = extraPanelB;
        this.extraInput = extraInput;
        this.extraPanelC = extraPanelC;
        this.flagState = flagState;
        this.extraPanelD = extraPanelD;
        this.submitButton = submitButton;
        this.cancelButton = cancelButton;
        this.titleView = titleView;
        this.messageView = messageView;
        this.statusState = statusState;
        this.hintView = hintView;
        this.extraInputTwo = extraInputTwo;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // getWindow can return null; then only the resize is skipped and the rest of the setup
        // still runs.
        Window window = this.dialog.getWindow();
        if (window != null) {
            // Stretch the dialog over the whole screen
            window.setLayout(-1, -1);
        }
        // Both password fields and both toggles must be non-null here. checkNotNull throws
        // NullPointerException before either field is masked.
        EditText editText = this.firstField;
        Intrinsics.checkNotNull(editText);
        ImageButton imageButton = this.firstToggle;
        Intrinsics.checkNotNull(imageButton);
        AuthFragment authFragment = this.form;
        // Passing false masks the text, so every show starts with both passwords hidden, whatever
        // the toggles showed before.
        AuthFragment.updatePasswordVisibility(authFragment, editText, imageButton, false);
        EditText editText2 = this.secondField;
        Intrinsics.checkNotNull(editText2);
        ImageButton imageButton2 = this.secondToggle;
        Intrinsics.checkNotNull(imageButton2);
        AuthFragment.updatePasswordVisibility(authFragment, editText2, imageButton2, false);
        // The mode UI is applied only after both fields are masked, and it gets the same checked
        // field and toggle references. The extra views and Ref holders go in unchecked.
        AuthFragment.applyModeUi(this.extraField, this.extraState, this.extraPanelA, this.extraPanelB, this.extraInput, this.extraPanelC, this.flagState, editText, authFragment, editText2, imageButton, imageButton2, this.extraPanelD, this.submitButton, this.cancelButton, this.titleView, this.messageView, this.statusState, this.hintView, this.extraInputTwo);
    }
}
