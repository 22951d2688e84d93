/*
 * Drives two dialogs from one click listener type. In mode 0 it moves an account form through the
 * step held in choiceHolder: it validates the inputs for that step and launches the matching
 * coroutine. In mode 1 it opens an options picker for a details screen. Both constructors write
 * into one pool of loosely typed fields, and onClick casts each back per mode, so a field's name
 * often says nothing about what it holds. The Ref.BooleanRef in state is the form's busy guard,
 * and every submit path passes it to setButtonsBusy before launching work in the AuthFragment's
 * lifecycle scope.
 */
package app.ui;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog2.NativeDetailsActor;
import app.grid.GridItemAdapter;
import app.host.HostActivity;
import app.nativeui.tv.TvDialog;
import app.navigation.OptionSelectListener;
import app.network.fetch.DetailsRepository;
import app.torrent.TorrentPlaybackUtils;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public final class OptionsClickListener implements View.OnClickListener {

    // Selects which of the two click actions this listener performs.
    public final int mode;
    /**
     * In mode 0 these fields hold panels, text views and buttons. In mode 1 the same fields hold
     * refs, the adapter, the RecyclerView, the repository and a CoroutineScope, as the casts in
     * onClick show.
     */
    public final Object viewTwo;

    public final Object viewFour;
    public final Object textThree;
    public final Object textOne;
    public final Object buttonTwo;
    public final View textTwo;
    public final Object viewThree;

    public final EditText nameField;
    public final Object fieldTwo;
    public final Object activity;
    public final Button saveButton;
    public final Object listText;
    public final Object fieldThree;
    public final Object buttonOne;

    public final Ref.ObjectRef pendingHolder;
    /**
     * View and Dialog both implement KeyEvent.Callback, so this field holds the show ImageButton
     * in mode 0 and the Dialog in mode 1.
     */
    public final KeyEvent.Callback dialog;
    public final Ref.ObjectRef nameHolder;
    public final Ref.ObjectRef choiceHolder;
    public final Button confirmButton;
    public final TextView statusView;
    /**
     * Holds the email EditText in mode 0 and a third Ref.BooleanRef in mode 1.
     */
    public final Object valueHolder;
    public final Ref.BooleanRef state;
    public final Ref.BooleanRef flagState;
    public final Object fragment;
    public final Object viewFive;

    /**
     * Mode 0: the parameter order differs from the field order, and several parameters land in
     * differently named fields. For example, passwordField goes into listText and showButton into
     * dialog.
     */
    public OptionsClickListener(Ref.BooleanRef state, Ref.ObjectRef choiceHolder, Ref.ObjectRef nameHolder, EditText nameField, AuthFragment activity, Ref.ObjectRef pendingHolder, EditText passwordField, Ref.BooleanRef flagState, EditText confirmField, EditText codeField, EditText emailField, TextView statusView, Button saveButton, Button confirmButton, Button buttonOne, View panelOne, View panelTwo, View panelThree, ImageButton showButton, ImageButton hideButton, View divider, TextView titleView, TextView subtitleView, TextView hintView, TvDialog fragment) {
        super();
        this.mode = 0;
        this.state = state;
        this.choiceHolder = choiceHolder;
        this.nameHolder = nameHolder;
        this.nameField = nameField;
        this.activity = activity;
        this.pendingHolder = pendingHolder;
        this.listText = passwordField;
        this.flagState = flagState;
        this.fieldThree = confirmField;
        this.fieldTwo = codeField;
        this.valueHolder = emailField;
        this.statusView = statusView;
        this.saveButton = saveButton;
        this.confirmButton = confirmButton;
        this.buttonOne = buttonOne;
        this.viewTwo = panelOne;
        this.viewFour = panelTwo;
        this.viewThree = panelThree;
        this.dialog = showButton;
        this.buttonTwo = hideButton;
        this.viewFive = divider;
        this.textOne = titleView;
        this.textTwo = subtitleView;
        this.textThree = hintView;
        this.fragment = fragment;
    }

    /**
     * Mode 1: activity receives the selected set and fragment the HostActivity, so those names do
     * not describe their contents here.
     */
    public OptionsClickListener(Dialog dialog, Button saveButton, Button confirmButton, EditText nameField, TextView statusView, RecyclerView recycler, Ref.BooleanRef state, Ref.BooleanRef flagState, Ref.BooleanRef thirdFlag, kotlin.jvm.internal.Ref.IntRef firstCounter, kotlin.jvm.internal.Ref.IntRef secondCounter, Ref.ObjectRef choiceHolder, Ref.ObjectRef nameHolder, Ref.ObjectRef pendingHolder, Ref.ObjectRef firstRef, Ref.ObjectRef secondRef, Ref.ObjectRef thirdRef, Ref.ObjectRef fourthRef, HostActivity hostActivity, LinkedHashSet selected, List options, NativeDetailsActor detailsActor, DetailsRepository repository, GridItemAdapter adapter, kotlinx.coroutines.CoroutineScope sharedState) {
        super();
        this.mode = 1;
        this.listText = options;
        this.choiceHolder = choiceHolder;
        this.nameHolder = nameHolder;
        this.fieldThree = firstCounter;
        this.pendingHolder = pendingHolder;
        this.state = state;
        this.fieldTwo = secondCounter;
        this.flagState = flagState;
        this.valueHolder = thirdFlag;
        this.activity = selected;
        this.textOne = adapter;
        this.saveButton = saveButton;
        this.nameField = nameField;
        this.textTwo = recycler;
        this.confirmButton = confirmButton;
        this.statusView = statusView;
        this.textThree = sharedState;
        this.buttonOne = repository;
        this.viewTwo = detailsActor;
        this.viewFour = firstRef;
        this.viewThree = secondRef;
        this.viewFive = thirdRef;
        this.dialog = dialog;
        this.buttonTwo = fourthRef;
        this.fragment = hostActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 1: {
                Ref.ObjectRef choiceHolder = this.choiceHolder;
                // In this mode choiceHolder must hold a String, which is passed to the picker as
                // its preselected value. Anything else there throws ClassCastException.
                String selectedValue = (String) choiceHolder.element;
                Ref.ObjectRef nameHolder = this.nameHolder;
                kotlin.jvm.internal.Ref.IntRef firstCounter = (kotlin.jvm.internal.Ref.IntRef) this.fieldThree;
                Ref.ObjectRef pendingHolder = this.pendingHolder;
                Ref.BooleanRef state = this.state;
                kotlin.jvm.internal.Ref.IntRef secondCounter = (kotlin.jvm.internal.Ref.IntRef) this.fieldTwo;
                Ref.BooleanRef flagState = this.flagState;
                Ref.BooleanRef thirdFlag = (Ref.BooleanRef) this.valueHolder;
                LinkedHashSet selected = (LinkedHashSet) this.activity;
                GridItemAdapter adapter = (GridItemAdapter) this.textOne;
                Button saveButton = this.saveButton;
                EditText nameField = this.nameField;
                RecyclerView recycler = (RecyclerView) this.textTwo;
                Button confirmButton = this.confirmButton;
                List optionsList = (List) this.listText;
                TextView statusView = this.statusView;
                kotlinx.coroutines.CoroutineScope sharedState = (kotlinx.coroutines.CoroutineScope) this.textThree;
                DetailsRepository repository = (DetailsRepository) this.buttonOne;
                Ref.ObjectRef firstRef = (Ref.ObjectRef) this.viewFour;
                Ref.ObjectRef secondRef = (Ref.ObjectRef) this.viewThree;
                Ref.ObjectRef thirdRef = (Ref.ObjectRef) this.viewFive;
                Dialog dialog = (Dialog) this.dialog;
                Ref.ObjectRef fourthRef = (Ref.ObjectRef) this.buttonTwo;
                NativeDetailsActor detailsActor = (NativeDetailsActor) this.viewTwo;

                // Every captured value except the HostActivity is forwarded to the selection
                // listener given to the picker. This click itself changes none of the refs.
                OptionSelectListener selectListener =
                        new OptionSelectListener(dialog, saveButton, confirmButton, nameField, statusView, recycler, state, flagState, thirdFlag, firstCounter, secondCounter, choiceHolder, nameHolder, pendingHolder, firstRef, secondRef, thirdRef, fourthRef, selected, optionsList, detailsActor, repository, adapter, sharedState);
                // The picker receives the HostActivity, a fixed title, the option list and the
                // current choice.
                TorrentPlaybackUtils.showOptionsDialog((HostActivity) this.fragment, "Тип", optionsList, selectedValue, selectListener);
                return;
            }
        }

        Ref.BooleanRef state = this.state;
        // A true flag ends the click before the step is read, so clicks made while a launched
        // request keeps it set do nothing.
        if (state.element) {
            return;
        }
        Ref.ObjectRef choiceHolder = this.choiceHolder;
        // choiceHolder must hold a non-null AuthStep here. Dispatch uses its ordinal, so the
        // branches below depend on the declaration order of AuthStep's constants, and reordering
        // them would send clicks to a different step.
        AuthStep mode = (AuthStep) choiceHolder.element;
        int ordinal = mode.ordinal();
        Ref.ObjectRef nameHolder = this.nameHolder;
        EditText nameField = this.nameField;
        EditText passwordField = (EditText) this.listText;
        Ref.BooleanRef flagState = this.flagState;
        EditText confirmField = (EditText) this.fieldThree;
        EditText codeField = (EditText) this.fieldTwo;
        EditText emailField = (EditText) this.valueHolder;
        Ref.ObjectRef pendingHolder = this.pendingHolder;
        Button confirmButton = this.confirmButton;
        Button buttonOne = (Button) this.buttonOne;
        ImageButton showButton = (ImageButton) this.dialog;
        ImageButton hideButton = (ImageButton) this.buttonTwo;
        AuthFragment authTab = (AuthFragment) this.activity;
        TextView statusView = this.statusView;
        Button saveButton = this.saveButton;
        View panelOne = (View) this.viewTwo;
        View panelTwo = (View) this.viewFour;
        View panelThree = (View) this.viewThree;
        View divider = (View) this.viewFive;
        TextView titleView = (TextView) this.textOne;
        TextView subtitleView = (TextView) this.textTwo;
        TextView hintView = (TextView) this.textThree;

        if (ordinal == 0) {
            String rawName = StringsKt.trim(nameField.getText().toString()).toString();
            Locale locale = Locale.ROOT;
            String nextName = rawName.toLowerCase(locale);
            nameHolder.element = nextName;
            if (AuthFragment.isValidEmail(nextName)) {
                // The busy call comes before the launch, with the guard flag and all three
                // buttons. The status line then shows a progress message with the error flag
                // false.
                AuthFragment.setButtonsBusy(state, saveButton, confirmButton, buttonOne, true);
                String message = authTab.getString(2131820779);
                AuthFragment.setStatus(statusView, message, false);
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(authTab), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ResetPasswordCoroutine(authTab, nameHolder, flagState, choiceHolder, statusView, nameField, panelOne, panelTwo, emailField, panelThree, passwordField, confirmField, showButton, hideButton, divider, buttonOne, saveButton, titleView, subtitleView, hintView, codeField, state, confirmButton));
                return;
            }
            // An address that isValidEmail rejects keeps the form on this step, with an error
            // status and focus back on the input.
            String errorMessage = authTab.getString(2131820791);
            AuthFragment.setStatus(statusView, errorMessage, true);
            nameField.requestFocus();
            return;
        }
        if (ordinal == 1) {
            // Step 1: the password is not trimmed, so surrounding spaces count toward its length
            // and are kept as typed. It is stored in pendingHolder before the length check, so the
            // holder changes even when the check fails.
            String password = passwordField.getText().toString();
            pendingHolder.element = password;
            // The minimum length is 6 characters: "abc12" (5) is rejected and "abc123" passes.
            if (password.length() < 6) {
                String errorMessage = authTab.getString(2131820799);
                AuthFragment.setStatus(statusView, errorMessage, true);
                passwordField.requestFocus();
                return;
            }
            // The confirmation must match only when flagState is true. With the flag false, any
            // confirm text is accepted.
            if (flagState.element && !Intrinsics.areEqual(pendingHolder.element, confirmField.getText().toString())) {
                String errorMessage = authTab.getString(2131820802);
                AuthFragment.setStatus(statusView, errorMessage, true);
                confirmField.requestFocus();
                return;
            }
            AuthFragment.setButtonsBusy(state, saveButton, confirmButton, buttonOne, true);
            // flagState also picks which progress message is shown, and it is handed to
            // VerifyAccountCoroutine along with the rest of the form.
            int messageId = flagState.element ? 2131820805 : 2131820792;
            String message = authTab.getString(messageId);
            AuthFragment.setStatus(statusView, message, false);
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(authTab), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new VerifyAccountCoroutine(flagState, authTab, nameHolder, pendingHolder, choiceHolder, (TvDialog) this.fragment, statusView, nameField, panelOne, panelTwo, emailField, panelThree, passwordField, confirmField, showButton, hideButton, divider, buttonOne, saveButton, titleView, subtitleView, hintView, codeField, state, confirmButton));
            return;
        }
        if (ordinal == 2) {
            // Step 2: a code that is empty or only whitespace after trimming is rejected, with the
            // same message resource that step 3 uses for a blank email.
            String code = StringsKt.trim(codeField.getText().toString()).toString();
            if (StringsKt.isBlank(code)) {
                String errorMessage = authTab.getString(2131820781);
                AuthFragment.setStatus(statusView, errorMessage, true);
                codeField.requestFocus();
                return;
            }
            AuthFragment.setButtonsBusy(state, saveButton, confirmButton, buttonOne, true);
            String message = authTab.getString(2131820828);
            AuthFragment.setStatus(statusView, message, false);
            // ChangeEmailCoroutine receives the trimmed code together with nameHolder and
            // pendingHolder, the holders that steps 0 and 1 fill.
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(authTab), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ChangeEmailCoroutine(authTab, nameHolder, code, pendingHolder, (TvDialog) this.fragment, codeField, statusView, state, saveButton, confirmButton, buttonOne));
            return;
        }
        // Any ordinal beyond 3 throws NoWhenBranchMatchedException, so adding a constant to
        // AuthStep needs a matching branch here.
        if (ordinal != 3) {
            throw new NoWhenBranchMatchedException();
        }
        // Step 3: the email is trimmed but, unlike step 0, not lowercased. The checks run in
        // order: a non-blank email, a password of at least 6 characters, then an exact match with
        // the confirm field whatever flagState holds.
        String email = StringsKt.trim(emailField.getText().toString()).toString();
        String password = passwordField.getText().toString();
        if (StringsKt.isBlank(email)) {
            String errorMessage = authTab.getString(2131820781);
            AuthFragment.setStatus(statusView, errorMessage, true);
            emailField.requestFocus();
            return;
        }
        if (password.length() < 6) {
            String errorMessage = authTab.getString(2131820799);
            AuthFragment.setStatus(statusView, errorMessage, true);
            passwordField.requestFocus();
            return;
        }
        if (!password.equals(confirmField.getText().toString())) {
            String errorMessage = authTab.getString(2131820802);
            AuthFragment.setStatus(statusView, errorMessage, true);
            confirmField.requestFocus();
            return;
        }
        AuthFragment.setButtonsBusy(state, saveButton, confirmButton, buttonOne, true);
        String message = authTab.getString(2131820813);
        AuthFragment.setStatus(statusView, message, false);
        // Unlike the other steps, this one launches a lambda that calls passwordChangeJob
        // directly, passing the coroutine's continuation as its last argument.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(authTab), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> PasswordChangeJobKt.passwordChangeJob(authTab, nameHolder, email, password, flagState, choiceHolder, emailField, passwordField, confirmField, statusView, nameField, panelOne, panelTwo, panelThree, showButton, hideButton, divider, buttonOne, saveButton, titleView, subtitleView, hintView, codeField, state, confirmButton, (kotlin.coroutines.Continuation) cont));
    }
}
