/*
 * Stops voice input still running after fifteen seconds, clearing speechJob and showing an error.
 * TimeoutCheckContinuation exposes this as a suspend lambda.
 */
package app.catalog3

import io.lift.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun timeoutContinuation(
    value: SearchFragment
) {
    delay(15_000)
    // If listening already ended, the timeout does nothing.
    if (value.isListening) {
        value.speechJob = null
        value.stopListening(true)
        value.showError(R.string.sr_voice_required)
    }
}

/** The launch block of the voice-input timeout (SearchFragment.startListening). */
class TimeoutCheckContinuation(private val fragment: SearchFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = timeoutContinuation(fragment)
}
