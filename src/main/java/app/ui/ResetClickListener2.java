/*
 * Handles two buttons of the account dialog. In mode 0 it validates an address and launches a
 * FormResetJob; in mode 1 it delegates to AuthFragment.onDialogBack. Both constructors keep
 * references to the same kinds of refs and widgets. In mode 0 the Ref.BooleanRef in state is
 * checked as a busy guard before any work. The field fragment holds a Button in mode 0 and the
 * TvDialog in mode 1.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.nativeui.tv.TvDialog;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.Locale;

public final class ResetClickListener2 implements View.OnClickListener {

    // Selects which of the two click actions this listener performs.
    public final int mode;

    public final Ref.BooleanRef state;
    public final Ref.ObjectRef stateHolder;
    /**
     * A Button and the TvDialog both satisfy KeyEvent.Callback, so one field can hold either, and
     * onClick casts it back per mode.
     */
    public final KeyEvent.Callback fragment;
    public final EditText emailField;
    public final EditText passwordField;
    public final EditText confirmField;
    public final TextView statusView;
    public final EditText codeField;
    public final View panelOne;
    public final View panelTwo;
    public final View panelThree;
    public final Ref.BooleanRef flagState;
    public final AuthFragment activity;
    public final ImageButton showButton;
    public final ImageButton hideButton;
    public final View divider;
    public final Button confirmButton;
    public final Button cancelButton;
    public final TextView titleView;
    public final TextView subtitleView;
    public final Ref.ObjectRef choiceHolder;
    public final TextView hintView;
    public final EditText notesField;

    /**
     * Mode 0: the notifyView button is stored in fragment, and is later passed to setButtonsBusy
     * and FormResetJob as the third button.
     */
    public ResetClickListener2(Ref.BooleanRef state, Ref.ObjectRef stateHolder, Ref.ObjectRef choiceHolder, EditText emailField, AuthFragment activity, TextView statusView, Button confirmButton, Button cancelButton, Button notifyView, EditText passwordField, EditText confirmField, EditText codeField, Ref.BooleanRef flagState, View panelOne, View panelTwo, View panelThree, ImageButton showButton, ImageButton hideButton, View divider, TextView titleView, TextView subtitleView, TextView hintView, EditText notesField) {
        super();
        this.mode = 0;
        this.state = state;
        this.stateHolder = stateHolder;
        this.choiceHolder = choiceHolder;
        this.emailField = emailField;
        this.activity = activity;
        this.statusView = statusView;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.fragment = notifyView;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.codeField = codeField;
        this.flagState = flagState;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.panelThree = panelThree;
        this.showButton = showButton;
        this.hideButton = hideButton;
        this.divider = divider;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.hintView = hintView;
        this.notesField = notesField;
    }

    /**
     * Mode 1: the arguments match, in order, what onDialogBack takes, and onClick forwards them
     * unchanged.
     */
    public ResetClickListener2(Ref.BooleanRef state, Ref.ObjectRef stateHolder, TvDialog fragment, EditText emailField, EditText passwordField, EditText confirmField, TextView statusView, EditText codeField, View panelOne, View panelTwo, View panelThree, Ref.BooleanRef flagState, AuthFragment activity, ImageButton showButton, ImageButton hideButton, View divider, Button confirmButton, Button cancelButton, TextView titleView, TextView subtitleView, Ref.ObjectRef choiceHolder, TextView hintView, EditText notesField) {
        super();
        this.mode = 1;
        this.state = state;
        this.stateHolder = stateHolder;
        this.fragment = fragment;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.statusView = statusView;
        this.codeField = codeField;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.panelThree = panelThree;
        this.flagState = flagState;
        this.activity = activity;
        this.showButton = showButton;
        this.hideButton = hideButton;
        this.divider = divider;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.choiceHolder = choiceHolder;
        this.hintView = hintView;
        this.notesField = notesField;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 1: {
                AuthFragment.onDialogBack(this.state, this.stateHolder, (TvDialog) this.fragment, this.emailField, this.passwordField, this.confirmField, this.statusView, this.codeField, this.panelOne, this.panelTwo, this.panelThree, this.flagState, this.activity, this.showButton, this.hideButton, this.divider, this.confirmButton, this.cancelButton, this.titleView, this.subtitleView, this.choiceHolder, this.hintView, this.notesField);
                return;
            }
        }
        Ref.BooleanRef state = this.state;
        boolean value = state.element;
        // A true flag stops the click before any field or ref is read.
        if (value) {
            return;
        }
        Ref.ObjectRef mode = this.stateHolder;
        Object modeValue = mode.element;
        // Enum constants are singletons, so the reference comparison below is enough to detect the
        // RESET step.
        AuthStep typeReset = AuthStep.RESET;
        String email;

        Ref.ObjectRef choiceHolder = this.choiceHolder;
        EditText emailField = this.emailField;
        if (modeValue == typeReset) {
            email = (String) choiceHolder.element;
        } else {
            String raw = StringsKt.trim(emailField.getText().toString()).toString();
            Locale locale = Locale.ROOT;
            email = raw.toLowerCase(locale);
        }

        AuthFragment authTab = this.activity;
        boolean ok = AuthFragment.isValidEmail(email);
        TextView status = this.statusView;
        // A rejected address shows an error and focuses emailField. This happens even on the RESET
        // step, where the value came from choiceHolder rather than from that field.
        if (!ok) {
            String err = authTab.getString(2131820791);
            AuthFragment.setStatus(status, err, true);
            emailField.requestFocus();
            return;
        }
        Button confirmBtn = this.confirmButton;
        Button cancelBtn = this.cancelButton;
        Button notifyView = (Button) this.fragment;
        // The busy state is applied, using the guard flag, before the job is launched, so it is in
        // place before any coroutine code runs.
        AuthFragment.setButtonsBusy(state, confirmBtn, cancelBtn, notifyView, true);
        String busyText = authTab.getString(2131820814);
        AuthFragment.setStatus(status, busyText, false);
        // The job receives the validated address, choiceHolder and the step holder, and every
        // widget. It runs in the fragment's lifecycleScope, which cancels it when that lifecycle
        // is destroyed.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(authTab), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FormResetJob(authTab, email, choiceHolder, mode, this.passwordField, this.confirmField, this.codeField, this.flagState, status, emailField, this.panelOne, this.panelTwo, this.panelThree, this.showButton, this.hideButton, this.divider, notifyView, confirmBtn, this.titleView, this.subtitleView, this.hintView, this.notesField, state, cancelBtn).run((kotlin.coroutines.Continuation) cont));
        return;
    }
}
