/*
 * Forwards a player result to ExternalProgress.sendQueueSnapshots, passing the application context
 * rather than the given one.
 */
package app.playback

import android.content.Context
import android.content.Intent

internal suspend fun launchPlayerJob(
    context: Context,
    intent: Intent,
    requestCode: Int,
    data: Intent
) {
    ExternalProgress.sendQueueSnapshots(context.applicationContext, intent, requestCode, data)
}
