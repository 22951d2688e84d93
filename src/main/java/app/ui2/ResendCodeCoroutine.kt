/*
 * Resends the verification code to the screen's stored email and shows the result in the verify
 * error view. Cancellation is rethrown, and loading is always cleared.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

class ResendCodeCoroutine(
	private val screen: AuthScreen
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		try {
			screen.repository.resendVerification(screen.email)
			screen.setStatus(screen.verifyErrorView, "Код отправлен повторно", true)
		} catch (e: CancellationException) {
			throw e
		} catch (th: Throwable) {
			screen.setStatus(
				screen.verifyErrorView,
				screen.describeError(th),
				false
			)
		} finally {
			screen.setLoading(false)
		}
	}
}
