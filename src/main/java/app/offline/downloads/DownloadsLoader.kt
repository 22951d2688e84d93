/*
 * Loads the finished downloads and shows them in the offline downloads screen, grouped. It
 * refreshes the activity's content, keeps only completed items that have metadata, and groups them
 * into DownloadGroup values by franchise, playlist, content or download id. It sorts the groups,
 * trims and updates the adapter's expanded set, replaces the adapter items and rebuilds its rows.
 * It then switches between the list and an empty or error message. The scope passed to invoke is
 * ignored.
 */
package app.offline.downloads

import android.view.View
import app.download.DownloadItem
import io.lift.app.mobile.OfflineDownloadsActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class DownloadsLoader(private val activity: OfflineDownloadsActivity) : suspend (CoroutineScope) -> Unit {
    /** The form OfflineDownloadsActivity launches from onResume. */
    constructor(activity: OfflineDownloadsActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(activity)

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        // Cancellation is rethrown so that a cancelled coroutine stops here instead of showing the
        // read-failure message.
        val result = runCatching {
            activity.contentLazy.value.refresh().filter { item ->
                item.isCompleted() && item.metadata != null
            }
        }.onFailure { if (it is CancellationException) throw it }
        val loadFailed = result.isFailure
        val grouped = result.getOrDefault(emptyList())

        // This is read before the items are replaced, so auto-expansion happens only when the list
        // was empty before this load.
        val hadItemsBeforeLoad = activity.adapter.items.isNotEmpty()
        val groups = grouped.groupBy { item ->
            val metadata = requireNotNull(item.metadata)
            // The first positive id wins, so an item with franchiseId 7 and playlistId 3 gets the
            // key "franchise:7". The download id is used only when no other key applies.
            when {
                metadata.franchiseId > 0 -> "franchise:${metadata.franchiseId}"
                metadata.playlistId > 0 -> "playlist:${metadata.playlistId}"
                metadata.contentId.isNotBlank() -> "content:${metadata.contentId}"
                else -> "download:${item.downloadId}"
            }
        }.map { (key, items) ->
            val sortedItems = items.sortedWith(
                compareBy<DownloadItem> { it.metadata?.season ?: 0 }
                    .thenBy { it.metadata?.episode?.toIntOrNull() ?: 0 }
            )
            // Items are sorted by season, then by episode parsed as an int; a missing or
            // non-numeric episode counts as 0. The title is the first non-blank seriesTitle in
            // that order, or else the placeholder.
            val title = sortedItems
                .asSequence()
                .map { item -> item.metadata?.seriesTitle }
                .firstOrNull { !it.isNullOrBlank() }
                ?: "Без названия"
            // isSeries is true if any item has a season and a non-blank episode. Groups from
            // groupBy are never empty, so lastTimestamp is always the newest updatedAt.
            DownloadGroup(
                key = key,
                title = title,
                isSeries = sortedItems.any { item ->
                    item.metadata?.let { metadata ->
                        metadata.season != null && !metadata.episode.isNullOrBlank()
                    } == true
                },
                items = sortedItems,
                lastTimestamp = sortedItems.maxOfOrNull { it.updatedAt } ?: 0L
            )
        }.sortedWith(
            Comparator { left, right ->
                when {
                    // Newest groups come first. On equal timestamps series groups come before
                    // others, and after that titles are compared ignoring case.
                    left.lastTimestamp != right.lastTimestamp -> right.lastTimestamp.compareTo(left.lastTimestamp)
                    left.isSeries != right.isSeries -> if (left.isSeries) -1 else 1
                    else -> left.title.compareTo(right.title, ignoreCase = true)
                }
            }
        )

        val validKeys = groups.mapTo(hashSetOf()) { it.key }
        // Expanded keys for groups that no longer exist are dropped, so a reused key does not open
        // unexpectedly.
        activity.adapter.expandedSections.retainAll(validKeys)
        // A first load that yields one series group opens it, so its episodes are visible at once.
        if (!hadItemsBeforeLoad && groups.size == 1 && groups.first().isSeries) {
            activity.adapter.expandedSections.add(groups.first().key)
        }

        activity.adapter.items.clear()
        activity.adapter.items.addAll(groups)
        // rebuildRows must follow the item change, because the list only reads the flattened rows
        // and rebuildRows notifies it.
        activity.adapter.rebuildRows()
        activity.progressBar.visibility = View.GONE
        // A failure takes precedence over the empty case, because grouped is also empty when
        // reading failed.
        if (loadFailed) {
            activity.emptyView.text = "Не удалось прочитать список загрузок"
            activity.emptyView.visibility = View.VISIBLE
            activity.listView.visibility = View.GONE
        } else if (grouped.isEmpty()) {
            activity.emptyView.text = "Нет полностью скачанного контента"
            activity.emptyView.visibility = View.VISIBLE
            activity.listView.visibility = View.GONE
        } else {
            activity.emptyView.visibility = View.GONE
            activity.listView.visibility = View.VISIBLE
        }
    }
}
