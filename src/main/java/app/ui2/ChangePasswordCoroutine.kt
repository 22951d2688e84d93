/*
 * Runs the password reset request for an AuthScreen. On success it returns the screen to the login
 * form with the email filled in and the password cleared. Any other failure is shown in the reset
 * error view, and loading ends either way. ChangePasswordCoroutine wraps this so the screen can
 * launch it.
 */
package app.ui2

import java.util.concurrent.CancellationException

private suspend fun AuthScreen.changePasswordCoroutine(
    email: String,
    code: String,
    newPassword: String
) {
    try {
        repository.resetPassword(email, code, newPassword)
        emailField.input.setText(email)
        passwordField.input.setText("")
        mode = AuthMode.LOGIN
        step = RecoveryStep.FORM
        setStatus(errorView, "Пароль изменён. Войдите с новым паролем.", true)
        updateUi()
        passwordField.input.post { passwordField.input.requestFocus() }
    } catch (e: CancellationException) {
        // Cancellation propagates instead of being shown as an error.
        throw e
    } catch (t: Throwable) {
        setStatus(resetErrorView, describeError(t))
    } finally {
        setLoading(false)
    }
}

/** The reset step's request as AuthScreen launches it. */
class ChangePasswordCoroutine(
    private val screen: AuthScreen, private val email: String, private val code: String, private val password: String,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = screen.changePasswordCoroutine(email, code, password)
}
