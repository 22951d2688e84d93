/*
 * Collects several one-argument callbacks in one class, chosen by kind and bound to objects
 * captured at construction. Kind 0 accepts text from the keyboard dialog, stores the system
 * keyboard mode and reopens input on the field after a short delay. Kind 1 posts a focus decision.
 * Kind 2 launches a coroutine that saves a set of sections. Kind 3 forwards a list and refreshes a
 * summary line. The default kind switches the season shown in an episode wheel. The three
 * constructors put their arguments into the fields in different orders, so each kind must be built
 * through the matching constructor.
 */
package keyboard;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Ref;

import kotlin.ranges.RangesKt;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import app.settings.TvUiPreferences;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.ui2.ViewFactory;
import app.ui2.SeasonWheelView;

import app.ui.AuthStep;

import app.favorites2.SectionSaveFeedback;

import app.favorites.LocalSyncRepository;

public final class InputSetupFunction implements Function1 {

    public final int kind;

    public final Object editText;

    public final Object root;

    public final Object holder;

    public final Object dialogRef;

    public final Object button;

    /**
     * Fixes kind 1, with the root view in root, the drag flag in holder and the dialog reference
     * in dialogRef.
     */
    public InputSetupFunction(View view, Ref.BooleanRef isDragging, Ref.ObjectRef keyboardDialog, EditText editText, Button button) {
        this.kind = 1;
        this.root = view;
        this.holder = isDragging;
        this.dialogRef = keyboardDialog;
        this.editText = editText;
        this.button = button;
    }

    @Override
    public final Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        Object holderRef = this.holder;
        Object buttonRef = this.button;
        Object dialogRef = this.dialogRef;
        Object rootRef = this.root;
        Object editTextRef = this.editText;
        switch (kind) {
            case 0: {
                String str = (String) arg;
                Intrinsics.checkNotNullParameter(str, "value");
                int length = str.length();
                EditText editText = (EditText) editTextRef;
                if (!Intrinsics.areEqual(editText.getText().toString(), str)) {
                    editText.setText(str);
                }
                // Same clamping as in InputActionFunction. The cursor cannot exceed the field's
                // actual text length.
                int cursor = RangesKt.coerceIn(length, 0, editText.getText().length());
                if (editText.getSelectionStart() != cursor || editText.getSelectionEnd() != cursor) {
                    editText.setSelection(cursor);
                }

                TextInputPopup helper = (TextInputPopup) rootRef;
                if (helper != null) helper.dismiss();
                // Switch to the system keyboard for good
                ((TvUiPreferences) holderRef).prefs.edit().putString("tv_keyboard_mode_v1", "system").apply();

                AppCompatActivity host = (AppCompatActivity) dialogRef;
                Window window = (Window) buttonRef;
                // After 120 ms the field is set up again for the system keyboard and focused, and
                // SoftInputRunnable kind 1 runs.
                editText.postDelayed(() -> { SoftKeyboardHelper.configureInputMode((app.host.HostActivity) host, editText, window); editText.requestFocus(); new SoftInputRunnable((app.host.HostActivity) host, editText, 1).run(); }, 120L);

                return unit;
            }
            case 1: {
                Intrinsics.checkNotNullParameter((String) arg, "it");
                Ref.BooleanRef flag = (Ref.BooleanRef) holderRef;
                Ref.ObjectRef ref = (Ref.ObjectRef) dialogRef;
                EditText text = (EditText) editTextRef;
                Button btn = (Button) buttonRef;
                // Focus goes to the button unless a drag is in progress or the current step is
                // RESET; in those cases it goes to the text field.
                Runnable runnable = () -> { if (!flag.element && ref.element != AuthStep.RESET) btn.requestFocus(); else text.requestFocus(); };
                ((View) rootRef).post(runnable);
                return unit;
            }
            case 2: {
                Set set = (Set) arg;
                LocalSyncRepository host = (LocalSyncRepository) rootRef;
                String key = (String) buttonRef;
                AppCompatActivity activity = (AppCompatActivity) dialogRef;
                String title = (String) holderRef;
                SectionSaveFeedback block = new SectionSaveFeedback((app.host.HostActivity) activity, host, title, set, key);
                // The coroutine runs in the lifecycle scope held in editText, so it is tied to
                // that scope's lifecycle.
                kotlinx.coroutines.BuildersKt.launch((androidx.lifecycle.LifecycleCoroutineScope) editTextRef, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> block.run((kotlin.coroutines.Continuation) cont));
                return unit;
            }
            case 3: {
                List list = (List) arg;
                Intrinsics.checkNotNullParameter(list, "values");
                ((Function1) editTextRef).invoke(list);
                ViewFactory.updateSelectionSummary((List) rootRef, (TextView) holderRef, (String) dialogRef, (Function0) buttonRef);
                return unit;
            }
            default: {
                int intValue = (Integer) arg;
                ((Ref.IntRef) editTextRef).element = intValue;
                ((Ref.IntRef) rootRef).element = 0;
                ArrayList list = NativeMobileDetailsActivity.buildEpisodeItems((ArrayList) dialogRef, (Set) buttonRef, intValue);
                ((SeasonWheelView) holderRef).setItems(0, list);
                return unit;
            }
        }
    }

    /**
     * General constructor. Its argument order fills editText, root, holder, dialogRef and button.
     * SoftKeyboardHelper builds kind 0 this way with the field, popup, preferences, activity and
     * window.
     */
    public InputSetupFunction(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.kind = i;
        this.editText = obj;
        this.root = obj2;
        this.holder = obj3;
        this.dialogRef = obj4;
        this.button = obj5;
    }

    /**
     * Fixes kind 2. The scope goes into editText, the activity into dialogRef, the repository into
     * root, the title into holder and the key into button.
     */
    public InputSetupFunction(androidx.lifecycle.LifecycleCoroutineScope owner, AppCompatActivity activity, LocalSyncRepository host, String title, String key) {
        this.kind = 2;
        this.editText = owner;
        this.dialogRef = activity;
        this.root = host;
        this.holder = title;
        this.button = key;
    }

    /** Saves the chosen sections (kind 2). */
    public final void submit(java.util.Set sections) {
        invoke(sections);
    }
}
