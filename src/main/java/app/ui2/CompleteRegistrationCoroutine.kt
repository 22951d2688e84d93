package app.ui2

import java.util.concurrent.CancellationException

private suspend fun AuthScreen.completeRegistrationCoroutine(code: String) {
    try {
        // resetCode holds the password kept when the code was sent.
        repository.verifyEmail(email, code, resetCode)
        dialog.dismiss()
        callbacks.onAuthenticated()
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        setStatus(verifyErrorView, describeError(t))
    } finally {
        // Runs on success, failure and cancellation, so loading never stays on.
        setLoading(false)
    }
}
