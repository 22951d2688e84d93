/*
 * Requests a reset code for the email. On success it saves the email, sets codeSent, shows a
 * status, refreshes the UI and posts focus to the code field. Failures show the described error,
 * and loading is always cleared.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

class SendCodeCoroutine(
	private val screen: AuthScreen,
	private val email: String
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		try {
			screen.repository.forgotPassword(email)
			screen.email = email
			screen.codeSent = true
			screen.setStatus(screen.resetErrorView, "Если аккаунт существует, код отправлен на почту", true)
			screen.updateUi()
			screen.resetCodeField.input.post(FocusRequest(screen, 2))
		} catch (e: CancellationException) {
			throw e
		} catch (th: Throwable) {
			screen.setStatus(
				screen.resetErrorView,
				screen.describeError(th),
				false
			)
		} finally {
			screen.setLoading(false)
		}
	}
}
