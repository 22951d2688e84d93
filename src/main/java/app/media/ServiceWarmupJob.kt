/*
 * Wraps one suspending call that reserves a daily download slot for the service.
 */
package app.media

import app.download2.DailyDownloadLimiter
import io.lift.app.cast.WholeFileDownloadService

internal class ServiceWarmupJob(private val service: WholeFileDownloadService) {
    suspend operator fun invoke() = DailyDownloadLimiter.reserveDailySlot(service)
}
