/*
 * Runs one of three suspend tasks picked by kind, reading owner, argument and target as that
 * task's inputs.
 */
package app.catalog.ui

import app.catalog.CatalogItem
import app.media.ProgressReporter
import app.favorites2.ReorderFavoriteLambda
import app.playback.FavoriteSyncClient
import app.playback.NativeProgressQueue
import app.playback.NativeProgressSyncSnapshot
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspend block whose work is chosen by [kind]; the other properties are its inputs.
 */
class DispatchSuspendLambda(
    val kind: Int,
    val owner: Any?,
    val argument: Any?,
    val target: Any?,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        when (kind) {
            0 -> {
                val viewModel = owner as NativeCatalogFragment
                val api = viewModel.catalogRepository().api
                val contentId = (target as CatalogItem).id
                // Runs the favorites reorder on the IO dispatcher with the bound API, the argument
                // string and the item's id, returning its result.
                return withContext(Dispatchers.IO, ReorderFavoriteLambda(api, argument as String, contentId, null) as suspend CoroutineScope.() -> Any?)
            }
            2 -> {
                val deferred = argument as CompletableDeferred<Result<Any?>>
                val queue = NativeProgressQueue
                val value = try {
                    // Any Throwable from the target block, cancellation included, becomes a failed
                    // Result. The deferred is therefore completed on both paths, so anyone
                    // awaiting it gets an outcome.
                    Result.success((target as suspend () -> Any?)())
                } catch (e: Throwable) {
                    Result.failure(e)
                }
                deferred.complete(value)
                return Unit
            }

            else -> {
                // Reading lazy.value creates the sync client on first use; the argument string and
                // the snapshot are then uploaded.
                val value = (owner as ProgressReporter).lazy.value as FavoriteSyncClient
                value.uploadProgress(argument as String, target as NativeProgressSyncSnapshot)
                return Unit
            }
        }
    }
}
