/*
 * Records a player result, optionally finalizes the queue, then sends queue snapshots with a
 * two-second cap.
 */
package app.playback

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun queueFinalizeJob(
    context: Context,
    intent: Intent,
    requestCode: Int,
    data: Intent
) {
    ExternalProgress.handleResult(context.applicationContext, intent, requestCode, data)
    if (intent.getBooleanExtra("lift.queue.final", false)) {
        val applicationContext = context.applicationContext
        ResultRepository.instance.execute {
            ExternalProgress.finalizeQueue(intent, applicationContext)
        }
    }
    // On timeout withTimeoutOrNull returns null instead of throwing, so an unfinished snapshot
    // send is dropped silently.
    withTimeoutOrNull(2_000) {
        launchPlayerJob(context, intent, requestCode, data)
    }
}
