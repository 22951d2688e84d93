/*
 * Runs queue finalization for a player result under an eight-second timeout, logging any failure
 * and always calling onComplete.
 */
package app.playback

import android.content.Context
import android.content.Intent
import android.util.Log
import kotlinx.coroutines.withTimeout

internal suspend fun storeResultJob(
    onComplete: () -> Unit,
    context: Context,
    intent: Intent,
    requestCode: Int,
    data: Intent
) {
    try {
        withTimeout(8_000) {
            queueFinalizeJob(
                context = context,
                intent = intent,
                requestCode = requestCode,
                data = data
            )
        }
    } catch (e: Exception) {
        Log.w("ExternalProgress", "Unable to store player result", e)
    } finally {
        onComplete()
    }
}
