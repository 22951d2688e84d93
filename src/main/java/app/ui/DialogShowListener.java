/*
 * Prepares one of three dialogs at the moment it is shown, choosing its steps by the mode its
 * constructor set. Mode 0 stretches the dialog over the screen, focuses the first button and hands
 * its stored views to AuthFragment.refreshSessions. Mode 1 makes the window transparent and
 * focusable and looks up the download state for the offered version. It then refreshes the buttons
 * through UpdateOfferDialog.updateButtons and, when that returns true, swaps any earlier
 * ProgressPoller on the handler for a new one. Mode 2 stretches the window, masks both password
 * fields and redraws the form through AuthFragment.renderStep.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.util.CollectionUtils;
import app.helpers.LiftHelpers;
import app.host.HostActivity;
import app.nativeui.tv.TvDialog;
import app.update.AppUpdateDownloadSnapshot;
import app.update.FocusRequester;
import app.update.ProgressPoller;
import app.update.UpdateInfo;
import app.update.UpdateOfferDialog;
import app.update.UpdateManager;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Runs when the dialog is shown, so the window can be resized then. The Ref holders are shared, so
 * any change made through them is seen by every other holder of the same reference. One class
 * serves three dialogs, and mode, set by the constructor used, decides how the loosely typed
 * fields are cast in onShow: 0 the reset dialog, 1 the update download dialog, 2 the forgot
 * password dialog.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    /**
     * Set once by the chosen constructor. onShow handles 0 and 1 inside its switch and lets any
     * other value, that is 2, fall through to the code after it.
     */
    public int mode;
    public Dialog dialog;
    /**
     * Typed as KeyEvent.Callback because both values stored here, a Button in mode 0 and a
     * HostActivity in mode 1, implement that interface.
     */
    public KeyEvent.Callback primary;
    public Object owner;
    public TextView textView;
    public Object secondary;
    /**
     * Serializable covers both values it holds, an ArrayList in mode 0 and a Ref.ObjectRef in mode
     * 1.
     */
    public Serializable holder;
    public Object target;
    public TextView otherView;
    public Ref.BooleanRef flag;
    /**
     * This field and every one after it are set only by the mode 2 constructor and stay null in
     * modes 0 and 1.
     */
    public EditText firstField;
    public ImageButton firstToggle;
    public EditText secondField;
    public ImageButton secondToggle;
    public AuthFragment form;
    public EditText extraField;
    public Ref.ObjectRef extraState;
    public View extraPanelA;
    public View extraPanelB;
    public EditText extraInput;
    public View extraPanelC;
    public Ref.BooleanRef flagState;
    public View extraPanelD;
    public Button submitButton;
    public Button cancelButton;
    public TextView titleView;
    public TextView messageView;
    public Ref.ObjectRef statusState;
    public TextView hintView;
    public EditText extraInputTwo;

    /**
     * Only stores the arguments; nothing is read or changed until onShow runs.
     */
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
        this.mode = 2;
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

    /**
     * Fields are filled out of parameter order: owner gets the AuthFragment, target the
     * LinearLayout and otherView the third button, and onShow casts each back to that type.
     */
    public DialogShowListener(TvDialog dialog, AuthFragment owner, Button primary, Button secondary, Button otherView,
            LinearLayout target, TextView textView, Ref.BooleanRef flag, ArrayList holder) {
        mode = 0;
        this.dialog = dialog;
        this.primary = primary;
        this.owner = owner;
        this.textView = textView;
        this.secondary = secondary;
        this.holder = holder;
        this.target = target;
        this.otherView = otherView;
        this.flag = flag;
    }

    /**
     * This mode 1 constructor takes the update download dialog, where primary is the activity,
     * owner the apk url, holder the poll task cell and target the handler.
     */
    public DialogShowListener(Handler target, TextView textView, TextView otherView, UpdateInfo secondary,
            Ref.BooleanRef flag, Ref.ObjectRef holder, Dialog dialog, HostActivity primary, String owner) {
        mode = 1;
        this.dialog = dialog;
        this.primary = primary;
        this.secondary = secondary;
        this.textView = textView;
        this.flag = flag;
        this.otherView = otherView;
        this.owner = owner;
        this.holder = holder;
        this.target = target;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                {
                    // The cast holds because the mode 0 constructor accepts only a TvDialog.
                    TvDialog tvDialog = (TvDialog) this.dialog;
                    Window window = tvDialog.getWindow();
                    if (window != null) {
                        // -1 is MATCH_PARENT for both width and height; getWindow can return null,
                        // and the layout step is then skipped.
                        window.setLayout(-1, -1);
                    }
                    Button button = (Button) this.primary;
                    // Focus goes to the first button before refreshSessions runs, and the other
                    // views are passed along unchanged.
                    button.requestFocus();
                    Button button2 = (Button) this.secondary;
                    ArrayList list = (ArrayList) this.holder;
                    Button button3 = (Button) this.otherView;
                    Ref.BooleanRef booleanHolder = this.flag;
                    AuthFragment fragment = (AuthFragment) this.owner;
                    TextView view = this.textView;
                    AuthFragment.refreshSessions(tvDialog, fragment, button, button2, button3, (LinearLayout) target, view,
                            booleanHolder, list);
                    return;
                }
            case 1:
                {
                    Dialog appDialog = this.dialog;
                    CollectionUtils.wrapDialogWindow(appDialog, true);
                    Window window = appDialog.getWindow();
                    if (window != null) {
                        // Color 0 is fully transparent, so only the dialog's own content is drawn.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                    }
                    Window window1 = appDialog.getWindow();
                    if (window1 != null) {
                        // Clear FLAG_NOT_FOCUSABLE
                        window1.clearFlags(8);
                    }
                    Window window2 = appDialog.getWindow();
                    ViewGroup group = null;
                    View decorView;
                    if (window2 != null) {
                        decorView = window2.getDecorView();
                    } else {
                        decorView = null;
                    }
                    if (decorView instanceof ViewGroup) {
                        group = (ViewGroup) decorView;
                    }
                    // With FOCUS_AFTER_DESCENDANTS the decor view takes focus only when no child
                    // wants it; a decor view that is not a ViewGroup is left unchanged.
                    if (group != null) {
                        // FOCUS_AFTER_DESCENDANTS
                        group.setDescendantFocusability(262144);
                    }
                    UpdateManager tracker = UpdateManager.INSTANCE;
                    UpdateInfo request = (UpdateInfo) this.secondary;
                    // The offered version code is the key for the stored download state.
                    long id = request.versionCode;
                    HostActivity activity = (HostActivity) this.primary;
                    AppUpdateDownloadSnapshot session = tracker.getDownloadState(activity, id);
                    Ref.BooleanRef booleanHolder = this.flag;
                    TextView view = this.textView;
                    TextView view2 = this.otherView;
                    String text = (String) this.owner;
                    // The boolean result decides below whether a progress poller is started.
                    boolean scheduled = UpdateOfferDialog.updateButtons(booleanHolder, view, view2, activity, text, session);
                    // Posting defers the FocusRequester until the UI thread has finished the
                    // current message, so it runs after onShow returns.
                    view.post(new FocusRequester(view, 0));
                    if (scheduled) {
                        Ref.ObjectRef ref = (Ref.ObjectRef) this.holder;
                        Handler handler = (Handler) target;
                        // Removing the earlier task first keeps one poller per shared cell. If the
                        // dialog is shown a second time, the pending posts of task A are dropped
                        // before task B is posted; a null element means no task was started yet.
                        if (ref.element != null) {
                            handler.removeCallbacks((Runnable) ref.element);
                        }
                        ProgressPoller task = new ProgressPoller(handler, view, view2, request, booleanHolder, ref, appDialog,
                                activity, text);
                        handler.post(task);
                        // Stored in the shared cell so a later show, or any other holder of the
                        // same ObjectRef, can remove this task from the handler.
                        ref.element = task;
                    }
                    return;
                }
            default:
                break;
        }

        Window window = this.dialog.getWindow();
        if (window != null) {
            // Stretch the dialog over the whole screen
            window.setLayout(-1, -1);
        }
        EditText editText = this.firstField;
        // checkNotNull throws a NullPointerException if the constructor was given a null field or
        // toggle.
        Intrinsics.checkNotNull(editText);
        ImageButton imageButton = this.firstToggle;
        Intrinsics.checkNotNull(imageButton);
        AuthFragment authFragment = this.form;
        // Both password fields start masked on every show, whatever state they were in when the
        // dialog last closed.
        AuthFragment.setPasswordVisible(authFragment, editText, imageButton, false);
        EditText editText2 = this.secondField;
        Intrinsics.checkNotNull(editText2);
        ImageButton imageButton2 = this.secondToggle;
        Intrinsics.checkNotNull(imageButton2);
        AuthFragment.setPasswordVisible(authFragment, editText2, imageButton2, false);
        // renderStep receives every stored view, the AuthFragment and both shared Ref cells, with
        // the two password fields and toggles passed only after the null checks above.
        AuthFragment.renderStep(this.extraField, this.extraState, this.extraPanelA, this.extraPanelB, this.extraInput, this.extraPanelC, this.flagState, editText, authFragment, editText2, imageButton, imageButton2, this.extraPanelD, this.submitButton, this.cancelButton, this.titleView, this.messageView, this.statusState, this.hintView, this.extraInputTwo);
    }
}
