package app.offline.downloads

import app.download.DownloadItem

/** A row of the offline downloads list: a series header or one downloaded file. */
sealed interface ListEntry

/** The header row of a series group; a tap expands or collapses its episodes. */
data class SectionHeaderItem(val group: DownloadGroup) : ListEntry

/** One downloaded file; nested when it is listed under an expanded series header. */
data class EpisodeItem(val item: DownloadItem, val nested: Boolean) : ListEntry

/**
 * Completed downloads of one title (grouped by playlist, content or download id by DownloadsLoader),
 * in episode order; lastTimestamp is the newest updatedAt of its items.
 */
data class DownloadGroup(
    val key: String,
    val title: String,
    val isSeries: Boolean,
    val items: List<DownloadItem>,
    val lastTimestamp: Long
)
