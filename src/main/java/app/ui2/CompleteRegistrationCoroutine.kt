/*
 * Confirms the registration code for an AuthScreen, then closes its dialog and reports
 * authentication through callbacks. Cancellation propagates, other failures go to the verify error
 * view, and loading always ends.
 */
package app.ui2

import java.util.concurrent.CancellationException

private suspend fun AuthScreen.completeRegistrationCoroutine(code: String) {
    try {
        // sendCodeCoroutine2 stores the form password in resetCode before it switches the screen
        // to this step.
        repository.verifyEmail(email, code, resetCode)
        dialog.dismiss()
        callbacks.onAuthenticated()
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        setStatus(verifyErrorView, describeError(t))
    } finally {
        setLoading(false)
    }
}

/** The code step's request as AuthScreen launches it. */
class CompleteRegistrationCoroutine(private val screen: AuthScreen, private val code: String) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = screen.completeRegistrationCoroutine(code)
}
