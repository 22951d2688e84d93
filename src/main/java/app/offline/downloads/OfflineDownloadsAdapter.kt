/*
 * Flattens the DownloadGroup list into list rows and draws them. A series group gives one header
 * row, plus nested episode rows only when its key is in expandedSections. Any other group gives
 * its episode rows directly. Callers change items or expandedSections and then call rebuildRows.
 * Both row types use the four-child layout from buildRow, and getView finds the children by index
 * and restyles them on every bind.
 */
package app.offline.downloads

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import io.lift.app.mobile.OfflineDownloadsActivity
import java.util.Locale

class OfflineDownloadsAdapter(
    val activity: OfflineDownloadsActivity
) : BaseAdapter() {

    /**
     * Groups in display order; the adapter reads them only in rebuildRows.
     */
    val items = ArrayList<DownloadGroup>()
    /**
     * The flattened rows the list shows; positions in the BaseAdapter methods index into this.
     */
    val rows = ArrayList<ListEntry>()
    /**
     * Keys of the expanded series groups; a header shows the ▼ arrow and its episodes when its key
     * is here.
     */
    val expandedSections = linkedSetOf<String>()

    /**
     * Children are added in a fixed order: title at 0, subtitle at 1, meta text at 2 and progress
     * bar at 3. getView casts by these indices, so reordering them breaks binding.
     */
    fun buildRow(textSize: Float, leftPadding: Int, backgroundColor: Int): LinearLayout {
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            isClickable = false
            isFocusable = false
            setPadding(activity.dpToPx(leftPadding), activity.dpToPx(16), activity.dpToPx(18), activity.dpToPx(16))
            setBackgroundColor(backgroundColor)
            addView(TextView(activity).apply {
                setTextColor(Color.WHITE)
                this.textSize = textSize
                maxLines = 2
            })
            addView(TextView(activity).apply {
                setTextColor(activity.appStyle.secondaryTextColor)
                this.textSize = 14f
                setPadding(0, activity.dpToPx(8), 0, 0)
            })
            addView(TextView(activity).apply {
                setTextColor(OfflineDownloadsActivity.ACCENT_COLOR)
                this.textSize = 13f
                setPadding(0, activity.dpToPx(10), 0, 0)
                visibility = View.GONE
            })
            // The horizontal bar shows a 0–100 percentage at a height of 4dp and starts hidden.
            addView(ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
                max = 100
                progressTintList = ColorStateList.valueOf(OfflineDownloadsActivity.ACCENT_COLOR)
                progressBackgroundTintList = ColorStateList.valueOf(Color.argb(32, 255, 255, 255))
                visibility = View.GONE
            }, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                activity.dpToPx(4)
            ).apply {
                topMargin = activity.dpToPx(6)
            })
        }
    }

    /**
     * Example: an expanded three-item series group followed by a one-item movie group gives five
     * rows: a header, three nested episode rows and one plain row.
     */
    fun rebuildRows() {
        rows.clear()
        for (group in items) {
            if (group.isSeries) {
                rows += SectionHeaderItem(group)
                if (expandedSections.contains(group.key)) {
                    rows += group.items.map { EpisodeItem(it, nested = true) }
                }
            } else {
                rows += group.items.map { EpisodeItem(it, nested = false) }
            }
        }
        notifyDataSetChanged()
    }

    override fun getCount() = rows.size

    override fun getItem(position: Int): Any = rows[position]

    /**
     * Ids come from the hash code of the group key or the download id.
     */
    override fun getItemId(position: Int): Long = when (val row = rows[position]) {
        is SectionHeaderItem -> row.group.key.hashCode().toLong()
        is EpisodeItem -> row.item.downloadId.hashCode().toLong()
    }

    /**
     * This must match the two values returned by getItemViewType, so the list recycles header and
     * episode views separately.
     */
    override fun getViewTypeCount() = 2

    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is SectionHeaderItem -> 0
        is EpisodeItem -> 1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (val row = rows[position]) {
            is SectionHeaderItem -> {
                val view = convertView as? LinearLayout
                    ?: buildRow(textSize = 18f, leftPadding = 18, backgroundColor = activity.appStyle.cardColor)
                val group = row.group
                val isExpanded = expandedSections.contains(group.key)
                val titleView = view.getChildAt(0) as TextView
                val subtitleView = view.getChildAt(1) as TextView
                val metaView = view.getChildAt(2) as TextView
                val progressBar = view.getChildAt(3) as ProgressBar

                // Headers hide the meta line and the bar, and they reset padding, background and
                // text size on each bind.
                metaView.visibility = View.GONE
                progressBar.visibility = View.GONE
                view.setPadding(activity.dpToPx(18), activity.dpToPx(16), activity.dpToPx(18), activity.dpToPx(16))
                view.setBackgroundColor(activity.appStyle.cardColor)
                titleView.textSize = 18f
                titleView.text = if (isExpanded) "▼ ${group.title}" else "▶ ${group.title}"

                // Only items whose progress has reached the threshold count as watched, not items
                // that are merely started.
                val watchedCount = group.items.count { it.playbackProgress?.hasReachedThreshold() == true }
                val parts = buildList {
                    add("${group.items.size} серий")
                    add("просмотрено $watchedCount из ${group.items.size}")
                    // Negative lengths count as 0, and the size part is left out when the total is
                    // 0.
                    group.items.sumOf { it.contentLength.coerceAtLeast(0) }
                        .takeIf { it > 0L }
                        ?.let { add(OfflineDownloadsActivity.formatFileSize(it)) }
                    // The most recently watched of the started items
                    group.items
                        .filter { it.playbackProgress?.isStarted() == true }
                        .maxByOrNull { it.playbackProgress?.updatedAt ?: 0L }
                        ?.let { item ->
                            val metadata = item.metadata
                            // An item with no metadata or no progress adds no last-watched part.
                            val progress = item.playbackProgress
                            if (metadata != null && progress != null) {
                                add(
                                    "последняя: ${OfflineDownloadsActivity.formatSeasonLabel(metadata)} • " +
                                        if (progress.hasReachedThreshold()) "просмотрена"
                                        else "просмотрено ${progress.percentWatched()}%"
                                )
                            }
                        }
                }
                // Only the parts that apply are joined, so missing values leave no empty
                // separators.
                subtitleView.text = parts.joinToString(" • ")
                view
            }
            is EpisodeItem -> {
                val item = row.item
                val nested = row.nested
                // Nested and top-level episodes share one view type, so a recycled view may carry
                // the other style. The padding, background and text size below are therefore set
                // on every bind.
                val view = convertView as? LinearLayout ?: buildRow(
                    textSize = if (nested) 16f else 18f,
                    leftPadding = if (nested) 34 else 18,
                    backgroundColor = if (nested) activity.appStyle.highlightColor else activity.appStyle.cardColor
                )

                // A row whose item has no metadata gets the view back without any rebinding.
                val metadata = item.metadata ?: return view
                val titleView = view.getChildAt(0) as TextView
                val subtitleView = view.getChildAt(1) as TextView
                val metaView = view.getChildAt(2) as TextView
                val progressBar = view.getChildAt(3) as ProgressBar

                view.setPadding(activity.dpToPx(if (nested) 34 else 18), activity.dpToPx(14), activity.dpToPx(18), activity.dpToPx(14))
                view.setBackgroundColor(if (nested) activity.appStyle.highlightColor else activity.appStyle.cardColor)

                titleView.textSize = if (nested) 16f else 18f
                val episodeTitle = metadata.episodeTitle?.takeIf { it.isNotBlank() }
                // Nested rows join the season label and the episode title, for example "X •
                // Pilot", or use whichever of the two is non-blank. Top-level rows, or nested rows
                // with neither, fall back to the metadata title and then to the placeholder.
                val heading = (if (nested) {
                    episodeTitle?.let {
                        OfflineDownloadsActivity.formatSeasonLabel(metadata)
                            .takeIf(String::isNotBlank)
                            ?.let { season -> "$season • $it" }
                            ?: it
                    } ?: OfflineDownloadsActivity.formatSeasonLabel(metadata).takeIf(String::isNotBlank)
                } else {
                    null
                }) ?: metadata.title.takeIf(String::isNotBlank) ?: "Без названия"
                titleView.text = heading

                // The season label appears here only for top-level rows, because the heading of a
                // nested row already has it.
                subtitleView.text = buildList {
                    if (!nested) {
                        OfflineDownloadsActivity.formatSeasonLabel(metadata).takeIf(String::isNotBlank)?.let(::add)
                    }
                    metadata.quality?.takeIf(String::isNotBlank)?.let(::add)
                    // Locale.US keeps the uppercase codec name the same on every device locale.
                    metadata.codec?.takeIf(String::isNotBlank)?.let { add(it.uppercase(Locale.US)) }
                    metadata.audioTitle?.takeIf(String::isNotBlank)?.let(::add)
                    item.contentLength.takeIf { it > 0 }?.let { add(OfflineDownloadsActivity.formatFileSize(it)) }
                }.joinToString(" • ")

                // An item counts as an episode only with a season above 0 and a non-blank episode;
                // this decides between the episode and movie wording.
                val isEpisode = (metadata.season ?: 0) > 0 && !metadata.episode.isNullOrBlank()
                val progress = item.playbackProgress
                val status = when {
                    progress?.hasReachedThreshold() == true -> if (isEpisode) "Серия просмотрена" else "Фильм просмотрен"
                    isEpisode -> "Серия не просмотрена"
                    else -> "Фильм не просмотрен"
                }
                // Position and duration appear only after playback has started; otherwise the line
                // ends with 0%.
                metaView.text = if (progress?.isStarted() == true) {
                    "$status • ${OfflineDownloadsActivity.formatDuration(activity, progress.positionMs)} из ${OfflineDownloadsActivity.formatDuration(activity, progress.durationMs)} • ${progress.percentWatched()}%"
                } else {
                    "$status • 0%"
                }
                metaView.visibility = View.VISIBLE
                // The bar shows the watched percentage, or 0 when there is no progress.
                progressBar.progress = progress?.percentWatched() ?: 0
                progressBar.visibility = View.VISIBLE
                view
            }
        }
    }

}
