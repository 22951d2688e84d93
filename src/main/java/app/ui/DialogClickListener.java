/*
 * One click listener serves several controls of the auth screen, and the int mode chosen at
 * construction selects the action. Mode 0 opens a fullscreen reset dialog while a session is
 * pending. Mode 1 builds the forgot-password dialog, or shows the account dialog when a session
 * exists. Modes 2 and 3 open fixed links, mode 4 opens a report dialog, and any other mode starts
 * an update check. Each dialog branch looks up its views and wires listeners that share small Ref
 * holders for mutable state, then calls show(). All branches read or write fields of the owning
 * AuthFragment.
 */
package app.ui;

import io.lift.app.R;
import app.catalog.ui.ClickHandler;
import app.catalog.ui.DismissClickListener;
import app.catalog.ui.KeyEventListener;
import app.nativeui.tv.DialogDismissListener;
import app.nativeui.tv.TvDialog;
import app.session.NativeAuthSession;
import app.update.UpdateConfigClient;
import app.update.UpdateLock;
import app.host.HostActivity;
import app.update.FocusRequester;
import keyboard.KeyboardInputType;
import keyboard.InputSetupFunction;
import keyboard.SoftKeyboardHelper;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.Job;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 4 have their own case, and every other value,
     * negative ones included, falls to the update-check branch.
     */
    public final int mode;
    public final AuthFragment fragment;

    /**
     * The fragment comes first here, although the field order puts mode first.
     */
    public DialogClickListener(AuthFragment authFragment, int i) {
        this.mode = i;
        this.fragment = authFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                AuthFragment authFragment = this.fragment;
                // The reset dialog is offered only while the fragment holds a pending session.
                // With none, the click does nothing.
                if (authFragment.pendingState != null) {
                    Dialog dialog = authFragment.resetDialog;
                    // A second click while the reset dialog is still showing is ignored. A
                    // dismissed or never-created dialog leads to a fresh one.
                    if (dialog == null || !dialog.isShowing()) {
                        HostActivity k = authFragment.getHostActivity();
                        TvDialog tvDialog = new TvDialog(k, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        tvDialog.setContentView(R.layout.dialog_reset);
                        tvDialog.setCanceledOnTouchOutside(false);

                        Window window2 = tvDialog.getWindow();
                        if (window2 != null) {
                            // ColorDrawable(0) is fully transparent, so only the layout's own
                            // background is drawn.
                            window2.setBackgroundDrawable(new ColorDrawable(0));
                            // Immersive sticky fullscreen with hidden navigation
                            window2.getDecorView().setSystemUiVisibility(5894);
                        }
                        // Stored before the listeners are wired, so the isShowing guard above sees
                        // this dialog on the next click.
                        authFragment.resetDialog = tvDialog;
                        Button button = (Button) tvDialog.findViewById(R.id.reset_btn_cancel);
                        Button button2 = (Button) tvDialog.findViewById(R.id.reset_btn_send);
                        Button button3 = (Button) tvDialog.findViewById(R.id.reset_btn_continue);
                        TextView textView = (TextView) tvDialog.findViewById(R.id.reset_tv_title);
                        LinearLayout linearLayout = (LinearLayout) tvDialog.findViewById(R.id.reset_btn_container);

                        // The same list and flag objects go to both the send listener and the show
                        // listener, so state one records is visible to the other. The flag starts
                        // as true.
                        ArrayList arrayList = new ArrayList();
                        Ref.BooleanRef booleanHolder = new Ref.BooleanRef();
                        booleanHolder.element = true;
                        button.setOnClickListener(new DismissClickListener(tvDialog, 7));

                        button2.setOnClickListener(new ActionClickListener(tvDialog, authFragment, button2, button, button3, linearLayout, textView, booleanHolder, arrayList));

                        button3.setOnClickListener(new AuthInfoClick(tvDialog, authFragment));

                        tvDialog.setOnKeyListener(new KeyEventListener(button, tvDialog, 4));
                        tvDialog.setOnDismissListener(new DialogDismissListener(authFragment, 1, tvDialog));

                        // Registered before show() so that it fires for this first showing.
                        tvDialog.setOnShowListener(new DialogShowListener(tvDialog, authFragment, button2, button, button3, linearLayout, textView, booleanHolder, arrayList));
                        tvDialog.show();
                    }
                }
                break;
            }
            case 1: {
                AuthFragment authFragment2 = this.fragment;
                // The forgot-password flow is built only when no session is pending. Otherwise the
                // else branch shows the account dialog instead.
                if (authFragment2.pendingState == null) {
                    LayoutInflater layoutInflater = authFragment2.getLayoutInflater();
                    // If no inflater comes back, one is requested from onGetLayoutInflater with no
                    // saved state.
                    if (layoutInflater == null) {
                        layoutInflater = authFragment2.onGetLayoutInflater(null);
                    }
                    // Inflated without a parent. The same view is set as the dialog's content and
                    // searched directly for its children below.
                    View inflate = layoutInflater.inflate(R.layout.dialog_forgot_password, (ViewGroup) null);
                    TvDialog tvDialog2 = new TvDialog(authFragment2.getHostActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    tvDialog2.setContentView(inflate);
                    tvDialog2.setCanceledOnTouchOutside(false);

                    Window window3 = tvDialog2.getWindow();
                    if (window3 != null) {
                        window3.setBackgroundDrawable(new ColorDrawable(0));
                        // Immersive sticky fullscreen with hidden navigation
                        window3.getDecorView().setSystemUiVisibility(5894);
                    }

                    ImageButton imageButton = (ImageButton) inflate.findViewById(R.id.btn_forgot_back);
                    TextView textView2 = (TextView) inflate.findViewById(R.id.tv_forgot_title);
                    TextView textView3 = (TextView) inflate.findViewById(R.id.tv_forgot_description);
                    EditText editText = (EditText) inflate.findViewById(R.id.et_forgot_email);
                    LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.ll_forgot_options);
                    View findViewById11 = inflate.findViewById(R.id.btn_forgot_use_emal);
                    View findViewById12 = inflate.findViewById(R.id.btn_forgot_use_code);
                    EditText editText2 = (EditText) inflate.findViewById(R.id.et_forgot_code);
                    View findViewById14 = inflate.findViewById(R.id.ll_forgot_code_reset);
                    EditText editText3 = (EditText) inflate.findViewById(R.id.et_forgot_code_password);
                    ImageButton imageButton2 = (ImageButton) inflate.findViewById(R.id.btn_forgot_toggle_code_password);
                    EditText editText4 = (EditText) inflate.findViewById(R.id.et_forgot_code_password_confirm);
                    ImageButton imageButton3 = (ImageButton) inflate.findViewById(R.id.btn_forgot_toggle_code_password_confirm);
                    View findViewById19 = inflate.findViewById(R.id.tv_forgot_separator);
                    EditText editText5 = (EditText) inflate.findViewById(R.id.et_forgot_suggestion);
                    TextView textView4 = (TextView) inflate.findViewById(R.id.tv_forgot_status);
                    Button button6 = (Button) inflate.findViewById(R.id.btn_forgot_code_reset_submit);
                    Button button7 = (Button) inflate.findViewById(R.id.btn_forgot_send);
                    TextView textView5 = (TextView) inflate.findViewById(R.id.tv_forgot_hint);
                    Button button8 = (Button) inflate.findViewById(R.id.btn_forgot_cancel);
                    Button button9 = (Button) inflate.findViewById(R.id.btn_forgot_done);

                    // The flow's current step starts at AuthStep.EMAIL. This holder and the ones
                    // below are passed by reference to many listeners, so a change made by one
                    // listener is seen by all the others.
                    Ref.ObjectRef objectRef = new Ref.ObjectRef();
                    objectRef.element = AuthStep.EMAIL;

                    Ref.BooleanRef booleanHolder2 = new Ref.BooleanRef();
                    Ref.ObjectRef objectRef2 = new Ref.ObjectRef();
                    objectRef2.element = "";
                    Ref.ObjectRef objectRef3 = new Ref.ObjectRef();
                    objectRef3.element = "";
                    // BooleanRef fields start false. booleanHolder4 and booleanHolder5 each go to
                    // exactly one toggle listener, one per password field.
                    Ref.BooleanRef booleanHolder3 = new Ref.BooleanRef();
                    Ref.BooleanRef booleanHolder4 = new Ref.BooleanRef();
                    Ref.BooleanRef booleanHolder5 = new Ref.BooleanRef();

                    // Every Button child of the options row gets a listener bound to the email
                    // field. Children that are not Buttons are skipped, so the row may hold other
                    // views too.
                    int childCount = linearLayout2.getChildCount();
                    for (int i4 = 0; i4 < childCount; i4++) {
                        View childAt = linearLayout2.getChildAt(i4);
                        Button button10 = childAt instanceof Button ? (Button) childAt : null;
                        if (button10 != null) {
                            button10.setOnClickListener(new EmailDomainClick(button10, editText));
                        }
                    }

                    HostActivity k2 = authFragment2.getHostActivity();
                    KeyboardInputType keyboardInputType = KeyboardInputType.EMAIL;
                    String string1 = authFragment2.getString(2131820927);
                    // The email field gets the EMAIL keyboard. Its callback is a ViewPostLambda
                    // built from the root view and the cancel button, with variant 0.
                    SoftKeyboardHelper.attachKeyboard(k2, editText, keyboardInputType, 0, string1, null, new ViewPostLambda(inflate, button8, 0), 232);

                    // The two toggles differ only in their flag, field, button and final int, so
                    // each password field can be shown or hidden on its own.
                    imageButton2.setOnClickListener(new ToggleClickListener(booleanHolder4, editText3, imageButton2, authFragment2, 0));

                    imageButton3.setOnClickListener(new ToggleClickListener(booleanHolder5, editText4, imageButton3, authFragment2, 1));

                    HostActivity k3 = authFragment2.getHostActivity();
                    KeyboardInputType keyboardInputType2 = KeyboardInputType.PASSWORD;
                    String string2 = authFragment2.getString(2131820927);
                    // Unlike the other callbacks, the first password field's callback also
                    // receives the step holder, a shared flag and the confirm field.
                    SoftKeyboardHelper.attachKeyboard(k3, editText3, keyboardInputType2, 0, string2, null, new InputSetupFunction(inflate, booleanHolder2, objectRef, editText4, button8), 232);

                    HostActivity k4 = authFragment2.getHostActivity();
                    String string3 = authFragment2.getString(2131820927);
                    SoftKeyboardHelper.attachKeyboard(k4, editText4, keyboardInputType2, 0, string3, null, new ViewPostLambda(inflate, button8, 1), 232);

                    HostActivity k5 = authFragment2.getHostActivity();
                    KeyboardInputType keyboardInputType3 = KeyboardInputType.NUMBER;
                    String string4 = authFragment2.getString(2131820927);
                    // Focus on the new-password field is posted through the root view rather than
                    // set at once, so it runs after the current event has been handled.
                    SoftKeyboardHelper.attachKeyboard(k5, editText2, keyboardInputType3, 8, string4, null, submitted -> { inflate.post(() -> editText3.requestFocus()); return kotlin.Unit.INSTANCE; }, 224);

                    HostActivity k6 = authFragment2.getHostActivity();
                    String string5 = authFragment2.getString(2131820823);
                    // The suggestion field also uses the NUMBER keyboard, but with a different
                    // hint string than the code field.
                    SoftKeyboardHelper.attachKeyboard(k6, editText5, keyboardInputType3, 8, string5, null, new ViewPostLambda(inflate, button8, 2), 224);

                    // The send, done, cancel and back controls and the key listener all receive
                    // the same holders, so they read and change one shared state of the flow.
                    button6.setOnClickListener(new ClickHandler(booleanHolder3, authFragment2, button8, button6, button9, textView5, objectRef2));

                    button7.setOnClickListener(new FormClickListener(booleanHolder3, objectRef, editText5, textView5, editText, findViewById11, findViewById12, editText2, findViewById14, booleanHolder2, editText3, authFragment2, editText4, imageButton2, imageButton3, findViewById19, button9, button8, textView2, textView3, objectRef2, textView4));

                    button9.setOnClickListener(new ResetClickListener2(booleanHolder3, objectRef, objectRef2, editText, authFragment2, textView5, button8, button6, button9, editText2, editText3, editText4, booleanHolder2, findViewById11, findViewById12, findViewById14, imageButton2, imageButton3, findViewById19, textView2, textView3, textView4, editText5));

                    button8.setOnClickListener(new OptionsClickListener(booleanHolder3, objectRef, objectRef2, editText, authFragment2, objectRef3, editText3, booleanHolder2, editText4, editText5, editText2, textView5, button8, button6, button9, findViewById11, findViewById12, findViewById14, imageButton2, imageButton3, findViewById19, textView2, textView3, textView4, tvDialog2));

                    // The back button reuses the ResetClickListener2 type, but through a different
                    // argument list that includes the dialog itself.
                    imageButton.setOnClickListener(new ResetClickListener2(booleanHolder3, objectRef, tvDialog2, editText2, editText3, editText4, textView5, editText, findViewById11, findViewById12, findViewById14, booleanHolder2, authFragment2, imageButton2, imageButton3, findViewById19, button9, button8, textView2, textView3, objectRef2, textView4, editText5));

                    tvDialog2.setOnKeyListener(new DialogKeyListener2(imageButton, booleanHolder3, objectRef, tvDialog2, editText2, editText3, editText4, textView5, editText, findViewById11, findViewById12, findViewById14, booleanHolder2, authFragment2, imageButton2, imageButton3, findViewById19, button9, button8, textView2, textView3, objectRef2, textView4, editText5));

                    // Registered before show() like the other listeners, and given the same
                    // holders so it starts from their current values.
                    tvDialog2.setOnShowListener(new DialogShowListener(tvDialog2, editText3, imageButton2, editText4, imageButton3, authFragment2, editText, objectRef, findViewById11, findViewById12, editText2, findViewById14, booleanHolder2, findViewById19, button9, button8, textView2, textView3, objectRef2, textView4, editText5));

                    tvDialog2.show();
                } else {
                    authFragment2.showAccountDialog();
                }
                break;
            }
            case 2:
                // A fixed web address is opened through the fragment. Case 3 does the same with a
                // different link.
                this.fragment.openUrl("https://site.example/");
                break;
            case 3:
                this.fragment.openUrl("https://t.me/example_channel");
                break;
            case 4: {
                AuthFragment authFragment3 = this.fragment;
                HostActivity k7 = authFragment3.getHostActivity();
                // Unlike the other two dialogs, this one uses theme 0 and sets its window size
                // only after show().
                TvDialog tvDialog3 = new TvDialog(k7, 0);
                tvDialog3.setContentView(R.layout.dialog_user_report);
                tvDialog3.setCanceledOnTouchOutside(false);
                EditText editText6 = (EditText) tvDialog3.findViewById(R.id.report_et_email);
                EditText editText7 = (EditText) tvDialog3.findViewById(R.id.report_et_message);
                TextView textView6 = (TextView) tvDialog3.findViewById(R.id.report_tv_status);
                View findViewById30 = tvDialog3.findViewById(R.id.report_btn_done);
                Button button10 = (Button) tvDialog3.findViewById(R.id.report_btn_cancel);
                Button button11 = (Button) tvDialog3.findViewById(R.id.report_btn_send);
                Ref.BooleanRef booleanHolder6 = new Ref.BooleanRef();
                // The saved email is read from the "native_profile" preferences (mode 0 is
                // Context.MODE_PRIVATE). A null result is turned into an empty string below.
                String string = authFragment3.requireContext().getSharedPreferences("native_profile", 0).getString("report_email", "");
                if (string == null) {
                    string = "";
                }
                boolean blank = kotlin.text.StringsKt.isBlank(string);
                String str = string;
                // Fall back to the signed-in account's email when none was saved
                if (blank) {
                    // For example, a saved value of "  " is blank, so the session email is used.
                    // With no pending session, or no email on it, the field is left empty.
                    NativeAuthSession nativeAuthSession = authFragment3.pendingState;
                    String str2 = nativeAuthSession != null ? nativeAuthSession.email : null;
                    str = str2 != null ? str2 : "";
                }
                editText6.setText(str);
                HostActivity k8 = authFragment3.getHostActivity();
                String string6 = authFragment3.getString(2131820927);
                // Same pattern as the forgot dialog, except that the callback sets focus directly
                // instead of posting it.
                SoftKeyboardHelper.attachKeyboard(k8, editText6, KeyboardInputType.EMAIL, 0, string6, null, submitted -> {
                    // Submitting the email moves the focus on to the message field.
                    editText7.requestFocus();
                    return kotlin.Unit.INSTANCE;
                }, 232);
                HostActivity k9 = authFragment3.getHostActivity();
                String string7 = authFragment3.getString(2131820946);
                // The message field uses the TEXT keyboard with 4000 passed where the email field
                // passes 0.
                SoftKeyboardHelper.attachKeyboard(k9, editText7, KeyboardInputType.TEXT, 4000, string7, null, submitted -> {
                    // Submitting the message moves the focus on to the send button.
                    button11.requestFocus();
                    return kotlin.Unit.INSTANCE;
                }, 192);

                // Done and cancel get the same listener type with variants 0 and 1. Both share
                // booleanHolder6 with the send and key listeners.
                findViewById30.setOnClickListener(new DismissUnlessBusyListener(booleanHolder6, tvDialog3, 0));

                button10.setOnClickListener(new DismissUnlessBusyListener(booleanHolder6, tvDialog3, 1));

                button11.setOnClickListener(new ActionClickListener(booleanHolder6, editText6, editText7, authFragment3, textView6, button11, button10, findViewById30, tvDialog3));

                tvDialog3.setOnKeyListener(new DialogKeyListener(findViewById30, booleanHolder6, tvDialog3, 1));
                // Closing the report dialog hands focus back to a fragment view found by a fixed
                // id.
                tvDialog3.setOnDismissListener(closed -> authFragment3.viewById(2131362377).requestFocus());
                tvDialog3.show();
                // The transparent background and full size are applied after show(). setLayout(-1,
                // -1) is MATCH_PARENT in both directions.
                Window window4 = tvDialog3.getWindow();
                if (window4 != null) {
                    window4.setBackgroundDrawable(new ColorDrawable(0));
                    window4.setLayout(-1, -1);
                }
                // Initial focus is posted to the email field, so it runs from the message queue
                // after show() has returned.
                editText6.post(new FocusRequester(editText6, 2));
                break;
            }
            default: {
                AuthFragment authFragment4 = this.fragment;
                Job job = authFragment4.syncJob;
                // A check starts only when there is no previous sync job or it is no longer
                // active. Clicking during an active job does nothing.
                if (job == null || !job.isActive()) {
                    // compareAndSet flips the shared flag from false to true atomically. If it was
                    // already true, the click only shows the checking-for-updates toast.
                    if (!UpdateLock.resetRequested.compareAndSet(false, true)) {
                        Toast.makeText(authFragment4.requireContext().getApplicationContext(), R.string.checking_for_updates, 0).show();
                    } else {
                        ((UpdateConfigClient) authFragment4.updateConfigClient.getValue()).saveLastCheckTime();
                        View updateLoading = authFragment4.updateLoading;
                        // Visibility 0 is VISIBLE and 8 is GONE, so the loading view replaces the
                        // view with the fixed id.
                        updateLoading.setVisibility(0);
                        authFragment4.requireView().findViewById(2131362382).setVisibility(8);

                        TextView updateValue = authFragment4.updateValue;
                        updateValue.setText(R.string.checking_for_updates);

                        View view2 = authFragment4.getView();
                        // Without a view no job is launched, so the flag is cleared here to let a
                        // later click try again.
                        if (view2 == null) {
                            UpdateLock.clearFlag();
                        } else {
                            // The job runs in the view lifecycle's scope, so it is cancelled when
                            // the view is destroyed. Its handle is kept in syncJob for the
                            // active-job guard above.
                            authFragment4.syncJob = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(authFragment4.getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new StatusUpdateJob(authFragment4, view2, null));
                        }
                    }
                }
                break;
            }
        }
    }
}
