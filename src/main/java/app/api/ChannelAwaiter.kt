/*
 * Suspends until the wrapped channel yields one element, then returns it.
 */
package app.api

import kotlinx.coroutines.channels.Channel

class ChannelAwaiter<T>(private val ch: Channel<T>) {
    suspend fun run() = ch.receive()
}
