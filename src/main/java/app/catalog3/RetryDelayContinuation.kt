/*
 * Waits one second, then reruns the fragment's search without force.
 */
package app.catalog3

import kotlinx.coroutines.delay

internal suspend fun searchRetryContinuation(
    value: SearchFragment,
    query: String
) {
    delay(1_000)
    value.search(query, false)
}
