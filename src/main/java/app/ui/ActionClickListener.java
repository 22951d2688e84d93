/*
 * Handles three kinds of clicks, chosen by which constructor built the listener: submitting an
 * email and password form (mode 0), refreshing a session list (mode 1), and starting or installing
 * an app update (mode 2). Each constructor writes its arguments into one shared set of loosely
 * typed fields, and onClick casts them back according to mode, so a field's name describes at best
 * its mode 0 contents. The form path and the update path both read a Ref.BooleanRef that callers
 * can share between listeners. Longer work runs elsewhere: a coroutine in the fragment's lifecycle
 * scope for the form, and a ProgressPoller posted to a Handler for downloads.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helpers.LiftHelpers;
import android.app.Dialog;
import app.host.HostActivity;
import app.nativeui.tv.TvDialog;
import app.update.DownloadState;
import app.update.ProgressPoller;
import app.update.UpdateInfo;
import app.update.UpdateOfferDialog;
import app.update.UpdateManager;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {

    // Selects which of the three click actions this listener performs.
    public final int mode;

    /**
     * These are typed Object because each mode stores different types in them. For example, in
     * mode 2 items holds the HostActivity, container the UpdateInfo, primaryButton a Ref.ObjectRef
     * for the poller and fragment a String payload.
     */
    public final Object activity;
    public final TextView statusText;
    public final Object primaryButton;
    public final Object secondaryButton;
    public final Object fragment;
    public final Object items;

    public final Object container;
    /**
     * View, Button and Dialog all implement KeyEvent.Callback, so this one field can carry
     * whichever of them a constructor passes.
     */
    public final KeyEvent.Callback anchorView;
    public final Ref.BooleanRef state;

    /**
     * Mode 0 form submit: items and container receive the two input fields, which onClick reads as
     * the email and the password.
     */
    public ActionClickListener(Ref.BooleanRef state, EditText items, EditText container, AuthFragment activity, TextView statusText, Button primaryButton, Button secondaryButton, View anchorView, TvDialog fragment) {
        super();
        this.mode = 0;
        this.state = state;
        this.items = items;
        this.container = container;
        this.activity = activity;
        this.statusText = statusText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.anchorView = anchorView;
        this.fragment = fragment;
    }

    /**
     * Mode 1: on click, every argument is handed unchanged to AuthFragment.refreshSessions.
     */
    public ActionClickListener(TvDialog fragment, AuthFragment activity, Button primaryButton, Button secondaryButton, Button anchorView, LinearLayout container, TextView statusText, Ref.BooleanRef state, ArrayList items) {
        super();
        this.mode = 1;
        this.activity = activity;
        this.statusText = statusText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.fragment = fragment;
        this.items = items;
        this.container = container;
        this.anchorView = anchorView;
        this.state = state;
    }


    /**
     * Mode 2 update: the argument names do not match the fields they land in, so the casts in case
     * 2 of onClick are the only map from field to meaning. Changing this constructor means
     * changing those casts too.
     */
    public ActionClickListener(Handler secondaryButton, TextView statusText, TextView activity, UpdateInfo container, Ref.BooleanRef state, Ref.ObjectRef items, Dialog anchorView, HostActivity feedView, String fragment) {
        super();
        this.mode = 2;
        this.items = feedView;
        this.container = container;
        this.state = state;
        this.statusText = statusText;
        this.activity = activity;
        this.primaryButton = items;
        this.secondaryButton = secondaryButton;
        this.anchorView = anchorView;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Cases 1 and 2 return. Mode 0, and any mode value not listed, falls through to the form
        // code after the switch.
        switch (this.mode) {
            case 1: {
                Button primary = (Button) this.primaryButton;
                AuthFragment.refreshSessions((TvDialog) this.fragment, (AuthFragment) this.activity, primary, (Button) this.secondaryButton, (Button) this.anchorView, (LinearLayout) this.container, this.statusText, this.state, (ArrayList) this.items);
                return;
            }
            case 2: {
                HostActivity feedView = (HostActivity) this.items;
                UpdateInfo update = (UpdateInfo) this.container;
                Ref.BooleanRef pollState = this.state;
                TextView statusText = this.statusText;
                TextView activity = (TextView) this.activity;
                Ref.ObjectRef items = (Ref.ObjectRef) this.primaryButton;
                Handler fragment = (Handler) this.secondaryButton;
                Dialog anchorView = (Dialog) this.anchorView;
                String payload = (String) this.fragment;
                UpdateManager updateManager = UpdateManager.instance;
                // Install is chosen only when the stored download for this versionCode is
                // SUCCESSFUL and the shared flag is already true. SUCCESSFUL with the flag false,
                // or any other state, starts a new download instead.
                boolean isSuccess = updateManager.getDownloadState(feedView, update.versionCode).state == DownloadState.SUCCESSFUL;
                boolean skipInstall = pollState.element;
                if (!isSuccess || !skipInstall) {
                    statusText.setEnabled(false);
                    // The poller holder and its Handler go to cancelDelayed before the download
                    // restarts, and again just before a new poller is posted.
                    LiftHelpers.cancelDelayed(items, fragment);
                    boolean started;
                    // reset and startDownload run under the manager's monitor, the same lock the
                    // install branch takes, so the two never interleave on the shared
                    // UpdateManager instance.
                    synchronized (updateManager) {
                        Context context = feedView.getApplicationContext();
                        UpdateManager.reset(context);
                        started = updateManager.startDownload(feedView, update, kotlin.collections.SetsKt.emptySet(), kotlin.collections.SetsKt.emptySet());
                    }
                    if (started) {
                        // Setting the flag here means a later click, once the download reports
                        // SUCCESSFUL, takes the install branch.
                        pollState.element = true;
                        activity.setText(2131821085);
                        LiftHelpers.cancelDelayed(items, fragment);
                        Handler pollHandler = fragment;
                        ProgressPoller poller = new ProgressPoller(pollHandler, statusText, activity, update, pollState, items, anchorView, feedView, payload);
                        pollHandler.post(poller);
                        // The holder keeps the poller just posted, so the next cancelDelayed call
                        // made with this holder receives this instance.
                        items.element = poller;
                    } else {
                        // When the download does not start, the buttons are redrawn from whatever
                        // state the manager reports at this moment.
                        UpdateOfferDialog.updateButtons(pollState, statusText, activity, feedView, payload, updateManager.getDownloadState(feedView, update.versionCode));
                    }
                } else {
                    synchronized (updateManager) {
                        UpdateManager.installUpdate(feedView, true);
                    }
                }
                return;
            }
        }
        EditText emailInput = (EditText) this.items;
        Ref.BooleanRef flag = this.state;
        // A true flag ends the click before any input is read, so repeated clicks do nothing while
        // it stays set.
        boolean isBusy = flag.element;
        if (isBusy) {
            return;
        }
        // Both values are trimmed, and only the password is tested for blankness here. For
        // example, a password of three spaces trims to empty and stops at the hint below.
        String email = StringsKt.trim(emailInput.getText().toString()).toString();
        EditText passwordInput = (EditText) this.container;
        String password = StringsKt.trim(passwordInput.getText().toString()).toString();
        boolean shortPwd = StringsKt.isBlank(password);
        AuthFragment authTab = (AuthFragment) this.activity;
        TextView status = this.statusText;
        Button primary = (Button) this.primaryButton;
        Button secondary = (Button) this.secondaryButton;
        View anchorView = (View) this.anchorView;
        if (shortPwd) {
            String hint = authTab.getString(2131820928);
            status.setText(hint);
            status.setTextColor(-29813);
            passwordInput.requestFocus();
            return;
        }
        // The form is marked busy through setFormBusy before the coroutine is launched.
        // setFormBusy receives the same flag that the guard above reads.
        AuthFragment.setFormBusy(flag, primary, secondary, anchorView, emailInput, passwordInput, true);
        String busyText = authTab.getString(2131820947);
        status.setText(busyText);
        status.setTextColor(-6575424);
        // ReportEmailJob runs in the fragment's lifecycleScope, so it ends with that lifecycle. It
        // receives the dialog, the widgets and the flag, because nothing after the launch in this
        // method touches them again.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(authTab), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ReportEmailJob(authTab, email, password, (TvDialog) this.fragment, primary, status, flag, secondary, anchorView, emailInput, passwordInput, null));
    }
}
