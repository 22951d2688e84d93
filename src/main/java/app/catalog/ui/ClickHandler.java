/*
 * One click listener that serves three screens, chosen by the constructor used: mode 0 saves a
 * named favorites section, mode 1 starts sign-in, and mode 2 makes a server the active one. Modes
 * 0 and 1 share a pattern: a mutable boolean holder acts as a busy flag, the controls are
 * disabled, a status line is updated, and the work is launched as a coroutine in a lifecycle scope
 * that receives the same flag and views. Mode 2 runs synchronously, stores the loaded
 * configuration in a shared reference, notifies registered callbacks, and reports any failure as a
 * toast.
 */
package app.catalog.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.favorites.FavoriteSectionMutationStatus;
import app.favorites.FavoriteSectionSummary;
import app.nativeui.tv.TvDialog;
import app.settings.ProviderFactory;
import app.nordavio.ServerEntry;
import app.nordavio.ServerStore;
import app.nordavio.NordaVioConfiguration;
import app.ui.AuthFragment;
import app.ui.SignInJob;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    /**
     * The generic Object fields mean different things per mode, so each cast in onClick must match
     * its constructor's slot layout; in mode 1, for example, owner holds a Button and not the
     * fragment.
     */
    public final Object target;
    public final Object data;
    public final Object owner;
    public final Object button;
    public final TextView label;
    public final Object renderer;
    public final Object listener;

    public ClickHandler(EditText editText, Ref.BooleanRef booleanHolder, TextView textView, NativeCatalogFragment nativeCatalogFragment, Button button, FavoriteSectionSummary favoriteSectionSummary, TvDialog tvDialog) {
        this.mode = 0;
        this.target = editText;
        this.data = booleanHolder;
        this.label = textView;
        this.owner = nativeCatalogFragment;
        this.button = button;
        this.renderer = favoriteSectionSummary;
        this.listener = tvDialog;
    }

    public ClickHandler(Ref.BooleanRef booleanHolder, AuthFragment authFragment, Button button, Button button2, Button button3, TextView textView, Ref.ObjectRef objectRef) {
        this.mode = 1;
        this.data = booleanHolder;
        this.target = authFragment;
        this.button = button;
        this.owner = button2;
        this.renderer = button3;
        this.label = textView;
        this.listener = objectRef;
    }

    public ClickHandler(ServerStore serverStore, ServerEntry serverEntry, Ref.ObjectRef objectRef, ArrayList arrayList, TextView textView, ProviderFactory providerFactory, androidx.appcompat.app.AppCompatActivity hostActivity) {
        this.mode = 2;
        this.target = serverStore;
        this.data = serverEntry;
        this.owner = objectRef;
        this.button = arrayList;
        this.label = textView;
        this.renderer = providerFactory;
        this.listener = hostActivity;
    }

    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                EditText editText = (EditText) this.target;
                String obj = editText.getText().toString();
                Ref.BooleanRef booleanHolder = (Ref.BooleanRef) this.data;
                // The flag is set to true below and handed to the coroutine, so clicks that arrive
                // while a save is running do nothing.
                if (!booleanHolder.element) {
                    String trim = StringsKt.trim((CharSequence) obj).toString();
                    TextView textView = this.label;
                    NativeCatalogFragment nativeCatalogFragment = (NativeCatalogFragment) this.owner;
                    // A whitespace-only name such as "  " trims to empty, shows the invalid-name
                    // error and returns focus to the field. The busy flag stays false, so the user
                    // can correct the name and retry.
                    if (trim.length() == 0) {
                        textView.setTextColor(Color.parseColor("#FFFF9A9A"));
                        textView.setText(NativeCatalogFragment.errorMessage(FavoriteSectionMutationStatus.INVALID_NAME));
                        editText.requestFocus();
                        return;
                    }
                    // The flag is set before the controls are disabled and the job is launched, so
                    // a second click cannot start a second save.
                    booleanHolder.element = true;
                    Button button = (Button) this.button;
                    button.setEnabled(false);
                    button.setAlpha(0.48f);
                    editText.setEnabled(false);
                    textView.setTextColor(Color.parseColor("#FF93A6C4"));
                    textView.setText("Сохраняем…");
                    // The view lifecycle scope cancels the job when the fragment's view is
                    // destroyed, so a save still running then does not outlive the view it
                    // updates.
                    LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(nativeCatalogFragment.getViewLifecycleOwner());
                    kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SubmitContinuation((FavoriteSectionSummary) this.renderer, nativeCatalogFragment, trim, (TvDialog) this.listener, booleanHolder, button, editText, textView));
                    return;
                }
                return;
            case 1:
                Ref.BooleanRef booleanHolder3 = (Ref.BooleanRef) this.data;
                // Same busy guard as mode 0; setButtonsBusy receives the holder together with all
                // three buttons.
                if (!booleanHolder3.element) {
                    Button button3 = (Button) this.button;
                    Button button4 = (Button) this.owner;
                    Button button5 = (Button) this.renderer;
                    AuthFragment.setButtonsBusy(booleanHolder3, button3, button4, button5, true);
                    AuthFragment authFragment = (AuthFragment) this.target;
                    String string = authFragment.getString(2131820808);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    AuthFragment.setStatus(this.label, string, false);
                    // Launched in the fragment's own lifecycle scope rather than the view's. The
                    // job is handed the same buttons, label, busy flag and shared object reference
                    // that this listener holds.
                    kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(authFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (signInScope, cont) -> new SignInJob(button4, authFragment, (Ref.ObjectRef) this.listener, this.label, booleanHolder3, button3, button5).run((kotlin.coroutines.Continuation) cont));
                    return;
                }
                return;
            default:
                ServerStore serverStore = (ServerStore) this.target;
                ServerEntry serverEntry = (ServerEntry) this.data;
                Object result;
                // setActiveServer runs first, so if it throws, loadServers is skipped. Any
                // throwable from either call is caught and turned into a Result failure instead of
                // leaving onClick.
                try {
                    serverStore.setActiveServer(serverEntry.id);
                    result = serverStore.loadServers();
                } catch (Throwable th) {
                    result = kotlin.ResultKt.createFailure(th);
                }
                // On success the configuration is stored in the shared holder before the callbacks
                // run in list order, so a callback that reads the holder sees the new value. The
                // label and the provider factory are updated after that.
                if (!(result instanceof kotlin.Result.Failure)) {
                    NordaVioConfiguration nordaVioConfiguration = (NordaVioConfiguration) result;
                    ((Ref.ObjectRef) this.owner).element = nordaVioConfiguration;
                    Iterator it = ((ArrayList) this.button).iterator();
                    while (it.hasNext()) {
                        ((Function0) it.next()).invoke();
                    }
                    this.label.setText("Сервер выбран активным");
                    ((ProviderFactory) this.renderer).invoke();
                }
                // The failure branch shows the exception message, or a fixed fallback text when
                // the message is null, as a long toast on the host activity.
                Throwable error = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
                if (error != null) {
                    String message = error.getMessage();
                    if (message == null) {
                        message = "Ошибка выбора сервера";
                    }
                    Toast.makeText((android.content.Context) this.listener, message, 1).show();
                    return;
                }
                return;
        }
    }
}
