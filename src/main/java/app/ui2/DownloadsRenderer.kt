/*
 * Builds and refreshes a downloads list out of plain Android views, with no adapter, and draws a
 * device-storage summary. renderList turns the items into rows: items with a season above zero and
 * a non-blank episode are grouped into collapsible series cards keyed by itemKey, every other item
 * gets its own card, and rows are sorted newest first. Each bound card is cached in itemViews or
 * seriesViews so update can rebind it in place, but only while the signature of ids, keys,
 * seasons, episodes and posters matches the last full render. A false result from update means the
 * cached views no longer match and a full renderList is needed. Both bind methods skip rebuilding
 * a card whose joined fingerprint string equals the one stored on it.
 */
package app.ui2

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import app.download.DownloadItem
import app.download.DownloadMetadata
import app.download.NativeDownloadStorageInfo
import app.download2.DownloadUtils
import app.poster.PosterLoader
import io.lift.app.mobile.MobileMainActivity
import java.util.Locale
import kotlin.math.roundToInt
import app.catalog.ui.DownloadCardBinding as DownloadCard
import app.catalog.ui.GroupCardBinding as GroupCard
import app.ui2.ContentEntry as GalleryEntry
import app.ui2.Single as SingleEntry

/**
 * actions receives the item and its DownloadAction whenever an action button is tapped; its return
 * value is ignored.
 */
internal class DownloadsRenderer(private val context: MobileMainActivity, private val actions: (Any?, Any?) -> Any?) {
    private val theme = NativeMobileTheme(context)
    /**
     * Must be assigned before renderList runs, or the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listRoot: LinearLayout
    /**
     * When set, update redraws the storage summary here; update also requires this to be non-null
     * exactly when storage info is passed.
     */
    var memoryLayout: LinearLayout? = null
    /**
     * update does nothing and returns false until this view is attached to a parent.
     */
    var storageRoot: LinearLayout? = null
    var items: List<DownloadItem> = emptyList()
    /**
     * Signature of the items at the last full render; update compares against it to decide whether
     * in-place rebinding is still valid.
     */
    private var lastSignature: String? = null
    /**
     * Set on the first renderList so the auto-expand rule below runs only once.
     */
    private var initialized = false
    /**
     * Keys of expanded series. renderList never clears this set, so expansion survives rebuilds,
     * and a key stays in it even after its series disappears.
     */
    private val expandedKeys = LinkedHashSet<String>()
    /**
     * Holds only cards that were actually built, so episodes of collapsed series have no entry
     * here.
     */
    private val itemViews = LinkedHashMap<String, DownloadCard>()
    private val seriesViews = LinkedHashMap<String, GroupCard>()

    /**
     * Full rebuild. The caches are cleared first so that cards from the previous render are never
     * rebound.
     */
    fun renderList() {
        listRoot.removeAllViews(); itemViews.clear(); seriesViews.clear()
        val rows = buildRows(items)
        if (!initialized) { initialized = true
            // A single series is shown expanded on first render
            if (rows.size == 1 && rows.first() is Series) expandedKeys.add((rows.first() as Series).key)
        }
        // Single rows become full cards with covers; a series becomes a clickable header plus,
        // when expanded, its episodes grouped by season.
        rows.forEach { row -> val view = when (row) {
                is SingleEntry -> createItemView(row.item,false)
                is Series -> { val expanded = row.key in expandedKeys; val seasonItems = row.items; val first = seasonItems.first().metadata
                    if (first == null) LinearLayout(context) else LinearLayout(context).apply {
                    orientation=LinearLayout.VERTICAL;clipToOutline=true; val header = LinearLayout(context).apply { orientation=LinearLayout.HORIZONTAL;gravity=Gravity.TOP
                        setPadding(dp(10),dp(10),dp(10),dp(10))
                        isClickable=true
                        isFocusable=true
                        // remove returns false when the key was absent, so one click toggles the
                        // state. A full re-render follows because expanding must create episode
                        // views that update cannot add.
                        setOnClickListener { if (!expandedKeys.remove(row.key)) expandedKeys.add(row.key); renderList() }
                        addView(createCover(first),LinearLayout.LayoutParams(dp(78),dp(112)))
                    }
                        val sectionInfo=LinearLayout(context).apply{orientation=LinearLayout.VERTICAL}
                        header.addView(sectionInfo,LinearLayout.LayoutParams(0,-2,1f).apply{marginStart=dp(12)})
                        // The card is registered before binding so update can find it by series
                        // key; bindSection fills sectionInfo.
                        addView(header,LinearLayout.LayoutParams(-1,-2)); val card=GroupCard(this,sectionInfo,false); seriesViews[row.key]=card; bindSection(card,row)
                        if(expanded){
                            // The expanded body is a 1dp divider followed by a vertical list of
                            // season headings and episode cards.
                            addView(View(context).apply{setBackgroundColor(Color.argb(18,255,255,255))},LinearLayout.LayoutParams(-1,dp(1))); LinearLayout(context).apply { orientation=LinearLayout.VERTICAL;setPadding(dp(10),0,dp(10),dp(2))
                                // toSortedMap orders seasons ascending; inside a season, episodes
                                // keep the order buildRows gave them. A missing or zero season
                                // gets the generic episodes heading.
                                seasonItems.groupBy{it.metadata?.season?:0}.toSortedMap().forEach { (season, episodes) -> addView(TextView(context).apply { text=if(season>0)"Сезон $season" else "Серии";setTextColor(Color.argb(209,255,255,255));textSize=13f;setTypeface(Typeface.DEFAULT_BOLD) },
                                    LinearLayout.LayoutParams(-1,-2).apply{topMargin=dp(12);leftMargin=dp(4);bottomMargin=dp(8)})
                                    // Episode cards are compact (no cover) and are registered in
                                    // itemViews, so update can rebind them while the series stays
                                    // expanded.
                                    episodes.forEach{item -> addView(createItemView(item,true),LinearLayout.LayoutParams(-1,-2).apply{bottomMargin=dp(8)}) }
                                } }.also{addView(it,LinearLayout.LayoutParams(-1,-2))} }
                } }
                else -> throw IllegalStateException(row.toString()) }
            listRoot.addView(view,LinearLayout.LayoutParams(-1,-2).apply{bottomMargin=dp(12)})
        }
        // The signature is taken only after every view exists, so update accepts only lists with
        // exactly this composition.
        lastSignature=buildSignature(items)
    }
    /**
     * In-place refresh. It returns true when every visible card was rebound or there was nothing
     * to bind, and false as soon as a needed cached card is missing.
     */
    fun update(items: List<DownloadItem>, storage: NativeDownloadStorageInfo?): Boolean {
        // Example: memoryLayout is null but storage info is passed, so the layout doesn't match
        // the data and update reports not ready.
        val ready=storageRoot?.parent!=null && (memoryLayout!=null)==(storage!=null)
        // Progress, state and playback changes do not enter the signature. Added or removed
        // downloads, or changed keys, seasons, episodes or posters, force a full rebuild.
        if(!ready ||buildSignature(items)!=lastSignature){return false}
        this.items=items;if(storage!=null){memoryLayout?.let{renderStorage(it,storage)}}
        // An empty list whose signature matched needs no binding.
        if(items.isEmpty()){return true}
        // Rows are recomputed only to find cards by key. Views are not moved, so on-screen order
        // stays as last rendered even if updatedAt ordering changed.
        val rows = buildRows(items)
        for(row in rows){
            when(row){
                is SingleEntry -> itemViews[row.item.downloadId]?.let{bindItem(it,row.item)} ?: return false
                is Series -> {
                    // A series that has no cached card (for example one rendered as an empty
                    // placeholder) makes the whole update fail.
                    seriesViews[row.key]?.let{bindSection(it,row)} ?: return false
                    if(row.key in expandedKeys){
                        // Episodes are rebound only for expanded series, because collapsed series
                        // have no episode views.
                        for(item in row.items){itemViews[item.downloadId]?.let{bindItem(it,item)} ?: return false }
                    }
                }
            }
        }
        return true
    }
    /**
     * A comma is read as a decimal point, so "3,5" gives 3.5. Null or non-numeric episodes give
     * Double.MAX_VALUE and sort after numbered ones.
     */
    private fun episodeOrder(episode: String?): Double = (episode ?: "").replace(',', '.').toDoubleOrNull() ?: Double.MAX_VALUE
    private fun buildRows(items: List<DownloadItem>): List<GalleryEntry> { val result=ArrayList<GalleryEntry>(); val grouped = LinkedHashMap<String,MutableList<DownloadItem>>()
        items.forEach { item -> val metadata = item.metadata
            val season = metadata?.season ?: 0; val episode = metadata?.episode;
            // Example: season 2 with episode "5" joins the group for its itemKey, while season 0
            // or a blank episode stays a single row even if it shares a franchise.
            if (season > 0 && !episode.isNullOrBlank()) {
                grouped.getOrPut(itemKey(item)) { arrayListOf() }.add(item)
            } else { result.add(SingleEntry(item)) }
        }
        // Inside a series, episodes are ordered by season, then numeric episode, then downloadId
        // as a stable tie-break. Series rows are appended after all single rows.
        grouped.forEach { (key, episodes) -> result.add(Series(key,episodes.sortedWith(compareBy<DownloadItem>{it.metadata?.season?:0}.thenBy { episodeOrder(it.metadata?.episode) }.thenBy{it.downloadId}))) }
        // Newest first: a series ranks by its most recently updated episode. sortedByDescending is
        // stable, so on ties singles stay ahead of series.
        result.sortedByDescending { row ->
            when (row) {
                is SingleEntry -> row.item.updatedAt
                is Series -> row.items.maxOf { it.updatedAt }
                else -> throw IllegalStateException(row.toString())
            }
        }
                .let{sorted-> return sorted} }
    /**
     * An item without metadata gets an empty, unregistered layout, so any later update that
     * reaches this item returns false.
     */
    private fun createItemView(item: DownloadItem, compact: Boolean): LinearLayout {
        val metadata=item.metadata?:return LinearLayout(context)
        // Full cards show a 78x112dp cover with the info column after a margin; compact episode
        // cards skip both.
        return LinearLayout(context).apply { orientation=LinearLayout.HORIZONTAL;setPadding(dp(10),dp(10),dp(10),dp(10)); if(!compact)addView(createCover(metadata),LinearLayout.LayoutParams(dp(78),dp(112))); LinearLayout(context).apply { orientation=LinearLayout.VERTICAL }.also{ info ->
                addView(info,LinearLayout.LayoutParams(0,-2,1f).apply{ if(!compact)marginStart=dp(12) });
                // The card is cached by downloadId and bound at once. bindItem reads card.nested
                // to choose episode styling.
                DownloadCard(this,info,compact).also { card -> itemViews[item.downloadId] = card; bindItem(card, item) } } }
    }
    private fun bindItem(card: DownloadCard, item: DownloadItem) { val metadata=item.metadata?:return; val episode=card.nested
        val season= metadata.season ?: 0; val codec= metadata.codec; val audio= metadata.audioTitle
        // Nested cards use seriesTitle; other cards use the title, or a placeholder when it is
        // blank.
        val displayTitle= if(episode) seriesTitle(metadata) else metadata.title.ifBlank{"Без названия"}
        // The season/episode line appears only on non-nested cards, since nested ones already sit
        // under a season heading. The codec is uppercased with Locale.US.
        val details=ArrayList<String>(); if(!episode&&season>0&&!metadata.episode.isNullOrBlank()) details.add("$season сезон, ${metadata.episode} серия"); codec?.takeIf{it.isNotBlank()}?.let {details.add(it.uppercase(Locale.US)) }; audio?.takeIf{it.isNotBlank()}?.let{details.add(it)}
        // A stopped item with the low-disk stop reason gets its own label. Completed items always
        // show 100%. Size is shown as "downloaded of total" when both are known, as the downloaded
        // bytes alone when the length is unknown, and is empty otherwise.
        val status=if(item.state == "stopped" && item.stopReason == STOP_REASON_LOW_DISK) "Остановлено: мало свободного места" else statusLabel(item.state); val progress=if(item.isCompleted) 100 else item.progress; val size=if(item.bytesDownloaded>0&&item.contentLength>0) "${formatBytes(item.bytesDownloaded)} из ${formatBytes(item.contentLength)}" else if(item.bytesDownloaded>0) formatBytes(item.bytesDownloaded) else ""
        val quality=metadata.quality ?: "";  val details1 = details.joinToString(" • ");val playback=item.playbackProgress;val x=listOf(displayTitle,quality,details1,status,progress.toString(),item.state,size,playback?.positionMs?.toString().orEmpty(),playback?.durationMs?.toString().orEmpty()).joinToString("\u0001")
        // If nothing visible changed, the existing views are kept, which avoids recreating them on
        // every update tick.
        if(card.uiKey==x)return
        card.uiKey=x
        // Nested cards get a 12dp radius and a darker fill, top-level cards 16dp. The stroke
        // colour follows the download state.
        card.card.background=statusBackground(item.state, if (episode) 12 else 16,if (episode) Color.argb(148, 6, 15, 30) else Color.argb(14, 255, 255, 255))
        // Details are cleared and rebuilt from scratch whenever the key differs.
        card.details.removeAllViews()
        card.details.addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.TOP
                addView(
                        createTitle(displayTitle, if (episode) 15f else 16f),
                        LinearLayout.LayoutParams(0, -2, 1f),
                )
                // The badge is added only when qualityBadge returns a view.
                qualityBadge(context, metadata.quality, false)
                        ?.let { addView(it, LinearLayout.LayoutParams(-2, -2).apply { marginStart = dp(8) }) }
                addView(
                        TextView(context).apply {
                            // Export items are labelled as files; all others are labelled as
                            // offline copies.
                            text = if (DownloadUtils.isExportItem(item)) "Файл" else "Оффлайн"; textSize = 11f
                            setTextColor(Color.rgb(173, 216, 245))
                            setTypeface(Typeface.DEFAULT_BOLD)
                            includeFontPadding = false
                            gravity = Gravity.CENTER
                            isSingleLine = true
                            setPadding(dp(8), dp(4), dp(8), dp(4))
                            background =
                                    roundedBackground(Color.argb(28, 78, 183, 245), 7, null)
                            // A decorative chip that takes no focus or clicks.
                            isFocusable = false
                            isClickable = false
                        },
                        LinearLayout.LayoutParams(-2, -2).apply { marginStart = dp(8) },
                )
            },
            LinearLayout.LayoutParams(-1, -2),
        )
        if(details.isNotEmpty()) {card.details.addView(createDetailText(details.joinToString(" • ")),LinearLayout.LayoutParams(-1,-2).apply{topMargin=dp(4)}) }
        // The download progress row is always shown, including for completed items, which show
        // 100%.
        addProgressRow(card.details,status,progress,item.state)
        if(size.isNotBlank()) {card.details.addView(createDetailText(size),LinearLayout.LayoutParams(-1,-2).apply{topMargin=dp(4)}) }


        // Completed items also get a watch-status line and a watched-percentage bar.
        if(item.isCompleted){
            // isSeries is computed from the metadata, independent of whether the card is nested.
            val hasWatchThreshold = playback?.hasReachedThreshold() ?: false; val watchedPercent = playback?.percentWatched() ?: 0; val isSeries = season>0&&!metadata.episode.isNullOrBlank()
            card.details.addView(LinearLayout(context).apply { orientation=LinearLayout.HORIZONTAL;gravity=Gravity.CENTER_VERTICAL
                addView(TextView(context).apply {
                    text=
                        if (hasWatchThreshold)
                            // Once the watch threshold is reached, only the watched wording is
                            // shown, without a position.
                            if (isSeries) "Серия просмотрена" else "Фильм просмотрен"
                        else
                            "${
                            if (isSeries) "Серия не просмотрена" else "Фильм не просмотрен"}${
                                if (playback!=null&&playback.isStarted()) " • ${formatDuration(playback.positionMs)} из ${formatDuration(playback.durationMs)}" else ""}";
                        // The position "m:ss of m:ss" is appended only when playback has started.
                        setTextColor(Color.argb(210,255,255,255));textSize=12f;maxLines=1;ellipsize=TextUtils.TruncateAt.END },LinearLayout.LayoutParams(0,-2,1f))
                addView(TextView(context).apply{text="$watchedPercent%";setTextColor(Color.WHITE);textSize=12f;setTypeface(Typeface.DEFAULT_BOLD);gravity=Gravity.END},LinearLayout.LayoutParams(-2,-2).apply{marginStart=dp(10)})
            },LinearLayout.LayoutParams(-1,-2).apply{topMargin=dp(10)})
            // The watched bar uses ACCENT and is clamped to 0-100.
            card.details.addView(createProgressBar(watchedPercent.coerceIn(0,100),ACCENT,5),LinearLayout.LayoutParams(-1,dp(5)).apply{topMargin=dp(6)})
        }
        // added works as a flag that the state matched a known case. Other states, such as
        // "removing", get no action row.
        val actions=LinearLayout(context).apply{orientation=LinearLayout.HORIZONTAL}; val added=ArrayList<Boolean>()
        // Pause is hidden for export items while they are active. Retry is offered on failure only
        // for export items. Completed items get open, cast and delete buttons.
        when(item.state){
            "downloading","queued","restarting" -> { if(!DownloadUtils.isExportItem(item)) actions.addView(actionButton("Пауза",ButtonStyle.DEFAULT,item,DownloadAction.PAUSE)); actions.addView(actionButton("Отмена",ButtonStyle.DANGER,item,DownloadAction.REMOVE));added+=true }
            "stopped" -> { actions.addView(actionButton("Продолжить",ButtonStyle.DEFAULT,item,DownloadAction.RESUME));actions.addView(actionButton("Удалить",ButtonStyle.DANGER,item,DownloadAction.REMOVE));added+=true }
            "completed" -> { actions.addView(actionButton("Открыть",ButtonStyle.PRIMARY,item,DownloadAction.OPEN)); actions.addView(actionButton("Cast",ButtonStyle.DEFAULT,item,DownloadAction.CAST));actions.addView(actionButton("Удалить",ButtonStyle.DANGER,item,DownloadAction.REMOVE));added+=true }
            "failed" -> { if(DownloadUtils.isExportItem(item)) actions.addView(actionButton("Повторить",ButtonStyle.DEFAULT, item,DownloadAction.RETRY)); actions.addView(actionButton("Удалить",ButtonStyle.DANGER,item,DownloadAction.REMOVE));added+=true }
        }
        if (added.any()) {
            card.details.addView(
                    actions,
                    LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(10) },
            )
        }
    }
    /**
     * Example: episode "3" with episode title "Pilot" gives "Серия 3 • Pilot". A lone title or
     * lone number is used as is, and the series title is the last fallback.
     */
    private fun seriesTitle(meta: DownloadMetadata): String {
        val ep=meta.episode.orEmpty(); val ept=meta.episodeTitle.orEmpty()
        return when {
            ept.isNotBlank() && ep.isNotBlank() -> "Серия $ep • $ept"
            ept.isNotBlank() -> ept
            ep.isNotBlank() -> "Серия $ep"
            else -> meta.title.ifBlank{"Без названия"}
        }
    }
    /**
     * Aggregates the episodes into one header: counts, combined progress, overall state and the
     * most recently watched episode.
     */
    private fun bindSection(card: GroupCard, section: Series) {
        // An empty series, or one whose first item has no metadata, leaves the card untouched.
        val items=section.items;val meta=items.firstOrNull()?.metadata?:return
        val completed= items.count{it.isCompleted}
        val downloading= items.count{it.isActive}
        val stopped= items.count { it.state=="stopped" }
        val failed= items.count{it.state=="failed"}
        // Only items with a known length contribute to the byte totals.
        val progress= items.filter { it.contentLength>0 }
        val total=progress.sumOf{it.contentLength}
        // A completed item counts as its full length; others are capped at their length. Example:
        // two 100 MB items, one completed and one at 30 MB, give 130 of 200.
        val downLoaded=progress.sumOf{if(it.isCompleted) it.contentLength else minOf(it.bytesDownloaded,it.contentLength)}
        // Byte-weighted only when every item has a known length. Otherwise it is the mean of
        // per-item progress with completed items counted as 100; for example, 100 and 40 give 70.
        val percentage=if(progress.size==items.size&&total>0) {
            downLoaded * 100.0 / total
        }else{
            items.map { if (it.isCompleted) 100 else it.progress }.average()
        }
        // True exactly when the filtered list kept every item, so it matches the byte-weighted
        // branch above.
        val progressPercent=items.all { it.contentLength>0 }
        // Despite its name, this holds the rounded percentage clamped to 0-100.
        val contentLength =  percentage.roundToInt().coerceIn(0,100)
        // Priority order: any active item wins, then stopped, then failed, then completed (only
        // when all are completed), otherwise queued. Example: one failed and one stopped item give
        // "stopped".
        val contentStatus = when {
            downloading > 0 -> "downloading"
            stopped > 0 -> "stopped"
            failed > 0 -> "failed"
            completed == items.size -> "completed"
            else -> "queued"
        }

        // Expansion is part of the fingerprint, so the arrow is redrawn when it toggles.
        val expanded = section.key in expandedKeys

        // The episode with the most recently updated playback becomes the "last watched" line.
        val viewed = items.filter { it.playbackProgress?.isStarted() == true }
        val updated = viewed.maxByOrNull{ it.playbackProgress?.updatedAt ?: 0L }

        // Changes in episode counts, states, percentage, byte text, last-watched episode or
        // expansion make the header rebuild.
        val fingerprint = listOf(
            meta.title,
            completed,
            downloading,
            stopped,
            failed,
            contentLength,
            contentStatus,
            if(progressPercent && total > 0) "${formatBytes(downLoaded)} из ${formatBytes(total)}" else "",
            updated?.downloadId.orEmpty(),
            updated?.playbackProgress?.updatedAt?.toString().orEmpty(),
            expanded.toString(),
            )
            .joinToString("\u0001")

        if (card.uiKey == fingerprint) {
            return
        }
        card.uiKey = fingerprint
        card.card.background = statusBackground(contentStatus, 16, Color.argb(12, 255, 255, 255))
        card.details.removeAllViews()
        card.details.addView(LinearLayout(context).apply { orientation=LinearLayout.HORIZONTAL
            gravity=Gravity.CENTER_VERTICAL
            addView(createTitle(meta.title,16f),LinearLayout.LayoutParams(0,-2,1f))
            addView(TextView(context).apply { text="›";setTextColor(Color.argb(184,255,255,255));textSize=26f;gravity=Gravity.CENTER
                // The arrow points down when the series is expanded.
                rotation=if(expanded) 90f else 0f
            },LinearLayout.LayoutParams(dp(24),dp(28)).apply{marginStart=dp(8)})
        },LinearLayout.LayoutParams(-1,-2))
        card.details.addView(createDetailText(buildList { val count=items.size
            // Russian plural form of the episode count
            val mod100=count%100; val mod10=count%10
            add( when {
                mod100 in 11..14 -> "$count серий"
                mod10 == 1 -> "$count серия"
                mod10 in 2..4 -> "$count серии"
                else -> "$count серий"
            } )
            if(completed>0){ add("скачано $completed") }
            // The watched count uses the same threshold as the single cards and is always shown,
            // even when it is zero.
            add( "просмотрено ${items.count{it.playbackProgress?.hasReachedThreshold() == true}} из ${items.size}" )
            if(downloading>0){ add("загружается $downloading") }
            if(stopped>0){ add("на паузе $stopped") }
            if(failed > 0){ add("с ошибкой $failed") }
        }.joinToString(" • ")),LinearLayout.LayoutParams(-1,-2).apply{topMargin=dp(4)})
        // The combined row shows the aggregated state label and percentage, with the bar coloured
        // by that state.
        addProgressRow(card.details,statusLabel(contentStatus),contentLength,contentStatus)
        val card2=if(progressPercent&&total>0) "${formatBytes(downLoaded)} из ${formatBytes(total)}" else ""
        if(card2.isNotBlank()){card.details.addView(createDetailText(card2),LinearLayout.LayoutParams(-1,-2).apply{topMargin=dp(4)})}
        // The last-watched line is added only when that episode has both metadata and playback
        // progress.
        if(updated!=null){
            val lastFragment=updated.metadata
            val lastProgress=updated.playbackProgress
            if(lastFragment!=null&&lastProgress!=null)
            {
                val metaSeason=lastFragment.season?:0
                val metaEpisode=lastFragment.episode.orEmpty()
                card.details.addView(
                    createDetailText(
                        "Последняя: " + (
                                if (metaSeason > 0 && metaEpisode.isNotBlank()) {
                                    "$metaSeason сезон, $metaEpisode серия"
                                } else {
                                    // Falls back to the episode title wording when the season or
                                    // episode is missing.
                                    seriesTitle(lastFragment)
                                }) + " • " + (
                                    if (lastProgress.hasReachedThreshold()) {
                                        "просмотрена"
                                    } else {
                                        "просмотрено ${lastProgress.percentWatched()}%"
                                    }
                                )),LinearLayout.LayoutParams(-1,-2).apply{topMargin=dp(8)}) }
        }
    }
    /**
     * The label and percentage sit above a 5dp bar. The value is clamped to 0-100 and the bar
     * colour follows statusColor.
     */
    private fun addProgressRow(layout: LinearLayout, label: String, percent: Int, state: String) {
        val value = percent.coerceIn(0,100)
        layout.addView(LinearLayout(context).apply { orientation=LinearLayout.HORIZONTAL;gravity=Gravity.CENTER_VERTICAL
            addView(TextView(context).apply{text=label;setTextColor(Color.argb(199,255,255,255));textSize=12f;maxLines=2},LinearLayout.LayoutParams(0,-2,1f))
            addView(TextView(context).apply{text="$value%";setTextColor(Color.WHITE);textSize=12f;setTypeface(Typeface.DEFAULT_BOLD);gravity=Gravity.END},LinearLayout.LayoutParams(-2,-2).apply{marginStart=dp(10)})
        },LinearLayout.LayoutParams(-1,-2).apply{topMargin=dp(12)})
        layout.addView(createProgressBar(value,statusColor(state),5),LinearLayout.LayoutParams(-1,dp(5)).apply{topMargin=dp(6)})
    }
    /**
     * The theme text colour fills the cover until PosterLoader sets the poster, and clipToOutline
     * keeps the image inside the rounded corners.
     */
    private fun createCover(metadata: DownloadMetadata) = FrameLayout(context).apply {
            background = roundedBackground(theme.textColor,11,null); clipToOutline=true
            val poster = ImageView(context).apply { scaleType=ImageView.ScaleType.CENTER_CROP; setBackgroundColor(theme.textColor);contentDescription=metadata.title }
            addView(poster, FrameLayout.LayoutParams(-1,-1))
            PosterLoader.loadSquare(metadata.poster,poster,720)
    }
    /**
     * Styles the button by ButtonStyle and forwards the item and action to the constructor
     * callback when it is tapped.
     */
    private fun actionButton(text:String,style:ButtonStyle,item:DownloadItem,action:DownloadAction) = TextView(context).apply {
        this.text=text;setTextColor(if(style==ButtonStyle.DANGER) Color.rgb(255,183,183) else Color.WHITE);textSize=12f;setTypeface(Typeface.DEFAULT_BOLD);gravity=Gravity.CENTER;setPadding(dp(12),0,dp(12),0)
        background=roundedBackground(when(style){ButtonStyle.DEFAULT->Color.argb(28,255,255,255);ButtonStyle.PRIMARY->Color.rgb(35,141,209);ButtonStyle.DANGER->Color.argb(41,209,67,67) },10,null)
        setOnClickListener{actions(item,action)}
        layoutParams=LinearLayout.LayoutParams(-2,dp(34)).apply{marginEnd=dp(7)}
    }
    /**
     * A 1dp stroke is drawn only when a stroke colour is given.
     */
    private fun roundedBackground(color: Int, radiusDp: Int, stroke: Int?) = GradientDrawable().apply { shape = GradientDrawable.RECTANGLE;cornerRadius=dp(radiusDp).toFloat();setColor(color);stroke?.let { setStroke(dp(1),it) } }

    /**
     * Every state other than completed and failed uses the blue colour.
     */
    private fun statusColor(state: String): Int = when(state) {
        "completed" -> Color.rgb(55,191,122)
        "failed" -> Color.rgb(222,90,90)
        else -> Color.rgb(78,183,245)
    }

    /**
     * The fill is always the caller's fallback colour; only the stroke colour changes with the
     * state.
     */
    private fun statusBackground(state: String, radius: Int, fallback: Int) =
            roundedBackground(
                    fallback,
                    radius,
                    when (state) {
                        "completed" -> Color.argb(71, 49, 190, 119)
                        "failed" -> Color.argb(77, 222, 78, 78)
                        else -> Color.argb(26, 255, 255, 255)
                    },
            )
    private fun createDetailText(text:String) = TextView(context).apply{this.text=text;setTextColor(theme.dividerColor);textSize=12f;includeFontPadding=false;maxLines=2;ellipsize=TextUtils.TruncateAt.END}
    /**
     * weightSum 100 splits the width by percentage: for example, 65 gives a filled view with
     * weight 65 and a Space with weight 35. A 999dp radius turns both into pills.
     */
    private fun createProgressBar(value:Int,color:Int,height:Int) = LinearLayout(context).apply{orientation=LinearLayout.HORIZONTAL;weightSum=100f;background=roundedBackground(Color.argb(26,255,255,255),999,null);clipToOutline=true
        val first=value.coerceIn(0,100)
        addView(View(context).apply{background=roundedBackground(color,999,null)},LinearLayout.LayoutParams(0,dp(height),first.toFloat()))
        addView(Space(context),LinearLayout.LayoutParams(0,dp(height),(100-first).toFloat()))
    }
    private fun createTitle(text:String,size:Float) = TextView(context).apply{this.text=text;setTextColor(theme.secondaryTextColor);textSize=size;setTypeface(Typeface.DEFAULT_BOLD);includeFontPadding=false;maxLines=1;ellipsize=TextUtils.TruncateAt.END}
    /**
     * Example: at density 2.75, 10dp gives 27.5, which rounds to 28 pixels.
     */
    private fun dp(value: Int) = (value * context.resources.displayMetrics.density).roundToInt()
private fun renderStorage(root: LinearLayout,storage: NativeDownloadStorageInfo)
       {
           val usable = storage.availableBytes
           val total = storage.totalBytes
           // Free space is clamped to the range 0 to total, and a negative total is treated as 0.
           val free = usable.coerceIn(0L, total.coerceAtLeast(0L))
           val used = total.coerceAtLeast(0L)
           // The bar shows the occupied share of total space. Example: 64 GB total with 16 GB free
           // gives 75. A zero total gives 0 instead of dividing by zero.
           val used2 = if(used>0) ((used - free) * 100.0 / used).roundToInt().coerceIn(0,100) else 0
           root.removeAllViews()
           root.addView(
               LinearLayout(context).apply {
                   orientation = LinearLayout.HORIZONTAL
                   gravity = Gravity.CENTER_VERTICAL
                   addView(TextView(context).apply { text = "Память устройства"
                       setTextColor(theme.dividerColor); textSize = 12f },
                       LinearLayout.LayoutParams(0, -2, 1f),
                   )
                   addView(
                       TextView(context).apply { text =
                                   "Свободно ${formatBytes(free)} из ${formatBytes(used)}"
                           setTextColor(theme.secondaryTextColor); textSize = 12f
                           setTypeface(Typeface.DEFAULT_BOLD); gravity = Gravity.END },
                       LinearLayout.LayoutParams(-2, -2),
                   )
               },
               LinearLayout.LayoutParams(-1, -2),
           )
           root.addView(
               createProgressBar(used2, Color.rgb(78, 183, 245), 6),
               LinearLayout.LayoutParams(-1, dp(6)).apply { topMargin = dp(9) },
           )
           val downloads = storage.downloadsBytes
           // The line about space used by downloads appears only when that figure is positive.
           if (downloads > 0) root.addView(
               TextView(context).apply { text = "Офлайн-копии занимают ${formatBytes(downloads)}"
                   setTextColor(theme.dividerColor)
                   textSize = 12f },
               LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(7) },
           )
       }
    /**
     * Example: 1536 gives "1.5 КБ", and about 15.2 MB gives "15 МБ", since values of 10 or more
     * drop the decimal. Scaling stops at ТБ, and Locale.US keeps the dot as the decimal separator.
     */
    private fun formatBytes(value: Long): String { if(value<1024) return "$value Б"; val units=arrayOf("КБ","МБ","ГБ","ТБ");var current=value/1024.0;var index=0; while(current>=1024 && index<units.lastIndex){current/=1024.0;index++}
        return String.format(Locale.US,if(current>=10) "%.0f %s" else "%.1f %s",current,units[index])
    }
    /**
     * Example: 3,725,000 ms gives "1:02:05" and 65,000 ms gives "1:05". Negative input is clamped
     * to "0:00".
     */
    private fun formatDuration(value:Long): String { val total=(value/1000).coerceAtLeast(0);val hours=total/3600;val minutes=(total%3600)/60;val seconds=total%60
        return if(hours>0) String.format(Locale.US,"%d:%02d:%02d",hours,minutes,seconds) else String.format(Locale.US,"%d:%02d",minutes,seconds)
    }

    /**
     * Any state not listed, including an empty one, falls back to the preparing label.
     */
    private fun statusLabel(state: String): String = when(state) {
        "downloading" -> "Загружается"
        "queued" -> "В очереди"
        "stopped" -> "Приостановлено"
        "completed" -> "Скачано"
        "failed" -> "Ошибка"
        "restarting" -> "Возобновляется"
        "removing" -> "Удаляется"
        else -> "Подготовка"
    }
    private fun buildSignature(items: List<DownloadItem>): String = items.map {
        val metadata = it.metadata; val key = itemKey(it)
        listOf(it.downloadId,key,
        metadata?.season?.toString().orEmpty(),
        metadata?.episode.orEmpty(),
        metadata?.poster.orEmpty(),
                ).joinToString("\u0001")
    }.sorted().joinToString("\u0002")
    /**
     * Priority order: franchise, then playlist, then non-blank contentId, then the download
     * itself. Example: franchiseId 7 gives "franchise:7" whatever the playlist, so every episode
     * of that franchise shares one series.
     */
    private fun itemKey(item: DownloadItem): String {
        val meta = item.metadata; val downloadId = item.downloadId
        if (meta == null) return "download:$downloadId"
        if (meta.franchiseId > 0) return "franchise:${meta.franchiseId}"
        if (meta.playlistId > 0) return "playlist:${meta.playlistId}"
        meta.contentId.takeIf { it.isNotBlank() }?.let { return "content:$it" }
        return "download:$downloadId"
    }

    private companion object {
        /**
         * Colour of the watched-percentage bar on completed cards.
         */
        val ACCENT = Color.rgb(176, 104, 255)

        // Stop reason reported when the device runs out of free space
        const val STOP_REASON_LOW_DISK = 1002
    }

}
