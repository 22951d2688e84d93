/*
 * Handles clicks for three settings actions, with the mode fixed by the constructor that built the
 * listener. Mode 0 checks for running work and open dialogs, then shows a fullscreen confirmation
 * whose continue button runs a LaunchSaveSettingsAction. Mode 1 dismisses a dialog, marks the form
 * busy and launches SaveSettingsResult in a supplied coroutine scope. Mode 2, the default branch,
 * parses the proxy form and reports input errors in a status view. When the proxy is enabled, mode
 * 2 instead launches ConnectionStatusUpdate to test it. Busy state is set through
 * PlayerUtils.setControlsBusy before each coroutine starts.
 */
package app.ui;

import app.api.AppProxyConfig;
import app.api.ProxyCredentialStore;
import app.catalog.ui.DismissClickListener;
import app.catalog.ui.KeyEventListener;
import app.nativeui.tv.DialogShowListener;
import app.nativeui.tv.TvDialog;
import app.player.PlayerUtils;
import app.session.NativeAuthDeviceSession;
import app.settings.ConnectionStatusUpdate;
import app.settings.SaveSettingsResult;
import io.lift.app.R;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Fields are shared by the three modes and hold different types in each; onClick casts them by
     * mode, so a mismatched constructor call fails with ClassCastException on the first click.
     */
    public final Object host;
    public final int mode;
    public final Object target;
    public final Object input;
    public final Object firstField;
    public final Object secondField;
    public final TextView thirdField;
    public final TextView fourthField;
    public final Object dialogOrList;
    public final TextView statusView;
    public final Object resultHolder;
    public final Object settingsStore;
    public final Object callbackHolder;


    /**
     * Mode 1 places the dialog in dialogOrList, settingsDialog in host, coroutineScope in
     * firstField, browseFocusGuard in secondField, activity in resultHolder, credentialStore in
     * settingsStore and proxyConfig in callbackHolder.
     */
    public SettingsClickListener(TvDialog dialog, TextView statusView, TvDialog settingsDialog, TextView playlistAdapter, TextView progress, kotlinx.coroutines.CoroutineScope coroutineScope, List browseFocusGuard, TextView count, TextView guard, androidx.appcompat.app.AppCompatActivity activity, ProxyCredentialStore credentialStore, AppProxyConfig proxyConfig) {
        this.mode = 1;
        this.dialogOrList = dialog;
        this.statusView = statusView;
        this.host = settingsDialog;
        this.target = playlistAdapter;
        this.input = progress;
        this.firstField = coroutineScope;
        this.secondField = browseFocusGuard;
        this.thirdField = count;
        this.fourthField = guard;
        this.resultHolder = activity;
        this.settingsStore = credentialStore;
        this.callbackHolder = proxyConfig;
    }

    /**
     * Mode 0 places the fragment in host, the session in target and rawTitle in input. The four
     * buttons go to firstField, secondField, thirdField and fourthField, bodyText to statusView,
     * riskLines to resultHolder, controlsLayout to settingsStore and pending to callbackHolder.
     */
    public SettingsClickListener(AuthFragment settingsFragment, NativeAuthDeviceSession proxySettings, String rawTitle, Button primaryButton, Button secondaryButton, Button tertiaryButton, TvDialog progressDialog, TextView bodyText, ArrayList riskLines, LinearLayout controlsLayout, Button extraButton, kotlin.jvm.internal.Ref.BooleanRef pending) {
        this.mode = 0;
        this.host = settingsFragment;
        this.target = proxySettings;
        this.input = rawTitle;
        this.firstField = primaryButton;
        this.secondField = secondaryButton;
        this.thirdField = tertiaryButton;
        this.dialogOrList = progressDialog;
        this.statusView = bodyText;
        this.resultHolder = riskLines;
        this.settingsStore = controlsLayout;
        this.fourthField = extraButton;
        this.callbackHolder = pending;
    }

    /**
     * In mode 2 the field statusView gets the parameter named playlistAdapter, host gets progress
     * and target gets the coroutine scope. The four EditTexts fill firstField to fourthField in
     * the order guard, statusView, button, store.
     */
    public SettingsClickListener(TextView playlistAdapter, TextView progress, kotlinx.coroutines.CoroutineScope coroutineScope, CheckBox count, EditText guard, EditText statusView, EditText button, EditText store, List settingsStore, TextView callbackHolder, TextView hostActivity, AtomicReference settingsBundle) {
        this.mode = 2;
        this.statusView = playlistAdapter;
        this.host = progress;
        this.target = coroutineScope;
        this.input = count;
        this.firstField = guard;
        this.secondField = statusView;
        this.thirdField = button;
        this.fourthField = store;
        this.dialogOrList = settingsStore;
        this.resultHolder = callbackHolder;
        this.settingsStore = hostActivity;
        this.callbackHolder = settingsBundle;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {

                AuthFragment settingsFragment = (AuthFragment) this.host;
                kotlinx.coroutines.Job restoreJob = settingsFragment.restoreJob;
                // While the fragment's restoreJob is still running, clicks are ignored so a second
                // job cannot start.
                if (restoreJob != null && restoreJob.isActive()) {
                    return;
                }

                TvDialog progressDialog = (TvDialog) this.dialogOrList;
                NativeAuthDeviceSession proxySettings = (NativeAuthDeviceSession) this.target;
                ArrayList riskLines = (ArrayList) this.resultHolder;
                kotlin.jvm.internal.Ref.BooleanRef pending = (kotlin.jvm.internal.Ref.BooleanRef) this.callbackHolder;

                Button rawTitle = (Button) this.firstField;
                Button enabledCheck = (Button) this.secondField;
                Button hostInput = (Button) this.thirdField;
                TextView portInput = this.statusView;
                LinearLayout loginInput = (LinearLayout) this.settingsStore;
                Button dismissListener = (Button) this.fourthField;

                // The action is built before the guards but runs only from the continue button.
                // Its arguments follow LaunchSaveSettingsAction's order, so firstField becomes
                // $setSaving, secondField $backBtn, thirdField $saveBtn and statusView $resetBtn.
                LaunchSaveSettingsAction cancel = new LaunchSaveSettingsAction(rawTitle, enabledCheck, hostInput, settingsFragment, progressDialog, proxySettings, portInput, riskLines, loginInput, dismissListener, pending);

                // No confirmation is shown while the session's current flag is set.
                if (proxySettings.current) {
                    return;
                }
                kotlinx.coroutines.Job volumeJob = settingsFragment.restoreJob;
                if (volumeJob != null && volumeJob.isActive()) {
                    return;
                }
                // A confirmation that is still showing blocks another one; it is tracked through
                // verifyDialog, which is assigned below.
                Dialog verifyDialog = settingsFragment.verifyDialog;
                if (verifyDialog != null && verifyDialog.isShowing()) {
                    return;
                }
                Dialog resetDialog = settingsFragment.resetDialog;
                // The view that held focus in resetDialog before the new dialog appears is handed
                // to the dismiss listener.
                View dialog = resetDialog != null ? resetDialog.getCurrentFocus() : null;
                androidx.appcompat.app.AppCompatActivity context = settingsFragment.getHostActivity();
                TvDialog cancelButton = new TvDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                cancelButton.setContentView(R.layout.dialog_settings_check_playlist);
                cancelButton.setCanceledOnTouchOutside(false);
                Window window = cancelButton.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.getDecorView().setSystemUiVisibility(5894);
                }
                // Keeping the dialog on the fragment lets the verifyDialog guard reject further
                // clicks while it is visible.
                settingsFragment.verifyDialog = cancelButton;
                Button closeButton = (Button) cancelButton.findViewById(R.id.button_close_check_playlist);
                Button cancelCheckButton = (Button) cancelButton.findViewById(R.id.button_cancel_check_playlist);
                View passwordInput = (Button) cancelButton.findViewById(R.id.button_check_playlist_continue);
                TextView message = (TextView) cancelButton.findViewById(R.id.text_check_playlist_message);
                boolean title = kotlin.text.StringsKt.isBlank(proxySettings.ip);
                // Blank address is shown as a dash
                String guard = title ? "—" : proxySettings.ip;
                message.setText(this.input + "\nIP: " + guard);
                closeButton.setOnClickListener(new DismissClickListener(cancelButton, 8));
                cancelCheckButton.setOnClickListener(new DismissClickListener(cancelButton, 9));
                // The continue button disables itself first so further presses are ignored, then
                // closes the dialog before starting the save action.
                passwordInput.setOnClickListener(clicked -> { passwordInput.setEnabled(false); cancelButton.dismiss(); cancel.invoke(); });
                cancelButton.setOnKeyListener(new KeyEventListener(closeButton, cancelButton, 5));
                cancelButton.setOnDismissListener(new DismissListener(settingsFragment, cancelButton, dialog, 0));
                cancelButton.setOnShowListener(new DialogShowListener(2, cancelButton, cancelCheckButton));
                cancelButton.show();
                return;
            }
            case 1: {
                ((TvDialog) this.dialogOrList).dismiss();
                List controls = (List) this.secondField;
                TextView primaryText = this.thirdField;
                TextView secondaryText = this.fourthField;
                PlayerUtils.setControlsBusy(controls, primaryText, secondaryText, true);
                TextView statusText = this.statusView;
                statusText.setTextColor(-1);
                statusText.setText("Сохранение настроек…");
                TvDialog settingsDialog = (TvDialog) this.host;
                settingsDialog.setCancelable(false);
                TextView saveView = (TextView) this.target;
                saveView.setEnabled(false);
                TextView backView = (TextView) this.input;
                backView.setEnabled(false);
                androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) this.resultHolder;
                ProxyCredentialStore settingsStore = (ProxyCredentialStore) this.settingsStore;
                AppProxyConfig callbackHolder = (AppProxyConfig) this.callbackHolder;
                // The activity is cast to app.host.HostActivity, so mode 1 needs a HostActivity
                // instance or the click throws ClassCastException.
                SaveSettingsResult saveTask = new SaveSettingsResult((app.host.HostActivity) activity, settingsDialog, saveView, backView, primaryText, settingsStore, callbackHolder, statusText, controls, secondaryText);
                // The save runs in the scope passed at construction and held in firstField.
                kotlinx.coroutines.BuildersKt.launch((kotlinx.coroutines.CoroutineScope) this.firstField, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> saveTask.run((kotlin.coroutines.Continuation) cont));
                return;
            }

            default: {
                TextView statusView = (TextView) this.host;
                CheckBox enabledBox = (CheckBox) this.input;
                EditText hostField = (EditText) this.firstField;
                EditText portField = (EditText) this.secondField;
                EditText loginField = (EditText) this.thirdField;
                EditText passwordField = (EditText) this.fourthField;
                AppProxyConfig appProxyConfig;
                try {
                    // Invalid form input arrives as IllegalArgumentException; its message is shown
                    // when present, otherwise the fixed fallback text, and nothing else changes.
                    appProxyConfig = PlayerUtils.readSearchForm(enabledBox, hostField, portField, loginField, passwordField);
                } catch (IllegalArgumentException iae) {
                    String configText = iae.getMessage();
                    if (configText == null) {
                        configText = "Проверьте параметры";
                    }
                    PlayerUtils.showError(statusView, configText);
                    return;
                }

                // A disabled proxy is not tested; only an error appears and the controls stay
                // usable.
                if (!appProxyConfig.enabled) {
                    PlayerUtils.showError(statusView, "Включите прокси для проверки");
                } else {
                    List controls = (List) this.dialogOrList;
                    TextView detailsText = (TextView) this.resultHolder;
                    TextView resultText = (TextView) this.settingsStore;
                    PlayerUtils.setControlsBusy(controls, detailsText, resultText, true);
                    // Focus goes to this.statusView, the TextView passed first to the mode 2
                    // constructor, while the status text is written to the local statusView taken
                    // from host.
                    this.statusView.requestFocus();
                    statusView.setTextColor(-1);
                    statusView.setText("Проверка HTTPS через прокси…");
                    AtomicReference resultRef = (AtomicReference) this.callbackHolder;
                    ConnectionStatusUpdate statusUpdate = new ConnectionStatusUpdate(statusView, resultText, appProxyConfig, resultRef, controls, detailsText);
                    // ConnectionStatusUpdate receives the parsed config and the shared
                    // AtomicReference, and runs in the scope held in target.
                    kotlinx.coroutines.BuildersKt.launch((kotlinx.coroutines.CoroutineScope) this.target, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> statusUpdate.run((kotlin.coroutines.Continuation) cont));
                }
                return;
            }
        }
    }
}
