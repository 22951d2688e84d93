/*
 * Asks the fragment's view model to send a password-reset request for defaultText and updates the
 * auth form with the outcome. On success the text is stored in stateRef, the form moves to the
 * RESET step and renderStep redraws the panels from the shared refs. On failure the error message
 * is shown as an error status. The Ref boxes are shared with the caller, so values written here
 * are the ones AuthFragment reads afterwards.
 */
package app.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

class FormResetJob(
    private val owner: AuthFragment,
    private val defaultText: String,
    private val stateRef: Ref.ObjectRef<Any?>,
    private val resetRef: Ref.ObjectRef<Any?>,
    private val emailField: EditText,
    private val passwordField: EditText,
    private val confirmField: EditText,
    private val clearCallback: Ref.BooleanRef,
    private val statusView: TextView,
    private val codeField: EditText,
    private val panelA: View,
    private val panelB: View,
    private val panelC: View,
    private val showButton: ImageButton,
    private val hideButton: ImageButton,
    private val spinnerView: View,
    private val primaryButton: Button,
    private val secondaryButton: Button,
    private val hintOne: TextView,
    private val hintTwo: TextView,
    private val hintThree: TextView,
    private val nameField: EditText,
    private val enableCallback: Ref.BooleanRef,
    private val submitButton: Button,
) {
    suspend fun run() {
        val text = defaultText
        val fragment = owner
        val result = fragment.runCatching {
            AuthFragment.getViewModel(this).forgotPassword(text)
        }
        if (result.isSuccess) {
            stateRef.element = text
            // Fields are cleared only on the first switch into RESET; a repeated successful
            // request while already in RESET leaves the typed input in place.
            if (resetRef.element != AuthStep.RESET) {
                emailField.text?.clear()
                passwordField.text?.clear()
                confirmField.text?.clear()
                clearCallback.element = false
                resetRef.element = AuthStep.RESET
            }
            AuthFragment.setStatus(
                statusView,
                fragment.getString(2131820809),
                false
            )
            AuthFragment.renderStep(
                codeField, resetRef, panelA, panelB, emailField, panelC, clearCallback,
                passwordField, fragment, confirmField, showButton, hideButton, spinnerView, primaryButton,
                secondaryButton, hintOne, hintTwo, stateRef, hintThree, nameField,
            )
        }
        val e = result.exceptionOrNull()
        if (e != null) {
            // runCatching also catches coroutine cancellation, so it is rethrown here to keep it
            // propagating instead of showing it as a failure; in that case the buttons are not
            // released below.
            if (e is CancellationException) throw e
            AuthFragment.setStatus(statusView, AuthFragment.errorMessage(fragment, e), true)
        }
        AuthFragment.setButtonsBusy(enableCallback, secondaryButton, submitButton, primaryButton, false)
    }
}
