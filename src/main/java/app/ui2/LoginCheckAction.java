package app.ui2;

import kotlin.Result;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.lift.util.AppHelpers;
import app.nordavio.ServerEntry;

/**
 * Builds a ServerEntry from the dialog's fields. On success it starts SaveDialogJob with the
 * dialog, the onSaved callback and the status view.
 */
public final class LoginCheckAction implements Function0 {

    public final ConnectionHost host;
    public final ServerEntry profile;
    public final EditText nameInput;
    public final EditText hostInput;
    public final CheckBox authCheck;
    public final EditText userInput;
    public final EditText passwordInput;
    public final TextView statusView;
    public final Dialog dialog;
    public final Function0 onSaved;

    public LoginCheckAction(ConnectionHost host, ServerEntry profile, EditText nameInput, EditText hostInput, CheckBox authCheck, EditText userInput, EditText passwordInput, TextView statusView, Dialog dialog, Function0 onSaved) {
        this.host = host;
        this.profile = profile;
        this.nameInput = nameInput;
        this.hostInput = hostInput;
        this.authCheck = authCheck;
        this.userInput = userInput;
        this.passwordInput = passwordInput;
        this.statusView = statusView;
        this.dialog = dialog;
        this.onSaved = onSaved;
    }

    @Override
    public final Object invoke() {
        Object objWrapFailure;
        ServerEntry other = this.profile;
        EditText nameInput = this.nameInput;
        EditText hostInput = this.hostInput;
        CheckBox authCheck = this.authCheck;
        EditText userInput = this.userInput;
        EditText passwordInput = this.passwordInput;
        // Throwables from reading the fields become a failure value, whose message is shown below.
        try {
            objWrapFailure = ConnectionHost.profileApi(other, nameInput, hostInput, authCheck, userInput, passwordInput);
        } catch (Throwable th) {
            objWrapFailure = AppHelpers.wrapFailure(th);
        }
        Throwable thA = (objWrapFailure instanceof Result.Failure ? ((Result.Failure) objWrapFailure).exception : null);
        TextView textView = this.statusView;
        if (thA == null) {
            ServerEntry checked = (ServerEntry) objWrapFailure;
            ConnectionHost connectionHost = this.host;
            // Unlike CredentialCheckAction, no status text is set before the job starts.
            BuildersKt.launch(connectionHost.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new SaveServerSettingsJob(connectionHost, checked, this.dialog, this.onSaved, textView).invoke((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) cont));
        } else {
            // A null message leaves the TextView empty.
            textView.setText(thA.getMessage());
        }
        return Unit.INSTANCE;
    }
}
