package io.lift.app.release

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.notify.NewEpisodeNotifier

/**
 * The periodic new-episode check: NewEpisodeNotifier fetches the release updates of the subscribed
 * titles and posts a notice per title with new episodes. A failed fetch asks for a retry while
 * runAttemptCount is below 3.
 */
class NativeReleaseNotificationWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = NewEpisodeNotifier(this).run()
}
