package app.catalog.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.cache.util.CollectionUtils
import app.cards.GridAdapter
import app.catalog.CatalogItem
import app.download.DownloadItem
import app.download.DownloadRuntime
import app.download.NativeDownloadRepo
import app.download.NativeDownloadStorageInfo
import app.download2.DownloadListLoader
import app.download2.DownloadUtils
import app.favorites.FavoriteSectionMutationStatus
import app.favorites.FavoriteSectionSummary
import app.favorites2.FolderKind
import app.favorites2.FolderVisibilityStore
import app.favorites2.UserLibraryResult
import app.host.HostActivity
import app.nativeui.tv.PageNavigator
import app.nativeui.tv.MainPage
import app.nativeui.tv.PageFragment
import app.settings.TvUiPreferences
import io.lift.app.R
import keyboard.InputActionFunction
import keyboard.KeyboardInputType
import keyboard.SoftKeyboardHelper
import java.text.Collator
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The TV library page: the favourite types, the user's own sections ("my-sections") and the
 * downloads. With [openDownloadsOnly] set before it is shown, the page opens on the downloads.
 */
class NativeCatalogFragment : PageFragment(R.layout.fragment_tv_library) {

    @JvmField var openDownloadsOnly: Boolean = false

    /** Null while the category menu is shown. */
    @JvmField var selectedCategory: NativeTvFavoriteCategory? = null
    @JvmField var searchQuery: String = ""
    @JvmField var catalogData: FavoritesSnapshot? = null
    @JvmField var downloads: List<DownloadItem> = emptyList()
    @JvmField var downloadStorage: NativeDownloadStorageInfo? = null
    /** The downloads as catalog cards, those this page shows. */
    @JvmField var displayedItems: List<CatalogItem> = emptyList()
    @JvmField var visibleItems: List<CatalogItem> = emptyList()
    @JvmField var loadedCount: Int = 0
    @JvmField var totalCount: Int = 0
    @JvmField var loadInProgress: Boolean = false
    @JvmField var sortOrder: SortMode = SortMode.DEFAULT

    lateinit var sideNavigation: PageNavigator
    lateinit var libraryScroll: ScrollView
    lateinit var categoryMenu: GridLayout
    lateinit var categoryCount: TextView
    lateinit var favoriteSortButton: Button
    lateinit var createSectionButton: View
    lateinit var deleteAllButton: Button
    lateinit var catalogGrid: RecyclerView
    lateinit var gridRenderer: GridAdapter
    lateinit var emptyText: TextView
    lateinit var downloadsContainer: LinearLayout
    lateinit var downloadsRenderer: DownloadsView
    lateinit var loadingView: View
    lateinit var errorPanel: View
    lateinit var errorText: TextView

    private val repository by lazy(LazyFragmentProvider(this, 3))
    private val downloadRepo by lazy(LazyFragmentProvider(this, 5))
    private val downloadsCategory by lazy(LazyFragmentProvider(this, 7))
    @JvmField val sharedPreferencesLazy: Lazy<Any?> = lazy(LazyFragmentProvider(this, 8))
    private val folderVisibility by lazy(LazyFragmentProvider(this, 9))
    private val uiPreferences by lazy(LazyFragmentProvider(this, 4))
    private var loadJob: Job? = null
    private var pollJob: Job? = null

    fun catalogRepository(): FavoritesRepository = repository as FavoritesRepository

    fun getSortOrder(): SortMode = sortOrder

    fun hostActivity(): HostActivity = getHostActivity()

    fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    fun isUiReady(): Boolean = isAdded && view != null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        libraryScroll = view.findViewById(R.id.library_scroll)
        categoryMenu = view.findViewById(R.id.library_category_menu)
        categoryCount = view.findViewById(R.id.library_category_count)
        favoriteSortButton = view.findViewById(R.id.library_sort_button)
        createSectionButton = view.findViewById(R.id.library_create_section_button)
        // The downloads page's "Удалить всё" sits in the header row, shown with the downloads only.
        deleteAllButton = CollectionUtils.createDeleteAllButton(hostActivity())
        deleteAllButton.visibility = View.GONE
        (createSectionButton.parent as ViewGroup).addView(deleteAllButton)
        catalogGrid = view.findViewById(R.id.library_catalog_grid)
        emptyText = view.findViewById(R.id.library_empty_text)
        downloadsContainer = view.findViewById(R.id.library_downloads)
        loadingView = view.findViewById(R.id.library_loading)
        errorPanel = view.findViewById(R.id.library_error_panel)
        errorText = view.findViewById(R.id.library_error_text)
        val prefs = sharedPreferencesLazy.value as SharedPreferences
        sortOrder = SortMode.values().firstOrNull { it.name == prefs.getString("sort", null) }
            ?: SortMode.DEFAULT
        favoriteSortButton.text = sortOrder.label
        sideNavigation = openPage(MainPage.FAVORITES, LazyFragmentProvider(this, 2))
        gridRenderer = GridAdapter(
            hostActivity(),
            viewLifecycleOwner.lifecycleScope,
            catalogGrid,
            listOf(favoriteSortButton),
            LazyFragmentProvider(this, 0),
            // A card's focus pages, its favourite button removes, its long press offers the removal, its click opens.
            TvItemCallback(this, 0),
            { item: Any?, selected: Any? -> if (!(selected as Boolean)) onItemDeselected(item as CatalogItem); Unit },
            TvItemCallback(this, 1),
            DelegateFunction(1, this, NativeCatalogFragment::class.java, "confirmRemoveMaterial",
                "confirmRemoveMaterial(Lapp/catalog/CatalogItem;)Z", 0, 0),
            TvItemCallback(this, 2)
        )
        downloadsRenderer = DownloadsView(hostActivity(), DelegateFunction(1, this,
            NativeCatalogFragment::class.java, "showItemMenu",
            "showItemMenu(Lapp/download/DownloadItem;)V", 0, 1))
        categoryMenu.addOnLayoutChangeListener(CatalogLayoutChangeListener(this, 1))
        catalogGrid.addOnLayoutChangeListener(CatalogLayoutChangeListener(this, 0))
        libraryScroll.setOnScrollChangeListener { scrolled, _, scrollY, _, _ ->
            // Empty or unmeasured content never pages; otherwise every scroll event that brings
            // the viewport bottom within 500 dp of the content end asks for the next page.
            val contentHeight = (scrolled as ScrollView).getChildAt(0)?.height ?: 0
            if (contentHeight > 0 && scrolled.height + scrollY >= contentHeight - dp(500)) {
                loadMoreFavorites()
            }
        }
        view.findViewById<View>(R.id.native_tv_error_retry).setOnClickListener(TvClickRouter(this, 0))
        favoriteSortButton.setOnClickListener(TvClickRouter(this, 1))
        createSectionButton.setOnClickListener(TvClickRouter(this, 2))
        // Down from the sort button goes to the first card, or to the empty text.
        favoriteSortButton.setOnKeyListener(TvKeyRouter(0, this))
        if (openDownloadsOnly) {
            selectedCategory = downloadsCategory as NativeTvFavoriteCategory
        }
        loadFavorites()
        // A favourites change (a sync from another device, a details page's button) reloads the page.
        viewLifecycleOwner.lifecycleScope.launch { PlaybackStartLambda(this@NativeCatalogFragment).invoke(this) }
        // The download services' signal (a whole-file job's progress, Удалить всё) reloads the shown downloads at once.
        viewLifecycleOwner.lifecycleScope.launch { ServiceStartLambda(this@NativeCatalogFragment).invoke(this) }
    }

    override fun onResume() {
        super.onResume()
        // Downloads progress while the page is shown, so their cards are refreshed every second.
        pollJob = viewLifecycleOwner.lifecycleScope.launch { pollDownloads(this) }
    }

    override fun onPause() {
        pollJob?.cancel()
        pollJob = null
        super.onPause()
    }

    /** Reloads the favourites, the sections and the downloads, then shows the selected category. */
    fun loadFavorites() {
        errorPanel.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            loadSections()
            // Then favourites stored without a type get theirs looked up (not cancelled by the next load).
            viewLifecycleOwner.lifecycleScope.launch { SectionLoadContinuation2(this@NativeCatalogFragment).invoke(this) }
        }
    }

    /** The stored downloads, or null when they cannot be read (a cancelled load stays cancelled). */
    suspend fun fetchCatalogItems(): List<DownloadItem>? = runCatching {
        val repo = downloadRepo as NativeDownloadRepo
        withContext(Dispatchers.IO) {
            val items = ArrayList<DownloadItem>()
            DownloadRuntime.getDownloadManager(getAppContext()).downloadIndex.getDownloads().use { cursor ->
                while (cursor.moveToNext()) {
                    items.add(NativeDownloadRepo.buildDownloadInfo(repo, cursor.download))
                }
            }
            // The exported files and whole-file jobs (ids "export:file:"/"export:job:") follow.
            @Suppress("UNCHECKED_CAST")
            items.addAll(DownloadListLoader(getAppContext(), null).invoke(this, null) as List<DownloadItem>)
            items
        }
    }.onFailure { if (it is java.util.concurrent.CancellationException) throw it }.getOrNull()

    /** The download storage figures, or null when they cannot be read. */
    suspend fun fetchProfile(): NativeDownloadStorageInfo? = runCatching {
        withContext(Dispatchers.IO) { DownloadRuntime.getStorageInfo(getAppContext()) }
    }.onFailure { if (it is java.util.concurrent.CancellationException) throw it }.getOrNull()

    /** Loads one page of the category's materials: [offset] skipped, at most [limit]. */
    suspend fun fetchPage(category: NativeTvFavoriteCategory, offset: Int, limit: Int): LibraryPage {
        val result: UserLibraryResult? = catalogRepository().loadItems(category, searchQuery)
        val all = (result?.items ?: emptyList<Any?>()).filterIsInstance<CatalogItem>()
        val sorted = when (sortOrder) {
            SortMode.DEFAULT -> all
            else -> all.sortedWith(SortComparator(sortOrder, Collator.getInstance(java.util.Locale("ru", "RU")).apply { strength = Collator.PRIMARY }, 0))
        }
        val page = sorted.drop(offset).take(limit)
        return LibraryPage(result?.apiBaseUrl.orEmpty(), page, sorted.size, offset + page.size)
    }

    /** The top level: the favourite types (as the settings show them), "my-sections" and the downloads. */
    fun renderCatalog(data: FavoritesSnapshot) {
        selectedCategory = null
        showMenu()
        categoryMenu.removeAllViews()
        // The settings' standard categories: hidden, all the favourites stand in one "Избранное"; combined, those of
        // the standard types do; the favourites of no type stand beside the types or their combined category.
        val ui = (uiPreferences as TvUiPreferences).prefs
        val types = when {
            !ui.getBoolean("default_favorite_categories_visible_v1", true) -> listOf(FavoritesRepository.ALL_FAVORITES)
            ui.getBoolean("combined_favorite_categories_v1", false) -> listOf(FavoritesRepository.ALL_STANDARD_FAVORITES)
            else -> FavoritesRepository.CATEGORIES
        }
        for (category in types) {
            addCategoryButton(category)
        }
        if (types[0] !== FavoritesRepository.ALL_FAVORITES && data.favorites.countUntyped() > 0) addCategoryButton(FavoritesRepository.OTHER)
        // The folders the settings' "Папки в избранном" hides are left out.
        val folders = folderVisibility as FolderVisibilityStore
        if (folders.isFolderVisible(FolderKind.SECTIONS)) addCategoryButton(NativeTvFavoriteCategory(null, "my-sections", getString(R.string.library_my_sections), null))
        if (folders.isFolderVisible(FolderKind.DOWNLOADS)) addCategoryButton(downloadsCategory as NativeTvFavoriteCategory)
        createSectionButton.visibility = View.GONE
        layoutCategories(categoryMenu.width)
        categoryMenu.post(DeferredFavoritesAction(this, 0))
    }

    /** The user's sections, each a category with its sectionId; [focusSectionId] gets the focus. */
    fun renderSectionCategories(data: FavoritesSnapshot, focusSectionId: String?) {
        showMenu()
        categoryMenu.removeAllViews()
        for (section in data.sections.filterIsInstance<FavoriteSectionSummary>()) {
            val button = addCategoryButton(NativeTvFavoriteCategory(null, "section:" + section.sectionId, section.name, section.sectionId))
            button.tag = section.sectionId
            button.setOnLongClickListener {
                showSectionMenu(section)
                true
            }
        }
        createSectionButton.visibility = View.VISIBLE
        categoryMenu.post(FocusRunnable(this, focusSectionId.orEmpty(), 0))
    }

    private fun addCategoryButton(category: NativeTvFavoriteCategory): Button {
        val button = Button(requireContext())
        button.text = category.title
        button.tag = category.id
        button.setOnClickListener { selectCategory(category) }
        categoryMenu.addView(button)
        return button
    }

    private fun showMenu() {
        categoryMenu.visibility = View.VISIBLE
        catalogGrid.visibility = View.GONE
        emptyText.visibility = View.GONE
        downloadsContainer.visibility = View.GONE
        favoriteSortButton.visibility = View.GONE
        deleteAllButton.visibility = View.GONE
        categoryCount.text = ""
    }

    /** Lays the category buttons out in as many equal columns as fit into [width]. */
    fun layoutCategories(width: Int) {
        if (width <= 0) return
        val columns = maxOf(1, width / dp(220))
        val cell = width / columns
        for (child in childViews(categoryMenu)) {
            val params = child.layoutParams as GridLayout.LayoutParams
            params.width = cell - dp(8)
            // A layout wrote each button's cell into its params: placed anew, they fit a narrower grid.
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED)
            params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
            child.layoutParams = params
        }
        if (categoryMenu.columnCount != columns) {
            categoryMenu.columnCount = columns
        }
    }

    fun selectCategory(category: NativeTvFavoriteCategory) {
        selectedCategory = category
        errorPanel.visibility = View.GONE
        when (category.id) {
            "my-sections" -> showCategory(null)
            "downloads" -> renderDownloads(null)
            else -> loadCategory(category, true)
        }
    }

    /** Opens "my-sections", reloading the sections; [focusSectionId] gets the focus afterwards. */
    fun showCategory(focusSectionId: String?) {
        selectedCategory = NativeTvFavoriteCategory(null, "my-sections", getString(R.string.library_my_sections), null)
        loadingView.visibility = View.VISIBLE
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            LoadSectionLambda(this@NativeCatalogFragment, focusSectionId.orEmpty()).invoke(this)
        }
    }

    /** Loads the first page of [category]; [resetFocus] moves the focus to its first card. */
    fun loadCategory(category: NativeTvFavoriteCategory, resetFocus: Boolean) {
        loadedCount = 0
        totalCount = 0
        visibleItems = emptyList()
        loadingView.visibility = View.VISIBLE
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch { loadPage(category, 40, false) }
        if (resetFocus) libraryScroll.scrollTo(0, 0)
    }

    fun renderCategory(category: NativeTvFavoriteCategory, items: List<CatalogItem>) {
        categoryMenu.visibility = View.GONE
        downloadsContainer.visibility = View.GONE
        favoriteSortButton.visibility = View.VISIBLE
        deleteAllButton.visibility = View.GONE
        visibleItems = items
        categoryCount.text = getString(R.string.library_count, totalCount)
        emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        catalogGrid.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        gridRenderer.submitItems(items)
    }

    fun renderItems(items: List<CatalogItem>, focusId: String?) {
        visibleItems = visibleItems + items
        gridRenderer.setItems(items)
        if (focusId != null) gridRenderer.focusItemById(focusId)
    }

    /** The focus hint for the side channel follows the first card on screen. */
    fun updateChannelHint() {
        gridRenderer.findFirstVisibleView()?.let { it.nextFocusUpId = favoriteSortButton.id }
    }

    /** Asks for the next page when more materials remain than are shown. */
    fun loadMoreFavorites() {
        val category = selectedCategory ?: return
        if (category.id == "my-sections" || category.id == "downloads") return
        if (loadInProgress || loadedCount >= totalCount) return
        loadInProgress = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                loadNextPage(category, loadedCount)
            } finally {
                loadInProgress = false
            }
        }
    }

    fun onScrolledNearEnd() {
        if (libraryScroll.getChildAt(0).height - libraryScroll.scrollY - libraryScroll.height < dp(500)) {
            loadMoreFavorites()
        }
    }

    fun onItemDeselected(item: CatalogItem) {
        if (visibleItems.lastOrNull()?.id == item.id) {
            libraryScroll.post(DeferredFavoritesAction(this, 1))
        }
    }

    /**
     * Asks how to remove [item]: from the current section (LoadTask mode 0) or from the favourites
     * (mode 1); outside a section only the latter is offered. The rows' clicks are SetFlagAction's.
     */
    fun confirmRemoveMaterial(item: CatalogItem): Boolean {
        val category = selectedCategory ?: return false
        val views = DialogHelper.createDialog(hostActivity(), "Убрать материал?", item.title, true)
        val removeFromFavorites = Ref.BooleanRef()
        val sectionOption = Ref.ObjectRef<InputSample?>()
        val favoriteOption = Ref.ObjectRef<InputSample?>()
        sectionOption.element = DialogHelper.addOptionView(views, "Убрать из раздела", "Материал останется в избранном", null, true,
            callback = { SetFlagAction(removeFromFavorites, sectionOption, favoriteOption, views, 0).invoke() })
        favoriteOption.element = DialogHelper.addOptionView(views, "Удалить из избранного", "Материал исчезнет из общего избранного", null, true, true,
            callback = { SetFlagAction(removeFromFavorites, sectionOption, favoriteOption, views, 1).invoke() })
        if (category.sectionId == null) {
            removeFromFavorites.element = true
            sectionOption.element!!.root.visibility = View.GONE
        }
        views.cancelButton.text = "Отмена"
        // The confirm closes the dialog, then removes as the flag stands at click time.
        views.deleteButton.setOnClickListener {
            views.dialog.dismiss()
            LoadTask(this, category, item, if (removeFromFavorites.element) 1 else 0).invoke()
        }
        DialogHelper.updateFavoriteButton(sectionOption, removeFromFavorites, favoriteOption, views)
        DialogHelper.showDialog(views, if (category.sectionId == null) favoriteOption.element!!.root else sectionOption.element!!.root)
        return true
    }

    /** Runs [action] (a favourites change for [item]) and reloads the category when it succeeds. */
    fun loadAndOpen(category: NativeTvFavoriteCategory, item: CatalogItem, action: suspend () -> Any?) {
        if (loadInProgress) return
        loadInProgress = true
        viewLifecycleOwner.lifecycleScope.launch {
            toggleFavorite({ action() != null }, category, item)
        }
    }

    /** Drops [item] from the shown materials. */
    fun removeShownItem(item: CatalogItem) {
        // The removal's own change signal reloads the page too: once that reload dropped it (or is loading the category
        // afresh), the count is the reload's and is not lowered twice.
        if (visibleItems.none { it.id == item.id }) return
        visibleItems = visibleItems.filter { it.id != item.id }
        totalCount = maxOf(0, totalCount - 1)
        val category = selectedCategory ?: return
        renderCategory(category, visibleItems)
    }

    fun requestScreenFocus() {
        (LazyFragmentProvider(this, 2).invoke() as View?)?.requestFocus()
    }

    // -- Downloads ------------------------------------------------------------

    /** With [openDownloadsOnly] only the finished downloads are shown. */
    fun shouldDisplayNativeCatalogItem(item: DownloadItem): Boolean = TvItemCallback(this, 3).invoke(item) == true

    /** The download as a catalog card, or null when it has no metadata. */
    fun nativeCatalogItem(item: DownloadItem): CatalogItem? = TvItemCallback(this, 4).invoke(item) as CatalogItem?

    fun renderDownloads(focusedKey: String?) {
        categoryMenu.visibility = View.GONE
        catalogGrid.visibility = View.GONE
        emptyText.visibility = View.GONE
        favoriteSortButton.visibility = View.GONE
        createSectionButton.visibility = View.GONE
        deleteAllButton.visibility = View.VISIBLE
        downloadsContainer.visibility = View.VISIBLE
        val shown = downloads.filter { TvItemCallback(this, 3).invoke(it) == true }
        downloadsRenderer.show(downloadsContainer, ArrayList(shown), downloadStorage,
            getString(R.string.native_tv_downloads_title))
        if (focusedKey != null) downloadsContainer.post(FocusRunnable(this, focusedKey, 1))
    }

    /** Reads the downloads again and redraws them while the downloads category is shown. */
    suspend fun refreshDownloads() {
        downloads = fetchCatalogItems() ?: downloads
        downloadStorage = fetchProfile() ?: downloadStorage
        if (selectedCategory?.id == "downloads" && isUiReady()) {
            renderDownloads(null)
        }
    }

    fun refreshDownloadItem(downloadId: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            refreshDownloads()
            if (selectedCategory?.id == "downloads") {
                downloadsContainer.post(FocusRunnable(this@NativeCatalogFragment, downloadId, 1))
            }
        }
    }

    fun performItemAction(item: DownloadItem, action: TransferAction) {
        val repo = downloadRepo as NativeDownloadRepo
        val done = when (action) {
            TransferAction.PAUSE -> repo.pauseDownload(item.downloadId)
            TransferAction.RESUME -> repo.resumeDownload(item.downloadId)
            else -> repo.removeDownload(item.downloadId)
        }
        if (!done) {
            Toast.makeText(getAppContext(), "Не удалось выполнить действие", Toast.LENGTH_SHORT).show()
        }
        refreshDownloadItem(item.downloadId)
    }

    /** The actions of one download: open (and cast an exported file), pause or resume (retry for an export job), and remove. */
    fun showItemMenu(item: DownloadItem) {
        val actions = ArrayList<DownloadDialogAction>()
        if (DownloadUtils.isExportItem(item)) {
            // An exported file opens, is cast or is removed, a failed export job retries (DownloadUtils).
            if (item.isCompleted()) {
                actions.add(DownloadDialogAction(0, ActionHandler(this, item, 0), "Смотреть"))
                actions.add(DownloadDialogAction(0, ActionHandler(this, item, 3), "Транслировать"))
            } else if (item.state == "failed") {
                actions.add(DownloadDialogAction(0, ActionHandler(this, item, 1), "Повторить"))
            }
            actions.add(DownloadDialogAction(2, ActionHandler(this, item, 2), "Удалить"))
        } else if (item.isCompleted()) {
            actions.add(DownloadDialogAction(0, ActionHandler(this, item, 5), "Смотреть"))
        } else if (item.state == "stopped") {
            actions.add(DownloadDialogAction(0, ActionHandler(this, item, 7), "Продолжить"))
        } else {
            actions.add(DownloadDialogAction(0, ActionHandler(this, item, 6), "Приостановить"))
        }
        if (!DownloadUtils.isExportItem(item)) actions.add(DownloadDialogAction(2, ActionHandler(this, item, 8), "Удалить"))
        val title = item.metadata?.title.orEmpty()
        showActionDialog(title, downloadStatusText(item), actions[0],
            actions.getOrNull(1), ActionHandler(this, item, 4), null, *actions.drop(2).toTypedArray())
    }

    /** The buttons are first, second and then any further ones, in that order. */
    fun showActionDialog(
        title: String,
        message: String,
        first: DownloadDialogAction,
        second: DownloadDialogAction?,
        onDismiss: Any?,
        focus: View?,
        vararg more: DownloadDialogAction,
    ) {
        val views = DialogHelper.createDialog(hostActivity(), title, message, true)
        for (action in listOfNotNull(first, second) + more) {
            val button = Button(views.dialog.context)
            button.text = action.label
            button.setOnClickListener {
                // beforeDismiss sees the dialog still open; onClick runs only after it closes.
                action.beforeDismiss.invoke()
                views.dialog.dismiss()
                action.onClick.invoke()
            }
            views.optionsContainer.addView(button)
        }
        if (onDismiss is Function0<*>) views.dialog.setOnDismissListener { onDismiss.invoke() }
        DialogHelper.showDialog(views, focus ?: views.cancelButton)
    }

    // -- Sections -------------------------------------------------------------

    fun showSectionMenu(section: FavoriteSectionSummary) {
        val views = DialogHelper.createDialog(hostActivity(), section.name, "", true)
        views.createFolderButton.text = "Переименовать"
        views.createFolderButton.setOnClickListener {
            views.dialog.dismiss()
            TvDeferredAction(this, section, 1).invoke()
        }
        views.deleteButton.setOnClickListener {
            views.dialog.dismiss()
            TvDeferredAction(this, section, 2).invoke()
        }
        DialogHelper.showDialog(views, views.createFolderButton)
    }

    /** Shows the name editor for a new section (null) or for renaming [section]. */
    fun showSectionEditor(section: FavoriteSectionSummary?) {
        val activity = hostActivity()
        val views = DialogHelper.createDialog(activity,
            if (section == null) "Новый раздел" else "Переименовать раздел", "", true)
        val input = android.widget.EditText(activity)
        input.setText(section?.name.orEmpty())
        val status = TextView(activity)
        views.optionsContainer.addView(input)
        views.optionsContainer.addView(status)
        views.deleteButton.text = "Сохранить"
        // The name (at most 96 characters, as the store takes) comes from the TV keyboard; its DONE moves on to Сохранить.
        SoftKeyboardHelper.attachKeyboard(activity, input, KeyboardInputType.TEXT, 96, null, views.dialog.window,
            InputActionFunction(input, this, views.deleteButton, 1), 112)
        views.deleteButton.setOnClickListener(ClickHandler(input, kotlin.jvm.internal.Ref.BooleanRef(),
            status, this, views.deleteButton, section, views.dialog))
        DialogHelper.showDialog(views, input)
    }

    fun showToast(status: FavoriteSectionMutationStatus) {
        Toast.makeText(getAppContext(), errorMessage(status), Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmStatic
        fun childViews(group: ViewGroup): Sequence<View> = sequence {
            for (i in 0 until group.childCount) yield(group.getChildAt(i))
        }

        @JvmStatic
        fun downloadStatusText(item: DownloadItem): String {
            val label = DownloadsView.statusLabel(item.state)
            return if (item.isCompleted()) label else label + " · " + item.progress + "%"
        }

        @JvmStatic
        fun errorMessage(status: FavoriteSectionMutationStatus): String = when (status) {
            FavoriteSectionMutationStatus.SUCCESS -> ""
            FavoriteSectionMutationStatus.LIMIT_REACHED -> "Достигнут предел числа разделов"
            FavoriteSectionMutationStatus.INVALID_NAME -> "Введите название раздела"
            FavoriteSectionMutationStatus.DUPLICATE_NAME -> "Раздел с таким названием уже есть"
            FavoriteSectionMutationStatus.NOT_FOUND -> "Раздел не найден"
            else -> "Не удалось сохранить раздел"
        }

        @JvmStatic
        fun showRemoveConfirm(fragment: NativeCatalogFragment, item: DownloadItem, action: String) {
            if (DownloadUtils.isExportItem(item)) {
                DownloadUtils.handleAction(item, fragment.hostActivity(), ActionHandler(fragment, item, 4), action)
                return
            }
            when (action) {
                "OPEN" -> ActionHandler(fragment, item, 5).invoke()
                "RETRY" -> fragment.performItemAction(item, TransferAction.RESUME)
                "REMOVE" -> ActionHandler(fragment, item, 8).invoke()
                else -> fragment.showItemMenu(item)
            }
        }
    }
}

/** One page of a category's materials: the API base url, the items, the total and the next offset. */
class LibraryPage(
    @JvmField val a: String,
    @JvmField val b: List<CatalogItem>,
    @JvmField val c: Int,
    @JvmField val d: Int,
)
