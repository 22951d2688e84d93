/*
 * Submits the entered email and password for the auth screen. It picks register or login from the
 * shared verifiedHolder flag. The result either switches the shared form to the verification step,
 * redrawn through AuthFragment.renderStep from the Ref holders, or closes the dialog and rechecks
 * the session. Cancellation propagates; any other failure only updates the status view before the
 * busy state is cleared.
 */
package app.ui

import io.lift.app.R
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import app.nativeui.tv.TvDialog
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class VerifyAccountCoroutine(
    internal val verifiedHolder: Ref.BooleanRef,
    internal val screen: AuthFragment,
    internal val emailHolder: Ref.ObjectRef<String>,
    internal val passwordHolder: Ref.ObjectRef<String>,
    internal val modeHolder: Ref.ObjectRef<AuthStep>,
    internal val dialog: TvDialog,
    internal val statusView: TextView,
    internal val codeField: EditText,
    internal val titleView: View,
    internal val divider: View,
    internal val nameField: EditText,
    internal val hintView: View,
    internal val emailField: EditText,
    internal val phoneField: EditText,
    internal val showButton: ImageButton,
    internal val hideButton: ImageButton,
    internal val progressView: View,
    internal val submitButton: Button,
    internal val cancelButton: Button,
    internal val helpView: TextView,
    internal val footerView: TextView,
    internal val errorView: TextView,
    internal val tokenField: EditText,
    internal val loadingFlag: Ref.BooleanRef,
    internal val retryButton: Button,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Registers or logs in with the entered credentials. When verification is
     * required the form switches to the verification step, otherwise the
     * dialog closes and the session is checked again. A failure is shown in
     * the status view; in every case the buttons leave the busy state.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val step = AuthStep.VERIFY

        runCatching {
            val viewModel = AuthFragment.getViewModel(screen)
            val email = emailHolder.element
            val password = passwordHolder.element

            // A true verifiedHolder registers and a false one logs in. The same holder is passed
            // to renderStep later, so the redraw sees the same flag.
            if (verifiedHolder.element) viewModel.register(email, password)
            else viewModel.login(email, password)
        }.onSuccess {
            // Both calls return a result with requiresVerification, and that field alone picks the
            // branch.
            if (it.requiresVerification) {
                // VERIFY is stored before renderStep so the redraw uses the new step.
                modeHolder.element = step
                val text = screen.getString(R.string.auth_verify_message)
                AuthFragment.setStatus(statusView, text, false)

                // The shared holders and all form views go in together, so one call updates the
                // whole form for the new step.
                AuthFragment.renderStep(
                    codeField, modeHolder, titleView, divider,
                    nameField, hintView, verifiedHolder,
                    emailField, screen, phoneField, showButton,
                    hideButton, progressView, submitButton,
                    cancelButton, helpView, footerView, emailHolder,
                    errorView, tokenField,
                )
            } else {
                dialog.dismiss()
                screen.checkSession()
            }
        }.onFailure {
            // Rethrowing keeps runCatching from reporting cancellation as an error. It also leaves
            // invoke before the busy reset below.
            if (it is CancellationException) throw it
            AuthFragment.setStatus(statusView, AuthFragment.errorMessage(screen, it), true)
        }

        // Passing false clears the busy state after either branch of success or after a failure
        // that is not a cancellation.
        AuthFragment.setButtonsBusy(
            loadingFlag, cancelButton,
            retryButton, submitButton, false,
        )
    }
}
