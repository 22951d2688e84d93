/*
 * Suspends only while calling service.ensureStarted.
 */
package app.api

class KeyRefreshCoroutine(private val service: AppApiDomainManager) {

    suspend fun run() {
        service.ensureStarted()
    }
}
