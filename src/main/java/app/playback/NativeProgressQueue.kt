/*
 * Runs progress storage operations one at a time on a single IO consumer, in the order they were
 * sent.
 */
package app.playback

import android.util.Log
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

object NativeProgressQueue {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The buffer is unlimited, so trySend does not wait for space.
     */
    private val progressChannel = Channel<suspend () -> Unit>(Channel.UNLIMITED)

    init {
        scope.launch {
            runProgressQueueConsumer(progressChannel)
        }
    }

    fun enqueue(block: suspend () -> Unit) {
        // A failed send is logged and the block is dropped.
        if (progressChannel.trySend(block).isFailure) {
            Log.e("NativeProgressIo", "Unable to enqueue progress operation")
        }
    }

    // Runs the block on the queue's consumer and rethrows its failure to the caller.
    suspend fun <T> execute(block: suspend () -> T): T {
        val deferred = CompletableDeferred<Result<T>>()
        // The caller waits for its block to run after every block queued before it, so calling
        // this from inside a queued block would wait on itself.
        progressChannel.send {
            deferred.complete(runCatching { block() })
        }
        return deferred.await().getOrThrow()
    }
}
