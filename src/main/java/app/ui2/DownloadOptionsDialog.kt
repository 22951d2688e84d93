package app.ui2

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import app.catalog2.NativeContentDetails
import app.catalog2.NativeDetailsSeason
import app.download.DownloadItem
import app.download.DownloadRepository
import app.download.NativeDownloadAudioOption
import app.download.NativeDownloadTarget
import app.download.NativeDownloadVideoOption
import app.download2.DownloadSettings
import app.download2.VideoCodecs
import app.host.HostActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** States of an existing download that the dialog shows as they are, without new options. */
internal val allStates = setOf("downloading", "queued", "restarting", "stopped", "completed", "removing", "failed")

internal fun Throwable.toUserMessage(): String = message?.takeIf { it.isNotBlank() } ?: "Не удалось загрузить варианты"

/** Shows an existing download's state and points the primary button at it. */
internal fun updateState(dialog: DownloadOptionsDialog, state: DownloadItem?) {
    dialog.downloadState = state
    dialog.stateText.text = if (state == null) "" else "${state.state} · ${state.progress}%"
    dialog.updatePrimaryButton()
}

/** A download that is queued or restarting is watched again until its state settles. */
internal fun restartDownloadIfNeeded(dialog: DownloadOptionsDialog, request: NativeDownloadTarget) {
    val state = dialog.downloadState?.state ?: return
    if (state != "queued" && state != "restarting" && state != "downloading") return
    dialog.loadJob?.cancel(null)
    dialog.loadJob = dialog.scope.launch {
        kotlinx.coroutines.delay(1500L)
        val item = runCatching { dialog.downloader.findDownloadItem(request) }.getOrNull()
        if (dialog.dialog?.isShowing == true && item != null) {
            updateState(dialog, item)
            restartDownloadIfNeeded(dialog, request)
        }
    }
}

/** The mobile dialog where the user picks season, episode, codec, quality and audio before a download. */
class DownloadOptionsDialog(
    @JvmField val context: HostActivity,
    @JvmField val scope: LifecycleCoroutineScope,
    @JvmField val downloader: DownloadRepository,
    @JvmField val apiBaseUrl: Function0<*>
) {
    lateinit var item: NativeContentDetails
    lateinit var stateText: TextView
    lateinit var codecLabel: TextView
    lateinit var deleteButton: View
    lateinit var primaryButton: Button
    lateinit var progress: ProgressBar
    lateinit var qualityList: LinearLayout
    lateinit var audioList: LinearLayout
    @JvmField var dialog: Dialog? = null
    @JvmField var seasonButton: View? = null
    @JvmField var codecSpinner: Spinner? = null
    @JvmField var seasonSpinner: Spinner? = null
    @JvmField var episodeSpinner: Spinner? = null
    @JvmField var downloadState: DownloadItem? = null
    @JvmField var loadJob: Job? = null
    @JvmField var variantsJob: Job? = null
    @JvmField var audioJob: Job? = null
    @JvmField var downloadJob: Job? = null
    @JvmField var initializing = false
    @JvmField var askCodec = false
    @JvmField var preferredCodec: String? = null
    @JvmField var defaultCodec: String? = null
    @JvmField var codecOptions: List<Pair<String, String>> = emptyList()
    @JvmField var qualityOptions: List<NativeDownloadVideoOption> = emptyList()
    @JvmField var audioOptions: List<NativeDownloadAudioOption> = emptyList()
    @JvmField var selectedQualityIndex = 0
    @JvmField var selectedAudioIndex = 0

    fun toPx(dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun show(details: NativeContentDetails) {
        item = details
        downloadState = null
        preferredCodec = null
        val fileMode = DownloadSettings.isFileMode(context)
        askCodec = fileMode && VideoCodecs.getVideoCodec(context) == "ask"
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.rgb(11, 22, 38))
            setPadding(toPx(20), toPx(16), toPx(20), toPx(16))
        }
        root.addView(label(details.title, 18f))
        if (details.hasSeasons()) {
            val seasons = details.seasons
            seasonSpinner = Spinner(context).apply {
                adapter = ItemSpinnerAdapter(this@DownloadOptionsDialog, seasons.map { "Сезон ${it.season}" })
                val start = seasons.indexOfFirst { it.season == details.defaultSeason }
                setSelection(start.coerceAtLeast(0))
                onItemSelectedListener = selection(DownloadStateHandler(this@DownloadOptionsDialog, 1))
            }
            root.addView(seasonSpinner)
            episodeSpinner = Spinner(context).apply {
                onItemSelectedListener = selection(DownloadStateHandler(this@DownloadOptionsDialog, 2))
            }
            root.addView(episodeSpinner)
        }
        codecLabel = label("", 13f)
        root.addView(codecLabel)
        if (askCodec) {
            codecSpinner = Spinner(context).apply {
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        val code = codecOptions.getOrNull(position)?.first ?: return
                        if (code == preferredCodec) return
                        preferredCodec = code
                        if (!initializing) loadVariants()
                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            }
            root.addView(codecSpinner)
        }
        root.addView(label("Качество", 13f))
        qualityList = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(qualityList)
        root.addView(label("Озвучка", 13f))
        audioList = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(audioList)
        progress = ProgressBar(context)
        root.addView(progress)
        stateText = label("", 13f)
        root.addView(stateText)
        primaryButton = Button(context).apply { setOnClickListener { DownloadStateHandler(this@DownloadOptionsDialog, 0).invoke() } }
        root.addView(primaryButton)
        deleteButton = Button(context).apply {
            text = "Удалить"
            visibility = View.GONE
            setOnClickListener { onDeleteClick() }
        }
        root.addView(deleteButton)
        if (details.hasSeasons()) {
            seasonButton = Button(context).apply {
                text = "Скачать сезон"
                setOnClickListener { DownloadStateHandler(this@DownloadOptionsDialog, 3).invoke() }
            }
            root.addView(seasonButton)
        }
        val scroll = ScrollView(context)
        scroll.addView(root)
        val d = Dialog(context)
        d.setContentView(scroll)
        d.setOnDismissListener { loadJob?.cancel(null); variantsJob?.cancel(null); audioJob?.cancel(null); downloadJob?.cancel(null); downloadJob = null; dialog = null }
        dialog = d
        initializing = true
        selectEpisode(details.defaultEpisode)
        initializing = false
        d.show()
        loadVariants()
    }

    private fun label(text: String, size: Float) = TextView(context).apply {
        this.text = text
        textSize = size
        setTextColor(Color.WHITE)
        setPadding(0, toPx(6), 0, toPx(6))
    }

    private fun selection(action: Function0<*>) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            action.invoke()
        }
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    fun getSelectedSeason(): NativeDetailsSeason? {
        if (!item.hasSeasons()) return null
        return item.seasons.getOrNull(seasonSpinner?.selectedItemPosition ?: 0)
    }

    /** Fills the episode list of the selected season and selects [episode], else the first playable one. */
    fun selectEpisode(episode: String?) {
        val spinner = episodeSpinner ?: return
        val episodes = getSelectedSeason()?.episodes.orEmpty()
        spinner.adapter = ItemSpinnerAdapter(this, episodes.map { "Серия ${it.episode}" })
        val index = episodes.indexOfFirst { it.episode == episode }
            .takeIf { it >= 0 } ?: episodes.indexOfFirst { it.isPlayable }
        spinner.setSelection(index.coerceAtLeast(0))
    }

    private fun selectedEpisode(): String? {
        val episodes = getSelectedSeason()?.episodes ?: return null
        return episodes.getOrNull(episodeSpinner?.selectedItemPosition ?: 0)?.episode
    }

    fun buildRequest(height: Int, audio: NativeDownloadAudioOption?): NativeDownloadTarget {
        val fileMode = DownloadSettings.isFileMode(context)
        // In file mode the codec picked in the dialog wins over the configured one.
        val codec = if (!fileMode) null else preferredCodec ?: VideoCodecs.getVideoCodec(context).takeIf { it != "ask" }
        return NativeDownloadTarget(
            item.playlistId, getSelectedSeason()?.season, selectedEpisode(), height,
            audio?.track, audio?.title, item.contentId, item.favoriteType, item.title,
            item.poster, item.year, codec, fileMode && askCodec && preferredCodec == null
        )
    }

    fun loadVariants() {
        variantsJob?.cancel(null)
        loadJob?.cancel(null)
        setLoading(true)
        stateText.text = ""
        deleteButton.visibility = View.GONE
        variantsJob = scope.launch { loadCodecInfo() }
    }

    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        setPrimaryEnabled(!loading)
    }

    fun setPrimaryEnabled(enabled: Boolean) {
        primaryButton.isEnabled = enabled
        primaryButton.alpha = if (enabled) 1f else 0.5f
    }

    fun updatePrimaryButton() {
        val state = downloadState?.state
        primaryButton.text = when (state) {
            "downloading", "queued", "restarting" -> "Приостановить"
            "stopped" -> "Продолжить"
            "completed" -> "Скачано"
            "removing" -> "Удаление…"
            "failed" -> "Повторить"
            else -> "Скачать"
        }
        setPrimaryEnabled(state != "completed" && state != "removing" && (state != null || qualityOptions.isNotEmpty()))
        deleteButton.visibility = if (downloadState == null) View.GONE else View.VISIBLE
    }

    /** The delete button: ignored while no download exists; otherwise removes it (action code 2). */
    fun onDeleteClick() {
        val item = downloadState ?: return
        showLoadingState("Удаление…", DownloadActionInvoker(this, item, 2))
    }

    /** Runs a repository action off the main thread with [text] shown, then reloads the options. */
    fun showLoadingState(text: String, action: Function0<*>) {
        downloadJob?.cancel(null)
        setLoading(true)
        stateText.text = text
        downloadJob = scope.launch {
            val done = runCatching { withContext(Dispatchers.IO) { action.invoke() } }.getOrDefault(false)
            ensureActive()
            downloadJob = null
            if (dialog == null) return@launch
            if (done == false) {
                setLoading(false)
                stateText.text = "Не удалось выполнить действие"
                updatePrimaryButton()
            } else {
                loadVariants()
            }
        }
    }

    fun refreshQualityList() = fillRows(qualityList, qualityOptions.map { "${it.height}p" }, selectedQualityIndex, 1)

    fun refreshAudioList() = fillRows(audioList, audioOptions.map { it.title }, selectedAudioIndex, 0)

    private fun fillRows(list: LinearLayout, labels: List<String>, selected: Int, kind: Int) {
        list.removeAllViews()
        labels.forEachIndexed { index, text ->
            val row = label(text, 15f)
            row.setPadding(toPx(12), toPx(10), toPx(12), toPx(10))
            row.setBackgroundColor(if (index == selected) Color.rgb(33, 86, 160) else Color.TRANSPARENT)
            row.setOnClickListener(SelectionClickListener(this, index, kind))
            list.addView(row, ViewGroup.LayoutParams(-1, -2))
        }
    }

    companion object {
        /** Starts a download with the picked quality and audio, then shows its state. */
        @JvmStatic
        suspend fun startDownload(dialog: DownloadOptionsDialog) {
            val height = dialog.qualityOptions.getOrNull(dialog.selectedQualityIndex)?.height ?: 1080
            val request = dialog.buildRequest(height, dialog.audioOptions.getOrNull(dialog.selectedAudioIndex))
            val baseUrl = dialog.apiBaseUrl.invoke() as String
            val result = dialog.downloader.downloadVideo(baseUrl, request)
            if (dialog.dialog == null) return
            val error = result.exceptionOrNull()
            if (error != null) {
                dialog.setLoading(false)
                dialog.stateText.text = error.toUserMessage()
                dialog.updatePrimaryButton()
                return
            }
            dialog.loadVariants()
        }
    }
}
