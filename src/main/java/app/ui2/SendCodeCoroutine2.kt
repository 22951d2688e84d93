/*
 * Submits an AuthScreen's sign-in form, calling register or login depending on the current mode.
 * When the result requires verification, the email and password are kept on the screen and the
 * code step is shown; the status is flagged only in register mode. Otherwise the dialog closes and
 * authentication is reported. Cancellation propagates, other failures go to the form's error view,
 * and loading always ends.
 */
package app.ui2

import java.util.concurrent.CancellationException

private suspend fun AuthScreen.sendCodeCoroutine2(email: String, password: String) {
    try {
        val result = if (mode == AuthMode.REGISTER) {
            repository.register(email, password)
        } else {
            repository.login(email, password)
        }
        if (result.requiresVerification) {
            this.email = email
            resetCode = password
            step = RecoveryStep.VERIFY
            setStatus(
                verifyErrorView,
                if (mode == AuthMode.REGISTER) "Код отправлен на почту" else "Подтвердите почту. Код можно отправить повторно.",
                mode == AuthMode.REGISTER
            )
            updateUi()
            codeField.input.post { codeField.input.requestFocus() }
        } else {
            dialog.dismiss()
            callbacks.onAuthenticated()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        setStatus(errorView, describeError(t))
    } finally {
        setLoading(false)
    }
}

/** The sign-in form's request as AuthScreen launches it. */
class SubmitFormCoroutine(private val screen: AuthScreen, private val email: String, private val password: String) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = screen.sendCodeCoroutine2(email, password)
}
