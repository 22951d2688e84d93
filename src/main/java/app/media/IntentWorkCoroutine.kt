/*
 * Wraps the intent and application context in a ProgressIntentJob and returns whatever
 * NativeProgressQueue.execute returns for it.
 */
package app.media

import android.content.Context
import android.content.Intent
import app.playback.NativeProgressQueue
import app.playback.ProgressIntentJob

suspend fun IntentWorkCoroutine(
    intent: Intent,
    appContext: Context,
): Any? {

    return NativeProgressQueue.execute(
        ProgressIntentJob(
            intent,
            appContext,
            null,
            1,
        ) as suspend () -> Any?,
    )
}
