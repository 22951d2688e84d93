/*
 * Checks whether the entered account exists and, on success, moves the shared auth form to the
 * password step. The account, the enabled flag and the step live in Ref holders shared with the
 * screen. This coroutine writes its results into them before AuthFragment.renderStep redraws the
 * form from them. Cancellation propagates, and any other failure only updates the message view.
 */
package app.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class ResetPasswordCoroutine(
    internal val screen: AuthFragment,
    internal val accountHolder: Ref.ObjectRef<String>,
    internal val enabledHolder: Ref.BooleanRef,
    internal val modeHolder: Ref.ObjectRef<AuthStep>,
    internal val messageView: TextView,
    internal val inputField: EditText,
    internal val hintView: View,
    internal val titleView: View,
    internal val newPasswordField: EditText,
    internal val divider: View,
    internal val confirmField: EditText,
    internal val repeatField: EditText,
    internal val showButton: ImageButton,
    internal val hideButton: ImageButton,
    internal val progressView: View,
    internal val submitButton: Button,
    internal val cancelButton: Button,
    internal val helpView: TextView,
    internal val footerView: TextView,
    internal val errorView: TextView,
    internal val codeField: EditText,
    internal val loadingFlag: Ref.BooleanRef,
    internal val retryButton: Button,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Looks up the entered account and switches the form to the password
     * step; a failure is shown in the message view. In both cases the
     * buttons leave the busy state.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val step = AuthStep.PASSWORD

        runCatching {
            val viewModel = AuthFragment.getViewModel(screen)
            val email = accountHolder.element

            viewModel.checkEmail(email)
        }.onSuccess {
            // Stores the inverse of the lookup: exists = true stores false, and exists = false
            // stores true. renderStep receives this holder.
            enabledHolder.element = !it.exists
            // The step and a cleared, non-error status are set before renderStep is called,
            // because renderStep gets modeHolder and draws from its current value.
            modeHolder.element = step
            AuthFragment.setStatus(messageView, "", false)

            AuthFragment.renderStep(
                inputField, modeHolder, hintView, titleView,
                newPasswordField,
                divider, enabledHolder, confirmField,
                screen, repeatField, showButton, hideButton,
                progressView, submitButton, cancelButton, helpView,
                footerView, accountHolder, errorView, codeField,
            )
        }.onFailure {
            // Rethrowing stops runCatching from reporting cancellation as an error. It also exits
            // invoke before the busy reset below.
            if (it is CancellationException) throw it
            AuthFragment.setStatus(messageView, AuthFragment.errorMessage(screen, it), true)
        }

        // Passing false ends the busy state after success or after a failure that is not a
        // cancellation.
        AuthFragment.setButtonsBusy(
            loadingFlag, cancelButton,
            retryButton, submitButton, false,
        )
    }
}
