package app.navigation

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import app.catalog2.NativeContentDetails
import app.catalog2.NativeDetailsEpisode
import app.catalog2.NativeDetailsSeason
import app.download.DownloadItem
import app.download.DownloadRepository
import app.download.NativeDownloadAudioOption
import app.download.NativeDownloadTarget
import app.download.NativeDownloadVideoOption
import app.download2.DownloadSettings
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The existing download of a request, under the name the option loader calls. */
internal suspend fun DownloadRepository.findExistingDownload(target: NativeDownloadTarget): DownloadItem? =
    findDownloadItem(target)

/** A quality's height, under the name the option loader sorts by. */
internal val NativeDownloadVideoOption.initialLoadPriority: Int
    get() = height

/**
 * The TV details screen's download dialog: season and episode steppers, codec (file mode with
 * "ask"), quality and audio rows, and the primary button that starts, pauses, resumes or retries
 * the download of the picked episode. NativeTvDetailsActivity.showDownloadDialog lays out the
 * panel with the builders here and hands over the views; the dialog then loads the options.
 *
 * The Java callers and the Kotlin loaders name several members differently; each second name is a
 * property over the same field (stateText = statusView, codecValue = codecButton, codecLabel =
 * codecValueView, downloadButton = seasonDownloadButton, codecOptions = subtitles, videoQualities =
 * qualities, selectedVideoQualityIndex = selectedQualityIndex, selectedAudioTrackIndex =
 * selectedAudioIndex, currentCodec = defaultCodec, showCodec = askCodec, restartDownload =
 * loadQualities).
 */
class TvDownloadDialog(
    @JvmField val activity: NativeTvDetailsActivity,
    @JvmField val lifecycleOwner: LifecycleCoroutineScope,
    @JvmField val downloader: DownloadRepository,
    /** The API base URL of the details; the callers read it as contentId. */
    @JvmField val contentId: String,
    @JvmField val details: NativeContentDetails,
    selectedSeason: Int?,
    selectedEpisode: String?,
    @JvmField val anchorView: View,
    /** The file codec from the settings in file mode ("h264" when it is "ask"), else null. */
    private val fileCodec: String?,
    @JvmField val askCodec: Boolean,
) {
    /** Seasons that have at least one playable episode, in the details' order. */
    private val seasons: List<NativeDetailsSeason> =
        if (details.hasSeasons()) details.seasons.filter { season -> season.episodes.any { it.isPlayable } } else emptyList()

    /** Every playable episode of the series with its season. */
    @JvmField
    val downloadableEpisodes: List<Pair<NativeDetailsSeason, NativeDetailsEpisode>> =
        seasons.flatMap { season -> season.episodes.filter { it.isPlayable }.map { season to it } }

    private var seasonIndex = seasons.indexOfFirst { it.season == selectedSeason }.coerceAtLeast(0)
    private var episodeIndex = episodes().indexOfFirst { it.episode == selectedEpisode }.coerceAtLeast(0)

    lateinit var dialog: Dialog
    lateinit var closeButton: View
    lateinit var scroll: ScrollView
    lateinit var qualityList: LinearLayout
    lateinit var audioSection: LinearLayout
    lateinit var audioList: LinearLayout
    lateinit var progressBar: ProgressBar
    lateinit var statusView: TextView
    lateinit var codecValueView: TextView
    lateinit var cancelButton: TextView
    lateinit var primaryButton: TextView
    lateinit var seasonMinusButton: Button
    lateinit var seasonPlusButton: Button
    lateinit var episodeMinusButton: Button
    lateinit var episodePlusButton: Button
    lateinit var seasonValueView: TextView
    lateinit var episodeValueView: TextView
    @JvmField var codecButton: TextView? = null
    @JvmField var seasonDownloadButton: View? = null
    @JvmField var seasonJob: Job? = null
    @JvmField var refreshJob: Job? = null
    @JvmField var loadJob: Job? = null
    @JvmField var resolveJob: Job? = null
    @JvmField var downloadState: DownloadItem? = null
    @JvmField var preferredCodec: String? = null
    @JvmField var defaultCodec: String? = fileCodec
    /** The codecs offered in the dialog: (key, label) pairs. */
    @JvmField var subtitles: List<Pair<String, String>> = emptyList()
    @JvmField var qualities: List<NativeDownloadVideoOption> = emptyList()
    @JvmField var audioTracks: List<NativeDownloadAudioOption> = emptyList()
    @JvmField var selectedQualityIndex = 0
    @JvmField var selectedAudioIndex = 0
    private var qualityRows: List<OptionRow> = emptyList()
    private var audioRows: List<OptionRow> = emptyList()

    var stateText: TextView
        get() = statusView
        set(value) { statusView = value }
    var codecLabel: TextView
        get() = codecValueView
        set(value) { codecValueView = value }
    var codecValue: TextView?
        get() = codecButton
        set(value) { codecButton = value }
    var downloadButton: View?
        get() = seasonDownloadButton
        set(value) { seasonDownloadButton = value }
    var codecOptions: List<Pair<String, String>>
        get() = subtitles
        set(value) { subtitles = value }
    var videoQualities: List<NativeDownloadVideoOption>
        get() = qualities
        set(value) { qualities = value }
    var selectedVideoQualityIndex: Int
        get() = selectedQualityIndex
        set(value) { selectedQualityIndex = value }
    var selectedAudioTrackIndex: Int
        get() = selectedAudioIndex
        set(value) { selectedAudioIndex = value }
    var currentCodec: String?
        get() = defaultCodec
        set(value) { defaultCodec = value }
    val showCodec: Boolean
        get() = askCodec

    /** Enables the primary button; a disabled one is dimmed. */
    var primaryEnabled: Boolean
        get() = primaryButton.isEnabled
        set(value) {
            primaryButton.isEnabled = value
            primaryButton.alpha = if (value) 1f else 0.5f
        }

    fun dp(value: Int): Int = Math.round(value * activity.resources.displayMetrics.density)

    fun roundedBackground(fill: Int, stroke: Int, strokeDp: Int, radiusDp: Int): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(radiusDp).toFloat()
            setColor(fill)
            setStroke(dp(strokeDp), stroke)
        }

    /** A background that draws a white frame while the view has focus. */
    private fun focusBackground(fill: Int): Drawable = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_focused), roundedBackground(fill, Color.WHITE, 2, 12))
        addState(intArrayOf(), roundedBackground(fill, fill, 0, 12))
    }

    fun sectionTitle(text: String): TextView = TextView(activity).apply {
        this.text = text
        setTextColor(SeasonUiConstants.secondaryTextColor)
        textSize = 16f
        typeface = Typeface.DEFAULT_BOLD
        includeFontPadding = false
    }

    /** A focusable text button that runs [action] when clicked. */
    fun createButton(text: String, primary: Boolean, action: Function0<*>): TextView = TextView(activity).apply {
        id = View.generateViewId()
        this.text = text
        setTextColor(Color.WHITE)
        textSize = 17f
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        isFocusable = true
        isClickable = true
        background = focusBackground(if (primary) Color.rgb(35, 120, 209) else Color.rgb(36, 52, 76))
        setOnClickListener { action.invoke() }
    }

    /** A "label  [−] value [+]" stepper; the dialog wires its buttons. */
    fun createStepper(label: String): StepperViews {
        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        root.addView(sectionTitle(label), LinearLayout.LayoutParams(-1, -2))
        val row = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        fun stepButton(sign: String) = Button(activity).apply {
            id = View.generateViewId()
            text = sign
            textSize = 20f
            setTextColor(Color.WHITE)
            isFocusable = true
            background = focusBackground(Color.rgb(36, 52, 76))
        }
        val minus = stepButton("−")
        val plus = stepButton("+")
        val value = TextView(activity).apply {
            setTextColor(Color.WHITE)
            textSize = 18f
            gravity = Gravity.CENTER
        }
        row.addView(minus, LinearLayout.LayoutParams(dp(52), dp(48)))
        row.addView(value, LinearLayout.LayoutParams(0, dp(48), 1f))
        row.addView(plus, LinearLayout.LayoutParams(dp(52), dp(48)))
        root.addView(row, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(6) })
        return StepperViews(root, minus, value, plus)
    }

    fun currentSeason(): NativeDetailsSeason? = seasons.getOrNull(seasonIndex)

    private fun episodes(): List<NativeDetailsEpisode> =
        currentSeason()?.episodes?.filter { it.isPlayable }.orEmpty()

    /** Moves to the next (+1) or previous (-1) season, first episode, and reloads the options. */
    fun cycleSeason(step: Int, button: View?) {
        val next = (seasonIndex + step).coerceIn(0, (seasons.size - 1).coerceAtLeast(0))
        if (next == seasonIndex) return
        seasonIndex = next
        episodeIndex = 0
        refreshStepperValues()
        loadQualities(button, false)
    }

    /** Moves to the next (+1) or previous (-1) playable episode of the season and reloads the options. */
    fun cycleEpisode(step: Int, button: View?) {
        val next = (episodeIndex + step).coerceIn(0, (episodes().size - 1).coerceAtLeast(0))
        if (next == episodeIndex) return
        episodeIndex = next
        refreshStepperValues()
        loadQualities(button, false)
    }

    /** Shows the picked season and episode; a stepper end dims its button. */
    fun refreshStepperValues() {
        val episodes = episodes()
        seasonValueView.text = currentSeason()?.season?.toString() ?: "—"
        episodeValueView.text = episodes.getOrNull(episodeIndex)?.episode ?: "—"
        seasonMinusButton.alpha = if (seasonIndex > 0) 1f else 0.4f
        seasonPlusButton.alpha = if (seasonIndex < seasons.size - 1) 1f else 0.4f
        episodeMinusButton.alpha = if (episodeIndex > 0) 1f else 0.4f
        episodePlusButton.alpha = if (episodeIndex < episodes.size - 1) 1f else 0.4f
    }

    /** Shows the codec the download will use, "АВТО" while the server picks it. */
    fun refreshCodecLabel() {
        codecValueView.text = (preferredCodec ?: defaultCodec)?.uppercase() ?: "АВТО"
    }

    /** The request for the picked title, season and episode at [height] with [audio]. */
    fun buildRequest(height: Int, audio: NativeDownloadAudioOption?): NativeDownloadTarget {
        val fileMode = DownloadSettings.isFileMode(activity)
        val season = if (details.hasSeasons()) currentSeason()?.season else null
        val episode = if (details.hasSeasons()) episodes().getOrNull(episodeIndex)?.episode else null
        return NativeDownloadTarget(
            details.playlistId, season, episode, height, audio?.track, audio?.title, details.contentId,
            details.favoriteType, details.title, details.poster, details.year,
            if (fileMode) preferredCodec ?: fileCodec else null,
            fileMode && askCodec && preferredCodec == null
        )
    }

    /** Shows or hides the progress; with [select] the steppers and rows are locked meanwhile. */
    fun setLoading(loading: Boolean, select: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        primaryEnabled = !loading
        val selectable = !(loading && select)
        codecButton?.isEnabled = selectable
        for (view in listOf(seasonMinusButton, seasonPlusButton, episodeMinusButton, episodePlusButton)) {
            view.isEnabled = selectable
        }
        for (row in qualityRows + audioRows) row.container.isEnabled = selectable
    }

    /** (Re)loads the options of the picked episode; focus then goes to [focusedView]. */
    fun loadQualities(focusedView: View?, focusOptions: Boolean) {
        refreshJob?.cancel(null)
        loadJob?.cancel(null)
        setLoading(true, false)
        stateText.text = ""
        refreshCodecLabel()
        loadJob = lifecycleOwner.launch { CodecLabelLoader(this@TvDownloadDialog, focusedView, focusOptions).invoke(this) }
    }

    fun restartDownload(focusedView: View? = null, focusOptions: Boolean = false) =
        loadQualities(focusedView, focusOptions)

    /** Runs a repository [action] (pause, resume) with [text] shown, then reloads the state. */
    fun startLoading(text: String, action: Function0<*>) {
        resolveJob?.cancel(null)
        setLoading(true, true)
        stateText.text = text
        @Suppress("UNCHECKED_CAST")
        resolveJob = lifecycleOwner.launch { RetryActionRunner(this@TvDownloadDialog, action as () -> Boolean).invoke(this) }
    }

    /** Starts the download of the picked quality and audio; the reload then shows its state. */
    suspend fun startDownload() {
        val height = qualities.getOrNull(selectedQualityIndex)?.height ?: 1080
        val request = buildRequest(height, audioTracks.getOrNull(selectedAudioIndex))
        val error = downloader.downloadVideo(contentId, request).exceptionOrNull()
        if (!dialog.isShowing) return
        if (error != null) {
            setLoading(false, false)
            stateText.text = errorMessage(error)
            updateDownloadButton()
            return
        }
        resolveJob = null
        restartDownload(primaryButton, false)
    }

    fun errorMessage(error: Throwable): String =
        error.message?.takeIf { it.isNotBlank() } ?: "Не удалось загрузить варианты"

    /** Shows an existing download's state; an active one is looked up again until it settles. */
    fun updateState(item: DownloadItem?) {
        downloadState = item
        stateText.text = when (item?.state) {
            null -> ""
            "downloading" -> "Скачивается · ${item.progress}%"
            "queued" -> "В очереди"
            "restarting" -> "Перезапуск…"
            "stopped" -> "Приостановлено · ${item.progress}%"
            "completed" -> "Скачано"
            "removing" -> "Удаление…"
            "failed" -> "Ошибка загрузки"
            else -> item.state
        }
        updateDownloadButton()
        val state = item?.state
        if (state != "downloading" && state != "queued" && state != "restarting") return
        refreshJob?.cancel(null)
        val request = buildRequest(qualities.getOrNull(selectedQualityIndex)?.height ?: 2160, null)
        refreshJob = lifecycleOwner.launch {
            delay(1500L)
            val next = runCatching { downloader.findDownloadItem(request) }.getOrNull()
            if (dialog.isShowing && next != null) updateState(next)
        }
    }

    /** Names the primary button after the download's state and enables it where it can act. */
    fun updateDownloadButton() {
        val state = downloadState?.state
        primaryButton.text = when (state) {
            "downloading", "queued", "restarting" -> "Приостановить"
            "stopped" -> "Продолжить"
            "completed" -> "Скачано"
            "removing" -> "Удаление…"
            "failed" -> "Повторить"
            else -> "Скачать"
        }
        primaryEnabled = state != "completed" && state != "removing" && (state != null || qualities.isNotEmpty())
    }

    private fun optionRow(title: String, onClick: Function0<*>): OptionRow {
        val container = LinearLayout(activity).apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            isFocusable = true
            isClickable = true
            setPadding(dp(16), 0, dp(16), 0)
            setOnClickListener { onClick.invoke() }
        }
        val text = TextView(activity).apply {
            textSize = 17f
            includeFontPadding = false
        }
        container.addView(text, LinearLayout.LayoutParams(-1, -2))
        return OptionRow(container, text, title)
    }

    private fun renderRows(list: LinearLayout, titles: List<String>, kind: Int): List<OptionRow> {
        list.removeAllViews()
        return titles.mapIndexed { index, title ->
            optionRow(title, HistoryTileBuilder(index, kind, this)).also { row ->
                list.addView(row.container, LinearLayout.LayoutParams(-1, dp(50)).apply { bottomMargin = dp(6) })
            }
        }
    }

    fun renderQualities() {
        qualityRows = renderRows(qualityList, qualities.map { "${it.height}p" }, 0)
        refreshRowStyles()
    }

    fun renderAudioTracks() {
        audioRows = renderRows(audioList, audioTracks.map { it.title }, 1)
        audioSection.visibility = if (audioTracks.isEmpty()) View.GONE else View.VISIBLE
        refreshRowStyles()
    }

    /** Marks the picked quality and audio rows. */
    fun refreshRowStyles() {
        fun style(rows: List<OptionRow>, selected: Int) = rows.forEachIndexed { index, row ->
            val picked = index == selected
            row.title.text = if (picked) "✓  ${row.baseTitle}" else row.baseTitle
            row.title.setTextColor(if (picked) SeasonUiConstants.accentTextColor else Color.WHITE)
            row.title.typeface = if (picked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            row.container.background = focusBackground(if (picked) Color.rgb(27, 58, 94) else Color.rgb(20, 33, 52))
        }
        style(qualityRows, selectedQualityIndex)
        style(audioRows, selectedAudioIndex)
    }

    /** Chains D-pad Up/Down through the visible controls, top to bottom. */
    fun linkFocus() {
        val column = buildList<View> {
            add(closeButton)
            if (details.hasSeasons()) {
                add(seasonMinusButton)
                add(episodeMinusButton)
            }
            codecButton?.let { add(it) }
            qualityRows.forEach { add(it.container) }
            if (audioSection.visibility == View.VISIBLE) audioRows.forEach { add(it.container) }
        }.filter { it.visibility == View.VISIBLE }
        val bottom = listOfNotNull(cancelButton, seasonDownloadButton, primaryButton).filter { it.visibility == View.VISIBLE }
        for (view in column + bottom) if (view.id == View.NO_ID) view.id = View.generateViewId()
        column.forEachIndexed { index, view ->
            view.nextFocusUpId = column.getOrNull(index - 1)?.id ?: View.NO_ID
            view.nextFocusDownId = (column.getOrNull(index + 1) ?: bottom.lastOrNull())?.id ?: View.NO_ID
        }
        if (details.hasSeasons()) {
            // The plus buttons sit beside the minus buttons and move the same way.
            seasonPlusButton.nextFocusUpId = seasonMinusButton.nextFocusUpId
            seasonPlusButton.nextFocusDownId = seasonMinusButton.nextFocusDownId
            episodePlusButton.nextFocusUpId = episodeMinusButton.nextFocusUpId
            episodePlusButton.nextFocusDownId = episodeMinusButton.nextFocusDownId
        }
        for (view in bottom) view.nextFocusUpId = column.lastOrNull()?.id ?: View.NO_ID
    }

    /**
     * After a load: focus goes back to [focusedView] while it is shown, else with [focusOptions]
     * to the picked quality row or the primary button; otherwise it stays where it is.
     */
    fun requestInitialFocus(focusedView: View?, focusOptions: Boolean) {
        if (focusedView != null && focusedView.isShown && focusedView.isEnabled) {
            focusedView.requestFocus()
            return
        }
        if (!focusOptions) return
        val target = qualityRows.getOrNull(selectedQualityIndex)?.container
            ?: primaryButton.takeIf { it.isEnabled } ?: closeButton
        target.requestFocus()
    }

    companion object {
        /** The Java form of [startDownload] (SeasonContinuation resumes through it). */
        @JvmStatic
        suspend fun startDownload(dialog: TvDownloadDialog) = dialog.startDownload()
    }
}
