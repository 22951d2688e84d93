/*
 * Runs a ContentActionRunner over the owner's alternatives on the IO dispatcher, interruptibly,
 * with the caller's coroutine context, and returns its result.
 */
package app.playback

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlin.coroutines.coroutineContext

internal suspend fun contextBootstrap(context: Context, owner: PlaybackOwner): Any? {
    val callerContext = coroutineContext
    return runInterruptible(Dispatchers.IO) {
        ContentActionRunner(context, owner.alternatives as List<ExternalPlaybackSource>, callerContext).invoke()
    }
}
