/*
 * Runs the profile page: it wires the page's rows and cards to dialogs, loads session usage, and
 * drives a multi-step email login dialog through static helpers. The helpers take that dialog's
 * views and Kotlin Ref holders as arguments, so onDialogBack, renderStep, setButtonsBusy and
 * setStatus share one step and one busy flag without fields. The busy flag blocks back navigation
 * while a request runs. Background work runs as coroutine Jobs kept in fields: checkSession and
 * refreshSessions cancel the previous job before starting a new one. onDestroyView cancels those
 * jobs, dismisses open dialogs and releases UpdateLock for sessionLock.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.lift.app.R;

import java.util.ArrayList;
import java.util.Locale;

import app.lift.util.AppHelpers;
import app.nativeui.tv.DialogShowListener;
import app.nativeui.tv.MainPage;
import app.nativeui.tv.PageFragment;
import app.nativeui.tv.TvDialog;
import app.session.AuthApiClient;
import app.session.NativeAuthException;
import app.session.NativeAuthSession;
import app.update.UpdateLock;
import app.update.FocusRequester;
import kotlinx.coroutines.Job;

public final class AuthFragment extends PageFragment {
    public TextView titleText;
    public View titleView;
    public TextView subtitleText;
    public View supportView;
    public TvDialog resetDialog;
    public TvDialog verifyDialog;
    public Job sessionJob;
    public Job restoreJob;
    public TextView statusText;
    public ProgressBar progressBar;
    public NativeAuthSession pendingState;
    public Job profileJob;
    public Job syncJob;
    public Job logoutTask;
    public Dialog progressDialog;
    /**
     * Built on the first getValue by LazyInitializer kind 0 and read through getViewModel.
     * Kotlin's default lazy is synchronized, so racing first reads still get one client.
     */
    public final kotlin.Lazy<AuthApiClient> sessionRepository = kotlin.LazyKt.lazy(new LazyInitializer(this, 0));
    /**
     * Built by LazyInitializer kind 1 from a DomainRepository over UpdateSources.sources.
     */
    public final kotlin.Lazy updateConfigClient = kotlin.LazyKt.lazy(new LazyInitializer(this, 1));
    /**
     * Owner key passed to UpdateLock.release in onDestroyView and in LazyInitializer kind 2.
     * updateLockToken refers to this same object.
     */
    public final Object sessionLock = new Object();
    /** The owner the update check holds UpdateLock with: the lock released above. */
    public final Object updateLockToken = sessionLock;
    /**
     * The profile rows' views, set in onViewCreated: the account row's value, the sessions row,
     * the session usage line, the update row's value and its loader.
     */
    public TextView accountValue;
    public View sessionsRow;
    public View sessionUsageContainer;
    public TextView sessionUsageValue;
    public TextView updateValue;
    public View updateLoading;
    /** The view the jobs were started for; a job touches its rows only while it is still shown. */
    public View currentView;

    public AuthFragment() {
        super(R.layout.fragment_auth);
    }

    /** Maps an auth error code (or exception message) to a user-facing string. */
    public static final String errorMessage(AuthFragment fragment, Throwable error) {
        NativeAuthException authError;
        if (error instanceof NativeAuthException) {
            authError = (NativeAuthException) error;
        } else {
            authError = null;
        }
        String message;
        if (authError == null || (message = authError.code) == null) {
            message = error.getMessage();
            if (message == null) {
                message = "";
            }
        }
        // Locale.ROOT keeps the lowercasing independent of the device language, so "TIMEOUT"
        // matches "timeout" on every locale.
        String key = message.toLowerCase(Locale.ROOT);
        // The switch overwrites this id for every listed code except user_not_found and
        // email_not_found, which keep it. The default case sets 0 to mean no mapping. Several
        // codes share an id, such as unknown_host with ssl_error, and the three code and
        // reset-code errors.
        int resId = 2131820822;
        switch (key) {
            case "email_required":
                resId = 2131820785;
                break;
            case "unknown_host":
                resId = 2131820796;
                break;
            case "timeout":
                resId = 2131820818;
                break;
            case "cant_send_verification":
                resId = 2131820807;
                break;
            case "user_not_found":
                break;
            case "invalid_email":
                resId = 2131820791;
                break;
            case "login_required_after_verification":
                resId = 2131820794;
                break;
            case "user_exists":
                resId = 2131820821;
                break;
            case "password_min_6":
                resId = 2131820799;
                break;
            case "email_not_found":
                break;
            case "code_required":
                resId = 2131820781;
                break;
            case "invalid_credentials":
                resId = 2131820790;
                break;
            case "invalid_code":
                resId = 2131820789;
                break;
            case "email_not_verified":
                resId = 2131820787;
                break;
            case "ssl_error":
                resId = 2131820796;
                break;
            case "invalid_reset_code":
                resId = 2131820789;
                break;
            case "expired_reset_code":
                resId = 2131820789;
                break;
            default:
                resId = 0;
                break;
        }
        if (resId != 0) {
            return fragment.getString(resId);
        }
        // Unmapped input: a blank message, such as the empty fallback for a null message, gets a
        // generic string. Any other text, like "connection reset", is returned as it came.
        if (kotlin.text.StringsKt.isBlank(message)) {
            return fragment.getString(2131820820);
        }
        return message;
    }

    /**
     * Forces the lazy client, so the first call creates it.
     */
    public static final AuthApiClient getViewModel(AuthFragment fragment) {
        return (AuthApiClient) fragment.sessionRepository.getValue();
    }

    public static boolean isValidEmail(String email) {
        int at = kotlin.text.StringsKt.indexOf(email, '@', 0, false);
        int dot = kotlin.text.StringsKt.lastIndexOf(email, '.', kotlin.text.StringsKt.getLastIndex(email), false);
        return at > 0 && dot > at + 1 && dot < kotlin.text.StringsKt.getLastIndex(email);
    }

    /** Steps the login dialog back one screen, or closes it from the first one. */
    public static final void onDialogBack(kotlin.jvm.internal.Ref.BooleanRef busy, kotlin.jvm.internal.Ref.ObjectRef step, TvDialog dialog, EditText resetCodeInput,
            EditText passwordInput, EditText confirmInput, TextView statusView, EditText emailInput, View emailExtras,
            View passwordGroup, View confirmGroup, kotlin.jvm.internal.Ref.BooleanRef registering, AuthFragment fragment,
            ImageButton passwordToggle, ImageButton confirmToggle, View verifyGroup, Button secondaryButton,
            Button submitButton, TextView headerView, TextView subheaderView, kotlin.jvm.internal.Ref.ObjectRef email, TextView verifyHint,
            EditText codeInput) {
        // While a request runs (the flag set by setButtonsBusy or setFormBusy), back does nothing,
        // so the step cannot change under a pending call.
        if (busy.element) {
            return;
        }
        // Ordinal 0 closes the dialog, 1 returns to EMAIL and 2 returns to PASSWORD. Ordinal 3
        // returns to EMAIL after clearing the reset code and both password fields. Any other
        // ordinal throws.
        int ordinal = ((AuthStep) step.element).ordinal();
        if (ordinal != 0) {
            AuthStep emailStep = AuthStep.EMAIL;
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    step.element = emailStep;
                    Editable resetCode = resetCodeInput.getText();
                    if (resetCode != null) {
                        resetCode.clear();
                    }
                    Editable password = passwordInput.getText();
                    if (password != null) {
                        password.clear();
                    }
                    Editable confirm = confirmInput.getText();
                    if (confirm != null) {
                        confirm.clear();
                    }
                    // Each branch clears the status line before renderStep redraws the dialog for
                    // the new step.
                    setStatus(statusView, "", false);
                    renderStep(emailInput, step, emailExtras, passwordGroup, resetCodeInput, confirmGroup, registering,
                            passwordInput, fragment, confirmInput, passwordToggle, confirmToggle, verifyGroup,
                            secondaryButton, submitButton, headerView, subheaderView, email, verifyHint, codeInput);
                    return;
                }
                step.element = AuthStep.PASSWORD;
                setStatus(statusView, "", false);
                renderStep(emailInput, step, emailExtras, passwordGroup, resetCodeInput, confirmGroup, registering,
                        passwordInput, fragment, confirmInput, passwordToggle, confirmToggle, verifyGroup,
                        secondaryButton, submitButton, headerView, subheaderView, email, verifyHint, codeInput);
                return;
            }
            step.element = emailStep;
            setStatus(statusView, "", false);
            renderStep(emailInput, step, emailExtras, passwordGroup, resetCodeInput, confirmGroup, registering,
                    passwordInput, fragment, confirmInput, passwordToggle, confirmToggle, verifyGroup, secondaryButton,
                    submitButton, headerView, subheaderView, email, verifyHint, codeInput);
            return;
        }
        dialog.dismiss();
    }

    public static final void setPasswordVisible(AuthFragment fragment, EditText input, ImageButton toggle,
            boolean visible) {
        // The cursor position is read before the swap and put back after it. No selection (-1)
        // becomes 0, and a position past the text is clamped to its length.
        int selectionStart = input.getSelectionStart();
        int length = 0;
        if (selectionStart < 0) {
            selectionStart = 0;
        }
        // A null transformation shows plain text; the password transformation masks it.
        input.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        CharSequence text = input.getText();
        if (text != null) {
            length = text.length();
        }
        input.setSelection(selectionStart > length ? length : selectionStart);
        // The icon and the spoken description are switched together with the state.
        toggle.setImageResource(visible ? 2131231188 : 2131231187);
        toggle.setContentDescription(fragment.getString(visible ? 2131820788 : 2131820817));
    }

    /** Shows the views, texts and focus order for the current step of the login dialog. */
    public static final void renderStep(EditText emailInput, kotlin.jvm.internal.Ref.ObjectRef step, View emailExtras, View passwordGroup,
            EditText resetCodeInput, View confirmGroup, kotlin.jvm.internal.Ref.BooleanRef registering, EditText passwordInput,
            AuthFragment fragment, EditText confirmInput, ImageButton passwordToggle, ImageButton confirmToggle,
            View verifyGroup, Button secondaryButton, Button submitButton, TextView headerView,
            TextView subheaderView, kotlin.jvm.internal.Ref.ObjectRef email, TextView verifyHint, EditText codeInput) {
        // Visibility 0 is View.VISIBLE and 8 is View.GONE. The email field and its extras show
        // only on EMAIL, the password group on PASSWORD and RESET, and the reset code only on
        // RESET. The confirm group shows on RESET, or on PASSWORD while registering, so a plain
        // login asks for one password.
        Object current = step.element;
        AuthStep emailStep = AuthStep.EMAIL;
        emailInput.setVisibility(current == emailStep ? 0 : 8);
        emailExtras.setVisibility(step.element == emailStep ? 0 : 8);
        Object current2 = step.element;
        AuthStep passwordStep = AuthStep.PASSWORD;
        AuthStep resetStep = AuthStep.RESET;
        passwordGroup.setVisibility(current2 != passwordStep && current2 != resetStep ? 8 : 0);
        resetCodeInput.setVisibility(step.element == resetStep ? 0 : 8);
        Object current3 = step.element;
        confirmGroup.setVisibility(current3 != resetStep && (current3 != passwordStep || !registering.element) ? 8 : 0);
        // Hints and up/down focus targets depend on whether the step is RESET and whether the user
        // is registering.
        passwordInput.setHint(fragment.getString(step.element == resetStep ? 2131820797 : 2131820798));
        confirmInput.setHint(fragment.getString(step.element == resetStep ? 2131820801 : 2131820800));
        passwordInput.setNextFocusUpId(step.element == resetStep ? 2131362193 : 2131362179);
        passwordToggle.setNextFocusUpId(step.element == resetStep ? 2131362193 : 2131362179);
        passwordInput.setNextFocusDownId(!registering.element && step.element != resetStep ? 2131362196 : 2131362187);
        passwordToggle.setNextFocusDownId(!registering.element && step.element != resetStep ? 2131362196 : 2131362188);
        confirmInput.setNextFocusUpId(2131362185);
        confirmToggle.setNextFocusUpId(2131362190);
        verifyGroup.setVisibility(step.element == AuthStep.VERIFY ? 0 : 8);
        Object current5 = step.element;
        // The secondary button appears only on EMAIL and RESET, with a different label on each.
        secondaryButton.setVisibility(current5 != emailStep && current5 != resetStep ? 8 : 0);
        secondaryButton.setText(step.element == resetStep ? 2131820806 : 2131820810);
        Object current6 = step.element;
        submitButton.setNextFocusDownId(current6 == emailStep || current6 == resetStep ? 2131362194 : 2131362196);
        // Per-step texts and first focus. Ordinal 0 shows the email prompt. Ordinal 1 shows a
        // register or login header with the email as subheader. Ordinal 2 shows verification texts
        // formatted with the email, and ordinal 3 the reset texts. Focus is posted so it runs
        // after this pass of visibility changes; any other ordinal throws.
        int ordinal = ((AuthStep) step.element).ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    headerView.setText(2131820816);
                    subheaderView.setText(fragment.getString(2131820815, email.element));
                    submitButton.setText(2131820811);
                    resetCodeInput.post(new FocusRequester(resetCodeInput, 6));
                    return;
                }
                headerView.setText(2131820827);
                subheaderView.setText(fragment.getString(2131820826, email.element));
                verifyHint.setText(fragment.getString(2131820824, email.element));
                submitButton.setText(2131820823);
                codeInput.post(new FocusRequester(codeInput, 5));
                return;
            }
            headerView.setText(registering.element ? 2131820804 : 2131820795);
            subheaderView.setText((CharSequence) email.element);
            submitButton.setText(registering.element ? 2131820803 : 2131820793);
            passwordInput.post(new FocusRequester(passwordInput, 4));
            return;
        }
        headerView.setText(2131820819);
        subheaderView.setText(2131820786);
        submitButton.setText(2131820927);
        emailInput.post(new FocusRequester(emailInput, 3));
    }

    /**
     * Writes the shared busy flag, then dims the three buttons to alpha 0.45 and disables them.
     * Passing false restores full alpha and enables them.
     */
    public static final void setButtonsBusy(kotlin.jvm.internal.Ref.BooleanRef busy, Button first, Button second, Button third, boolean value) {
        busy.element = value;
        first.setAlpha(value ? 0.45F : 1.0F);
        second.setAlpha(value ? 0.45F : 1.0F);
        third.setAlpha(value ? 0.45F : 1.0F);
        boolean enabled = !value;
        first.setEnabled(enabled);
        second.setEnabled(enabled);
        third.setEnabled(enabled);
    }

    public static final void setStatus(TextView view, String text, boolean error) {
        view.setText(text);
        view.setTextColor(error ? -29813 : -7100732);
    }

    /**
     * Writes the same kind of busy flag as setButtonsBusy, but disables the form's inputs and
     * toggle instead of dimming buttons.
     */
    public static final void setFormBusy(kotlin.jvm.internal.Ref.BooleanRef busy, Button first, Button second, View toggle, EditText firstInput,
            EditText secondInput, boolean value) {
        busy.element = value;
        boolean enabled = !value;
        first.setEnabled(enabled);
        second.setEnabled(enabled);
        toggle.setEnabled(enabled);
        firstInput.setEnabled(enabled);
        secondInput.setEnabled(enabled);
    }

    public static final void refreshSessions(TvDialog dialog, AuthFragment fragment, Button refreshButton,
            Button backButton, Button actionButton, LinearLayout container, TextView statusView, kotlin.jvm.internal.Ref.BooleanRef busy,
            ArrayList items) {
        // A refresh is skipped while restoreJob is still active, so the list is not reloaded under
        // a running restore.
        Job restore = fragment.restoreJob;
        if (restore != null && restore.isActive()) {
            return;
        }
        // Only one list load runs: the previous job is cancelled before the new one replaces it.
        Job previous = fragment.sessionJob;
        if (previous != null) {
            previous.cancel((java.util.concurrent.CancellationException) null);
        }
        statusView.setText("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0441\u0435\u0441\u0441\u0438\u0439\u2026");
        // Refresh is disabled for the load, and focus moves to the back button so it does not stay
        // on a disabled button.
        refreshButton.setEnabled(false);
        backButton.requestFocus();
        // Launched on the view lifecycle owner, and also cancelled in onDestroyView.
        fragment.sessionJob = UiJobs.launchIn(fragment.getViewLifecycleOwner(), c -> SessionListLoadJobKt.sessionListLoadJob(fragment, dialog, refreshButton, statusView, items, container, backButton,
                        actionButton, busy, c));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Usage is reloaded on every resume, so coming back to the page shows fresh data.
        checkSession();
    }

    @Override
    public final void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        // LazyInitializer kind 3 supplies the summary card, as a one-item list, to watchScroll.
        watchScroll((ScrollView) requireViewById(R.id.auth_scroll_view), new LazyInitializer(this, 3));
        titleText = (TextView) requireViewById(R.id.auth_title_text);
        titleView = requireViewById(R.id.auth_title_icon);
        subtitleText = (TextView) requireViewById(R.id.auth_subtitle_text);
        (supportView = requireViewById(R.id.auth_support_button)).setOnClickListener(new DialogClickListener(this, 0));
        statusText = (TextView) requireViewById(R.id.auth_status_text);
        currentView = view;
        // rowValue reuses a row's first TextView child or inserts a new one at index 0.
        // sessionUsageContainer is the same view as sessionsRow.
        accountValue = rowValue(R.id.auth_account_row);
        sessionsRow = requireViewById(R.id.auth_session_usage_row);
        sessionUsageContainer = sessionsRow;
        sessionUsageValue = rowValue(R.id.auth_session_usage_row);
        updateValue = rowValue(R.id.auth_update_row);
        // The update row's loader is created in code, hidden, and appended to that row.
        updateLoading = new ProgressBar(requireContext());
        updateLoading.setVisibility(View.GONE);
        ((ViewGroup) requireViewById(R.id.auth_update_row)).addView(updateLoading);
        progressBar = (ProgressBar) requireViewById(R.id.auth_progress_bar);
        ((TextView) requireViewById(R.id.auth_version_label)).setText(getString(R.string.auth_version_label, "0.2.52", Integer.valueOf(43)));
        requireViewById(R.id.auth_account_summary_card).setOnClickListener(new DialogClickListener(this, 1));
        requireViewById(R.id.auth_about_card).setOnClickListener(new DialogClickListener(this, 2));
        requireViewById(R.id.auth_developers_card).setOnClickListener(new DialogClickListener(this, 3));
        requireViewById(R.id.auth_restart_card).setOnClickListener(new DialogClickListener(this, 4));
        requireViewById(R.id.auth_blacklist_card).setOnClickListener(new DialogClickListener(this, 5));
        // LazyInitializer kind 4 returns the summary card for openPage.
        openPage(MainPage.PROFILE, new LazyInitializer(this, 4));
        // Posted so the account row takes focus after this setup has returned.
        requireViewById(R.id.auth_account_summary_card).post(() -> requireViewById(R.id.auth_account_row).requestFocus());
        UiJobs.launchIn(getViewLifecycleOwner(), c -> new SyncRequestJob(this).run(c));
    }

    /** A view of this fragment's layout by id (the session rows' focus links). */
    public final View viewById(int id) {
        return requireView().findViewById(id);
    }

    /** The value line of a profile row: its text view, added on first use. */
    private TextView rowValue(int rowId) {
        // The row is cast to ViewGroup, so every id passed here must name a ViewGroup.
        ViewGroup row = (ViewGroup) requireViewById(rowId);
        if (row.getChildCount() > 0 && row.getChildAt(0) instanceof TextView) {
            return (TextView) row.getChildAt(0);
        }
        TextView value = new TextView(requireContext());
        row.addView(value, 0);
        return value;
    }

    /** Opens an https link in the browser; anything else or a failure shows a toast. */
    public final void openUrl(String url) {
        Object outcome;
        try {
            // Parse failures come back as a value from AppHelpers.wrapFailure, and any kotlin.Result.Failure
            // outcome is treated as no URI.
            outcome = Uri.parse(kotlin.text.StringsKt.trim(url).toString());
        } catch (Throwable e) {
            outcome = kotlin.ResultKt.createFailure(e);
        }
        Uri uri = (Uri) (outcome instanceof kotlin.Result.Failure ? null : outcome);
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null && scheme.equalsIgnoreCase("https")) {
                Object result;
                // A failing startActivity, such as when no app handles the intent, is caught and
                // shows the same toast.
                try {
                    startActivity(new Intent("android.intent.action.VIEW", uri));
                    result = kotlin.Unit.INSTANCE;
                } catch (Throwable e) {
                    result = kotlin.ResultKt.createFailure(e);
                }
                if (result instanceof kotlin.Result.Failure) {
                    Toast.makeText(requireActivity().getApplicationContext(), R.string.auth_open_link_failed, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
        Toast.makeText(requireActivity().getApplicationContext(), R.string.auth_open_link_failed, Toast.LENGTH_LONG).show();
    }

    public final void checkSession() {
        // Skipped when the fragment is detached or has no view, since getViewLifecycleOwner throws
        // without a view.
        if (isAdded() && getView() != null) {
            Job job = this.profileJob;
            if (job != null) {
                job.cancel((java.util.concurrent.CancellationException) null);
            }
            // Any earlier usage job is cancelled first, so only the latest check fills the rows.
            this.profileJob = UiJobs.launchIn(getViewLifecycleOwner(), c -> new SessionUsageJob(this).run(c));
        }
    }

    public final void showAccountDialog() {
        // The email comes from pendingState. Without a session or an email it is empty, and the
        // message line is then hidden.
        NativeAuthSession session = this.pendingState;
        String email;
        if (session != null) {
            email = session.email;
        } else {
            email = null;
        }
        if (email == null) {
            email = "";
        }
        TvDialog tvDialog = new TvDialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        tvDialog.setContentView(R.layout.dialog_account);
        // Touches outside do not close the dialog, so the buttons and the key listener are the
        // only ways out.
        tvDialog.setCanceledOnTouchOutside(false);
        Window window = tvDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.getDecorView().setSystemUiVisibility(5894);
        }
        Button btnDialogOk = (Button) tvDialog.findViewById(R.id.btnDialogOk);
        Button btnLogout = (Button) tvDialog.findViewById(R.id.btnChangePassword);
        Button btnChangePassword = (Button) tvDialog.findViewById(R.id.btnLogout);
        TextView textView = (TextView) tvDialog.findViewById(R.id.dialogMessage);
        if (kotlin.text.StringsKt.isBlank(email)) {
            textView.setVisibility(8);
        } else {
            textView.setText(getString(R.string.auth_logged_in_as, email));
            textView.setVisibility(0);
        }
        // OK and the button held in btnLogout dismiss only while the button held in
        // btnChangePassword is enabled. ResetClickListener disables that button when it starts the
        // logout job, so these clicks do nothing after that.
        btnDialogOk.setOnClickListener(new DismissOnClickListener(0, tvDialog, btnChangePassword));
        btnLogout.setOnClickListener(new DismissOnClickListener(1, tvDialog, btnChangePassword));
        btnChangePassword.setOnClickListener(new ResetClickListener(btnChangePassword, btnDialogOk, btnLogout, this, tvDialog));
        // Keys are left unconsumed while that same button is disabled. Otherwise they go to
        // AppUtils.handleCloseKey with OK as the target.
        tvDialog.setOnKeyListener(new DialogKeyListener(btnChangePassword, btnDialogOk, tvDialog, 0));
        tvDialog.setOnShowListener(new DialogShowListener(1, tvDialog, btnLogout));
        tvDialog.show();
    }

    @Override
    public final void onDestroyView() {
        // Teardown for this view: each kept job is cancelled and nulled, and currentView is
        // cleared. Open dialogs are dismissed and nulled, and the UpdateLock owner is released
        // before the superclass destroys the view.
        Job job = this.sessionJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        this.sessionJob = null;
        Job job2 = this.restoreJob;
        if (job2 != null) {
            job2.cancel((java.util.concurrent.CancellationException) null);
        }
        this.restoreJob = null;
        this.currentView = null;
        Dialog dialog = this.verifyDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.verifyDialog = null;
        Dialog dialog2 = this.resetDialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
        this.resetDialog = null;
        Job job3 = this.profileJob;
        if (job3 != null) {
            job3.cancel((java.util.concurrent.CancellationException) null);
        }
        this.profileJob = null;
        Dialog dialogHost = this.progressDialog;
        if (dialogHost != null) {
            dialogHost.dismiss();
        }
        this.progressDialog = null;
        UpdateLock.release(this.sessionLock);
        super.onDestroyView();
    }
}
