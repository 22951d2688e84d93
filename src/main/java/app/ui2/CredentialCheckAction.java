/*
 * Checks the server profile form and, if it is valid, starts a connection test. invoke passes the
 * profile and the name, host, auth, user and password inputs to ConnectionHost.profileApi. A
 * thrown exception is wrapped as a failure, and its message is shown in statusView. On success, a
 * TestConnectionJob launched in host.scope tests the returned ServerEntry and is given the dialog
 * and statusView for its output.
 */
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

public final class CredentialCheckAction implements Function0 {

    public final ConnectionHost host;
    public final TextView statusView;
    public final ServerEntry profile;
    public final EditText nameInput;
    public final EditText hostInput;
    public final CheckBox authCheck;
    public final EditText userInput;
    public final EditText passwordInput;
    public final Dialog dialog;

    public CredentialCheckAction(ConnectionHost host, TextView statusView, ServerEntry profile, EditText nameInput, EditText hostInput, CheckBox authCheck, EditText userInput, EditText passwordInput, Dialog dialog) {
        this.host = host;
        this.statusView = statusView;
        this.profile = profile;
        this.nameInput = nameInput;
        this.hostInput = hostInput;
        this.authCheck = authCheck;
        this.userInput = userInput;
        this.passwordInput = passwordInput;
        this.dialog = dialog;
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
        try {
            // Catching Throwable means an invalid form never throws out of invoke; the error ends
            // up as status text instead.
            objWrapFailure = ConnectionHost.profileApi(other, nameInput, hostInput, authCheck, userInput, passwordInput);
        } catch (Throwable th) {
            objWrapFailure = AppHelpers.wrapFailure(th);
        }
        // Non-null only when profileApi failed. Any other value is taken as the checked
        // ServerEntry.
        Throwable thA = (objWrapFailure instanceof Result.Failure ? ((Result.Failure) objWrapFailure).exception : null);
        TextView textView = this.statusView;
        if (thA == null) {
            ServerEntry checked = (ServerEntry) objWrapFailure;
            // Sets a progress text before the test starts. The job gets the same TextView to
            // report into.
            textView.setText("\u041f\u0440\u043e\u0432\u0435\u0440\u044f\u0435\u043c...");
            // launch returns at once, so invoke does not wait for the test's outcome.
            BuildersKt.launch(this.host.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new TestConnectionJob(this.dialog, textView, checked).invoke((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) cont));
        } else {
            // A null message leaves the status view empty.
            textView.setText(thA.getMessage());
        }
        // Both branches return Unit, so a caller cannot tell from the result whether the check
        // passed.
        return Unit.INSTANCE;
    }
}
