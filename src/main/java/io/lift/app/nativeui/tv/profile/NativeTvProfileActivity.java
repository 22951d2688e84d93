/*
 * Runs a TV profile screen and the static helpers of a multi-step sign-in or registration dialog.
 * onCreate binds the status, email and loading views, attaches click listeners and the side menu.
 * onResume calls refreshProfile, which cancels the previous refresh and launches a profile load
 * task. The dialog helpers get its views and state as parameters: step holds the current AuthStep,
 * while busy and registerMode are mutable boolean refs, so callers must pass the same holders to
 * every helper. errorMessage turns failures into user text, and openUrl opens only https links.
 */
package io.lift.app.nativeui.tv.profile;

import account.AccountException;
import account.AccountInfo;
import account.AccountRepository;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.b_2;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import checks.ObjectHolder;

import coroutine.Cancellable;
import coroutine.LaunchedTask;
import coroutine.Launcher;

import errors.NoBranchMatchedException;

import failure.FailureFactory;

import focus.FocusRunnable;

import java.util.Locale;

import result.Failure;
import kotlin.Lazy;
import result.Results;
import kotlin.Unit;

import runnables.ActivityRunnable;

import kotlin.text.StringsKt;

import tvbase.BaseTvActivity;
import tvbase.TvScreen;

import tvprofile.AuthStep;
import tvprofile.ProfileClickListener;
import tvprofile.ProfileFunction;
import tvprofile.ProfileLoadTask;

public final class NativeTvProfileActivity extends BaseTvActivity {
    public static final int MARKER = 0;

    public final Lazy repository = b_2.z(new ProfileFunction(this, 2));
    public final Lazy authService = b_2.z(new ProfileFunction(this, 3));
    public TextView statusText;
    public TextView emailText;
    public ProgressBar loading;
    public AccountInfo accountInfo;
    public LaunchedTask refreshJob;
    public LaunchedTask pendingJob;

    /**
     * Does nothing while busy is set. By ordinal, the first step dismisses the dialog, the second
     * goes back to EMAIL and the third back to PASSWORD; both backward moves clear the message and
     * re-render through updateAuthStep. Any other ordinal throws NoBranchMatchedException.
     */
    public static final void navigateBack(Ref.BooleanRef busy, ObjectHolder step, Dialog dialog, TextView messageText, EditText emailInput, View emailRow, View passwordRow, View confirmRow, Ref.BooleanRef registerMode, EditText passwordInput, ImageButton passwordToggle, EditText confirmInput, ImageButton confirmToggle, View verifyRow, TextView titleText, TextView subtitleText, Button submitButton, ObjectHolder email, NativeTvProfileActivity activity, TextView verifyHint, EditText codeInput) {
        if (busy.element) {
            return;
        }
        AuthStep currentStep = (AuthStep) step.value;
        int ordinal = currentStep.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new NoBranchMatchedException();
                }
                step.value = AuthStep.PASSWORD;
                showMessage(messageText, "", false);
                updateAuthStep(emailInput, step, emailRow, passwordRow, confirmRow, registerMode, passwordInput, passwordToggle, confirmInput, confirmToggle, verifyRow, titleText, subtitleText, submitButton, email, activity, verifyHint, codeInput);
                return;
            }
            step.value = AuthStep.EMAIL;
            showMessage(messageText, "", false);
            updateAuthStep(emailInput, step, emailRow, passwordRow, confirmRow, registerMode, passwordInput, passwordToggle, confirmInput, confirmToggle, verifyRow, titleText, subtitleText, submitButton, email, activity, verifyHint, codeInput);
            return;
        }
        dialog.dismiss();
    }

    public static final void setPasswordVisible(NativeTvProfileActivity activity, EditText editText, ImageButton imageButton, boolean visible) {
        // The cursor is saved before the transformation change and restored after it. A missing
        // selection (-1) becomes 0, and a position past the text end is clamped to the length; for
        // example, 8 with a 5-character text becomes 5.
        int selectionStart = editText.getSelectionStart();
        if (selectionStart < 0) {
            selectionStart = 0;
        }
        // A null method shows plain text, while PasswordTransformationMethod masks it.
        editText.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        CharSequence text = editText.getText();
        editText.setSelection(selectionStart > (text == null ? 0 : text.length()) ? text == null ? 0 : text.length() : selectionStart);
        imageButton.setImageResource(visible ? 2131231115 : 2131231114);
        imageButton.setContentDescription(activity.getString(visible ? 2131820788 : 2131820807));
    }

    /**
     * Visibility follows step: the email input and row show only on EMAIL, the password row only
     * on PASSWORD, the confirm row only on PASSWORD in register mode, and the verify row only on
     * VERIFY. Titles, subtitle and button text are then set per step.
     */
    public static final void updateAuthStep(EditText emailInput, ObjectHolder step, View emailRow, View passwordRow, View confirmRow, Ref.BooleanRef registerMode, EditText passwordInput, ImageButton passwordToggle, EditText confirmInput, ImageButton confirmToggle, View verifyRow, TextView titleText, TextView subtitleText, Button submitButton, ObjectHolder email, NativeTvProfileActivity activity, TextView verifyHint, EditText codeInput) {
        emailInput.setVisibility(((AuthStep) step.value) == AuthStep.EMAIL ? 0 : 8);
        emailRow.setVisibility(((AuthStep) step.value) == AuthStep.EMAIL ? 0 : 8);
        passwordRow.setVisibility(((AuthStep) step.value) == AuthStep.PASSWORD ? 0 : 8);
        confirmRow.setVisibility(((AuthStep) step.value) == AuthStep.PASSWORD && registerMode.element ? 0 : 8);
        passwordInput.setNextFocusDownId(registerMode.element ? 2131362184 : 2131362191);
        passwordToggle.setNextFocusDownId(registerMode.element ? 2131362185 : 2131362191);
        confirmInput.setNextFocusUpId(2131362182);
        confirmToggle.setNextFocusUpId(2131362187);
        verifyRow.setVisibility(((AuthStep) step.value) == AuthStep.VERIFY ? 0 : 8);
        int ordinal = ((AuthStep) step.value).ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                titleText.setText(registerMode.element ? 2131820802 : 2131820795);
                subtitleText.setText((CharSequence) email.value);
                submitButton.setText(registerMode.element ? 2131820801 : 2131820793);
                // Focus requests are posted to run later on the UI thread, after the visibility
                // changes above.
                passwordInput.post(new FocusRunnable(passwordInput, 4));
                return;
            }
            if (ordinal == 2) {
                titleText.setText(2131820817);
                subtitleText.setText(activity.getString(2131820816, email.value));
                verifyHint.setText(activity.getString(2131820814, email.value));
                submitButton.setText(2131820813);
                codeInput.post(new FocusRunnable(codeInput, 5));
                return;
            }
            // Reached only by an ordinal outside the three handled steps.
            throw new NoBranchMatchedException();
        }
        titleText.setText(2131820809);
        subtitleText.setText(2131820786);
        submitButton.setText(2131820909);
        emailInput.post(new FocusRunnable(emailInput, 3));
    }

    public static final void setDimmed(Ref.BooleanRef flag, Button button, Button otherButton, boolean dimmed) {
        // The flag mirrors the state; both buttons fade to 0.45 alpha together and return to full
        // opacity.
        flag.element = dimmed;
        button.setAlpha(dimmed ? 0.45f : 1.0f);
        otherButton.setAlpha(dimmed ? 0.45f : 1.0f);
    }

    public static final void showMessage(TextView textView, String message, boolean isError) {
        // navigateBack clears the message by passing an empty string with isError false.
        textView.setText(message);
        textView.setTextColor(isError ? -29813 : -7100732);
    }

    /**
     * The busy flag is what makes navigateBack ignore back presses; all five controls are disabled
     * while it is set.
     */
    public static final void setBusy(Ref.BooleanRef busy, Button button, Button otherButton, View view, EditText editText, EditText otherEditText, boolean isBusy) {
        busy.element = isBusy;
        boolean enabled = !isBusy;
        button.setEnabled(enabled);
        otherButton.setEnabled(enabled);
        view.setEnabled(enabled);
        editText.setEnabled(enabled);
        otherEditText.setEnabled(enabled);
    }

    /**
     * Prefers an AccountException's code, then the throwable's message, then an empty string. It
     * lowercases with Locale.ROOT so matching does not depend on the device language; for example,
     * a code of TIMEOUT becomes timeout and maps to its resource. unknown_host and ssl_error share
     * one message. An unmatched non-blank value is returned in its original case, and a blank one
     * gets a generic fallback.
     */
    public static final String errorMessage(NativeTvProfileActivity activity, Throwable th) {
        int messageId;
        AccountException accountException = th instanceof AccountException ? (AccountException) th : null;
        String str = accountException == null ? null : accountException.code;
        if (str == null) {
            str = th.getMessage();
            if (str == null) {
                str = "";
            }
        }
        String lowerCase = str.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        messageId = 0;
        switch (lowerCase) {
            case "login_required_after_verification":
                messageId = 2131820794;
                break;
            case "user_not_found":
                messageId = 2131820812;
                break;
            case "timeout":
                messageId = 2131820808;
                break;
            case "code_required":
                messageId = 2131820781;
                break;
            case "email_required":
                messageId = 2131820785;
                break;
            case "invalid_email":
                messageId = 2131820791;
                break;
            case "email_not_verified":
                messageId = 2131820787;
                break;
            case "cant_send_verification":
                messageId = 2131820805;
                break;
            case "invalid_code":
                messageId = 2131820789;
                break;
            case "user_exists":
                messageId = 2131820811;
                break;
            case "invalid_credentials":
                messageId = 2131820790;
                break;
            case "password_min_6":
                messageId = 2131820798;
                break;
            case "unknown_host":
            case "ssl_error":
                messageId = 2131820796;
                break;
        }
        if (messageId != 0) {
            String string = activity.getString(messageId);
            Intrinsics.checkNotNull(string);
            return string;
        }
        if (StringsKt.isBlank(str)) {
            String fallback = activity.getString(2131820810);
            Intrinsics.checkNotNullExpressionValue(fallback, "getString(...)");
            return fallback;
        }
        return str;
    }

    /**
     * Gives static helpers and tasks access to the lazily created repository.
     */
    public static final AccountRepository getRepository(NativeTvProfileActivity activity) {
        return (AccountRepository) activity.repository.getValue();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558436);
        View scrollView = findViewById(2131362342);
        Intrinsics.checkNotNullExpressionValue(scrollView, "findViewById(...)");
        setupScroll((ScrollView) scrollView, new ProfileFunction(this, 0));
        View statusView = findViewById(2131362339);
        Intrinsics.checkNotNullExpressionValue(statusView, "findViewById(...)");
        this.statusText = (TextView) statusView;
        View emailView = findViewById(2131362346);
        Intrinsics.checkNotNullExpressionValue(emailView, "findViewById(...)");
        this.emailText = (TextView) emailView;
        View loadingView = findViewById(2131362345);
        Intrinsics.checkNotNullExpressionValue(loadingView, "findViewById(...)");
        this.loading = (ProgressBar) loadingView;
        ((TextView) findViewById(2131362348)).setText(getString(2131820940, "0.2.47", 38));
        findViewById(2131362338).setOnClickListener(new ProfileClickListener(this, 0));
        findViewById(2131362340).setOnClickListener(new ProfileClickListener(this, 1));
        findViewById(2131362343).setOnClickListener(new ProfileClickListener(this, 2));
        findViewById(2131362341).setOnClickListener(new ProfileClickListener(this, 3));
        findViewById(2131362347).setOnClickListener(new ProfileClickListener(this, 4));
        setupMenu(TvScreen.PROFILE, new ProfileFunction(this, 1));
        // Posted to that view's queue, so it runs after onCreate returns.
        findViewById(2131362338).post(new ActivityRunnable(29, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume refreshes, and refreshProfile cancels any refresh still running.
        refreshProfile();
    }

    /**
     * The input is trimmed and parsed; a parse failure becomes null. A null URI or any scheme but
     * https (compared ignoring case) shows the error toast instead of opening.
     */
    public final void openUrl(String str) {
        Object value;
        try {
            value = Uri.parse(StringsKt.trim(str).toString());
        } catch (Throwable th) {
            value = FailureFactory.createFailure(th);
        }
        if (value instanceof Failure) {
            value = null;
        }
        Uri uri = (Uri) value;
        if (uri != null) {
            String scheme = uri.getScheme();
            // Only secure links are opened in the browser
            if (scheme != null && scheme.equalsIgnoreCase("https")) {
                Object outcome = Unit.INSTANCE;
                try {
                    startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (Throwable th2) {
                    outcome = FailureFactory.createFailure(th2);
                }
                // A failed startActivity, such as when no app handles the link, shows the same
                // toast.
                if (Results.exceptionOrNull(outcome) != null) {
                    Toast.makeText(this, 2131820914, Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            }
        }
        Toast.makeText(this, 2131820914, Toast.LENGTH_LONG).show();
    }

    public final void refreshProfile() {
        // Cancelling first leaves refreshJob pointing at the only refresh started here that is
        // still active.
        Cancellable previous = this.refreshJob;
        if (previous != null) {
            previous.cancel(null);
        }
        this.refreshJob = Launcher.launch(LifecycleOwnerKt.getLifecycleScope(this), null, new ProfileLoadTask(this, null), 3);
    }
}
