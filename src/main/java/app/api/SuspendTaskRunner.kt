/*
 * Suspends until task delivers one value, then returns that value.
 */
package app.api

import kotlinx.coroutines.channels.Channel

class SuspendTaskRunner(
    private val task: Channel<Any?>,
) {
    suspend fun run(): Any? {
        return task.receive()
    }
}
