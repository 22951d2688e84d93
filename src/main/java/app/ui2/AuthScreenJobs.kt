package app.ui2

import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

// The sign-in sheet's requests (AuthScreen launches them; SendCodeCoroutine is the fourth). Each
// shows its error in the step's status line and ends the loading state whatever the outcome.

/** Signs in or registers with the form's email and password; a new account confirms its email first. */
class SubmitFormCoroutine(
    private val screen: AuthScreen,
    private val email: String,
    private val password: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val result = if (screen.mode == AuthMode.REGISTER) {
                screen.repository.register(email, password)
            } else {
                screen.repository.login(email, password)
            }
            screen.email = email
            if (result.requiresVerification) {
                // The code went to the address: the sheet moves on to the code step.
                screen.step = RecoveryStep.VERIFY
                screen.updateUi()
                screen.setStatus(screen.verifyErrorView, "Код отправлен на $email", true)
                screen.codeField.input.post(FocusRequest(screen, 3))
            } else {
                screen.dialog.dismiss()
                screen.callbacks.onAuthenticated()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (th: Throwable) {
            screen.setStatus(screen.errorView, screen.describeError(th), false)
        } finally {
            screen.setLoading(false)
        }
    }
}

/** Sets the new password with the code from the letter, then returns to sign-in with the email filled in. */
class ChangePasswordCoroutine(
    private val screen: AuthScreen,
    private val email: String,
    private val code: String,
    private val password: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            screen.repository.resetPassword(email, code, password)
            screen.codeSent = false
            screen.mode = AuthMode.LOGIN
            screen.step = RecoveryStep.FORM
            screen.emailField.input.setText(email)
            screen.passwordField.input.setText("")
            screen.updateUi()
            screen.setStatus(screen.errorView, "Пароль изменён. Войдите с новым паролем.", true)
            screen.passwordField.input.post(FocusRequest(screen, 4))
        } catch (e: CancellationException) {
            throw e
        } catch (th: Throwable) {
            screen.setStatus(screen.resetErrorView, screen.describeError(th), false)
        } finally {
            screen.setLoading(false)
        }
    }
}

/** Confirms the new account's email with the code and signs in with the registration password. */
class CompleteRegistrationCoroutine(
    private val screen: AuthScreen,
    private val code: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val password = screen.passwordField.input.text?.toString().orEmpty()
            screen.repository.verifyEmail(screen.email, code, password)
            screen.dialog.dismiss()
            screen.callbacks.onAuthenticated()
        } catch (e: CancellationException) {
            throw e
        } catch (th: Throwable) {
            screen.setStatus(screen.verifyErrorView, screen.describeError(th), false)
        } finally {
            screen.setLoading(false)
        }
    }
}
