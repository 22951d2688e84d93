/*
 * Turns key events on a dialog into the close-button handling of AppUtils.handleCloseKey, pairing
 * the button with a ForgotDialogAction. The listener only keeps references. Each onKey call builds
 * a fresh action from them and returns whatever handleCloseKey reports, and the dialog treats that
 * result as its consumed flag.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.nativeui.tv.TvDialog;
import network.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DialogKeyListener2 implements DialogInterface.OnKeyListener {

    public final ImageButton closeButton;
    /**
     * Refs are kept rather than their values, so the action built in onKey reads whatever the refs
     * hold when the key arrives, not what they held at construction.
     */
    public final Ref.BooleanRef state;
    public final Ref.ObjectRef stateHolder;
    public final TvDialog fragment;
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
     * After closeButton, the constructor takes the same 23 values, in the same order, as the mode
     * 1 constructor of ResetClickListener2, which passes them to AuthFragment.onDialogBack.
     */
    public DialogKeyListener2(ImageButton closeButton, Ref.BooleanRef state, Ref.ObjectRef stateHolder, TvDialog fragment, EditText emailField, EditText passwordField, EditText confirmField, TextView statusView, EditText codeField, View panelOne, View panelTwo, View panelThree, Ref.BooleanRef flagState, AuthFragment activity, ImageButton showButton, ImageButton hideButton, View divider, Button confirmButton, Button cancelButton, TextView titleView, TextView subtitleView, Ref.ObjectRef choiceHolder, TextView hintView, EditText notesField) {
        super();
        this.closeButton = closeButton;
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
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A null event throws here instead of reaching handleCloseKey.
        Intrinsics.checkNotNull(event);
        ImageButton closeButton = this.closeButton;
        Ref.BooleanRef state = this.state;
        Ref.ObjectRef stateHolder = this.stateHolder;
        TvDialog fragment = this.fragment;
        EditText emailField = this.emailField;
        EditText passwordField = this.passwordField;
        EditText confirmField = this.confirmField;
        EditText codeField = this.codeField;
        Ref.BooleanRef flagState = this.flagState;
        ImageButton showButton = this.showButton;
        ImageButton hideButton = this.hideButton;
        Button confirmButton = this.confirmButton;
        Button cancelButton = this.cancelButton;
        Ref.ObjectRef choiceHolder = this.choiceHolder;
        EditText notesField = this.notesField;
        TextView statusView = this.statusView;
        View panelOne = this.panelOne;
        View panelTwo = this.panelTwo;
        View panelThree = this.panelThree;
        AuthFragment activity = this.activity;
        View divider = this.divider;
        TextView titleView = this.titleView;
        TextView subtitleView = this.subtitleView;
        TextView hintView = this.hintView;
        // A new action is allocated for every key event, key-down and key-up alike, whether or not
        // handleCloseKey ends up running it. It receives every field except closeButton, in the
        // order ForgotDialogAction's constructor expects.
        ForgotDialogAction submitAction = new ForgotDialogAction(state, stateHolder, fragment, emailField, passwordField, confirmField, statusView, codeField, panelOne, panelTwo, panelThree, flagState, activity, showButton, hideButton, divider, confirmButton, cancelButton, titleView, subtitleView, choiceHolder, hintView, notesField);
        // Returning true tells the dialog the key was consumed, so the dialog does no further
        // handling of it.
        return AppUtils.handleCloseKey(event, closeButton, submitAction);
    }
}
