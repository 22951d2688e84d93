package app.ui2

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.catalog.CatalogItem
import app.catalog.ui.DelegateFunction
import app.catalog2.DismissDialogTask
import app.compat.ContentRepository
import app.download.DownloadItem
import app.download.NativeDownloadRepo
import app.download.NativeDownloadStorageInfo
import app.download2.DownloadListLoader
import app.download2.DownloadUtils
import app.favorites.FavoriteSectionMutationStatus
import app.favorites.FavoriteSectionSummary
import app.favorites2.UserLibraryResult
import app.grid.GridItemAdapter
import app.playback2.PlayerLaunch
import app.playback3.MultiRoleHolder
import io.lift.app.mobile.MobileMainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import network.AppUtils
import kotlinx.coroutines.delay
import app.network.fetch.FocusedItemSource
import kotlinx.coroutines.launch

/**
 * The mobile library screen: overview of the user's lists, favourite sections, one category's
 * items, watch history and downloads ([DetailTab]). Created by HomeScreenController; its
 * [rootLayout] is added to MobileMainActivity's content frame.
 */
class FavoritesScreen(
    @JvmField val activity: MobileMainActivity,
    @JvmField val lifecycleOwner: LifecycleCoroutineScope,
    @JvmField val viewModel: DelegateFunction,
    @JvmField val onChanged: Function0<Any?>
) {
    @JvmField val scope: LifecycleCoroutineScope = lifecycleOwner
    @JvmField val context: Context = activity
    @JvmField val theme = NativeMobileTheme(activity)
    @JvmField val palette: NativeMobileTheme = theme
    @JvmField val mobileDatabase = ContentRepository(activity, "mobile")
    @JvmField val favoritesRepository = NativeDownloadRepo(activity.applicationContext)
    @JvmField val imageLoader = MultiRoleHolder(activity, 28)
    @JvmField val sortPrefs: SharedPreferences = activity.getSharedPreferences("mobile_favorites", Context.MODE_PRIVATE)
    @JvmField var sortOrder: SortOrder =
        SortOrder.values().firstOrNull { it.name == sortPrefs.getString("sort", null) } ?: SortOrder.values()[0]

    @JvmField val rootLayout = FrameLayout(activity)
    @JvmField val scrollView = ScrollView(activity)
    @JvmField val contentLayout = LinearLayout(activity)
    @JvmField val overviewPanel = LinearLayout(activity)
    @JvmField val contentPanel = LinearLayout(activity)
    @JvmField val footerPanel = LinearLayout(activity)
    @JvmField val listView = RecyclerView(activity)
    @JvmField val categoryController = RecyclerView(activity)
    lateinit var historyAdapter: GridItemAdapter
    internal val downloadsController = DownloadsRenderer(activity) { item, action ->
        handleItemAction(item as DownloadItem, action as DownloadAction, false)
    }
    @JvmField var listContainer: View? = null
    @JvmField var elementCountView: TextView? = null
    @JvmField val errorView = TextView(activity)

    @JvmField var mode: DetailTab = DetailTab.OVERVIEW
    @JvmField var active = false
    @JvmField var loading = false
    @JvmField var sectionOpened = false
    @JvmField var selectedCategory: FavoriteCategory? = null
    @JvmField var loadJob: Job? = null
    @JvmField var secondaryLoadJob: Job? = null
    @JvmField var lastOffset = 0
    @JvmField var apiBaseUrl = ""
    @JvmField var syncToken = ""
    /** SyncOverviewJob's name for the overview's favourites snapshot, which the loads keep in countsStore. */
    var overview: Any? by this::countsStore
    @JvmField var countsStore: Any? = null
    @JvmField var sections: List<FavoriteSectionSummary> = emptyList()
    @JvmField var favorites: List<CatalogItem> = emptyList()
    @JvmField var loadedCount = 0
    @JvmField var totalCount = 0
    @JvmField var history: List<NativeMobileHistoryRow> = emptyList()
    @JvmField var historyEntries: List<NativeMobileHistoryRow> = emptyList()
    @JvmField var historyCount = 0
    @JvmField var historyLoadedCount = 0
    @JvmField var historyTotalCount = 0
    @JvmField var historyLoaded = 0
    @JvmField var historyTotal = 0
    @JvmField var downloads: List<DownloadItem> = emptyList()
    @JvmField var pinnedSection: NativeDownloadStorageInfo? = null
    /** Re-reads the downloads while the overview tab is open (observeDownloads); cancelled on stop. */
    @JvmField var downloadsPollJob: Job? = null
    /** Whether the network is there: the home screen shows the offline overview without it. */
    @JvmField val connectivity = FocusedItemSource(activity) { Unit }

    private var headerView: TextView = TextView(activity)

    init {
        rootLayout.setBackgroundColor(theme.primaryColor)
        rootLayout.visibility = View.GONE
        contentLayout.orientation = LinearLayout.VERTICAL
        overviewPanel.orientation = LinearLayout.VERTICAL
        contentPanel.orientation = LinearLayout.VERTICAL
        footerPanel.orientation = LinearLayout.VERTICAL
        headerView.setTextColor(theme.textColor)
        headerView.textSize = 20f
        headerView.setPadding(dp(16), dp(12), dp(16), dp(8))
        headerView.setOnClickListener(ActionClickListener3(this, 0))
        errorView.setTextColor(theme.errorColor)
        errorView.gravity = Gravity.CENTER
        errorView.setPadding(dp(16), dp(16), dp(16), dp(16))
        scrollView.addView(contentLayout, FrameLayout.LayoutParams(-1, -2))
        scrollView.setOnScrollChangeListener { _, _, _, _, _ -> onListScrolled(this) }
        rootLayout.addView(scrollView, FrameLayout.LayoutParams(-1, -1))
        // The category's grid (showCategory fills it): a card per item with its title; a tap opens the item
        // through the screen's item callback, as a history row does (ItemClickDispatcher); a long press on a
        // section's item asks whether it leaves the section or the favourites (UiActionHandler kind 3).
        GridItemAdapter(categoryController, 2, { (it as CatalogItem).id }, { TextView(activity).apply { setTextColor(theme.textColor); setPadding(dp(8), dp(8), dp(8), dp(8)) } },
            { view, item -> (view as TextView).text = (item as CatalogItem).title; view.setOnClickListener { viewModel.invoke(item) }
                view.setOnLongClickListener { app.media.UiActionHandler(this, 3, selectedCategory).invoke(item); true } }, { null }, { null })
        // The history list: ListItemBuilder(1) builds a row card, bindHistoryRow fills it for its row.
        historyAdapter = GridItemAdapter(listView, 1, app.ui.mapper.ViewMapper(14), ListItemBuilder(this, 1),
            { view, row -> bindHistoryRow(view as FrameLayout, row as NativeMobileHistoryRow) }, app.ui.mapper.ViewMapper(15), app.ui.mapper.ViewMapper(16))
        lifecycleOwner.launch { WaitForeverJob(this@FavoritesScreen).run() }
        // The grids' adapters are released when the activity goes (LifecycleStepObserver mode 1).
        activity.lifecycle.addObserver(LifecycleStepObserver(1, this))
        connectivity.start()
    }

    fun dp(value: Int): Int = (value * activity.resources.displayMetrics.density + 0.5f).toInt()

    fun refresh() = onChanged.invoke()

    fun createRoundedBackground(color: Int, radiusDp: Int, strokeColor: Int?): GradientDrawable =
        GradientDrawable().apply {
            setColor(color)
            cornerRadius = dp(radiusDp).toFloat()
            if (strokeColor != null) setStroke(dp(1), strokeColor)
        }

    fun createHeader(title: String, onClose: Function0<Any?>): LinearLayout {
        val header = LinearLayout(activity)
        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        header.setPadding(dp(16), 0, dp(8), 0)
        val label = TextView(activity)
        label.text = title
        label.textSize = 18f
        label.setTextColor(theme.textColor)
        header.addView(label, LinearLayout.LayoutParams(0, -2, 1f))
        val close = TextView(activity)
        close.text = "\u2715"
        close.textSize = 18f
        close.setTextColor(theme.secondaryTextColor)
        close.setPadding(dp(12), dp(12), dp(12), dp(12))
        close.setOnClickListener { onClose.invoke() }
        header.addView(close, LinearLayout.LayoutParams(-2, -2))
        return header
    }

    fun createButton(text: String, primary: Boolean, listener: View.OnClickListener?): TextView {
        val button = TextView(activity)
        button.text = text
        button.gravity = Gravity.CENTER
        button.setPadding(dp(14), dp(10), dp(14), dp(10))
        button.setTextColor(if (primary) Color.WHITE else theme.textColor)
        button.background = createRoundedBackground(if (primary) theme.backgroundColor else theme.surfaceColor, 10, null)
        button.setOnClickListener(listener)
        return button
    }

    /** One selectable option row: returns the row and its radio mark, which updateOptionState restyles. */
    fun createOption(title: String, hint: String, selected: Boolean, onSelect: Function0<Any?>): kotlin.Pair<LinearLayout, TextView> {
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL
        row.setPadding(dp(12), dp(10), dp(12), dp(10))
        val mark = TextView(activity)
        mark.textSize = 18f
        row.addView(mark, LinearLayout.LayoutParams(dp(28), -2))
        val texts = LinearLayout(activity)
        texts.orientation = LinearLayout.VERTICAL
        val titleView = TextView(activity)
        titleView.text = title
        titleView.setTextColor(theme.textColor)
        texts.addView(titleView)
        val hintView = TextView(activity)
        hintView.text = hint
        hintView.setTextColor(theme.secondaryTextColor)
        texts.addView(hintView)
        row.addView(texts, LinearLayout.LayoutParams(0, -2, 1f))
        styleOption(row, mark, selected)
        row.setOnClickListener { onSelect.invoke() }
        return kotlin.Pair(row, mark)
    }

    internal fun styleOption(row: View, mark: TextView, selected: Boolean) {
        mark.text = if (selected) "\u25C9" else "\u25CB"
        mark.setTextColor(if (selected) theme.backgroundColor else theme.secondaryTextColor)
        row.background = createRoundedBackground(
            if (selected) Color.argb(26, 255, 255, 255) else Color.TRANSPARENT, 12,
            if (selected) theme.backgroundColor else theme.dividerColor
        )
    }

    // ---- tab switching -------------------------------------------------------------------

    fun onBackPressed(): Boolean {
        if (rootLayout.visibility != View.VISIBLE) return false
        if (mode == DetailTab.OVERVIEW) return false
        selectedCategory = null
        sectionOpened = false
        mode = DetailTab.OVERVIEW
        reload()
        return true
    }

    fun selectCategory(section: FavoriteSectionSummary?) {
        selectedCategory = section?.let { FavoriteCategory(null, it.name, FavoriteKind.CUSTOM_SECTION, it.sectionId) }
        val category = selectedCategory
        if (category == null) {
            mode = DetailTab.SECTIONS
            showAllFavorites()
        } else {
            mode = DetailTab.CATEGORY
            loadSection(category)
        }
    }

    fun reload() {
        when (mode) {
            DetailTab.OVERVIEW -> startLoad { loadFavoritesTask() }
            DetailTab.SECTIONS -> startLoad { loadSectionsTask() }
            DetailTab.CATEGORY -> selectedCategory?.let { loadSection(it) }
            DetailTab.HISTORY -> loadHistory()
            DetailTab.DOWNLOADS -> loadDownloads(false)
        }
    }

    /** The overview tab's load: counts, sections and downloads from the repositories. */
    fun loadOverview() {
        startLoad {
            loadFavoritesTask()
            // Then favourites stored without a type get theirs looked up and the overview is redrawn (not cancelled by the next load).
            lifecycleOwner.launch { SyncOverviewJob(this@FavoritesScreen).invoke(this) }
        }
    }

    /** Without a network only the local downloads are read; the overview shows them. */
    fun showOfflineOverview() {
        loadJob?.cancel()
        secondaryLoadJob?.cancel()
        loading = false
        loadJob = lifecycleOwner.launch {
            downloads = loadFavoriteItems()
            if (mode == DetailTab.OVERVIEW) showOverview()
        }
    }

    /** Keeps the overview's downloads card current while the tab is shown (the poll stops on cancel). */
    fun observeDownloads() {
        downloadsPollJob?.cancel()
        downloadsPollJob = lifecycleOwner.launch {
            while (true) {
                val items = loadFavoriteItems()
                if (mode == DetailTab.OVERVIEW && !loading && items != downloads) {
                    downloads = items
                    renderOverview()
                }
                delay(2000)
            }
        }
    }

    private fun startLoad(block: suspend () -> Unit) {
        loadJob?.cancel()
        secondaryLoadJob?.cancel()
        loading = true
        showLoading()
        loadJob = lifecycleOwner.launch { block() }
    }

    fun loadSection(category: FavoriteCategory) {
        selectedCategory = category
        loadedCount = 0
        totalCount = 0
        favorites = emptyList()
        startLoad { categoryLoader(this, category) }
    }

    fun loadHistory() {
        historyLoadedCount = 0
        history = emptyList()
        startLoad { HistoryLoader(this).load() }
    }

    fun loadDownloads(refresh: Boolean) {
        if (refresh) {
            loadJob?.cancel()
            loadJob = lifecycleOwner.launch { downloadLoader(this@FavoritesScreen, true) }
        } else {
            startLoad { downloadLoader(this, false) }
        }
    }

    fun showAllFavorites() {
        mode = DetailTab.SECTIONS
        startLoad { loadSectionsTask() }
    }

    fun loadNextPage() {
        if (secondaryLoadJob?.isActive == true) return
        val page: Int
        when (mode) {
            DetailTab.CATEGORY -> { if (loadedCount >= totalCount) return; page = loadedCount }
            DetailTab.HISTORY -> { if (historyLoadedCount >= historyTotalCount) return; page = historyLoadedCount }
            else -> return
        }
        val loader = ItemsPageLoader(this, mode, selectedCategory, page)
        secondaryLoadJob = lifecycleOwner.launch { loader.load() }
    }

    fun handleItemAction(item: DownloadItem, action: DownloadAction, confirmed: Boolean) {
        if (DownloadUtils.isExportItem(item)) {
            // An exported file or export job takes its actions (and their confirmation) from DownloadUtils, as on TV;
            // the list, while shown, is read again when they change it.
            DownloadUtils.handleAction(item, activity, DownloadsActionRunner(this, 0), action.name)
            return
        }
        if (action == DownloadAction.REMOVE && !confirmed) {
            // Removing asks first; the dialog's button re-enters here with confirmed = true.
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(1)
            val card = LinearLayout(activity)
            card.orientation = LinearLayout.VERTICAL
            card.background = createRoundedBackground(theme.surfaceColor, 18, null)
            card.addView(createHeader("Удалить загрузку?", DismissDialogTask(dialog, 9)), LinearLayout.LayoutParams(-1, dp(62)))
            val confirm = { handleItemAction(item, action, true) }
            card.addView(createButton("Удалить", true) { dialog.dismiss(); confirm.invoke() }, LinearLayout.LayoutParams(-1, -2))
            dialog.setContentView(card)
            dialog.show()
            return
        }
        if (action == DownloadAction.OPEN) {
            // Playback needs the playlist id saved with the download; without it nothing opens.
            val metadata = item.metadata
            if (metadata != null && metadata.playlistId > 0) {
                PlayerLaunch.launchPlayerWithDefaults(activity, metadata.playlistId, "", metadata.season, metadata.episode, 32)
            }
            return
        }
        if (action == DownloadAction.CAST) {
            // An offline download is cast by the cast screen in offline mode.
            item.metadata?.let { AppUtils.startDlnaCast(activity, it) }
            return
        }
        lifecycleOwner.launch { downloadStateTimer(action, this@FavoritesScreen, item) }
    }

    fun hideOverlays() {
        (errorView.parent as? ViewGroup)?.removeView(errorView)
        rootLayout.visibility = View.GONE
    }

    fun updateListVisibility() {
        val enabled = active && rootLayout.visibility == View.VISIBLE
        (categoryController.adapter as? GridItemAdapter)?.setEnabled(enabled && mode == DetailTab.CATEGORY)
        if (::historyAdapter.isInitialized) historyAdapter.setEnabled(enabled && mode == DetailTab.HISTORY)
    }

    // ---- rendering ------------------------------------------------------------------------

    private fun beginPage(title: String) {
        (errorView.parent as? ViewGroup)?.removeView(errorView)
        contentLayout.removeAllViews()
        overviewPanel.visibility = if (mode == DetailTab.OVERVIEW) View.VISIBLE else View.GONE
        headerView.text = title
        contentLayout.addView(headerView)
    }

    private fun showLoading() {
        if (mode == DetailTab.CATEGORY || mode == DetailTab.HISTORY) return
        beginPage(titleFor(mode))
        val progress = TextView(activity)
        progress.text = "Загрузка…"
        progress.setTextColor(theme.secondaryTextColor)
        progress.setPadding(dp(16), dp(16), dp(16), dp(16))
        contentLayout.addView(progress)
    }

    private fun titleFor(tab: DetailTab): String = when (tab) {
        DetailTab.OVERVIEW -> "Избранное"
        DetailTab.SECTIONS -> "Разделы"
        DetailTab.CATEGORY -> selectedCategory?.title ?: ""
        DetailTab.HISTORY -> "История"
        DetailTab.DOWNLOADS -> "Скачанное"
    }

    fun showError(message: String) {
        loading = false
        beginPage(titleFor(mode))
        errorView.text = message
        errorView.setOnClickListener(ActionClickListener3(this, 2))
        contentLayout.addView(errorView, LinearLayout.LayoutParams(-1, -2))
    }

    fun updateHeader(title: String, historySection: Boolean) {
        headerView.text = if (historySection) "$title ($historyTotalCount)" else title
    }

    fun showOverview() {
        beginPage(titleFor(DetailTab.OVERVIEW))
        contentLayout.addView(overviewPanel, LinearLayout.LayoutParams(-1, -2))
        renderOverview()
    }

    fun renderOverview() {
        overviewPanel.removeAllViews()
        val grid = GridLayout(activity)
        val cards = ArrayList<View>()
        val entries = ArrayList<CategoryCard>()
        // The overview's load keeps the favourites snapshot in countsStore and the history's count in historyCount.
        val index = countsStore as? app.favorites2.FavoriteIndex
        val favoriteCount = index?.entries?.size ?: 0
        entries.add(CategoryCard(FavoriteCategory(null, "Всё избранное", FavoriteKind.ALL, 0), favoriteCount))
        // The favourite types (the TV library's), each with its count; one stored without a type is under none of them.
        for (type in app.catalog.ui.FavoritesRepository.CATEGORIES) {
            entries.add(CategoryCard(FavoriteCategory(type.type, type.title, FavoriteKind.STANDARD, 0), index?.countOfType(type.type) ?: 0))
        }
        entries.add(CategoryCard(FavoriteCategory(null, "Разделы", FavoriteKind.SECTIONS, 0), sections.size))
        entries.add(CategoryCard(FavoriteCategory(null, "История", FavoriteKind.HISTORY, 0), historyCount))
        entries.add(CategoryCard(FavoriteCategory(null, "Скачанное", FavoriteKind.DOWNLOADS, 0), downloads.size))
        for (section in sections) {
            entries.add(CategoryCard(FavoriteCategory(null, section.name, FavoriteKind.CUSTOM_SECTION, section.sectionId), section.itemCount))
        }
        for (entry in entries) {
            val card = createButton("${entry.category.title} (${entry.count})", false, null)
            card.setOnClickListener { openCategory(entry) }
            if (entry.category.kind == FavoriteKind.CUSTOM_SECTION) {
                sections.firstOrNull { it.sectionId == entry.category.sectionId }
                    ?.let { card.setOnLongClickListener(LongClickHandler(this, 0, it)) }
            }
            cards.add(card)
        }
        overviewPanel.addView(grid, LinearLayout.LayoutParams(-1, -2))
        grid.addOnLayoutChangeListener(GridWidthListener(0, grid, cards, this))
        grid.post(GridWidthLayoutTask(0, grid, cards, this))
    }

    /** A category card of the overview: opens history, downloads, all sections or the category's own list. */
    fun openCategory(card: CategoryCard) {
        val category = card.category
        sectionOpened = true
        selectedCategory = category
        when (category.kind) {
            FavoriteKind.HISTORY -> {
                mode = DetailTab.HISTORY
                loadHistory()
            }
            FavoriteKind.DOWNLOADS -> {
                mode = DetailTab.DOWNLOADS
                loadDownloads(false)
            }
            FavoriteKind.SECTIONS -> {
                // The "all sections" card shows every section, so the category set above is cleared.
                selectedCategory = null
                mode = DetailTab.SECTIONS
                showAllFavorites()
            }
            else -> {
                mode = DetailTab.CATEGORY
                loadSection(category)
            }
        }
    }

    fun showSections() {
        beginPage(titleFor(DetailTab.SECTIONS))
        contentLayout.addView(createButton("Новый раздел", true) { showSectionNameDialog(null) }, LinearLayout.LayoutParams(-1, -2))
        for (section in sections) {
            val row = createButton("${section.name} (${section.itemCount})", false, null)
            row.setOnClickListener { showSectionMenu(section) }
            row.setOnLongClickListener(LongClickHandler(this, 0, section))
            val params = LinearLayout.LayoutParams(-1, -2)
            params.topMargin = dp(8)
            contentLayout.addView(row, params)
        }
    }

    /** A section's menu: open, rename or delete it (DialogConfirmAction kinds 0 and 1, the name dialog). */
    fun showSectionMenu(section: FavoriteSectionSummary) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(1)
        val card = LinearLayout(activity)
        card.orientation = LinearLayout.VERTICAL
        card.background = createRoundedBackground(theme.surfaceColor, 18, null)
        card.addView(createHeader(section.name, DismissDialogTask(dialog, 9)), LinearLayout.LayoutParams(-1, dp(62)))
        val open = DialogConfirmAction(dialog, this, section, 0)
        val delete = DialogConfirmAction(dialog, this, section, 1)
        card.addView(createButton("Открыть", true) { open.invoke() }, LinearLayout.LayoutParams(-1, -2))
        card.addView(createButton("Переименовать", false) { dialog.dismiss(); showSectionNameDialog(section) }, LinearLayout.LayoutParams(-1, -2))
        card.addView(createButton("Удалить раздел", false) { delete.invoke() }, LinearLayout.LayoutParams(-1, -2))
        dialog.setContentView(card)
        dialog.show()
    }

    /** The name dialog of a new section (null) or of [section]'s rename: Save runs SectionNameSubmitAction. */
    fun showSectionNameDialog(section: FavoriteSectionSummary?) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(1)
        val card = LinearLayout(activity)
        card.orientation = LinearLayout.VERTICAL
        card.background = createRoundedBackground(theme.surfaceColor, 18, null)
        card.addView(createHeader(if (section == null) "Новый раздел" else "Переименовать раздел", DismissDialogTask(dialog, 9)), LinearLayout.LayoutParams(-1, dp(62)))
        val nameInput = EditText(activity)
        nameInput.setText(section?.name.orEmpty())
        nameInput.setTextColor(theme.textColor)
        val statusView = TextView(activity)
        val busy = Ref.BooleanRef()
        val saveButton = Ref.ObjectRef<TextView?>()
        val submit = SectionNameSubmitAction(busy, nameInput, statusView, this, saveButton, dialog, section, 0)
        saveButton.element = createButton("Сохранить", true) { submit.invoke() }
        card.addView(nameInput, LinearLayout.LayoutParams(-1, -2))
        card.addView(statusView, LinearLayout.LayoutParams(-1, -2))
        card.addView(saveButton.element, LinearLayout.LayoutParams(-1, -2))
        dialog.setContentView(card)
        dialog.show()
    }

    fun showCategory(category: FavoriteCategory) {
        beginPage(category.title)
        val count = TextView(activity)
        count.text = "Элементов: $totalCount"
        count.setTextColor(theme.secondaryTextColor)
        count.setOnClickListener(ActionClickListener3(this, 3))
        elementCountView = count
        contentLayout.addView(count)
        (categoryController.adapter as? GridItemAdapter)?.setItems(favorites) // release() would detach the adapter
        (categoryController.parent as? ViewGroup)?.removeView(categoryController)
        contentLayout.addView(categoryController, LinearLayout.LayoutParams(-1, -2))
        listContainer = categoryController
    }

    fun showHistory() {
        historyEntries = history
        if (history.isEmpty()) {
            showEmptyHistory()
            return
        }
        beginPage(titleFor(DetailTab.HISTORY))
        updateHeader("История", historySection = true)
        historyAdapter.setItems(history) // release() would detach the adapter (as in showCategory)
        (listView.parent as? ViewGroup)?.removeView(listView)
        contentLayout.addView(listView, LinearLayout.LayoutParams(-1, -2))
        listContainer = listView
    }

    /** A recycled history card shows its own row: title, dates, progress, and its open and remove taps. */
    fun bindHistoryRow(card: FrameLayout, row: NativeMobileHistoryRow) {
        val rowLayout = card.getChildAt(0) as LinearLayout
        rowLayout.contentDescription = row.item.title
        rowLayout.setOnClickListener(ItemClickDispatcher(this, row, 1))
        val texts = rowLayout.getChildAt(1) as LinearLayout
        (texts.getChildAt(0) as TextView).text = row.item.title.ifBlank { "Без названия" }
        (texts.getChildAt(1) as TextView).text = "Последний просмотр: " + formatDate(maxOf(row.watchedAtMs, row.progress.updatedAtMs))
        (texts.getChildAt(2) as TextView).text = formatProgress(row.progress)
        val remove = card.getChildAt(1) as android.widget.ImageButton
        remove.isEnabled = true
        remove.setOnClickListener(DownloadButtonClickListener(remove, this, row, 1))
    }

    fun showEmptyHistory() {
        beginPage(titleFor(DetailTab.HISTORY))
        val empty = TextView(activity)
        empty.text = "История пуста"
        empty.setTextColor(theme.secondaryTextColor)
        empty.setPadding(dp(16), dp(16), dp(16), dp(16))
        contentLayout.addView(empty)
    }

    fun restoreHistoryScroll() {
        scrollView.scrollTo(0, scrollView.scrollY)
        onListScrolled(this)
    }

    fun showDownloads() {
        beginPage(titleFor(DetailTab.DOWNLOADS))
        val list = LinearLayout(activity)
        list.orientation = LinearLayout.VERTICAL
        downloadsController.listRoot = list
        downloadsController.items = downloads
        downloadsController.renderList()
        contentLayout.addView(list, LinearLayout.LayoutParams(-1, -2))
        listContainer = list
    }

    fun refreshDownloads() {
        refresh()
    }

    fun layoutGridItems(grid: GridLayout, items: ArrayList<*>, width: Int) {
        val columns = maxOf(2, width / dp(160))
        grid.removeAllViews()
        grid.columnCount = columns
        val cell = (width - dp(8) * (columns - 1)) / columns
        items.forEachIndexed { index, item ->
            val view = item as View
            (view.parent as? ViewGroup)?.removeView(view)
            val params = GridLayout.LayoutParams()
            params.width = cell
            params.height = -2
            if (index % columns != 0) params.marginStart = dp(8)
            if (index >= columns) params.topMargin = dp(8)
            grid.addView(view, params)
        }
    }

    // ---- data -----------------------------------------------------------------------------

    @Suppress("UNCHECKED_CAST")
    suspend fun loadFavoriteItems(): List<DownloadItem> =
        favoritesRepository.refresh() as List<DownloadItem> +
            // The exported files and whole-file jobs follow, as in the TV library (fetchCatalogItems).
            withContext(Dispatchers.IO) { DownloadListLoader(context, null).invoke(this, null) as List<DownloadItem> }

    /** One page (20) of a category, in the chosen [sortOrder]. */
    suspend fun loadPage(category: FavoriteCategory, page: Int): UserLibraryResult {
        val token = apiBaseUrl.takeUnless { it.isBlank() }
        val result: UserLibraryResult = when (category.kind) {
            FavoriteKind.ALL -> mobileDatabase.loadFavoritesPage(token, 20, page, true)
            // A section's own items, by its id (as the TV library's FavoritesRepository.loadItems).
            FavoriteKind.CUSTOM_SECTION -> mobileDatabase.searchPage(category.sectionId, token, 20, page)
            else -> mobileDatabase.loadFolderPage(category.type, token, 20, page)
        }
        // The chosen order: year newest first, ties and the alphabet by the ru collator (SortedItemsContinuation).
        val sorted = withContext(Dispatchers.Default, SortedItemsContinuation(sortOrder, result, null) as suspend CoroutineScope.() -> List<CatalogItem>)
        return UserLibraryResult(result.apiBaseUrl, sorted, result.totalCount, result.nextOffset)
    }

    companion object {
        @JvmStatic
        fun onListScrolled(screen: FavoritesScreen) {
            val scroll = screen.scrollView
            val child = scroll.getChildAt(0) ?: return
            // Loads the next page once the list bottom is within one screen height.
            if (child.bottom - (scroll.scrollY + scroll.height) < scroll.height) screen.loadNextPage()
        }

        @JvmStatic
        fun loadFavoriteItems(screen: FavoritesScreen, continuation: Continuation<Any?>): Any? =
            (suspend { screen.loadFavoriteItems() }).startCoroutineUninterceptedOrReturn(continuation)

        @JvmStatic
        fun loadPage(screen: FavoritesScreen, category: FavoriteCategory?, page: Int, continuation: Continuation<Any?>): Any? =
            (suspend { screen.loadPage(category ?: screen.selectedCategory!!, page) }).startCoroutineUninterceptedOrReturn(continuation)

        @JvmStatic
        fun formatDate(timeMs: Long): String =
            SimpleDateFormat("d MMM yyyy, HH:mm", Locale("ru")).format(Date(timeMs))

        @JvmStatic
        fun formatProgress(progress: HistoryProgress): String {
            val percent = if (progress.durationMs > 0) (progress.positionMs * 100 / progress.durationMs).toInt() else 0
            val episode = if (progress.season > 0 || progress.episode.isNotBlank()) "S${progress.season} E${progress.episode} · " else ""
            return "$episode$percent%"
        }

        /** A section change's failure as the TV library's editor words it (an empty name, a duplicate ...). */
        @JvmStatic
        fun errorMessageFor(status: FavoriteSectionMutationStatus): String = app.catalog.ui.NativeCatalogFragment.errorMessage(status)

        /** The name dialog's Save: once at a time, the button off while SaveResultJob creates or renames. */
        @JvmStatic
        fun `showSectionNameDialog$submit`(busy: Ref.BooleanRef, nameInput: EditText, statusView: TextView, screen: FavoritesScreen,
                saveButton: Ref.ObjectRef<TextView?>, dialog: Dialog, section: FavoriteSectionSummary?) {
            if (busy.element) return
            busy.element = true
            saveButton.element?.isEnabled = false
            saveButton.element?.alpha = 0.48f
            statusView.setTextColor(screen.theme.secondaryTextColor)
            statusView.text = "Сохраняем…"
            val name = nameInput.text.toString()
            screen.lifecycleOwner.launch { SaveResultJob(dialog, screen, busy, saveButton, statusView, section, name).run() }
        }

        /** Restyles the two remove options after the shared flag changed; [full] picks the second. */
        @JvmStatic
        fun updateOptionState(partialRef: Ref.ObjectRef<*>, fullRef: Ref.ObjectRef<*>, confirmButton: TextView, full: Ref.BooleanRef, screen: FavoritesScreen) {
            val partial = partialRef.element as? kotlin.Pair<*, *> ?: return
            val whole = fullRef.element as? kotlin.Pair<*, *> ?: return
            screen.styleOption(partial.first as View, partial.second as TextView, !full.element)
            screen.styleOption(whole.first as View, whole.second as TextView, full.element)
            confirmButton.text = if (full.element) "Убрать из избранного" else "Убрать из раздела"
        }

        @JvmStatic
        fun updateSelectionButton(partialRef: Ref.ObjectRef<*>, fullRef: Ref.ObjectRef<*>, confirmButton: TextView, full: Ref.BooleanRef, screen: FavoritesScreen) =
            updateOptionState(partialRef, fullRef, confirmButton, full, screen)
    }
}
