/*
 * Builds and runs a bottom-sheet sign-in dialog in code: login and registration on one form, an
 * email code-verification step and a password-reset step. The constructor creates every view once.
 * It wires click and keyboard actions to the submit methods, then calls updateUi. From then on,
 * the mode and step fields decide which of the three panels, tabs and fields are visible and how
 * tall the card is. Each submit method reads and checks its inputs, shows a problem on that
 * panel's status line, or sets loading and launches a coroutine on the lifecycle scope.
 * setLoading, setStatus and describeError are what those coroutines can use to report back.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.LifecycleCoroutineScope;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;


import app.session.AuthApiClient;
import app.session.NativeAuthException;
import kotlin.collections.ArraysKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.NoWhenBranchMatchedException;
import io.lift.app.mobile.MobileMainActivity;
import kotlin.text.StringsKt;
import app.task.HashUtils;
import app.media3.ViewUtils;
import app.dialog.EditTextFactory;

import java.util.List;
import java.util.Locale;

/**
 * Owns every view of the dialog as a final field, so the submit methods and updateUi can reach any
 * input or status line directly instead of looking views up.
 */
public final class AuthScreen {
   public final MobileMainActivity activity;
   public final LifecycleCoroutineScope lifecycleOwner;
   public final AuthApiClient repository;
   public final DialogCallback callbacks;
   public final NativeMobileTheme theme;
   public final Dialog dialog;
   public final FrameLayout container;
   public final LinearLayout card;
   public final TextView titleView;
   public final TextView loginTab;
   public final TextView registerTab;
   public final LinearLayout tabRow;
   public final LinearLayout formLayout;
   public final LinearLayout verifyLayout;
   public final LinearLayout resetLayout;
   public final InputField emailField;
   public final InputField passwordField;
   public final InputField repeatPasswordField;
   public final TextView errorView;
   public final TextView submitButton;
   public final TextView forgotPasswordView;
   public final TextView verifyHintView;
   public final InputField codeField;
   public final TextView verifyErrorView;
   public final TextView confirmButton;
   public final TextView resendButton;
   public final TextView changeEmailButton;
   public final InputField resetEmailField;
   public final TextView sendCodeButton;
   public final LinearLayout resetCodeLayout;
   public final InputField resetCodeField;
   public final InputField newPasswordField;
   public final InputField repeatNewPasswordField;
   public final TextView resetErrorView;
   public final TextView saveButton;
   public final TextView backButton;
   /**
    * LOGIN or REGISTER; only matters while step is FORM, where it picks the title, the submit
    * text, the tab highlight and whether the repeat-password field shows.
    */
   public AuthMode mode;
   /**
    * FORM, VERIFY or RESET; each updateUi call shows exactly one of formLayout, verifyLayout and
    * resetLayout to match, and the tab row only on FORM.
    */
   public RecoveryStep step;
   /**
    * Guard shared by every submit method: each returns at once while it is true, so repeated taps
    * cannot start a second request. Only setLoading changes it.
    */
   public boolean loading;
   /**
    * Address shown in the verification hint and required by submitVerification, which refuses to
    * go on while it is blank; this class only sets it to empty.
    */
   public String email;
   public String resetCode;
   /**
    * Once true, the reset panel shows the code and new-password fields and the save button, and
    * the reset email input stays disabled. That keeps the address fixed for the later reset call.
    */
   public boolean codeSent;

   /**
    * Order matters here: the views are created first, then given styles and nested into the card,
    * then listeners are attached. The last step is updateUi, because nothing before it hides the
    * verify and reset panels or sets the title for the initial LOGIN/FORM state.
    */
   public AuthScreen(MobileMainActivity activity, LifecycleCoroutineScope lifecycleOwner, AuthApiClient repository, DialogCallback callbacks) {
      this.activity = activity;
      this.lifecycleOwner = lifecycleOwner;
      this.repository = repository;
      this.callbacks = callbacks;
      this.theme = new NativeMobileTheme(activity);
      this.dialog = new Dialog(activity);
      this.container = new FrameLayout(activity);
      this.card = new LinearLayout(activity);
      this.titleView = new TextView(activity);
      // The two tabs are plain text links; they have no colour of their own until updateUi sets
      // the active and inactive colours.
      this.loginTab = this.createLinkView("\u0412\u0445\u043e\u0434");
      this.registerTab = this.createLinkView("\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f");
      this.tabRow = new LinearLayout(activity);
      LinearLayout content = new LinearLayout(activity);
      this.formLayout = new LinearLayout(activity);
      this.verifyLayout = new LinearLayout(activity);
      this.resetLayout = new LinearLayout(activity);
      // Fields built with type 33 and 129 are the email and password inputs; the boolean adds the
      // show-password toggle and wider end padding, so only the four password fields get it.
      this.emailField = this.createInputField(33, "Email", "you@example.com", false);
      this.passwordField = this.createInputField(129, "\u041f\u0430\u0440\u043e\u043b\u044c", "\u041c\u0438\u043d\u0438\u043c\u0443\u043c 6 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432", true);
      this.repeatPasswordField = this.createInputField(129, "\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u0430\u0440\u043e\u043b\u044c", "\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u0430\u0440\u043e\u043b\u044c", true);
      this.errorView = this.createHintView();
      this.submitButton = this.createButton("\u0412\u043e\u0439\u0442\u0438", true);
      TextView forgotPassword = ViewUtils.createTextView(activity, "\u0417\u0430\u0431\u044b\u043b\u0438 \u043f\u0430\u0440\u043e\u043b\u044c?");
      int mutedColor = this.theme.dividerColor;
      forgotPassword.setTextColor(mutedColor);
      forgotPassword.setTextSize(14.0F);
      forgotPassword.setGravity(17);
      forgotPassword.setIncludeFontPadding(false);
      // Paint flag 8 underlines the text, so this plain TextView reads as a link.
      forgotPassword.setPaintFlags(forgotPassword.getPaintFlags() | 8);
      forgotPassword.setClickable(true);
      forgotPassword.setFocusable(true);
      this.forgotPasswordView = forgotPassword;
      this.verifyHintView = new TextView(activity);
      // Input type 2 is what makes createInputField cap this field, and resetCodeField, at six
      // characters.
      this.codeField = this.createInputField(2, "\u041a\u043e\u0434 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u044f", "\u041a\u043e\u0434 \u0438\u0437 \u043f\u0438\u0441\u044c\u043c\u0430", false);
      this.verifyErrorView = this.createHintView();
      this.confirmButton = this.createButton("\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u044c", true);
      this.resendButton = this.createButton("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u043a\u043e\u0434 \u0435\u0449\u0451 \u0440\u0430\u0437", false);
      this.changeEmailButton = this.createButton("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c email", false);
      this.resetEmailField = this.createInputField(33, "Email", "you@example.com", false);
      this.sendCodeButton = this.createButton("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u043a\u043e\u0434", false);
      this.resetCodeLayout = new LinearLayout(activity);
      this.resetCodeField = this.createInputField(2, "\u041a\u043e\u0434 \u0438\u0437 \u043f\u0438\u0441\u044c\u043c\u0430", "\u041a\u043e\u0434 \u0438\u0437 \u043f\u0438\u0441\u044c\u043c\u0430", false);
      this.newPasswordField = this.createInputField(129, "\u041d\u043e\u0432\u044b\u0439 \u043f\u0430\u0440\u043e\u043b\u044c", "\u041c\u0438\u043d\u0438\u043c\u0443\u043c 6 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432", true);
      this.repeatNewPasswordField = this.createInputField(129, "\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043d\u043e\u0432\u044b\u0439 \u043f\u0430\u0440\u043e\u043b\u044c", "\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u0430\u0440\u043e\u043b\u044c", true);
      this.resetErrorView = this.createHintView();
      this.saveButton = this.createButton("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u043d\u043e\u0432\u044b\u0439 \u043f\u0430\u0440\u043e\u043b\u044c", true);
      this.backButton = this.createButton("\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f \u043a\u043e \u0432\u0445\u043e\u0434\u0443", false);
      this.mode = AuthMode.LOGIN;
      this.step = RecoveryStep.FORM;
      this.email = "";
      this.resetCode = "";
      // Transparent full-size container behind the card; its click action, index 6, fires on taps
      // outside the card.
      this.container.setBackgroundColor(0);
      this.container.setOnClickListener(new ClickAction(this, 6));
      this.card.setOrientation(1);
      this.card.setBackgroundResource(2131230844);
      // Being clickable, the card consumes taps itself, so a tap inside the card never reaches the
      // container's listener.
      this.card.setClickable(true);
      this.card.setElevation(this.dp(24));
      LinearLayout header = new LinearLayout(activity);
      header.setOrientation(0);
      header.setGravity(16);
      header.setPadding(this.dp(18), this.dp(8), this.dp(8), 0);
      int titleColor = this.theme.secondaryTextColor;
      this.titleView.setTextColor(titleColor);
      this.titleView.setTextSize(24.0F);
      this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
      this.titleView.setIncludeFontPadding(false);
      this.titleView.setGravity(16);
      TextView closeButton = new TextView(activity);
      closeButton.setText("\u2715");
      closeButton.setTextColor(titleColor);
      closeButton.setTextSize(22.0F);
      closeButton.setGravity(17);
      closeButton.setIncludeFontPadding(false);
      closeButton.setContentDescription("\u0417\u0430\u043a\u0440\u044b\u0442\u044c");
      closeButton.setOnClickListener(new ClickAction(this, 7));
      // The title takes all width left after the fixed 48dp close button, thanks to zero width and
      // weight 1.
      header.addView(this.titleView, new LayoutParams(0, -1, 1.0F));
      header.addView(closeButton, new LayoutParams(this.dp(48), this.dp(48)));
      this.card.addView(header, new LayoutParams(-1, this.dp(66)));
      content.setOrientation(1);
      content.setPadding(this.dp(16), 0, this.dp(16), this.dp(16));
      this.tabRow.setOrientation(0);
      this.tabRow.setPadding(this.dp(4), this.dp(4), this.dp(4), this.dp(4));
      this.tabRow.setBackgroundResource(2131230846);
      // Both tabs get equal weight; the 4dp end margin here plus the 4dp start margin on the next
      // one give an 8dp gap between them.
      ViewGroup.MarginLayoutParams tabParams = new LayoutParams(0, -1, 1.0F);
      tabParams.setMarginEnd(this.dp(4));
      this.tabRow.addView(this.loginTab, tabParams);
      tabParams = new LayoutParams(0, -1, 1.0F);
      tabParams.setMarginStart(this.dp(4));
      this.tabRow.addView(this.registerTab, tabParams);
      LayoutParams tabRowParams = new LayoutParams(-1, this.dp(52));
      tabRowParams.topMargin = this.dp(14);
      tabRowParams.bottomMargin = this.dp(16);
      content.addView(this.tabRow, tabRowParams);
      this.formLayout.setOrientation(1);
      this.formLayout.addView(this.emailField.root, new LayoutParams(-1, -2));
      LayoutParams params = new LayoutParams(-1, -2);
      params.topMargin = this.dp(12);
      this.formLayout.addView(this.passwordField.root, params);
      params = new LayoutParams(-1, -2);
      params.topMargin = this.dp(12);
      this.formLayout.addView(this.repeatPasswordField.root, params);
      params = new LayoutParams(-1, -2);
      params.topMargin = this.dp(4);
      params.bottomMargin = this.dp(4);
      this.formLayout.addView(this.errorView, params);
      // Submit button sits under the status line at a fixed 54dp height, like the other large
      // buttons on the verify and reset panels.
      this.formLayout.addView(this.submitButton, new LayoutParams(-1, this.dp(54)));
      params = new LayoutParams(-1, this.dp(44));
      params.topMargin = this.dp(4);
      this.formLayout.addView(this.forgotPasswordView, params);
      this.verifyLayout.setOrientation(1);
      this.verifyLayout.addView(this.createHeaderView("\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435 \u043f\u043e\u0447\u0442\u0443"), new LayoutParams(-1, -2));
      this.verifyHintView.setTextColor(mutedColor);
      this.verifyHintView.setTextSize(14.0F);
      this.verifyHintView.setIncludeFontPadding(false);
      this.verifyHintView.setLineSpacing(0.0F, 1.35F);
      params = new LayoutParams(-1, -2);
      params.topMargin = this.dp(10);
      params.bottomMargin = this.dp(14);
      this.verifyLayout.addView(this.verifyHintView, params);
      params = new LayoutParams(-1, -2);
      this.verifyLayout.addView(this.codeField.root, params);
      params = new LayoutParams(-1, -2);
      params.topMargin = this.dp(4);
      params.bottomMargin = this.dp(4);
      this.verifyLayout.addView(this.verifyErrorView, params);
      this.verifyLayout.addView(this.confirmButton, new LayoutParams(-1, this.dp(54)));
      params = new LayoutParams(-1, this.dp(54));
      params.topMargin = this.dp(10);
      this.verifyLayout.addView(this.resendButton, params);
      params = new LayoutParams(-1, this.dp(54));
      params.topMargin = this.dp(10);
      this.verifyLayout.addView(this.changeEmailButton, params);
      this.resetLayout.setOrientation(1);
      this.resetLayout.addView(this.createHeaderView("\u0421\u0431\u0440\u043e\u0441 \u043f\u0430\u0440\u043e\u043b\u044f"), new LayoutParams(-1, -2));
      TextView resetDescription = new TextView(activity);
      resetDescription.setText("\u0423\u043a\u0430\u0436\u0438\u0442\u0435 email \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0430. \u041c\u044b \u043e\u0442\u043f\u0440\u0430\u0432\u0438\u043c \u0448\u0435\u0441\u0442\u0438\u0437\u043d\u0430\u0447\u043d\u044b\u0439 \u043a\u043e\u0434 \u0434\u043b\u044f \u0441\u043e\u0437\u0434\u0430\u043d\u0438\u044f \u043d\u043e\u0432\u043e\u0433\u043e \u043f\u0430\u0440\u043e\u043b\u044f.");
      resetDescription.setTextColor(mutedColor);
      resetDescription.setTextSize(14.0F);
      resetDescription.setIncludeFontPadding(false);
      resetDescription.setLineSpacing(0.0F, 1.35F);
      params = new LayoutParams(-1, -2);
      params.topMargin = this.dp(10);
      params.bottomMargin = this.dp(14);
      this.resetLayout.addView(resetDescription, params);
      params = new LayoutParams(-1, -2);
      this.resetLayout.addView(this.resetEmailField.root, params);
      params = new LayoutParams(-1, this.dp(54));
      params.topMargin = this.dp(12);
      this.resetLayout.addView(this.sendCodeButton, params);
      this.resetCodeLayout.setOrientation(1);
      params = new LayoutParams(-1, -2);
      this.resetCodeLayout.addView(this.resetCodeField.root, params);
      params = new LayoutParams(-1, -2);
      params.topMargin = this.dp(12);
      this.resetCodeLayout.addView(this.newPasswordField.root, params);
      params = new LayoutParams(-1, -2);
      params.topMargin = this.dp(12);
      this.resetCodeLayout.addView(this.repeatNewPasswordField.root, params);
      params = new LayoutParams(-1, -2);
      params.topMargin = this.dp(14);
      this.resetLayout.addView(this.resetCodeLayout, params);
      params = new LayoutParams(-1, -2);
      params.topMargin = this.dp(4);
      params.bottomMargin = this.dp(4);
      this.resetLayout.addView(this.resetErrorView, params);
      this.resetLayout.addView(this.saveButton, new LayoutParams(-1, this.dp(54)));
      params = new LayoutParams(-1, this.dp(54));
      params.topMargin = this.dp(10);
      this.resetLayout.addView(this.backButton, params);
      content.addView(this.formLayout, new LayoutParams(-1, -2));
      content.addView(this.verifyLayout, new LayoutParams(-1, -2));
      content.addView(this.resetLayout, new LayoutParams(-1, -2));
      // All three panels live in one scrolling column, so when updateUi caps the card at 92% of
      // the screen, the taller panels scroll instead of being clipped.
      ScrollView scrollView = new ScrollView(activity);
      scrollView.setFillViewport(true);
      scrollView.setClipToPadding(false);
      scrollView.addView(content, new ViewGroup.LayoutParams(-1, -2));
      // Height 0 with weight 1 lets the scroll area fill whatever the card has left under the 66dp
      // header.
      this.card.addView(scrollView, new LayoutParams(-1, 0, 1.0F));
      // Passes a 460dp height, a width that is the smaller of the screen width and 520dp, and 40
      // to the shared bottom-sheet helper. updateUi later replaces the card's layout params on
      // every call.
      DialogLayouts.addBottomSheet(this.container, this.card, this.dp(460), Math.min(activity.getResources().getDisplayMetrics().widthPixels, this.dp(520)), 40);
      // Each clickable view gets its own ClickAction index, 0 to 11 with none reused, and together
      // with the container and close button that covers every number in that range.
      this.loginTab.setOnClickListener(new ClickAction(this, 8));
      this.registerTab.setOnClickListener(new ClickAction(this, 9));
      this.forgotPasswordView.setOnClickListener(new ClickAction(this, 10));
      this.submitButton.setOnClickListener(new ClickAction(this, 11));
      this.confirmButton.setOnClickListener(new ClickAction(this, 0));
      this.resendButton.setOnClickListener(new ClickAction(this, 1));
      this.changeEmailButton.setOnClickListener(new ClickAction(this, 2));
      this.sendCodeButton.setOnClickListener(new ClickAction(this, 3));
      this.saveButton.setOnClickListener(new ClickAction(this, 4));
      this.backButton.setOnClickListener(new ClickAction(this, 5));
      // The last input of each panel runs its submit method from the keyboard action: repeat
      // password submits the form, the code submits verification, repeat new password submits the
      // reset.
      EditTextFactory.configure(6, this.passwordField.input, new LoginFocusAction(this, 0));
      EditTextFactory.configure(6, this.repeatPasswordField.input, () -> { submitForm(); return kotlin.Unit.INSTANCE; });
      EditTextFactory.configure(6, this.codeField.input, () -> { submitVerification(); return kotlin.Unit.INSTANCE; });
      EditTextFactory.configure(6, this.resetEmailField.input, new LoginFocusAction(this, 1));
      EditTextFactory.configure(6, this.repeatNewPasswordField.input, () -> { submitPasswordReset(); return kotlin.Unit.INSTANCE; });
      // Without this call all three panels would be visible at once and the title would be empty.
      this.updateUi();
   }

   /**
    * Maps an error to a user message by checking, in a fixed order, whether the lowercased error
    * code contains certain substrings, and the first match wins. Anything that is not a
    * NativeAuthException, or has a null code, becomes an empty code that contains none of the
    * keys. It then falls back to the error's own message if not blank, else a generic text.
    */
   public static final String describeError(AuthScreen screen, Throwable error) {
      NativeAuthException authError;
      if (error instanceof NativeAuthException) {
         authError = (NativeAuthException) error;
      } else {
         authError = null;
      }

      // Locale.ROOT keeps the lowercase mapping independent of the device language, so the
      // substring keys match the same way everywhere.
      String code;
      if (authError != null && authError.code != null) {
         code = authError.code.toLowerCase(Locale.ROOT);
      } else {
         code = null;
      }

      if (code == null) {
         code = "";
      }

      // Substring tests also catch prefixed or suffixed codes: "AUTH_EMAIL_NOT_VERIFIED"
      // lowercases to a string containing "email_not_verified" and takes this branch.
      if (StringsKt.contains(code, "email_not_verified", false) || StringsKt.contains(code, "verification_required", false)) {
         return "\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435 \u043f\u043e\u0447\u0442\u0443. \u041a\u043e\u0434 \u043c\u043e\u0436\u043d\u043e \u043e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u043f\u043e\u0432\u0442\u043e\u0440\u043d\u043e.";
      } else if (StringsKt.contains(code, "invalid_credentials", false) || StringsKt.contains(code, "wrong_password", false) || StringsKt.contains(code, "user_not_found", false)) {
         return "\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 email \u0438\u043b\u0438 \u043f\u0430\u0440\u043e\u043b\u044c.";
      } else if (StringsKt.contains(code, "email_exists", false) || StringsKt.contains(code, "already_exists", false)) {
         return "\u0422\u0430\u043a\u043e\u0439 email \u0443\u0436\u0435 \u0437\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u043d.";
      } else if (StringsKt.contains(code, "invalid_verification_code", false) || StringsKt.contains(code, "invalid_reset_code", false) || StringsKt.contains(code, "invalid_code", false)) {
         return "\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u043a\u043e\u0434 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u044f.";
      } else if (StringsKt.contains(code, "expired", false) && StringsKt.contains(code, "code", false)) {
         return "\u041a\u043e\u0434 \u0443\u0441\u0442\u0430\u0440\u0435\u043b. \u041e\u0442\u043f\u0440\u0430\u0432\u044c\u0442\u0435 \u043d\u043e\u0432\u044b\u0439 \u043a\u043e\u0434.";
      } else if (StringsKt.contains(code, "email_not_found", false)) {
         return "\u0410\u043a\u043a\u0430\u0443\u043d\u0442 \u0441 \u0442\u0430\u043a\u0438\u043c email \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d.";
      } else if (StringsKt.contains(code, "429", false) || StringsKt.contains(code, "too_many", false)) {
         return "\u0421\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u043d\u043e\u0433\u043e \u043f\u043e\u043f\u044b\u0442\u043e\u043a. \u041f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435 \u043d\u0435\u043c\u043d\u043e\u0433\u043e.";
      } else if (StringsKt.contains(code, "network", false) || StringsKt.contains(code, "timeout", false) || StringsKt.contains(code, "connection", false)) {
         return "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c\u0441\u044f \u043a \u0441\u0435\u0440\u0432\u0435\u0440\u0443. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442.";
      }

      // Reached for every error whose code matched no key; a null or blank message drops to the
      // generic text below.
      String message = error.getMessage();
      if (message != null && !StringsKt.isBlank(message)) {
         return message;
      }

      return "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0451 \u0440\u0430\u0437.";
   }

   // Bit 4 of defaults selects the plain (non-error) colour, bit 8 ignores the success flag.
   public static void setStatus(AuthScreen screen, TextView view, String text, boolean success, int defaults) {
      // Without bit 4 the text is always drawn in the error colour, whatever the success flag
      // says.
      boolean isError = (defaults & 4) == 0;
      // Traced: defaults 4 with success true gives the green; 8 gives the error colour; 12 gives
      // neither and falls to the muted divider colour, the one the progress messages use.
      boolean isSuccess = (defaults & 8) != 0 ? false : success;
      view.setText(text);
      NativeMobileTheme theme = screen.theme;
      int color;
      if (isError) {
         color = theme.errorColor;
      } else if (isSuccess) {
         color = Color.rgb(142, 230, 165);
      } else {
         color = theme.dividerColor;
      }

      view.setTextColor(color);
   }

   /**
    * Shared look for the large action buttons: white bold centred 16sp text, and the primary flag
    * picks one of two background drawables.
    */
   public final TextView createButton(String text, boolean primary) {
      TextView button = new TextView(this.activity);
      button.setText(text);
      // -1 is 0xFFFFFFFF, opaque white.
      button.setTextColor(-1);
      button.setTextSize(16.0F);
      button.setTypeface(Typeface.DEFAULT_BOLD);
      button.setGravity(17);
      button.setIncludeFontPadding(false);
      button.setClickable(true);
      button.setFocusable(true);
      int background;
      if (primary) {
         background = 2131230873;
      } else {
         background = 2131230875;
      }

      button.setBackgroundResource(background);
      return button;
   }

   /** The status line in the success colour, or the error colour when success is false. */
   public final void setStatus(TextView view, String text, boolean success) {
      setStatus(this, view, text, success, success ? 4 : 8);
   }

   /** An error on the status line (the error colour), as the jobs' catch blocks show it. */
   public final void setStatus(TextView view, String text) {
      setStatus(view, text, false);
   }

   /**
    * Instance shortcut for callers that hold a screen; the static form does the work.
    */
   public final String describeError(Throwable error) {
      return describeError(this, error);
   }

   public final int dp(int value) {
      // Truncates toward zero: at density 2.75, dp(24) is 66 pixels; at 1.5, dp(7) is 10.5 and
      // becomes 10.
      return (int) (value * this.activity.getResources().getDisplayMetrics().density);
   }

   /**
    * Builds a label above a 52dp input inside a FrameLayout and returns both the outer layout (to
    * add to a panel) and the EditText (to read and enable). For password fields it also overlays a
    * show-password button on the input's end.
    */
   public final InputField createInputField(int inputType, String label, String hint, boolean password) {
      MobileMainActivity activity = this.activity;
      LinearLayout layout = new LinearLayout(activity);
      layout.setOrientation(1);
      TextView labelView = new TextView(activity);
      labelView.setText(label);
      labelView.setTextColor(this.theme.dividerColor);
      labelView.setTextSize(13.0F);
      labelView.setIncludeFontPadding(false);
      EditText input = EditTextFactory.create(activity);
      input.setHint(hint);
      input.setHintTextColor(Color.argb(112, 230, 238, 245));
      input.setTextColor(this.theme.secondaryTextColor);
      input.setTextSize(16.0F);
      input.setInputType(inputType);
      input.setSingleLine(true);
      input.setIncludeFontPadding(false);
      int endPadding;
      // 54dp end padding keeps typed text clear of the toggle, which is 44dp wide with a 6dp end
      // margin, so it occupies the last 50dp.
      if (password) {
         endPadding = 54;
      } else {
         endPadding = 14;
      }

      input.setPadding(this.dp(14), 0, this.dp(endPadding), 0);
      input.setBackgroundResource(2131230843);
      EditTextFactory.configure(5, input, null);
      // Only the code fields use type 2, so they alone get the six-character LengthFilter; longer
      // pasted text is cut to six.
      if (inputType == 2) {
         input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
      }

      layout.addView(labelView, new LayoutParams(-1, this.dp(20)));
      ViewGroup inputFrame = new FrameLayout(activity);
      inputFrame.addView(input, new FrameLayout.LayoutParams(-1, this.dp(52)));
      // Input starts masked; PasswordToggleClick receives both the input and its button to switch
      // them.
      if (password) {
         input.setTransformationMethod(PasswordTransformationMethod.getInstance());
         ImageButton toggleButton = new ImageButton(activity);
         toggleButton.setImageResource(2131231133);
         toggleButton.setBackgroundColor(0);
         int iconPadding = this.dp(9);
         toggleButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
         toggleButton.setContentDescription("\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u043f\u0430\u0440\u043e\u043b\u044c");
         toggleButton.setOnClickListener(new PasswordToggleClick(input, toggleButton));
         // 8388629 is END with CENTER_VERTICAL, pinning the toggle to the right-hand end in
         // left-to-right layouts and centring it vertically in the 52dp frame.
         ViewGroup.MarginLayoutParams toggleParams = new FrameLayout.LayoutParams(this.dp(44), this.dp(44), 8388629);
         toggleParams.setMarginEnd(this.dp(6));
         inputFrame.addView(toggleButton, toggleParams);
      }

      // Every field has the same size: a 20dp label, a 7dp gap and a 52dp input frame, 79dp in
      // all.
      LayoutParams frameParams = new LayoutParams(-1, this.dp(52));
      frameParams.topMargin = this.dp(7);
      layout.addView(inputFrame, frameParams);
      return new InputField(layout, input);
   }

   /**
    * Pushes mode, step, codeSent and loading into the views, and is safe to call any number of
    * times. It sets titles, visibility (0 shown, 8 gone), the submit and tab texts, and the tab
    * highlight. It also resizes the card for the panel now showing. Call it after changing mode,
    * step, email or codeSent, since none of those refresh the views on their own.
    */
   public final void updateUi() {
      String title;
      switch (this.step) {
         case FORM:
            if (this.mode == AuthMode.REGISTER) {
               title = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f";
            } else {
               title = "\u0412\u0445\u043e\u0434";
            }
            break;
         case VERIFY:
            title = "\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u0435 \u043f\u043e\u0447\u0442\u044b";
            break;
         case RESET:
            title = "\u0421\u0431\u0440\u043e\u0441 \u043f\u0430\u0440\u043e\u043b\u044f";
            break;
         default:
            throw new NoWhenBranchMatchedException();
      }

      this.titleView.setText(title);
      // Tabs only make sense on FORM; on VERIFY or RESET the user leaves through the change-email
      // or back buttons.
      this.tabRow.setVisibility(this.step == RecoveryStep.FORM ? 0 : 8);
      this.formLayout.setVisibility(this.step == RecoveryStep.FORM ? 0 : 8);
      this.verifyLayout.setVisibility(this.step == RecoveryStep.VERIFY ? 0 : 8);
      this.resetLayout.setVisibility(this.step == RecoveryStep.RESET ? 0 : 8);
      // In LOGIN the repeat field is hidden, and submitForm also skips the match check in that
      // mode, so its leftover text is ignored.
      this.repeatPasswordField.root.setVisibility(this.mode == AuthMode.REGISTER ? 0 : 8);
      this.forgotPasswordView.setVisibility(this.mode == AuthMode.LOGIN ? 0 : 8);
      String submitText;
      if (this.mode == AuthMode.REGISTER) {
         submitText = "\u0417\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u0442\u044c\u0441\u044f";
      } else {
         submitText = "\u0412\u043e\u0439\u0442\u0438";
      }

      this.submitButton.setText(submitText);
      // Only the active tab gets the highlight drawable; resource 0 removes the background from
      // the other.
      this.loginTab.setBackgroundResource(this.mode == AuthMode.LOGIN ? 2131230845 : 0);
      this.registerTab.setBackgroundResource(this.mode != AuthMode.REGISTER ? 0 : 2131230845);
      this.loginTab.setTextColor(this.mode == AuthMode.LOGIN ? this.theme.secondaryTextColor : this.theme.dividerColor);
      this.registerTab.setTextColor(this.mode == AuthMode.REGISTER ? this.theme.secondaryTextColor : this.theme.dividerColor);
      // Rebuilt from the current email on every call, so the verify hint is right as long as
      // updateUi runs after email changes.
      String verifyHint = HashUtils.concat("\u041c\u044b \u043e\u0442\u043f\u0440\u0430\u0432\u0438\u043b\u0438 \u043a\u043e\u0434 \u043d\u0430 ", this.email, ".\n\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u043e\u0434 \u0438\u0437 \u043f\u0438\u0441\u044c\u043c\u0430, \u0447\u0442\u043e\u0431\u044b \u0437\u0430\u0432\u0435\u0440\u0448\u0438\u0442\u044c \u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044e.");
      this.verifyHintView.setText(verifyHint);
      // Same rule as in setLoading: the reset email can only be edited before a code is sent and
      // while nothing is loading.
      this.resetEmailField.input.setEnabled(!this.codeSent && !this.loading);
      this.resetCodeLayout.setVisibility(this.codeSent ? 0 : 8);
      this.saveButton.setVisibility(this.codeSent ? 0 : 8);
      String sendCodeText;
      if (this.codeSent) {
         sendCodeText = "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u043a\u043e\u0434 \u0435\u0449\u0451 \u0440\u0430\u0437";
      } else {
         sendCodeText = "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u043a\u043e\u0434";
      }

      this.sendCodeButton.setText(sendCodeText);
      EditTextFactory.configure(5, this.emailField.input, null);
      // The password field gets 6 in LOGIN mode, where it is the last visible input, and 5 in
      // REGISTER mode, where the repeat field follows it.
      EditTextFactory.configure(this.mode == AuthMode.LOGIN ? 6 : 5, this.passwordField.input, null);
      EditTextFactory.configure(6, this.repeatPasswordField.input, null);
      EditTextFactory.configure(6, this.codeField.input, null);
      EditTextFactory.configure(6, this.resetEmailField.input, null);
      EditTextFactory.configure(5, this.resetCodeField.input, null);
      EditTextFactory.configure(5, this.newPasswordField.input, null);
      EditTextFactory.configure(6, this.repeatNewPasswordField.input, null);
      // Target card height in dp per panel: 470 for login, 555 for registration with its extra
      // field, 520 for verification, and 470 or 720 for reset depending on whether the code fields
      // are shown.
      int cardHeight;
      switch (this.step) {
         case FORM:
            if (this.mode == AuthMode.REGISTER) {
               cardHeight = 555;
            } else {
               cardHeight = 470;
            }
            break;
         case VERIFY:
            cardHeight = 520;
            break;
         case RESET:
            if (this.codeSent) {
               cardHeight = 720;
            } else {
               cardHeight = 470;
            }
            break;
         default:
            throw new NoWhenBranchMatchedException();
      }

      MobileMainActivity activity = this.activity;
      // Cap at 92% of the screen height; at 1280px that is 1177, since 1177.6 is truncated.
      int maxHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.92F);
      // Gravity 81 anchors the card to the bottom, centred horizontally. Example at density 2 on a
      // 1280px-tall screen: reset with codeSent wants dp(720) = 1440, so the cap of 1177 wins and
      // the content scrolls.
      FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(Math.min(activity.getResources().getDisplayMetrics().widthPixels, this.dp(520)), Math.min(this.dp(cardHeight), maxHeight), 81);
      this.card.setLayoutParams(cardParams);
   }

   /**
    * Sends a reset code to the email typed on the reset panel. The address is trimmed and must
    * match the platform email pattern; otherwise the field is focused with an error and nothing is
    * launched.
    */
   public final void requestCode() {
      if (!this.loading) {
         Editable emailText = this.resetEmailField.input.getText();
         String resetEmail;
         if (emailText != null) {
            resetEmail = StringsKt.trim(emailText.toString()).toString();
         } else {
            resetEmail = null;
         }

         if (resetEmail == null) {
            resetEmail = "";
         }

         // The blank check comes first so an empty string never reaches the pattern matcher;
         // either failure gives the same message.
         boolean validEmail = !StringsKt.isBlank(resetEmail) && Patterns.EMAIL_ADDRESS.matcher(resetEmail).matches();
         TextView statusView = this.resetErrorView;
         if (!validEmail) {
            this.showFieldError(statusView, this.resetEmailField.input, "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u044b\u0439 email");
         } else {
            this.setLoading(true);
            // Defaults 12 shows the progress text in the muted colour, neither error nor success.
            setStatus(this, statusView, "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u044f\u0435\u043c \u043a\u043e\u0434...", false, 12);
            // The coroutine runs on the lifecycle scope, so it is cancelled when that lifecycle is
            // destroyed. It gets the address as read here, not a later edit.
            BuildersKt.launch(this.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendCodeCoroutine(this, resetEmail));
         }
      }
   }

   /**
    * Bold 18sp heading placed at the top of the verify and reset panels.
    */
   public final TextView createHeaderView(String text) {
      TextView header = new TextView(this.activity);
      header.setText(text);
      header.setTextColor(this.theme.secondaryTextColor);
      header.setTextSize(18.0F);
      header.setTypeface(Typeface.DEFAULT_BOLD);
      header.setIncludeFontPadding(false);
      return header;
   }

   /**
    * Sets the loading guard and greys out (alpha 0.62) and disables every button, link and tab,
    * then disables or re-enables each input.
    */
   public final void setLoading(boolean isLoading) {
      this.loading = isLoading;
      // Tabs and the forgot-password link are in the list too, so neither the mode nor the panel
      // can change while a request is running.
      TextView[] buttons = new TextView[]{this.submitButton, this.forgotPasswordView, this.confirmButton, this.resendButton, this.changeEmailButton, this.sendCodeButton, this.saveButton, this.backButton, this.loginTab, this.registerTab};
      for (TextView button : (List<TextView>) ArraysKt.asList(buttons)) {
         button.setEnabled(!isLoading);
         button.setAlpha(isLoading ? 0.62F : 1.0F);
      }

      boolean enabled = !isLoading;
      this.emailField.input.setEnabled(enabled);
      this.passwordField.input.setEnabled(enabled);
      this.repeatPasswordField.input.setEnabled(enabled);
      this.codeField.input.setEnabled(enabled);
      // Unlike the other inputs this one also stays disabled after a code is sent, even once
      // loading ends.
      this.resetEmailField.input.setEnabled(!isLoading && !this.codeSent);
      this.resetCodeField.input.setEnabled(enabled);
      this.newPasswordField.input.setEnabled(enabled);
      this.repeatNewPasswordField.input.setEnabled(enabled);
   }

   /**
    * Switching tabs always returns to FORM and clears the repeat password and status line. Email
    * and password text are kept, so a user can move between login and registration without
    * retyping them.
    */
   public final void switchMode(AuthMode newMode) {
      this.mode = newMode;
      this.step = RecoveryStep.FORM;
      this.repeatPasswordField.input.setText("");
      // Defaults 12 with empty text blanks the status line; the colour no longer matters once it
      // is empty.
      setStatus(this, this.errorView, "", false, 12);
      this.updateUi();
   }

   /**
    * Defaults 8 forces the error colour, then moves focus to the field at fault so the user can
    * correct it at once.
    */
   public final void showFieldError(TextView statusView, EditText input, String message) {
      setStatus(this, statusView, message, false, 8);
      input.requestFocus();
   }

   /**
    * Status line under each panel's inputs: at most two lines, and a 28dp minimum height, so the
    * row keeps its height when empty and the button below does not jump when a message appears.
    */
   public final TextView createHintView() {
      TextView hint = new TextView(this.activity);
      hint.setTextColor(this.theme.dividerColor);
      hint.setTextSize(14.0F);
      hint.setGravity(16);
      hint.setIncludeFontPadding(false);
      hint.setMaxLines(2);
      hint.setMinHeight(this.dp(28));
      hint.setPadding(0, this.dp(4), 0, this.dp(4));
      return hint;
   }

   /**
    * Checks the form in a fixed order and stops at the first problem: email format, then a
    * password of at least 6 characters, then, in REGISTER only, that the repeat matches. The
    * coroutine gets the email and password; the repeat value is never sent.
    */
   public final void submitForm() {
      if (!this.loading) {
         Editable emailText = this.emailField.input.getText();
         String emailValue;
         if (emailText != null) {
            // Email is trimmed but the password below is not, so spaces count: "  abc " is six
            // characters and passes the length check.
            emailValue = StringsKt.trim(emailText.toString()).toString();
         } else {
            emailValue = null;
         }

         if (emailValue == null) {
            emailValue = "";
         }

         Editable passwordText = this.passwordField.input.getText();
         String password;
         if (passwordText != null) {
            password = passwordText.toString();
         } else {
            password = null;
         }

         if (password == null) {
            password = "";
         }

         Editable repeatText = this.repeatPasswordField.input.getText();
         String repeatPassword = "";
         if (repeatText != null) {
            repeatPassword = repeatText.toString();
         }

         // Same email rule as requestCode: not blank and matching Patterns.EMAIL_ADDRESS.
         boolean validEmail = !StringsKt.isBlank(emailValue) && Patterns.EMAIL_ADDRESS.matcher(emailValue).matches();
         TextView statusView = this.errorView;
         if (!validEmail) {
            this.showFieldError(statusView, this.emailField.input, "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u044b\u0439 email");
         } else if (password.length() < 6) {
            this.showFieldError(statusView, this.passwordField.input, "\u041f\u0430\u0440\u043e\u043b\u044c \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c \u043c\u0438\u043d\u0438\u043c\u0443\u043c 6 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432");
         } else if (this.mode == AuthMode.REGISTER && !password.equals(repeatPassword)) {
            this.showFieldError(statusView, this.repeatPasswordField.input, "\u041f\u0430\u0440\u043e\u043b\u0438 \u043d\u0435 \u0441\u043e\u0432\u043f\u0430\u0434\u0430\u044e\u0442");
         } else {
            this.setLoading(true);
            String progressText;
            if (this.mode == AuthMode.REGISTER) {
               progressText = "\u0421\u043e\u0437\u0434\u0430\u0451\u043c \u0430\u043a\u043a\u0430\u0443\u043d\u0442...";
            } else {
               progressText = "\u0412\u0445\u043e\u0434\u0438\u043c...";
            }

            // Progress text differs by mode but is always in the muted colour, via defaults 12.
            setStatus(this, statusView, progressText, false, 12);
            // One coroutine class handles both modes; it receives the trimmed email and the raw
            // password.
            BuildersKt.launch(this.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubmitFormCoroutine(this, emailValue, password));
         }
      }
   }

   /**
    * Completes a reset with the code and new password. The reset email is read again but not
    * validated here; only requestCode checks its format. Checks run in order: a code is present,
    * the password has at least 6 characters, and the repeat matches.
    */
   public final void submitPasswordReset() {
      if (!this.loading) {
         Editable emailText = this.resetEmailField.input.getText();
         String resetEmail;
         if (emailText != null) {
            resetEmail = StringsKt.trim(emailText.toString()).toString();
         } else {
            resetEmail = null;
         }

         if (resetEmail == null) {
            resetEmail = "";
         }

         // The code is trimmed and only checked for blankness; the input filter limits it to six
         // characters but a shorter code is still sent.
         Editable codeText = this.resetCodeField.input.getText();
         String code;
         if (codeText != null) {
            code = StringsKt.trim(codeText.toString()).toString();
         } else {
            code = null;
         }

         if (code == null) {
            code = "";
         }

         Editable passwordText = this.newPasswordField.input.getText();
         String password;
         if (passwordText != null) {
            password = passwordText.toString();
         } else {
            password = null;
         }

         if (password == null) {
            password = "";
         }

         Editable repeatText = this.repeatNewPasswordField.input.getText();
         String repeatPassword = "";
         if (repeatText != null) {
            repeatPassword = repeatText.toString();
         }

         TextView statusView = this.resetErrorView;
         // With no code entered, focus goes to the code field even if the password fields also
         // have problems.
         if (StringsKt.isBlank(code)) {
            this.showFieldError(statusView, this.resetCodeField.input, "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u043e\u0434 \u0438\u0437 \u043f\u0438\u0441\u044c\u043c\u0430");
         } else if (password.length() < 6) {
            this.showFieldError(statusView, this.newPasswordField.input, "\u041f\u0430\u0440\u043e\u043b\u044c \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c \u043c\u0438\u043d\u0438\u043c\u0443\u043c 6 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432");
         } else if (!password.equals(repeatPassword)) {
            this.showFieldError(statusView, this.repeatNewPasswordField.input, "\u041f\u0430\u0440\u043e\u043b\u0438 \u043d\u0435 \u0441\u043e\u0432\u043f\u0430\u0434\u0430\u044e\u0442");
         } else {
            this.setLoading(true);
            setStatus(this, statusView, "\u0421\u043e\u0445\u0440\u0430\u043d\u044f\u0435\u043c \u043d\u043e\u0432\u044b\u0439 \u043f\u0430\u0440\u043e\u043b\u044c...", false, 12);
            // Receives the email, the code and the new password as read in this call.
            BuildersKt.launch(this.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChangePasswordCoroutine(this, resetEmail, code, password));
         }
      }
   }

   /**
    * Confirms registration with the code typed on the verify panel, which needs a non-blank email
    * already stored in the email field.
    */
   public final void submitVerification() {
      if (!this.loading) {
         Editable codeText = this.codeField.input.getText();
         String code;
         if (codeText != null) {
            code = StringsKt.trim(codeText.toString()).toString();
         } else {
            code = null;
         }

         if (code == null) {
            code = "";
         }

         TextView statusView = this.verifyErrorView;
         // A missing stored email cannot be fixed on this panel, so the error (defaults 8) is
         // shown without moving focus to any input.
         if (StringsKt.isBlank(this.email)) {
            setStatus(this, statusView, "Email \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d. \u0412\u0435\u0440\u043d\u0438\u0442\u0435\u0441\u044c \u043d\u0430\u0437\u0430\u0434 \u0438 \u0432\u0432\u0435\u0434\u0438\u0442\u0435 email \u0441\u043d\u043e\u0432\u0430.", false, 8);
         } else if (StringsKt.isBlank(code)) {
            this.showFieldError(statusView, this.codeField.input, "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u043e\u0434 \u0438\u0437 \u043f\u0438\u0441\u044c\u043c\u0430");
         } else {
            this.setLoading(true);
            setStatus(this, statusView, "\u041f\u0440\u043e\u0432\u0435\u0440\u044f\u0435\u043c \u043a\u043e\u0434...", false, 12);
            // Only the code is passed; the email stays in the field for the coroutine to use.
            BuildersKt.launch(this.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CompleteRegistrationCoroutine(this, code));
         }
      }
   }

   /**
    * Used for the two tabs; no colour or background is set here because updateUi assigns them each
    * time according to the mode.
    */
   public final TextView createLinkView(String text) {
      TextView link = new TextView(this.activity);
      link.setText(text);
      link.setTextSize(15.0F);
      link.setGravity(17);
      link.setIncludeFontPadding(false);
      link.setClickable(true);
      link.setFocusable(true);
      return link;
   }
}
