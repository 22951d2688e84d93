/*
 * Sends the email-verification request for the auth screen as a suspend lambda. It reads the token
 * and email from shared Ref holders when it runs, not when it is built, so whatever the screen
 * last wrote into them is what gets sent. The result either closes the dialog or prepares the
 * email field for correction. The shared done flag and the three buttons then go back to the
 * screen's busy-state helper.
 */
package app.ui

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.nativeui.tv.TvDialog
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class ChangeEmailCoroutine(
    internal val screen: AuthFragment,
    internal val tokenHolder: Ref.ObjectRef<String>,
    internal val code: String,
    internal val emailHolder: Ref.ObjectRef<String>,
    internal val dialog: TvDialog,
    internal val emailField: EditText,
    internal val statusView: TextView,
    internal val doneFlag: Ref.BooleanRef,
    internal val saveButton: Button,
    internal val cancelButton: Button,
    internal val retryButton: Button,
) : suspend (CoroutineScope) -> Unit {
    /**
     * On success it closes the dialog and checks the session again, on failure
     * it shows the error and refocuses the email field; in both cases the
     * buttons leave the busy state.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            val viewModel = AuthFragment.getViewModel(screen)
            val token = tokenHolder.element
            val code = code
            val email = emailHolder.element

            viewModel.verifyEmail(token, code, email)
        }.onSuccess {
            dialog.dismiss()
            screen.checkSession()
        }.onFailure {
            // Rethrowing stops runCatching from turning cancellation into an error message. It
            // also leaves invoke here, so the busy reset below is skipped.
            if (it is CancellationException) throw it
            val message = AuthFragment.errorMessage(screen, it)
            AuthFragment.setStatus(statusView, message, true)
            emailField.selectAll()
            emailField.requestFocus()
        }

        val saveButton = this.saveButton
        val cancelButton = this.cancelButton
        val retryButton = this.retryButton
        AuthFragment.setButtonsBusy(
            doneFlag, saveButton,
            cancelButton, retryButton, false,
        )
    }
}
