/*
 * Wires a text field to either the system soft keyboard or a keyboard dialog, as chosen by the
 * stored keyboard mode. attachKeyboard sets the field up and installs click, key and editor-action
 * listeners, so that activating the field calls showKeyboard. For the custom mode, showKeyboard
 * shows a KeyboardDialog and registers cleanups. The field's detach, the activity's destruction
 * and the dialog's own dismissal each tear the session down. A static field holds the dialog
 * currently shown, so at most one is open through this class at a time.
 */
package keyboard;

import app.host.HostActivity;
import kotlin.Unit;


import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Ref;

import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Intrinsics;

import app.settings.TvUiPreferences;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;


import app.settings.KeyboardMode;

public final class SoftKeyboardHelper {

    /**
     * Set after a dialog is shown, and cleared by its dismiss listener only while it still points
     * to that dialog.
     */
    public static KeyboardDialog keyboardDialog;

    /**
     * Bit 32 of the mask enables submit on enter. Bits 8, 16 and 128 replace maxLength with 200,
     * the done label with a fixed string, and the window with the activity's window. For example,
     * mask 136 (8 + 128) gives a 200 limit and the activity window, and keeps the label passed in.
     */
    public static void attachKeyboard(HostActivity hostActivity, EditText editText, KeyboardInputType keyboardInputType, int i, String str, Window window, Function1 onSubmit, int mask) {
        // Bits of mask mark the arguments that take their default value
        if ((mask & 8) != 0) {
            i = 200;
        }
        if ((mask & 16) != 0) {
            str = "Готово";
        }
        boolean submitOnEnter = (mask & 32) != 0;
        if ((mask & 128) != 0) {
            Window activityWindow = hostActivity.getWindow();
            Intrinsics.checkNotNullExpressionValue(activityWindow, "getWindow(...)");
            window = activityWindow;
        }
        Intrinsics.checkNotNullParameter(editText, "input");
        Intrinsics.checkNotNullParameter(keyboardInputType, "inputType");
        // Input mode is set up before the listeners, so the field does not raise the system
        // keyboard when it first gets focus in custom mode.
        configureInputMode(hostActivity, editText, window);
        editText.setOnClickListener(new KeyClickListener(hostActivity, editText, keyboardInputType, i, str, window, onSubmit));
        editText.setOnKeyListener(new KeyInputListener(hostActivity, editText, keyboardInputType, i, str, window, onSubmit));
        editText.setOnEditorActionListener(new EditorActionListener(submitOnEnter, onSubmit, editText));
    }

    public static void showKeyboard(HostActivity hostActivity, final EditText editText, KeyboardInputType keyboardInputType, int i, String str, Window window, Function1 onSubmit) {
        Intrinsics.checkNotNullParameter(editText, "input");
        Intrinsics.checkNotNullParameter(keyboardInputType, "inputType");
        // Does nothing if the activity is closing or the field has no window, because a dialog or
        // IME request would have nothing to attach to.
        if (hostActivity.isFinishing() || hostActivity.isDestroyed() || !editText.isAttachedToWindow() || editText.getWindowToken() == null) {
            return;
        }
        Dialog dialog = keyboardDialog;
        // Leaves a dialog that is already showing alone and returns. A reference to one that is no
        // longer showing is dropped just below.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        keyboardDialog = null;
        Context applicationContext = hostActivity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        TvUiPreferences preferences = new TvUiPreferences(applicationContext);
        if (preferences.getKeyboardMode() == KeyboardMode.SYSTEM) {
            if (hostActivity.isFinishing() || hostActivity.isDestroyed() || !editText.isAttachedToWindow()) {
                return;
            }
            // 16 is SOFT_INPUT_ADJUST_RESIZE. The IME is shown through a posted SoftInputRunnable
            // after the field has requested focus.
            window.setSoftInputMode(16);
            editText.setShowSoftInputOnFocus(true);
            editText.setCursorVisible(true);
            editText.requestFocus();
            editText.post(new SoftInputRunnable(hostActivity, editText, 1));
            return;
        }
        editText.setCursorVisible(false);
        Object systemService = hostActivity.getSystemService("input_method");
        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
        if (inputMethodManager != null && editText.isAttachedToWindow()) {
            // Hides any open system IME before the custom dialog appears.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.setShowSoftInputOnFocus(false);
        TextInputPopup helper;
        // Only fields with at most one line get a popup; multi-line fields get null, which every
        // cleanup checks for.
        if (editText.getMaxLines() <= 1) {
            helper = new TextInputPopup(editText);
        } else {
            helper = null;
        }
        // The ObjectRef lets the detach listener, lifecycle callback and dismiss listener, all
        // created here, reach the dialog through one shared reference.
        Ref.ObjectRef objectRef = new Ref.ObjectRef();
        Object dialogCompanion = KeyboardDialog.Companion;
        // The dialog gets the current text, an item binder, a text handler (InputActionFunction
        // kind 0), a switch-to-system handler (InputSetupFunction kind 0) and a callback that
        // refocuses the field.
        Dialog newDialog = new KeyboardDialog(hostActivity, editText.getText().toString(), keyboardInputType, i, str, new ItemBinder(editText, 0, helper), new InputActionFunction(editText, helper, onSubmit, 0), new InputSetupFunction(editText, helper, preferences, hostActivity, window, 0), () -> {
            editText.requestFocus();
            return Unit.INSTANCE;
        });
        objectRef.element = newDialog;
        FieldDetachListener attachListener = new FieldDetachListener(helper, objectRef);
        LifecycleCallback lifecycleCallback = new LifecycleCallback(helper, 0, objectRef);
        // The dismiss listener is set before show, so every later dismissal removes the detach
        // listener and lifecycle observer added below.
        newDialog.setOnDismissListener(new DialogDismissListener(editText, attachListener, hostActivity, lifecycleCallback, helper, objectRef));
        Object shownDialog = objectRef.element;
        if (shownDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("keyboardDialog");
            throw null;
        }
        ((KeyboardDialog) shownDialog).show();
        Object currentDialog = objectRef.element;
        if (currentDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("keyboardDialog");
            throw null;
        }
        SoftKeyboardHelper.keyboardDialog = (KeyboardDialog) currentDialog;
        editText.addOnAttachStateChangeListener(attachListener);
        hostActivity.getLifecycle().addObserver(lifecycleCallback);
        if (helper != null) {
            int selectionStart = editText.getSelectionStart();
            // A negative selection start, meaning no selection, puts the popup's cursor at the end
            // of the text. The value is then clamped to the field's length. For example, start -1
            // with "abc" gives 3.
            int cursor = selectionStart >= 0 ? selectionStart : editText.getText().length();
            helper.visible = true;
            EditText input = (EditText) helper.input;
            helper.flags = RangesKt.coerceIn(cursor, 0, input.getText().length());
            Runnable taskRunnable = (Runnable) helper.hideRunnable;
            input.removeCallbacks(taskRunnable);
            // Any pending run of the popup's runnable is removed before it is posted again, so
            // only one is queued.
            input.post(taskRunnable);
        }
    }

    public static void configureInputMode(HostActivity hostActivity, EditText editText, Window window) {
        Intrinsics.checkNotNullParameter(editText, "input");
        Context applicationContext = hostActivity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        boolean systemKeyboard = new TvUiPreferences(applicationContext).getKeyboardMode() == KeyboardMode.SYSTEM;
        editText.setShowSoftInputOnFocus(systemKeyboard);
        editText.setCursorVisible(systemKeyboard);
        // The system keyboard gives mode 16 (ADJUST_RESIZE). The custom keyboard gives 3 | 16 =
        // 19, which adds STATE_ALWAYS_HIDDEN.
        window.setSoftInputMode((systemKeyboard ? 0 : 3) | 16);
        if (systemKeyboard) {
            return;
        }
        // Only the custom keyboard mode posts SoftInputRunnable kind 0, after the field's current
        // layout pass.
        editText.post(new SoftInputRunnable(hostActivity, editText, 0));
    }
}
