/*
 * Asks the view model to resend verification for the string held in input, then reports success or
 * the error message in statusView. Afterwards the buttons are released and focus returns to
 * loginButton; a cancellation is rethrown first, so neither happens then.
 */
package app.ui

import android.widget.Button
import android.widget.TextView
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

class SignInJob(
    private val loginButton: Button,
    private val owner: AuthFragment,
    private val input: Ref.ObjectRef<Any?>,
    private val statusView: TextView,
    private val controller: Ref.BooleanRef,
    private val retryButton: Button,
    private val closeButton: Button,
) {
    suspend fun run() {
        val fragment = owner
        val result = fragment.runCatching {
            // input.element must hold a String; any other value makes the cast throw, and
            // runCatching turns that into an error status.
            AuthFragment.getViewModel(this).resendVerification(input.element as String)
        }
        if (result.isSuccess) {
            AuthFragment.setStatus(
                statusView,
                fragment.getString(2131820783),
                false
            )
        }
        val e = result.exceptionOrNull()
        if (e != null) {
            if (e is CancellationException) throw e
            AuthFragment.setStatus(statusView, AuthFragment.errorMessage(fragment, e), true)
        }
        AuthFragment.setButtonsBusy(controller, retryButton, loginButton, closeButton, false)
        loginButton.requestFocus()
    }
}
