/*
 * Drains the channel in order until it closes, logging a failing operation and then continuing
 * with the next one.
 */
package app.playback

import android.util.Log
import kotlinx.coroutines.channels.Channel

internal suspend fun runProgressQueueConsumer(queue: Channel<suspend () -> Unit>) {
    for (operation in queue) {
        try {
            operation()
        } catch (throwable: Throwable) {
            Log.e("NativeProgressIo", "Progress storage operation failed", throwable)
        }
    }
}
