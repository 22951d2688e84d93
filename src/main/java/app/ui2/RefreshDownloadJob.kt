/*
 * Asks the owning download dialog to refresh its status, nothing more.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope

internal class RefreshDownloadJob(
    private val owner: DownloadDialog
) {
    suspend fun invoke(scope: CoroutineScope) {
        owner.refreshStatus()
    }
}
