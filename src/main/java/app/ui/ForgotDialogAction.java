/*
 * Turns the forgot-password dialog's back action into a no-argument Kotlin function. It captures
 * the dialog, its views and the shared Ref holders at construction. When invoked, it passes all of
 * them unchanged to AuthFragment.onDialogBack. Because the holders are Ref objects shared with the
 * dialog's other listeners, onDialogBack sees their values as they are at invoke time, not at
 * construction.
 */
package app.ui;

import app.nativeui.tv.TvDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public final class ForgotDialogAction implements Function0 {
    /**
     * loading, mode, codeFlag and codeText are the same holder objects the dialog's listeners use,
     * so changes made elsewhere are read here.
     */
    public final Ref.BooleanRef loading;
    public final Ref.ObjectRef mode;
    public final TvDialog dialog;
    public final EditText codeInput;
    public final EditText passwordInput;
    public final EditText confirmInput;
    public final TextView hintView;
    public final EditText emailInput;
    public final View useEmailView;
    public final View useCodeView;
    public final View codeResetLayout;
    public final Ref.BooleanRef codeFlag;
    public final AuthFragment fragment;
    public final ImageButton passwordToggle;
    public final ImageButton confirmToggle;
    public final View separatorView;
    public final Button doneButton;
    public final Button cancelButton;
    public final TextView titleView;
    public final TextView descriptionView;
    public final Ref.ObjectRef codeText;
    public final TextView statusView;
    public final EditText suggestionInput;

    /**
     * Callers pass 23 values positionally. invoke forwards them to onDialogBack in this same
     * order, so any reordering must be made consistently in the constructor, its callers and the
     * forwarding call.
     */
    public ForgotDialogAction(Ref.BooleanRef loading, Ref.ObjectRef mode, TvDialog dialog, EditText codeInput,
            EditText passwordInput, EditText confirmInput, TextView hintView, EditText emailInput, View useEmailView,
            View useCodeView, View codeResetLayout, Ref.BooleanRef codeFlag, AuthFragment fragment,
            ImageButton passwordToggle, ImageButton confirmToggle, View separatorView, Button doneButton,
            Button cancelButton, TextView titleView, TextView descriptionView, Ref.ObjectRef codeText,
            TextView statusView, EditText suggestionInput) {
        this.loading = loading;
        this.mode = mode;
        this.dialog = dialog;
        this.codeInput = codeInput;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.hintView = hintView;
        this.emailInput = emailInput;
        this.useEmailView = useEmailView;
        this.useCodeView = useCodeView;
        this.codeResetLayout = codeResetLayout;
        this.codeFlag = codeFlag;
        this.fragment = fragment;
        this.passwordToggle = passwordToggle;
        this.confirmToggle = confirmToggle;
        this.separatorView = separatorView;
        this.doneButton = doneButton;
        this.cancelButton = cancelButton;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.codeText = codeText;
        this.statusView = statusView;
        this.suggestionInput = suggestionInput;
    }

    @Override
    public final Object invoke() {
        // All the work is delegated to the static onDialogBack. Nothing here beyond forwarding the
        // captured references, which are never reassigned since every field is final.
        AuthFragment.onDialogBack(loading, mode, dialog, codeInput, passwordInput, confirmInput, hintView,
                emailInput, useEmailView, useCodeView, codeResetLayout, codeFlag, fragment, passwordToggle,
                confirmToggle, separatorView, doneButton, cancelButton, titleView, descriptionView, codeText,
                statusView, suggestionInput);
        // Returns Unit because the Action interface requires a result.
        return Unit.INSTANCE;
    }
}
