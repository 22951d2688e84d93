package app.prefetch

import androidx.lifecycle.LifecycleCoroutineScope
import app.cards.ImagePrefetcher
import app.poster.PosterRequest
import kotlinx.coroutines.Job

/**
 * Poster prefetch state of the catalog grid. RefreshTask puts the requests wanted around the
 * visible window in currentList and starts one SyncRetryLoop job in lifecycleOwner; the loop
 * loads them one at a time through renderer, keeps the one loading in request and adds each done
 * request to idSet. Every reset bumps generation, so a loop of an older generation stops and no
 * longer writes this state.
 *
 * The Kotlin callers name the same state items (currentList), keys and seen (idSet), pending and
 * currentItem (request).
 */
class ItemAdapter(
    @JvmField val lifecycleOwner: LifecycleCoroutineScope,
    @JvmField val renderer: ImagePrefetcher,
) {
    @JvmField
    var generation = 0

    @JvmField
    var currentList: List<PosterRequest> = emptyList()

    @JvmField
    val idSet = LinkedHashSet<PosterRequest>()

    @JvmField
    var request: PosterRequest? = null

    @JvmField
    var job: Job? = null

    var items: List<PosterRequest>
        get() = currentList
        set(value) {
            currentList = value
        }

    val keys: LinkedHashSet<PosterRequest>
        get() = idSet

    val seen: LinkedHashSet<PosterRequest>
        get() = idSet

    var pending: PosterRequest?
        get() = request
        set(value) {
            request = value
        }

    var currentItem: PosterRequest?
        get() = request
        set(value) {
            request = value
        }
}
