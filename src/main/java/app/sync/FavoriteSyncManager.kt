/*
 * Keeps the local favorites, watched list, favorite sections with their items, and playback
 * progress in step with a remote sync API. start, requestSync, network availability, the first
 * started activity and scheduleRetry each call scheduleSync, which ORs request flags under lock
 * and launches a job only when none is active. Each job runs under syncMutex. It pushes queued
 * operations, sends pending progress deletes, and then, if asked, uploads progress and pulls and
 * merges remote state. Merges run under storage.lock and let queued local operations win over
 * remote data. init must run before anything touches appContext, storage, apiClient or domains.
 */
package app.sync

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import app.favorites.FavoriteSectionEntity
import app.favorites.FavoriteSectionItemEntity
import app.favorites.FavoriteSyncPrefs
import app.favorites.IdSnapshotItem
import app.favorites.LocalSyncRepository
import app.favorites.SyncAction
import app.favorites.SyncKind
import app.favorites.UserListSyncOperation
import app.api.ApiClient
import app.api.AppApiDomainManager
import app.api.AppApiResponse
import app.api.NoAuth
import app.session.AuthApiClient
import app.session.SessionUsageFetchJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/** Syncs local favorite/watched queues with the backend. */
internal object FavoriteSyncManager {
    /**
     * Name of the private SharedPreferences file that holds the enabled switch and the
     * pending-progress flags; read through prefs().
     */
    private const val PREFS_NAME = "lift_favorite_sync"
    /**
     * Sync on/off switch, always read with a default of true, so a missing value means enabled.
     * When false, pushes send nothing, favorites and sections are not pulled, and progress upload
     * is skipped.
     */
    private const val KEY_ENABLED = "enabled"
    /**
     * Set by mergeRemoteProgress when a local progress entry is newer than the remote one; cleared
     * only after every upload batch succeeds.
     */
    private const val KEY_PENDING_PROGRESS_UPLOAD = "pending_progress_upload"
    /**
     * JSON object mapping a progress id, as a string, to the millisecond time of its deletion;
     * that time is sent as updatedAt with the DELETE request.
     */
    private const val KEY_PENDING_PROGRESS_DELETE_TIMES = "pending_progress_delete_times"
    private const val KEY_FAVORITES = "favorites"
    private const val KEY_WATCHED = "watched"
    private const val KEY_FAVORITE_SECTIONS = "favoriteSections"
    private const val KEY_FAVORITE_SECTION_ITEMS = "favoriteSectionItems"
    private const val KEY_PLAYBACK_PROGRESS = "playback_progress_v1"
    /**
     * Source tag passed to storage for every row written by a merge.
     */
    private const val SYNC_SOURCE = "remote_sync"
    /**
     * Maximum number of queued operations sent in one /sync/batch request.
     */
    private const val BATCH_SIZE = 100
    /**
     * The retry delay doubles from this base per backoff level: level 1 waits 5 s and level 3
     * waits 20 s. Level 7 would be 320 s, but MAX_RETRY_DELAY_MS caps it at 300 s.
     */
    private const val RETRY_DEBOUNCE_BASE_MS = 5_000L
    private const val MAX_RETRY_DELAY_MS = 300_000L
    /**
     * Bounds a whole sendRequest call across every base URL tried, not each single attempt.
     */
    private const val DEFAULT_REQUEST_TIMEOUT_MS = 30_000L

    /**
     * SupervisorJob keeps one failed sync job from cancelling the scope and the jobs launched
     * after it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * These four lateinit fields are assigned only in init; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var appContext: Context
    internal lateinit var storage: LocalSyncRepository
    internal lateinit var apiClient: ApiClient
    internal lateinit var domains: AppApiDomainManager

    // Sync state guarded by `lock`.
    internal val lock = Any()
    /**
     * Serializes sync runs. A new job can be launched once the running one has cleared syncJob,
     * but it waits here until the previous run finishes.
     */
    internal val syncMutex = Mutex()
    internal var syncJob: Job? = null
    /**
     * Asks the next run to pull remote state; scheduleSync ORs it in, and it is cleared when a run
     * starts.
     */
    internal var pendingSync = false
    /**
     * Asks the next run to upload playback progress; set and cleared the same way as pendingSync.
     */
    internal var pendingProgressSync = false
    private var debounceJob: Job? = null
    private var periodicJob: Job? = null
    private var flushCount = 0
    /**
     * Wall-clock millis of the last run in which every executed step succeeded.
     */
    internal var lastSyncAt = 0L
    /**
     * Ranges from 0 to 7; scheduleRetry raises it, and a fully successful run resets it to 0.
     */
    internal var backoffLevel = 0
    private val queueLock = Any()
    internal var ready = true
    /**
     * tryEmit never suspends. With one extra buffer slot, an event is dropped only while a slow
     * collector still has one waiting.
     */
    internal val syncEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val events: SharedFlow<Unit> = syncEvents.asSharedFlow()

    /**
     * Lets the unsynchronized first check in init see an initialization completed on another
     * thread.
     */
    @Volatile
    private var initialized = false

    /**
     * Double-checked initialization: the fast path skips the monitor, and the second check inside
     * it stops two racing callers from registering the listeners twice.
     */
    fun init(context: Context) {
        if (initialized) return
        synchronized(this) {
            if (initialized) return
            appContext = context.applicationContext
            storage = FavoriteSyncPrefs.INSTANCE.getFavoriteStore(appContext)
            apiClient = ApiClient(appContext, 6_000L, 12_000L, 15_000L)
            domains = AppApiDomainManager.getInstance(appContext)
            (appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.runCatching {
                registerDefaultNetworkCallback(NetworkListener())
            }
            (appContext as? Application)?.registerActivityLifecycleCallbacks(ActivityListener())
            initialized = true
        }
    }

    /**
     * Schedules an immediate run that includes a pull, then makes sure only one periodic loop is
     * active.
     */
    fun start(context: Context) {
        init(context)
        scheduleSync(0L, pendingSync = true, pendingProgressSync = false)
        // The first start also starts the full sync every 60 s (periodicSyncLoop: it waits on the main thread, syncs on IO).
        synchronized(lock) {
            if (periodicJob?.isActive != true) periodicJob = scope.launch(Dispatchers.Main.immediate) { periodicSyncLoop() }
        }
    }

    /**
     * Notifies collectors even when sync is disabled. When enabled, it schedules a run without
     * asking for a pull, though a pull still happens if an earlier request left pendingSync set.
     */
    fun requestSync(context: Context) {
        init(context)
        syncEvents.tryEmit(Unit)
        if (prefs(appContext).getBoolean(KEY_ENABLED, true)) {
            scheduleSync(0L, pendingSync = false, pendingProgressSync = false)
        }
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Fetches the remote state and merges favorites, watched, sections with their items, and
     * progress into local storage. Returns false on a missing, failed or unparsable response, or
     * when the progress merge fails. Exceptions in the other merges only count as no change. Emits
     * on events when a list or section merge wrote anything.
     */
    internal suspend fun pullRemote(): Boolean {
        val response = sendRequest("POST", "/sync/pull", "{}") ?: return false

        if (!response.ok || !response.isSuccess()) return false

        val root = runCatching { JSONObject(response.body) }.getOrNull() ?: return false
        // Accepts both a body wrapped as {"data": {...}} and a bare object.
        val payload = root.optJSONObject("data") ?: root

        var changed = false

        if (prefs(appContext).getBoolean(KEY_ENABLED, true)) {
            // Favorites are merged only while sync is enabled; watched below is merged regardless
            // of the switch.
            payload.optJSONArray(KEY_FAVORITES)?.let { list ->
                changed = mergeRemoteList(SyncKind.FAVORITES, list)
            }
        }

        payload.optJSONArray(KEY_WATCHED)?.let { list ->
            changed = mergeRemoteList(SyncKind.WATCHED, list) || changed
        }

        // Some sync payloads are partial (e.g. only favoriteSectionItems).
        // Apply whichever collections are present, defaulting missing ones to empty.
        if (prefs(appContext).getBoolean(KEY_ENABLED, true) &&
            (payload.has(KEY_FAVORITE_SECTIONS) || payload.has(KEY_FAVORITE_SECTION_ITEMS))
        ) {
            val remoteSections = payload.optJSONArray(KEY_FAVORITE_SECTIONS) ?: JSONArray()
            val remoteItems = payload.optJSONArray(KEY_FAVORITE_SECTION_ITEMS) ?: JSONArray()
            // The arrays are turned into strings and parsed again inside the lock, so the merge
            // works on its own copies.
            val sectionsJson = remoteSections.toString()
            val itemsJson = remoteItems.toString()
            // Holding storage.lock keeps the queue snapshot, the reads and the replace together
            // with respect to other code locking the same monitor. Any exception inside becomes
            // false, reported as no change.
            val sectionsChanged = synchronized(storage.lock) {
                runCatching {
                    val queue = storage.readSyncQueue()
                    // Queued section operations are keyed by section id, and item operations by
                    // the (parentId, contentId) pair.
                    val pendingSections = queue
                        .filter { it.kind == SyncKind.FAVORITE_SECTIONS }
                        .associateBy { it.contentId }
                    val pendingItems = queue
                        .filter { it.kind == SyncKind.FAVORITE_SECTION_ITEMS }
                        .associateBy { (it.parentId ?: "") to it.contentId }
                    val localSections = storage.dao.getAllSections() as List<FavoriteSectionEntity>
                    val localItems = storage.dao.getAllSectionItems() as List<FavoriteSectionItemEntity>

                    val mergedSections = LinkedHashMap<String, FavoriteSectionEntity>()
                    val sectionArray = JSONArray(sectionsJson)
                    for (index in 0 until sectionArray.length()) {
                        val entry = sectionArray.optJSONObject(index) ?: continue
                        val sectionId = LocalSyncRepository.normalizeShortText(entry.optString("id", "")) ?: continue
                        val name = LocalSyncRepository.normalizeTitle(entry.optString("name", "")) ?: continue
                        // A remote section with a queued REMOVE stays deleted locally. Missing or
                        // non-positive timestamps fall back to now, and createdAt falls back to
                        // updatedAt.
                        if (pendingSections[sectionId]?.action == SyncAction.REMOVE) continue
                        val updatedAt = entry.optLong("updatedAt", 0L).takeIf { it > 0L } ?: System.currentTimeMillis()
                        val createdAt = entry.optLong("createdAt", 0L).takeIf { it > 0L } ?: updatedAt
                        mergedSections[sectionId] =
                            FavoriteSectionEntity(sectionId, name, createdAt, updatedAt, null, SYNC_SOURCE, "synced")
                    }
                    // A local section with a queued ADD always replaces the remote copy. Otherwise
                    // it is kept only when shouldKeepLocalOnly() is true and the remote has no
                    // section with that id, so remote sections win id clashes.
                    for (section in localSections) {
                        // Local-only sections survive only while pending upload or when local entries are kept.
                        if (pendingSections[section.sectionId]?.action != SyncAction.ADD) {
                            if (!storage.shouldKeepLocalOnly()) continue
                            if (mergedSections.containsKey(section.sectionId)) continue
                        }
                        mergedSections[section.sectionId] = section
                    }

                    // Drop sections whose names collide case-insensitively.
                    val seenNames = LinkedHashSet<String>()
                    // Sorting by createdAt lets the oldest section keep a shared name: "Movies"
                    // created at 100 and "movies" created at 200 leave only the first. Sections
                    // dropped here also lose their items, because item merging checks
                    // keptSectionIds.
                    val dedupedSections = mergedSections.values
                        .sortedBy { it.createdAt }
                        .filter { seenNames.add(it.name.lowercase(Locale.ROOT)) }
                    val keptSectionIds = dedupedSections.mapTo(LinkedHashSet()) { it.sectionId }

                    val mergedItems = LinkedHashMap<Pair<String, String>, FavoriteSectionItemEntity>()
                    val itemArray = JSONArray(itemsJson)
                    for (index in 0 until itemArray.length()) {
                        val entry = itemArray.optJSONObject(index) ?: continue
                        val sectionId = LocalSyncRepository.normalizeShortText(entry.optString("sectionId", "")) ?: continue
                        val itemId = LocalSyncRepository.normalizeId(entry.optString("id", "")) ?: continue
                        val key = sectionId to itemId
                        // A remote item is skipped if its section did not survive dedup, if a
                        // REMOVE is queued for that pair, or if storage.dao.countBySection(itemId)
                        // is not positive.
                        if (!keptSectionIds.contains(sectionId)) continue
                        if (pendingItems[key]?.action == SyncAction.REMOVE) continue
                        if (storage.dao.countBySection(itemId) <= 0) continue
                        val updatedAt = entry.optLong("updatedAt", 0L).takeIf { it > 0L } ?: System.currentTimeMillis()
                        mergedItems[key] =
                            FavoriteSectionItemEntity(sectionId, itemId, updatedAt, updatedAt, null, SYNC_SOURCE, "synced")
                    }
                    // Same precedence as for sections: a queued ADD wins. Otherwise local-only
                    // items survive only under shouldKeepLocalOnly() and only when no remote item
                    // has the same key.
                    for (item in localItems) {
                        val key = item.sectionId to item.contentId
                        if (!keptSectionIds.contains(item.sectionId)) continue
                        if (pendingItems[key]?.action != SyncAction.ADD) {
                            if (!storage.shouldKeepLocalOnly()) continue
                            if (mergedItems.containsKey(key)) continue
                        }
                        mergedItems[key] = item
                    }

                    // The signatures compare only ids, section names and item membership, sorted
                    // so order does not matter. A change to timestamps alone does not trigger a
                    // write.
                    val localSectionSignature = localSections
                        .sortedWith { a, b -> a.sectionId.compareTo(b.sectionId) }
                        .joinToString("|") { "${it.sectionId}:${it.name}" }
                    val mergedSectionSignature = dedupedSections
                        .sortedWith { a, b -> a.sectionId.compareTo(b.sectionId) }
                        .joinToString("|") { "${it.sectionId}:${it.name}" }
                    val localItemSignature = localItems
                        .sortedBy { "${it.sectionId}:${it.contentId}" }
                        .joinToString("|") { "${it.sectionId}:${it.contentId}" }
                    val mergedItemList = mergedItems.values.toList()
                    val mergedItemSignature = mergedItemList
                        .sortedBy { "${it.sectionId}:${it.contentId}" }
                        .joinToString("|") { "${it.sectionId}:${it.contentId}" }

                    if (localSectionSignature == mergedSectionSignature && localItemSignature == mergedItemSignature) {
                        false
                    } else {
                        // Sections and items are replaced together in one database transaction.
                        storage.database.runInTransaction {
                            storage.replaceSections(dedupedSections, mergedItemList)
                        }
                        true
                    }
                }.getOrElse { false }
            }
            changed = sectionsChanged || changed
        }

        // Progress may arrive as an object keyed by id or as an array of entries carrying an id.
        // The array is re-keyed by id string and drops entries whose id is missing or not
        // positive, e.g. [{"id":7,...}] becomes {"7":{...}}. An absent or differently typed field
        // counts as merged.
        val progressMerged = when (val progress = payload.opt("progress")) {
            is JSONObject -> mergeRemoteProgress(progress)
            is JSONArray -> {
                val byId = JSONObject()
                for (index in 0 until progress.length()) {
                    val entry = progress.optJSONObject(index) ?: continue
                    val id = entry.optLong("id", 0L)
                    if (id > 0L) byId.put(id.toString(), entry)
                }
                mergeRemoteProgress(byId)
            }
            else -> true
        }
        // A failed progress merge fails the whole pull, even though list and section merges may
        // already have written.
        if (!progressMerged) return false

        if (changed) syncEvents.tryEmit(Unit)

        return true
    }

    /**
     * Sends every queued operation grouped by kind, in the fixed order below and in chunks of
     * BATCH_SIZE. A chunk that gets no response or a server-side error stays queued, with no
     * per-operation fallback. Returns true only if every chunk was sent and marked completed. When
     * sync is disabled nothing is sent and the result is true.
     */
    internal suspend fun pushPendingChanges(): Boolean {
        var list = synchronized(storage.lock) { storage.readSyncQueue() }
        if (!prefs(appContext).getBoolean(KEY_ENABLED, true)) list = emptyList()

        var allSynced = true
        val kinds = listOf(SyncKind.FAVORITES, SyncKind.FAVORITE_SECTIONS, SyncKind.FAVORITE_SECTION_ITEMS, SyncKind.WATCHED)
        for (kind in kinds) {
            for (chunk in list.filter { it.kind == kind }.chunked(BATCH_SIZE)) {
                when (syncBatch(chunk)) {
                    // Operations leave the queue only through markCompleted; a failed mark keeps
                    // them queued and fails the run.
                    true -> if (!storage.markCompleted(chunk)) allSynced = false
                    // The batch endpoint rejected the chunk; fall back to one request per operation.
                    false -> for (op in chunk) {
                        if (pushChange(op)) {
                            if (!storage.markCompleted(listOf(op))) allSynced = false
                        } else {
                            allSynced = false
                        }
                    }
                    null -> allSynced = false
                }
            }
        }
        return allSynced
    }

    /**
     * Raises the backoff level and schedules a run with pull and progress upload after 5 s ×
     * 2^(level−1), capped at 300 s; does nothing when sync is disabled. While a job is active,
     * scheduleSync keeps that job and its delay, so the computed delay applies only when none is
     * active.
     */
    fun scheduleRetry() {
        if (!prefs(appContext).getBoolean(KEY_ENABLED, true)) return
        backoffLevel = (backoffLevel + 1).coerceAtMost(7)
        scheduleSync(
            (RETRY_DEBOUNCE_BASE_MS shl (backoffLevel - 1)).coerceAtMost(MAX_RETRY_DELAY_MS),
            pendingSync = true,
            pendingProgressSync = true,
        )
    }

    /**
     * Tries each base URL in order with the same path and body. Returns the first response that is
     * ok or not retryable per domains, and reports that base as a success. A retryable failure is
     * reported, and the next base is tried only if canTryNextDomain allows it. Returns null when
     * the list is empty or every base failed retryably.
     */
    internal suspend fun requestWithFallback(
        baseUrls: List<String>,
        method: String,
        path: String,
        body: String,
    ): AppApiResponse? {
        for (base in baseUrls) {
            val url = base.trimEnd('/') + path
            val response = if (method == "POST") {
                // POST goes through the JSON helper; every other method uses the generic request
                // with no extra headers.
                ApiClient.postJson(apiClient, url, body, NoAuth.INSTANCE)
            } else {
                apiClient.request(
                    method,
                    url,
                    body,
                    emptyMap(),
                    NoAuth.INSTANCE,
                    true,
                )
            }
            if (response.ok) {
                domains.reportSuccess(base)
                return response
            }
            // A non-retryable error still counts as reaching the domain, so the base is reported
            // as a success and the error is handed to the caller.
            if (!domains.isRetryableStatus(response)) {
                domains.reportSuccess(base)
                return response
            }
            domains.reportFailure(base, response)
            if (!domains.canTryNextDomain(response)) return response
        }
        return null
    }

    /**
     * Uploads local playback progress when an earlier merge flagged it. Returns true with no
     * request when sync is disabled or nothing is pending. Returns false if the session profile or
     * local payload cannot be read or any batch fails, and the pending flag stays set until every
     * batch has succeeded.
     */
    internal suspend fun uploadPlaybackProgress(): Boolean {
        if (!prefs(appContext).getBoolean(KEY_ENABLED, true)) return true
        if (!prefs(appContext).getBoolean(KEY_PENDING_PROGRESS_UPLOAD, false)) return true

        val profile = runCatching {
            SessionUsageFetchJob.fetchSessionUsage(AuthApiClient(appContext))
        }.getOrNull() ?: return false

        val localPayload = runCatching { JSONObject(storage.getSnapshotValue(KEY_PLAYBACK_PROGRESS, "{}")) }.getOrNull()
            ?: return false

        val entries = ArrayList<JSONObject>()
        for (key in localPayload.keys()) {
            // Keys that are not positive numbers, and values that are not objects, are skipped.
            val id = key.toLongOrNull()?.takeIf { it > 0L } ?: continue
            val entry = localPayload.optJSONObject(key) ?: continue
            // The server expects seconds; local entries may store milliseconds.
            val item = JSONObject(entry.toString())
                .put("id", id)
                .put(
                    "position",
                    if (entry.has("positionMs")) entry.optDouble("positionMs") / 1000.0 else entry.optDouble("position"),
                )
                .put(
                    "duration",
                    if (entry.has("durationMs")) entry.optDouble("durationMs") / 1000.0 else entry.optDouble("duration"),
                )
            entries.add(item)
        }

        // Only the newest progressLimit entries by updatedAt are sent (at least one), in batches
        // of 50: a limit of 120 with 200 entries gives batches of 50, 50 and 20.
        val limit = profile.progressLimit.coerceAtLeast(1)
        val batches = entries
            .sortedWith { a, b -> b.optLong("updatedAt", 0L).compareTo(a.optLong("updatedAt", 0L)) }
            .take(limit)
            .chunked(50)
        for (batch in batches) {
            val array = JSONArray()
            for (item in batch) array.put(item)
            val body = JSONObject().put("items", array).toString()
            val response = sendRequest("POST", "/sync/progress/batch", body)
            if (response == null || !response.ok || !response.isSuccess()) return false
        }

        // Returns the result of commit, so a failed write of the cleared flag reports failure.
        return prefs(appContext).edit().putBoolean(KEY_PENDING_PROGRESS_UPLOAD, false).commit()
    }

    /**
     * Sends one DELETE per pending progress deletion and removes each id from the pending set only
     * after its request succeeds. Stops at the first failure, leaving that id and later ones for
     * the next run. If sync is disabled, before or during the loop, it returns false.
     */
    internal suspend fun deleteProgress(): Boolean {
        if (!prefs(appContext).getBoolean(KEY_ENABLED, true)) return false
        for (id in FavoriteSyncPrefs.INSTANCE.getPendingProgressDeletes(appContext)) {
            if (!prefs(appContext).getBoolean(KEY_ENABLED, true)) return false
            // The delete time is read under the FavoriteSyncPrefs.INSTANCE monitor. A missing or
            // non-positive entry, or an unparsable map, falls back to the current time.
            val timestamp = synchronized(FavoriteSyncPrefs.INSTANCE) {
                val deleteTimes = runCatching {
                    JSONObject(prefs(appContext).getString(KEY_PENDING_PROGRESS_DELETE_TIMES, "{}") ?: "{}")
                }.getOrDefault(JSONObject())
                deleteTimes.optLong(id.toString(), 0L).takeIf { it > 0L } ?: System.currentTimeMillis()
            }

            val response = sendRequest(
                "DELETE",
                "/sync/progress?id=$id&updatedAt=$timestamp",
                "",
            )

            if (response == null || !response.ok || !response.isSuccess()) return false
            FavoriteSyncPrefs.INSTANCE.removePendingProgressDelete(appContext, id)
        }

        return true
    }

    /**
     * Builds {"add": [...], "remove": [...]} for one kind from a mixed list, and any op whose
     * action is not ADD goes to remove. Sections carry their name and section items their
     * sectionId when set, e.g. an ADD of item "42" in section "s1" becomes
     * {"id":"42","updatedAt":...,"sectionId":"s1"} under add.
     */
    private fun buildChangeJson(operations: List<UserListSyncOperation>, targetKind: SyncKind): JSONObject {
        val add = JSONArray()
        val remove = JSONArray()

        operations.filter { it.kind == targetKind }.forEach { op ->
            val item = JSONObject()
                .put("id", op.contentId)
                .put("updatedAt", op.updatedAt)
                .apply {
                    if (targetKind == SyncKind.FAVORITE_SECTIONS) {
                        op.name?.let { put("name", it) }
                    }
                    if (targetKind == SyncKind.FAVORITE_SECTION_ITEMS) {
                        op.parentId?.let { put("sectionId", it) }
                    }
                }

            if (op.action == SyncAction.ADD) add.put(item) else remove.put(item)
        }

        return JSONObject().put("add", add).put("remove", remove)
    }

    /**
     * Returns true when the server confirmed every kind sent. Returns false when it answered but
     * rejected or did not confirm the chunk: a non-success body, unparsable JSON, a mismatched
     * applied count, or a non-retryable status below 500. Returns null when no response came back
     * or the status was 500 or above, or retryable. The body always holds all four kinds, with
     * empty arrays for unused ones.
     */
    private suspend fun syncBatch(operations: List<UserListSyncOperation>): Boolean? {
        val body = JSONObject()
            .put(KEY_FAVORITES, buildChangeJson(operations, SyncKind.FAVORITES))
            .put(KEY_WATCHED, buildChangeJson(operations, SyncKind.WATCHED))
            .put(KEY_FAVORITE_SECTIONS, buildChangeJson(operations, SyncKind.FAVORITE_SECTIONS))
            .put(KEY_FAVORITE_SECTION_ITEMS, buildChangeJson(operations, SyncKind.FAVORITE_SECTION_ITEMS))
            .toString()

        val response = sendRequest("POST", "/sync/batch", body) ?: return null
        if (response.ok) {
            if (!response.isSuccess()) return false
            val root = runCatching { JSONObject(response.body) }.getOrNull() ?: return false
            val payload = root.optJSONObject("data") ?: root
            val kinds = listOf(
                SyncKind.FAVORITES to KEY_FAVORITES,
                SyncKind.WATCHED to KEY_WATCHED,
                SyncKind.FAVORITE_SECTIONS to KEY_FAVORITE_SECTIONS,
                SyncKind.FAVORITE_SECTION_ITEMS to KEY_FAVORITE_SECTION_ITEMS,
            )
            // Every kind that was sent must be confirmed with a matching "applied" count.
            for ((kind, key) in kinds) {
                val expected = operations.count { it.kind == kind }
                if (expected != 0) {
                    val result = payload.optJSONObject(key)
                    // Example: a chunk with 3 FAVORITES ops needs {"favorites":{"applied":3}}; a
                    // missing object or a count of 2 rejects the chunk.
                    if (result == null || result.optInt("applied", -1) != expected) return false
                }
            }
            return true
        }
        if (response.status < 500 && !domains.isRetryableStatus(response)) return false
        return null
    }

    /**
     * Sections and section items go through the batch endpoint as one-operation batches, and only
     * a confirmed true counts. Other kinds use per-item endpoints named by kind.wireName: ADD
     * posts id and updatedAt, and REMOVE deletes by the URI-encoded content id.
     */
    private suspend fun pushChange(item: UserListSyncOperation): Boolean {
        if (item.kind == SyncKind.FAVORITE_SECTIONS || item.kind == SyncKind.FAVORITE_SECTION_ITEMS) {
            return syncBatch(listOf(item)) == true
        }
        val response = when (item.action) {
            SyncAction.ADD -> sendRequest(
                "POST",
                "/sync/${item.kind.wireName}",
                JSONObject().put("id", item.contentId).put("updatedAt", item.updatedAt).toString(),
            )
            SyncAction.REMOVE -> sendRequest(
                "DELETE",
                "/sync/${item.kind.wireName}/${Uri.encode(item.contentId)}",
                "",
            )
        } ?: return false

        return response.ok && response.isSuccess()
    }

    /**
     * Flags are ORed in, so a request is not lost while a job is pending. If a job is already
     * active, its delay stands and only the flags change. The job waits delayMs, takes syncMutex,
     * then reads and clears the flags under lock.
     */
    internal fun scheduleSync(delayMs: Long, pendingSync: Boolean, pendingProgressSync: Boolean) {
        synchronized(lock) {
            this.pendingSync = this.pendingSync || pendingSync
            this.pendingProgressSync = this.pendingProgressSync || pendingProgressSync
            val job = syncJob
            if (job == null || !job.isActive) {
                syncJob = scope.launch {
                    delay(delayMs)
                    syncMutex.withLock {
                        val (pullRequested, progressRequested) = synchronized(lock) {
                            val flags = FavoriteSyncManager.pendingSync to FavoriteSyncManager.pendingProgressSync
                            FavoriteSyncManager.pendingSync = false
                            FavoriteSyncManager.pendingProgressSync = false
                            // A request made after this point (its change missed by this run's push) starts a new job.
                            syncJob = null
                            flags
                        }
                        // Steps run in this order and short-circuit, so a failed push skips
                        // deletes, upload and pull. Upload and pull run only when requested. Only
                        // a run where every executed step succeeded resets backoff and records
                        // lastSyncAt.
                        val succeeded = pushPendingChanges() &&
                            deleteProgress() &&
                            (!progressRequested || uploadPlaybackProgress()) &&
                            (!pullRequested || pullRemote())
                        if (succeeded) {
                            backoffLevel = 0
                            lastSyncAt = System.currentTimeMillis()
                        }
                    }
                }
            }
        }
    }

    /**
     * withTimeout throws TimeoutCancellationException when the whole fallback loop exceeds 30 s,
     * rather than returning null.
     */
    internal suspend fun sendRequest(method: String, path: String, body: String): AppApiResponse? =
        withTimeout(DEFAULT_REQUEST_TIMEOUT_MS) {
            requestWithFallback(domains.baseUrls(), method, path, body)
        }

    /**
     * Treats a response as successful unless its body parses as a JSON object with "ok": false.
     * Blank bodies, non-JSON bodies and JSON without "ok" all count as success; callers check
     * response.ok separately.
     */
    internal fun AppApiResponse.isSuccess(): Boolean {
        if (!body.isBlank()) {
            val json = runCatching { JSONObject(body) }.getOrNull()
            if (json != null) return json.optBoolean("ok", true)
        }
        return true
    }

    /**
     * Merges one remote list, favorites or watched, with local data under storage.lock and
     * replaces storage only when the result differs. Returns whether it wrote; any exception
     * yields false.
     */
    private fun mergeRemoteList(kind: SyncKind, remoteList: JSONArray): Boolean {
        val remoteJson = remoteList.toString()
        return synchronized(storage.lock) {
            runCatching {
                val remoteArray = JSONArray(remoteJson)
                val pendingMap = storage.readSyncQueue()
                    .filter { it.kind == kind }
                    .associateBy { it.contentId }

                val merged = LinkedHashMap<String, JSONObject>()
                for (item in LocalSyncRepository.parseItems(remoteArray)) {
                    // Remote items are kept unless a REMOVE is queued for that id.
                    if (pendingMap[item.id]?.action != SyncAction.REMOVE) {
                        merged[item.id] = LocalSyncRepository.toJsonWithId(item)
                    }
                }

                val localArray = if (kind == SyncKind.FAVORITES) {
                    JSONArray(storage.exportFavoritesJson())
                } else {
                    JSONArray(storage.exportWatchedJson())
                }
                for (item in LocalSyncRepository.parseItems(localArray)) {
                    val local = LocalSyncRepository.toJsonWithId(item)
                    // A queued ADD makes the local item win; for favorites it takes the remote
                    // "type" when the local copy has none.
                    if (pendingMap[item.id]?.action == SyncAction.ADD) {
                        val remote = merged[item.id]
                        if (kind == SyncKind.FAVORITES && !local.has("type") && remote != null && remote.has("type")) {
                            local.put("type", remote.opt("type"))
                        }
                        merged[item.id] = local
                        continue
                    }
                    // Local favorites missing from the remote list survive only under
                    // shouldKeepLocalOnly(), and local watched items absent remotely are dropped.
                    // When both sides have a favorite, the remote copy stays and only gains the
                    // local "type" if it lacks one.
                    if (kind == SyncKind.FAVORITES && merged[item.id] == null && storage.shouldKeepLocalOnly()) {
                        merged[item.id] = local
                        continue
                    }
                    if (kind == SyncKind.FAVORITES && merged[item.id] != null &&
                        !merged.getValue(item.id).has("type") && local.has("type")
                    ) {
                        merged.getValue(item.id).put("type", local.opt("type"))
                    }
                }

                // Sorted newest updatedAt first; watched lists are then cut to the 100 newest.
                var result = merged.values
                    .sortedWith { a, b -> b.optLong("updatedAt", 0L).compareTo(a.optLong("updatedAt", 0L)) }
                if (kind != SyncKind.FAVORITES) {
                    result = result.take(100)
                }

                // The write is skipped when the per-item snapshot signatures of the local list and
                // of the merged result match in the same order.
                val localSignature = LocalSyncRepository.parseItems(localArray)
                    .joinToString("|") { storage.snapshotSignature(it) }
                val mergedItems = result.map { entry ->
                    IdSnapshotItem(entry.optLong("updatedAt", 0L), LocalSyncRepository.extractContentId(entry) ?: "", entry.toString())
                }

                var changed = false
                if (localSignature != mergedItems.joinToString("|") { storage.snapshotSignature(it) }) {
                    val array = JSONArray()
                    for (entry in result) array.put(entry)
                    if (kind == SyncKind.FAVORITES) {
                        storage.replaceFavorites(array, SYNC_SOURCE)
                    } else {
                        storage.replaceWatched(array, SYNC_SOURCE)
                    }
                    changed = true
                }
                changed
            }.getOrElse { false }
        }
    }

    /**
     * Merges remote progress entries into the local progress snapshot by id. Returns false if the
     * local snapshot cannot be parsed or the write fails, and true otherwise, including when
     * nothing changed.
     */
    private fun mergeRemoteProgress(remotePayload: JSONObject): Boolean {
        val localPayload = runCatching { JSONObject(storage.getSnapshotValue(KEY_PLAYBACK_PROGRESS, "{}")) }.getOrNull() ?: return false
        val removals = FavoriteSyncPrefs.INSTANCE.getPendingProgressDeletes(appContext)

        var shouldUpload = false
        var changed = false

        for (key in remotePayload.keys()) {
            // Keys must parse as Int. Ids queued for deletion are ignored, so a pull cannot bring
            // them back.
            val id = key.toIntOrNull()
            if (id == null || removals.contains(id)) continue

            val remoteEntry = remotePayload.optJSONObject(key) ?: continue
            val localEntry = localPayload.optJSONObject(key)

            // Timestamps below 10^10 are in seconds; normalize them to milliseconds.
            var remoteTime = remoteEntry.optLong("updatedAt", 0L)
            // Example: a remote updatedAt of 1_234_567_890 becomes 1_234_567_890_000, so it
            // compares with a local value stored in millis. Zero stays zero.
            if (remoteTime in 1L until 10_000_000_000L) remoteTime *= 1_000L
            var localTime = 0L
            if (localEntry != null) {
                localTime = localEntry.optLong("updatedAt", 0L)
                if (localTime in 1L until 10_000_000_000L) localTime *= 1_000L
            }

            // A newer local entry is kept and flagged for upload. Otherwise the remote entry
            // replaces it unless the two are already identical as strings, and a remote entry with
            // no local counterpart is always added.
            if (localEntry != null && remoteTime < localTime) {
                shouldUpload = true
                continue
            }
            if (localEntry != null && localEntry.toString() == remoteEntry.toString()) continue
            localPayload.put(key, remoteEntry)
            changed = true
        }

        // commit writes synchronously, and the flag is set even if the snapshot write below fails.
        if (shouldUpload) {
            prefs(appContext)
                .edit()
                .putBoolean(KEY_PENDING_PROGRESS_UPLOAD, true)
                .commit()
        }

        return !changed || storage.putValueFromJson(KEY_PLAYBACK_PROGRESS, localPayload.toString(), SYNC_SOURCE)
    }

    /**
     * Each time a default network becomes available, an immediate run with a pull is scheduled.
     */
    private class NetworkListener : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            scheduleSync(0L, pendingSync = true, pendingProgressSync = false)
        }
    }

    /**
     * Counts started activities; the move from 0 to 1 started activity schedules an immediate run
     * with a pull. Lifecycle callbacks arrive on the main thread, so count is not locked.
     */
    private class ActivityListener : Application.ActivityLifecycleCallbacks {
        private var count = 0

        override fun onActivityStarted(activity: android.app.Activity) {
            if (count++ == 0) scheduleSync(0L, pendingSync = true, pendingProgressSync = false)
        }

        override fun onActivityStopped(activity: android.app.Activity) {
            // Clamped at zero, so an unmatched stop cannot make the next start skip the sync.
            count = maxOf(0, count - 1)
        }

        override fun onActivityCreated(activity: android.app.Activity, savedInstanceState: android.os.Bundle?) = Unit
        override fun onActivityResumed(activity: android.app.Activity) = Unit
        override fun onActivityPaused(activity: android.app.Activity) = Unit
        override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: android.os.Bundle) = Unit
        override fun onActivityDestroyed(activity: android.app.Activity) = Unit
    }
}
