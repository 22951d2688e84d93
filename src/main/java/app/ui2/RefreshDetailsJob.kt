/*
 * Waits for an optional earlier job to finish, then saves the given filters to the screen's
 * settings on the IO dispatcher.
 */
package app.ui2

import app.catalog.BrowseFilters
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class RefreshDetailsJob(
    private val job: Job?,
    private val screen: CatalogScreen,
    private val filter: BrowseFilters
) {

    suspend fun run() {
        try {
            // Joining first means this save runs only after the previous job has completed.
            this.job?.join()
            withContext(Dispatchers.IO) {
                persistFilters(screen.settings, filter)
            }
        }
        catch (e: CancellationException) {
            throw e
        }
        catch (e: Throwable) {
            // Failures while saving are ignored
        }
    }
}
