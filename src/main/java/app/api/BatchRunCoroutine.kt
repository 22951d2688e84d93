/*
 * Wraps BatchFetchCoroutine in coroutineScope, so run returns only after every launched fetch
 * finishes or is cancelled.
 */
package app.api

import kotlinx.coroutines.coroutineScope

class BatchRunCoroutine(
    private val paths: List<String>,
    private val collected: ArrayList<HedgedAttempt>,
    private val service: AppApiDomainManager,
    private val callback: (List<String>?) -> Unit,
    private val api: ApiClient
) {

    suspend fun run() {
        coroutineScope {
            with(BatchFetchCoroutine(paths, collected, service, callback, api)) { run() }
        }
    }
}
