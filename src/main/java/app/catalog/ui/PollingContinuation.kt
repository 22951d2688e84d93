/*
 * Calls refreshDownloads once a second until the given scope stops being active.
 */
package app.catalog.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun NativeCatalogFragment.pollDownloads(scope: CoroutineScope) {
    while (scope.isActive) {
        delay(1000L)
        refreshDownloads()
    }
}
