/*
 * Gathers several unrelated roles behind one class whose four untyped slots, primary through
 * quaternary, mean different things depending on which constructor filled them. The roles are a
 * favourites and catalog loader, a queue dispatcher for asynchronous calls, a fragment
 * active/added store, a weighted base-URL selector, a bitmap subtitle parser, an emoji metadata
 * index, and adapters for action modes, session connections and animation cancellation. Every
 * method casts the slots to the types its own role expects, so calling it on an instance built for
 * another role throws at the cast. The loaders read ids from local storage on the IO dispatcher,
 * resolve them through fetchMaterials in chunked batch requests, and fill any gaps with
 * placeholder items. The dispatcher promotes ready calls in runReadyCalls, and each finished call
 * feeds back into that promotion.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")
package app.compat

import androidx.appcompat.view.ActionMode as CompatActionMode
import app.network.fetch.DetailsRepository
import app.binder.BinderCalls
import app.catalog.CatalogItem
import androidx.media3.common.util.Assertions as Checks
import androidx.collection.LongSparseArray as CompactLongMap
import androidx.collection.ArrayMap as CompactMap
import androidx.collection.SimpleArrayMap as CompactSimpleMap
import com.google.common.util.concurrent.FutureCallback as ResultCallback
import app.download.DownloadEnvironment
import app.download.DownloadMetadata
import app.download.NativeDownloadPreparationRequest
import app.download.NativeDownloadRepo
import app.download.NativeDownloadSubtitleStage
import app.download.NativeSubtitleHelper
import app.download.VideoDownloader
import androidx.emoji2.text.flatbuffer.MetadataList
import app.favorites2.StoredFavorite as FavoriteEntry
import app.favorites2.FavoriteTypeSet as FavoriteFolders
import app.favorites2.FavoriteIndex as FavoritesSnapshot
import app.favorites2.FavoriteListKind as ListKind
import app.favorites2.UserLibraryResult as MaterialPage
import app.favorites2.FavoriteTypeResolution as SyncOutcome
import app.favorites2.FavoriteEntriesLoad as SyncedPage
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager as FragmentRegistry
import com.google.common.collect.ImmutableList as ArrayFrozenList
import com.google.common.collect.ImmutableList as FrozenList
import okhttp3.internal.connection.RealCall
import okhttp3.internal.threadFactory as NamedThreadFactory
import androidx.media3.exoplayer.dash.manifest.BaseUrl as UrlCandidate
import app.playback.PlaybackEntry
import androidx.media3.common.Timeline
import androidx.media3.common.util.ParsableByteArray as ByteCursor
import androidx.media3.common.util.Log as MediaLog
import androidx.media3.common.util.Util as MediaUtil
import androidx.media3.common.util.Consumer as Receiver
import androidx.core.internal.view.SupportMenu as CompatMenu
import androidx.appcompat.view.menu.MenuItemWrapperICS as MenuItemWrapper
import androidx.appcompat.view.menu.MenuWrapperICS as MenuWrapper
import androidx.core.internal.view.SupportMenuItem
import androidx.media3.common.FlagSet as OptionSet
import app.lift.util.AppHelpers
import app.playlist.PlaylistItem
import androidx.core.util.Pools.SimplePool
import androidx.core.util.Preconditions as Conditions
import app.session.ConnectionResult
import app.session.ControllerInfo
import app.session.RemoteControllerCallback
import androidx.core.os.CancellationSignal.OnCancelListener as CancelListener
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId as PeriodId
import app.favorites.LocalSyncRepository as LocalStore
import androidx.media3.extractor.text.SubtitleParser as CueParser
import androidx.media3.extractor.text.SubtitleParser.OutputOptions as ParseOptions
import androidx.media3.extractor.text.CuesWithTiming as TimedCues
import androidx.media3.common.text.Cue as TextCue

import app.compat.TrackedActionModeWrapper as ActionModeWrapper
import app.compat.QueuedCall as AsyncCall
import app.compat.FragmentEntry as FragmentHolder
import app.compat.RetainedFragments as RetainedStore
import app.compat.SpecialEffect as EffectInfo
import app.compat.SpecialEffect as TransitionOperation
import app.compat.PgsCueState as CueBuilder
import app.compat.EmojiMetadataEntry as EmojiEntry
import app.compat.EmojiTrieNode as EmojiNode
import androidx.media3.session.MediaSession
import androidx.media3.exoplayer.offline.DownloadRequest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.util.Pair
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import java.io.InterruptedIOException
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.Random
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.Inflater

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.favorites2.FavoriteToggleLambda
import app.favorites2.ReorderFavoriteLambda
import app.favorites2.ItemMarkCoroutine
import app.favorites2.loadFavoritesList
import app.favorites2.parseFavorites
import app.favorites2.loadSectionSummaries
import app.favorites.FavoriteSectionSummary
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref

import org.json.JSONArray
import org.json.JSONObject

/**
 * The three interfaces are served by different slot layouts: onCancel needs a View, container,
 * effect and operation; parse needs the layout from constructor kind 14; onSuccess and onFailure
 * need a controller, session, callback and pending collection.
 */
class ContentRepository : CancelListener, CueParser, ResultCallback<Any?> {
    /**
     * Role-dependent first slot. It holds the list key (favourites), the lazily built executor
     * (dispatcher), the active fragment map (kind 9), the input byte cursor (kind 14), the
     * location exclusion map (kind 18), the metadata list (emoji), the action mode callback, the
     * controller, the playback entry or the command list.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Role-dependent second slot: the ready call deque, the menu wrapper cache, the priority
     * exclusion map, the inflate output cursor, the emoji char array, the media session or the
     * graph edge map.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Role-dependent third slot: the local store, the running async deque, the added fragment
     * list, the selection cache, the cue state, the emoji trie root, the action mode wrapper list,
     * the remote callback or the timeline.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Role-dependent fourth slot: the details repository, the running sync deque, the lazily
     * created Inflater, the Random, the Typeface, the Context, the pending controller collection,
     * the period id or the retained fragment store.
     */
    @JvmField
    var quaternary: Any? = null

    /**
     * Used when the caller supplies all four collaborators directly, as the action mode, session
     * connection, cancellation and download roles need.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, quaternary: Any?) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
    }

    companion object {
        /**
         * Orders by ascending priority number, so the smallest value sorts first and forms the
         * group selectUrl picks from.
         */
        private val byPriority = Comparator<UrlCandidate> { first, second ->
            first.priority.compareTo(second.priority)
        }

        /**
         * Stands in for an id the API returned no item for, so result lists keep exactly one entry
         * per requested id and in request order. The title is built from the id, and the remaining
         * fields are empty strings and zeros.
         */
        @JvmStatic
        fun placeholderItem(e: String): CatalogItem {
            return CatalogItem(
                e,
                "Материал $e",
                "",
                0.0,
                0.0,
                ""
            )
        }

        /**
         * Values are deadlines on the elapsedRealtime clock; an entry whose deadline is at or
         * before now is dropped. For example, deadline 1000 is removed at now = 1000 but kept at
         * now = 999.
         */
        @JvmStatic
        fun removeExpired(elapsedRealtime: Long, map: HashMap<Any?, Long>) {
            // Keys are collected first and removed in a second pass, because removing from a
            // HashMap while iterating its entries would throw ConcurrentModificationException.
            val expired = ArrayList<Any?>()
            for (entry in map.entries) {
                if (entry.value <= elapsedRealtime) {
                    expired.add(entry.key)
                }
            }
            for (index in expired.indices) {
                map.remove(expired[index])
            }
        }

        /**
         * Any text that JSONArray cannot parse yields an empty list rather than an error. Elements
         * are trimmed, blanks are dropped, and distinct() keeps the first occurrence in order, so
         * ["a", " a ", "", "b"] becomes ["a", "b"].
         */
        @JvmStatic
        fun parseIds(@Suppress("UNUSED_PARAMETER") repository: ContentRepository, json: String): List<String> {
            val array = runCatching { JSONArray(json) }.getOrNull()
            return if (array == null) {
                emptyList()
            } else {
                buildList {
                    val length = array.length()
                    for (index in 0 until length) {
                        val value = array.optString(index, "").trim()
                        if (!value.isBlank()) {
                            add(value)
                        }
                    }
                }.distinct()
            }
        }

        // The name the favorites loaders call parseIds by.
        @JvmStatic
        fun parseStringList(repository: ContentRepository, json: String): List<String> = parseIds(repository, json)
    }

    /**
     * Fetches details for the entries' ids, then on the IO dispatcher runs ItemMarkCoroutine with
     * the fetched page and an id-to-folder map. If an id repeats in entries, associate keeps the
     * folder of its last occurrence.
     */
    suspend fun refreshEntries(entries: List<FavoriteEntry>, token: String?): SyncedPage {
        val page = fetchMaterials(entries.map { it.id }, token)
        val folders = entries.associate { it.id to it.folderId }
        var changed = false
        withContext(Dispatchers.IO) {
            // The BooleanRef starts false and is handed to the coroutine body. Its element is read
            // after the body returns and becomes the changed flag in the result, while the body's
            // own return value is ignored.
            changed = Ref.BooleanRef().also { ref -> suspendCoroutineUninterceptedOrReturn<Any?> { ItemMarkCoroutine(page, LinkedHashMap(folders), ref, this@ContentRepository, null).invoke(this, it) } }.element
        }
        return SyncedPage(page, changed)
    }

    /**
     * Reads and parses the stored favourites off the main thread; every favourites page loader
     * below starts from this snapshot.
     */
    suspend fun loadSnapshot(): FavoritesSnapshot {
        return withContext(Dispatchers.IO) { parseFavorites(this@ContentRepository) }
    }

    /**
     * The offset is clamped into [0, ids.size] and the limit to at least 1. For example, with 10
     * ids, offset 8 and limit 5, two ids are fetched and the page reports totalCount 10 and
     * nextOffset 10. An offset of 20 also clamps to 10 and fetches nothing.
     */
    suspend fun loadKeyPage(listKey: String, token: String?, limit: Int, offset: Int): MaterialPage {
        val ids = withContext(Dispatchers.IO) { (tertiary as LocalStore).getSeriesEpisodeIds(listKey) as List<String> }
        val start = offset.coerceIn(0, ids.size)
        val slice = ids.drop(start).take(limit.coerceIn(1, Int.MAX_VALUE))
        val page = fetchMaterials(slice, token)
        return page.copy(totalCount = ids.size, nextOffset = slice.size + start)
    }

    /**
     * Returns loadSectionSummaries' result untyped; loadRecent casts it to a list of section
     * summaries.
     */
    suspend fun loadStoredState(): Any? {
        return withContext(Dispatchers.IO) { loadSectionSummaries(this@ContentRepository) }
    }

    /**
     * Takes the first 1..500 history ids, reuses cached items by id and fetches only the missing
     * ones. For example, history [a, b, c], limit 2 and cached [a] gives visible [a, b] with one
     * request for b. Ids still unresolved become placeholders. totalCount is the full history size
     * and nextOffset is the visible count.
     */
    suspend fun loadStoredPage(token: String?, limit: Int, cached: List<CatalogItem>): MaterialPage {
        val ids = withContext(Dispatchers.IO) { loadFavoritesList(ListKind.HISTORY, this@ContentRepository) }
        val visible = ids.take(limit.coerceIn(1, 500))
        val known = cached.associateBy { it.id }
        val missing = visible.filter { !known.containsKey(it) }
        // With nothing missing, no request is made, and the token then falls back to the caller's
        // token or "".
        val fetched = if (missing.isEmpty()) null else fetchMaterials(missing, token)
        val fetchedById = (fetched?.items as List<CatalogItem>?)?.associateBy { it.id } ?: emptyMap()
        val resolvedToken = fetched?.token ?: token ?: ""
        val items = visible.map { known[it] ?: fetchedById[it] ?: placeholderItem(it) }
        return MaterialPage(resolvedToken, items, ids.size, visible.size)
    }

    /**
     * An empty id list returns an empty page without any network call. Otherwise every chunk body
     * is sent in one post call, each response body is normalised into a flat array of item
     * objects, and the items parsed from it are indexed by id. A body that is not JSON, has no
     * recognisable list, or has a non-empty list that parses to nothing throws
     * IllegalStateException.
     */
    suspend fun fetchMaterials(ids: List<String>, token: String?): MaterialPage {
        if (ids.isEmpty()) {
            return MaterialPage(token ?: "", emptyList<CatalogItem>())
        }
        // The batch endpoint takes at most 50 ids per request body.
        val bodies = ids.chunked(50).map { chunk ->
            val array = JSONArray()
            for (id in chunk) {
                array.put(id)
            }
            JSONObject().put("ids", array).toString()
        }
        // For example, 120 ids become three bodies of 50, 50 and 20 ids, all passed to this single
        // post call.
        val response = (quaternary as DetailsRepository).post("/info/batch?mode=card", bodies, token)
        val byId = LinkedHashMap<String, CatalogItem>()
        for (body in response.bodies) {
            val normalized = JSONArray()
            val parsed = runCatching {
                val trimmed = body.trim()
                // A body starting with '[' is parsed as an array and anything else as an object. A
                // malformed body is rethrown below with the parse error as its cause.
                if (trimmed.startsWith("[")) JSONArray(trimmed) else JSONObject(trimmed)
            }
            val error = parsed.exceptionOrNull()
            if (error != null) {
                throw IllegalStateException("некорректный ответ API", error)
            }
            val value = parsed.getOrNull()
            // An object response may carry its list under items, data, results or data.items,
            // tried in that order; the first that is an array wins.
            val items: JSONArray = when (value) {
                is JSONArray -> value
                is JSONObject -> value.optJSONArray("items")
                    ?: value.optJSONArray("data")
                    ?: value.optJSONArray("results")
                    ?: value.optJSONObject("data")?.optJSONArray("items")
                    ?: throw IllegalStateException("ответ API не содержит список материалов")
                else -> JSONArray()
            }
            val length = items.length()
            for (index in 0 until length) {
                val entry = items.optJSONObject(index) ?: continue
                // Each entry may wrap the item under item, result or data; otherwise the entry
                // itself is the item.
                val source = entry.optJSONObject("item")
                    ?: entry.optJSONObject("result")
                    ?: entry.optJSONObject("data")
                    ?: entry
                // Copying through toString gives a fresh object, so adding a fallback id never
                // alters the parsed response.
                val copy = JSONObject(source.toString())
                val id = copy.optString("id", "")
                // A blank item id is replaced by the wrapper's id, else by its franchise_id. If
                // both are blank the item keeps no id, and parseMovieItems decides what to do with
                // it.
                if (id.isBlank()) {
                    var fallbackId = entry.optString("id", "")
                    if (fallbackId.isBlank()) {
                        fallbackId = entry.optString("franchise_id", "")
                    }
                    if (!fallbackId.isBlank()) {
                        copy.put("id", fallbackId)
                    }
                }
                normalized.put(copy)
            }
            val parsedItems = AppHelpers.parseMovieItems(normalized.toString())
            // An empty list in a body is accepted and adds nothing; only a non-empty list that
            // yields zero parsed items is treated as a bad response.
            if (items.length() > 0 && parsedItems.isEmpty()) {
                throw IllegalStateException("ответ API не содержит корректных материалов")
            }
            for (item in parsedItems) {
                // When several bodies return the same id, the item parsed last replaces the
                // earlier one.
                byId[item.id] = item
            }
        }
        // The result follows the order and length of ids, so a duplicated id appears twice with
        // the same item. The page is built with response.apiBaseUrl as its first argument.
        val list = ids.map { byId[it] ?: placeholderItem(it) }
        return MaterialPage(response.apiBaseUrl, list)
    }

    /**
     * A non-null listKey takes precedence and reads that series' episode ids; otherwise entries
     * whose folderId equals folderId are used, and a null folderId selects unfiled entries.
     */
    suspend fun loadFolderMaterials(folderId: Int?, listKey: String?, token: String?): MaterialPage {
        val ids: List<String> = if (listKey != null) {
            withContext(Dispatchers.IO) { (tertiary as LocalStore).getSeriesEpisodeIds(listKey) as List<String> }
        } else {
            loadSnapshot().entries.filter { it.folderId == folderId }.map { it.id }
        }
        return fetchMaterials(ids, token)
    }

    /**
     * Registers the holder under its fragment's key. The first non-null holder for a key wins and
     * later calls for that key are ignored. Logging level 2 is Log.VERBOSE.
     */
    fun makeActive(holder: FragmentHolder) {
        val fragment = holder.fragment
        val key = fragment.key
        val active = primary as HashMap<String, FragmentHolder?>
        if (active[key] != null) {
            return
        }
        active[fragment.key] = holder
        if (FragmentRegistry.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Added fragment to active set $fragment")
        }
    }

    /**
     * A retained fragment is first dropped from the retained store. The key is then mapped to null
     * rather than removed, so the key stays in the map and activeFragments reports it as a null
     * slot. The log line is written only if a non-null holder was actually replaced.
     */
    fun makeInactive(holder: FragmentHolder) {
        val fragment = holder.fragment
        if (fragment.retained) {
            (quaternary as RetainedStore).remove(fragment)
        }
        if ((primary as HashMap<String, FragmentHolder?>).put(fragment.key, null) != null && FragmentRegistry.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Removed fragment from active set $fragment")
        }
    }

    /**
     * Adapts the compat callback to the platform ActionMode.Callback in primary. The mode goes
     * through the shared wrapper lookup, while the item gets a fresh wrapper on every click.
     */
    fun onActionItemClicked(mode: CompatActionMode, item: MenuItem): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val wrappedItem = MenuItemWrapper(quaternary as Context, item as SupportMenuItem)
        return (primary as ActionMode.Callback).onActionItemClicked(wrapper, wrappedItem)
    }

    /**
     * Platform menu wrappers are cached by compat menu in secondary, so repeated create calls for
     * one menu hand the callback the same Menu object.
     */
    fun onCreateActionMode(mode: CompatActionMode, menu: CompatMenu): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val menus = secondary as CompactSimpleMap<Any?, Any?>
        var platformMenu = menus.get(menu) as Menu?
        if (platformMenu == null) {
            platformMenu = MenuWrapper(quaternary as Context, menu)
            menus.put(menu, platformMenu)
        }
        return (primary as ActionMode.Callback).onCreateActionMode(wrapper, platformMenu)
    }

    /**
     * The steps are: wait for the download environment, stage subtitles, rebuild the request with
     * the staged subtitle files in its metadata, prepare the service request, wait again, add the
     * download, then commit the subtitles. A failed add throws; a failed commit removes the
     * just-added download and throws. Any failure is logged and returned as a failed Result, and
     * staged subtitles are rolled back.
     */
    suspend fun prepareDownload(request: NativeDownloadPreparationRequest, tracks: List<Any?>): Result<String> {
        var staged: NativeDownloadSubtitleStage? = null
        val result = runCatching {
            awaitDownloadEnvironment()
            // Subtitle staging is optional: any failure except cancellation is logged and the
            // download continues with no subtitle files.
            val stage: NativeDownloadSubtitleStage? = try {
                (quaternary as NativeSubtitleHelper).stage(request.downloadId, tracks)
            } catch (e: CancellationException) {
                // The rethrown CancellationException is still caught by the outer runCatching and
                // comes back as a failed Result.
                throw e
            } catch (e: Exception) {
                Log.w(
                    "NativeDownloadCoord",
                    "Unable to download subtitles for " + request.downloadId + "; continuing without subtitles",
                    e
                )
                null
            }
            // Recording the stage before the remaining steps is what lets any later failure
            // trigger the rollback below.
            staged = stage
            val metadata = DownloadMetadata.withSubtitles(request.metadata, stage?.files ?: emptyList<Any?>())
            val prepared = NativeDownloadPreparationRequest(
                request.downloadId,
                request.manifestUrl,
                request.title,
                metadata,
                request.quality,
                request.extras
            )
            val serviceRequest = (secondary as VideoDownloader).prepare(prepared) as DownloadRequest
            awaitDownloadEnvironment()
            if (!(tertiary as NativeDownloadRepo).addDownload(serviceRequest)) {
                throw IllegalStateException("download_service_start_failed")
            }
            val id = serviceRequest.id
            if (stage != null) {
                if (!(quaternary as NativeSubtitleHelper).commit(stage)) {
                    (tertiary as NativeDownloadRepo).removeDownload(id)
                    throw IllegalStateException("subtitle_commit_failed")
                }
            }
            // Clearing staged after a successful commit keeps the rollback from touching committed
            // subtitles.
            staged = null
            id
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            val stage = staged
            // The staging copy is deleted. An existing backup is moved back into the target when
            // no target exists, and is otherwise discarded. Errors during rollback are swallowed
            // so the returned failure stays the original one.
            if (stage != null) {
                // Undo the staged subtitles: drop the staging copy and restore the backup.
                val targetDir = stage.targetDir
                val stagingDir = stage.stagingDir
                val backupDir = stage.backupDir
                runCatching {
                    if (stagingDir.exists()) {
                        stagingDir.deleteRecursively()
                    }
                    if (backupDir.exists()) {
                        if (!targetDir.exists()) {
                            backupDir.renameTo(targetDir)
                        } else {
                            backupDir.deleteRecursively()
                        }
                    }
                }
            }
            Log.e("NativeDownloadCoord", "Unable to prepare download: " + request.downloadId, error)
        }
        return result
    }

    /**
     * Under the dispatcher lock, ready calls in secondary move to the running deque in tertiary,
     * up to 64 running calls and 5 per host. A call whose host is full stays in the ready deque
     * for a later pass. Submission happens outside the lock.
     */
    fun runReadyCalls() {
        val executableCalls = ArrayList<AsyncCall>()
        synchronized(this) {
            val iterator = (secondary as ArrayDeque<AsyncCall>).iterator()
            while (iterator.hasNext()) {
                val asyncCall = iterator.next()
                // The size check runs before each candidate. For example, with 63 running and
                // three eligible ready calls, only the first is promoted before the loop breaks.
                if ((tertiary as ArrayDeque<AsyncCall>).size >= 64) break // Max 64 requests at a time
                if (asyncCall.callsPerHost.get() < 5) {
                    iterator.remove()
                    // The per-host count is raised at promotion time so later candidates in the
                    // same pass see the slot as taken.
                    asyncCall.callsPerHost.incrementAndGet()
                    executableCalls.add(asyncCall)
                    (tertiary as ArrayDeque<AsyncCall>).add(asyncCall)
                }
            }
            synchronized(this) {
                // Running call counts; the values are not used here.
                (tertiary as ArrayDeque<*>).size
                (quaternary as ArrayDeque<*>).size
            }
        }
        for (index in executableCalls.indices) {
            val asyncCall = executableCalls[index]
            val service = getExecutor()
            val call = asyncCall.call
            var success = false
            // A rejected submission is reported to the call and its callback as an
            // InterruptedIOException carrying the rejection as cause. The finally block then runs
            // finished, which frees the slots and starts another promotion pass.
            try {
                (service as ThreadPoolExecutor).execute(asyncCall)
                success = true
            } catch (e: RejectedExecutionException) {
                val failure = InterruptedIOException("executor rejected")
                failure.initCause(e)
                call.recordFailure(failure)
                asyncCall.responseCallback.onFailure(call, failure)
            } finally {
                if (!success) {
                    finished(asyncCall)
                }
            }
        }
    }

    /**
     * Runs FavoriteToggleLambda for kind and id on the IO dispatcher and returns its result
     * untyped; the remove wrappers cast it to Boolean.
     */
    suspend fun updateList(kind: ListKind, id: String): Any? {
        return withContext(Dispatchers.IO) { suspendCoroutineUninterceptedOrReturn<Any?> { FavoriteToggleLambda(kind, this@ContentRepository, id, null).invoke(this, it) } }
    }

    /**
     * Only entries with a null folderId are refreshed. With none, no request is made and the
     * outcome carries the caller's token (or "") and false.
     */
    suspend fun syncUnfiled(token: String?): SyncOutcome {
        val unfiled = loadSnapshot().entries.filter { it.folderId == null }
        if (unfiled.isEmpty()) {
            return SyncOutcome(token ?: "", false)
        }
        val result = refreshEntries(unfiled, token)
        return SyncOutcome(result.page.token, result.changed)
    }

    /**
     * Drops excluded candidates, returns null for none and the candidate itself for one, and
     * otherwise sorts by priority. A unique top priority returns its sole candidate. Several
     * candidates sharing the top priority get a weighted random pick, cached per group.
     */
    fun selectUrl(list: List<UrlCandidate>): UrlCandidate? {
        val candidates = withoutExcluded(list)
        if (candidates.size < 2) {
            return candidates.firstOrNull()
        }
        // Sorted by ascending priority value. Collections.sort is stable, so equal priorities keep
        // their input order.
        Collections.sort(candidates, byPriority)
        // The group key lists the (location, weight) pairs of the lowest-priority candidates. Pair
        // compares by value, so the same set in the same order finds the cached pick again.
        val group = ArrayList<Pair<String, Int>>()
        var pick = 0
        val priority = candidates[0].priority
        var index = 0
        while (index < candidates.size) {
            val candidate = candidates[index]
            if (priority == candidate.priority) {
                group.add(Pair(candidate.location, candidate.weight))
                index++
                continue
            }
            // Reached on the first candidate with a worse priority; a top group of one means no
            // random choice is needed.
            if (group.size == 1) {
                return candidates[0]
            }
            break
        }
        // If every candidate shares one priority, the loop ends with the whole list in the group.
        // Cached picks stay in tertiary for the life of this instance.
        val selections = tertiary as HashMap<Any?, UrlCandidate>
        val cached = selections[group]
        if (cached == null) {
            // Weighted random choice among the candidates sharing the top priority.
            val groupCandidates = candidates.subList(0, group.size)
            var totalWeight = 0
            for (position in groupCandidates.indices) {
                totalWeight += groupCandidates[position].weight
            }
            // For example, weights [1, 3] give a total of 4: a draw of 0 picks the first candidate
            // and 1..3 pick the second. A total of zero makes nextInt throw
            // IllegalArgumentException.
            val nextInt = (quaternary as Random).nextInt(totalWeight)
            var cumulative = 0
            var chosen: UrlCandidate
            while (true) {
                if (pick >= groupCandidates.size) {
                    chosen = groupCandidates.last()
                    break
                }
                chosen = groupCandidates[pick]
                cumulative += chosen.weight
                if (nextInt < cumulative) {
                    break
                }
                pick++
            }
            selections[group] = chosen
            return chosen
        }
        return cached
    }

    /**
     * A duplicate add throws before anything changes. The list is mutated under its own monitor,
     * which addedFragments also locks for its snapshot; the contains check runs before the lock is
     * taken.
     */
    fun addFragment(fragment: Fragment) {
        if ((tertiary as ArrayList<Fragment>).contains(fragment)) {
            throw IllegalStateException("Fragment already added: $fragment")
        }
        synchronized(tertiary as ArrayList<Fragment>) {
            (tertiary as ArrayList<Fragment>).add(fragment)
        }
        fragment.added = true
    }

    /**
     * Expired exclusions are purged from both maps before filtering. A candidate is kept only if
     * neither its location (primary) nor its priority (secondary) is still excluded. Input order
     * is kept, and the list is new, so selectUrl can sort it.
     */
    fun withoutExcluded(list: List<UrlCandidate>): ArrayList<UrlCandidate> {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val excludedLocations = primary as HashMap<Any?, Long>
        removeExpired(elapsedRealtime, excludedLocations)
        val excludedPriorities = secondary as HashMap<Any?, Long>
        removeExpired(elapsedRealtime, excludedPriorities)
        val result = ArrayList<UrlCandidate>()
        for (index in list.indices) {
            val candidate = list[index]
            if (!excludedLocations.containsKey(candidate.location) && !excludedPriorities.containsKey(candidate.priority)) {
                result.add(candidate)
            }
        }
        return result
    }

    /**
     * The view's animation is cleared before the container ends its transition, and then the
     * effect is marked complete. The log line needs quaternary to be set.
     */
    override fun onCancel() {
        val view = primary as View
        view.clearAnimation()
        (secondary as ViewGroup).endViewTransition(view)
        (tertiary as EffectInfo).complete()
        if (FragmentRegistry.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animation from operation " + (quaternary as TransitionOperation) + " has been cancelled.")
        }
    }

    /**
     * Parses a bitmap subtitle sample from data[offset, offset + length). It reads segments of a
     * one-byte type, a two-byte size and a body, accumulating palette, bitmap and plane data in
     * the shared cue state. An end segment turns that state into at most one bitmap cue, and all
     * cues are emitted together at the end.
     */
    override fun parse(data: ByteArray, offset: Int, length: Int, options: ParseOptions, output: Receiver<TimedCues>) {
        val buffer = primary as ByteCursor
        // The limit is set to offset + length before the position moves to offset, so reading
        // stops at the sample's end rather than the array's end.
        buffer.resetData(offset + length, data)
        buffer.setPosition(offset)
        // The Inflater is created on the first parse and reused afterwards.
        if ((quaternary as Inflater?) == null) {
            quaternary = Inflater()
        }
        val inflater = quaternary as Inflater
        // Payloads starting with 0x78 are inflated before parsing.
        if (buffer.bytesLeft() > 0 && buffer.peekUnsignedByte() == 120) {
            val inflated = secondary as ByteCursor
            // If inflation fails, the original bytes are parsed unchanged. On success the cursor
            // switches to the inflated bytes, bounded by their limit.
            if (MediaUtil.inflate(buffer, inflated, inflater)) {
                val inflatedData = inflated.data
                buffer.resetData(inflated.limit, inflatedData)
            }
        }
        val state = tertiary as CueBuilder
        // The cue state is cleared before every sample, so no partial data carries over from a
        // previous call.
        state.planeWidth = 0
        state.planeHeight = 0
        state.bitmapX = 0
        state.bitmapY = 0
        state.bitmapWidth = 0
        state.bitmapHeight = 0
        val bitmapData = state.bitmapData
        bitmapData.resize(0)
        state.paletteSet = false
        val list = ArrayList<TextCue>()
        // Three bytes are the smallest segment header. A segment whose declared size runs past the
        // limit moves the cursor to the limit, which ends the loop.
        while (buffer.bytesLeft() >= 3) {
            val limit = buffer.limit
            val type = buffer.readUnsignedByte()
            val size = buffer.readUnsignedShort()
            val next = buffer.position + size
            var cue: TextCue?
            if (next > limit) {
                buffer.setPosition(limit)
                cue = null
            } else {
                val palette = state.palette
                // Segment types: 20 palette, 21 bitmap data, 22 plane size and position, 128 builds the cue.
                if (type != 128) {
                    when (type) {
                        20 -> run {
                            // A palette body is 2 + 5n bytes: two skipped header bytes, then n
                            // entries of index, Y, Cr, Cb and alpha. A size of 12 gives 12 / 5 = 2
                            // entries. Other sizes skip the segment. The palette is zeroed first,
                            // so unlisted indices are fully transparent.
                            if (size % 5 != 2) {
                                return@run
                            }
                            buffer.skip(2)
                            Arrays.fill(palette, 0)
                            val entryCount = size / 5
                            for (entry in 0 until entryCount) {
                                val index = buffer.readUnsignedByte()
                                val luma = buffer.readUnsignedByte()
                                val cr = buffer.readUnsignedByte()
                                val cb = buffer.readUnsignedByte()
                                val alpha = buffer.readUnsignedByte()
                                val y = luma.toDouble()
                                val crOffset = (cr - 128).toDouble()
                                val cbOffset = (cb - 128).toDouble()
                                // YCbCr to ARGB.
                                palette[index] = (MediaUtil.constrainValue((1.402 * crOffset + y).toInt(), 0, 255) shl 16) or
                                    (alpha shl 24) or
                                    (MediaUtil.constrainValue((y - 0.34414 * cbOffset - crOffset * 0.71414).toInt(), 0, 255) shl 8) or
                                    MediaUtil.constrainValue((cbOffset * 1.772 + y).toInt(), 0, 255)
                            }
                            state.paletteSet = true
                        }
                        21 -> run {
                            // Bitmap bodies start with three skipped bytes and a flag byte whose
                            // 0x80 bit marks the first fragment. A first fragment also carries a
                            // 24-bit total length plus width and height, 11 bytes in all. For
                            // example, total length 204 sizes the data buffer to 200, because the
                            // 4 bytes of width and height count toward the total.
                            if (size < 4) {
                                return@run
                            }
                            buffer.skip(3)
                            val startsBitmap = (buffer.readUnsignedByte() and 0x80) != 0
                            var remaining = size - 4
                            if (startsBitmap) {
                                if (remaining < 7) {
                                    return@run
                                }
                                val totalLength = buffer.readUnsignedInt24()
                                if (totalLength < 4) {
                                    return@run
                                }
                                state.bitmapWidth = buffer.readUnsignedShort()
                                state.bitmapHeight = buffer.readUnsignedShort()
                                bitmapData.resize(totalLength - 4)
                                remaining = size - 11
                            }
                            val position = bitmapData.position
                            val bitmapLimit = bitmapData.limit
                            // The copy is capped by the space left in the data buffer. For
                            // example, a first fragment of size 111 copies 100 bytes and a
                            // continuation of size 104 copies the other 100, after which position
                            // equals limit.
                            if (position < bitmapLimit && remaining > 0) {
                                val count = Math.min(remaining, bitmapLimit - position)
                                buffer.readBytes(bitmapData.data, position, count)
                                bitmapData.setPosition(position + count)
                            }
                        }
                        // A plane segment shorter than 19 bytes is ignored. Otherwise it sets the
                        // plane size and, after 11 skipped bytes, the bitmap's top-left corner.
                        22 -> if (size >= 19) {
                            state.planeWidth = buffer.readUnsignedShort()
                            state.planeHeight = buffer.readUnsignedShort()
                            buffer.skip(11)
                            state.bitmapX = buffer.readUnsignedShort()
                            state.bitmapY = buffer.readUnsignedShort()
                        }
                    }
                    cue = null
                } else {
                    // A cue is built only when both plane dimensions and both bitmap dimensions
                    // are non-zero, every announced bitmap byte has arrived and a palette was set;
                    // otherwise the end segment yields nothing.
                    if (state.planeWidth != 0 && state.planeHeight != 0 && state.bitmapWidth != 0 && state.bitmapHeight != 0 &&
                        bitmapData.limit != 0 && bitmapData.position == bitmapData.limit && state.paletteSet
                    ) {
                        bitmapData.setPosition(0)
                        val pixelCount = state.bitmapWidth * state.bitmapHeight
                        val pixels = IntArray(pixelCount)
                        var index = 0
                        // Run-length decoding: a non-zero byte is a palette index, zero starts a run.
                        while (index < pixelCount && bitmapData.bytesLeft() > 0) {
                            val colorIndex = bitmapData.readUnsignedByte()
                            if (colorIndex != 0) {
                                pixels[index] = palette[colorIndex]
                                index++
                                continue
                            }
                            // After a zero byte, a flags byte of 0 writes nothing. Bit 0x40 widens
                            // the run length to 14 bits using the next byte, and bit 0x80 takes
                            // the color from the next byte instead of palette[0]. For example, 00
                            // 85 07 writes five pixels of palette[7]. Runs are clipped at the
                            // bitmap's end.
                            val flags = bitmapData.readUnsignedByte()
                            if (flags != 0) {
                                val runLength = if ((flags and 0x40) == 0) {
                                    flags and 0x3f
                                } else {
                                    ((flags and 0x3f) shl 8) or bitmapData.readUnsignedByte()
                                }
                                val color = if ((flags and 0x80) == 0) palette[0] else palette[bitmapData.readUnsignedByte()]
                                val end = Math.min(runLength + index, pixelCount)
                                Arrays.fill(pixels, index, end, color)
                                index = end
                            }
                        }
                        val bitmap = Bitmap.createBitmap(pixels, state.bitmapWidth, state.bitmapHeight, Bitmap.Config.ARGB_8888)
                        val x = state.bitmapX.toFloat()
                        val planeWidth = state.planeWidth.toFloat()
                        val y = state.bitmapY.toFloat()
                        val planeHeight = state.planeHeight.toFloat()
                        // Position and size are fractions of the plane. For example, a 960x120
                        // bitmap at (480, 900) on a 1920x1080 plane gives position 0.25, line
                        // about 0.833, size 0.5 and bitmap height about 0.111. Anchor and line
                        // type 0 are start-anchored fractions in media3's Cue.
                        val width = state.bitmapWidth / planeWidth
                        val height = state.bitmapHeight / planeHeight
                        cue = TextCue.Builder().setBitmap(bitmap).setPosition(x / planeWidth).setPositionAnchor(0)
                            .setLine(y / planeHeight, 0).setLineAnchor(0).setSize(width).setBitmapHeight(height)
                            .build()
                    } else {
                        cue = null
                    }
                    // The state is cleared after every end segment, whether or not a cue was
                    // built, so the next display set starts empty. The palette array keeps its
                    // values, but paletteSet is false.
                    state.planeWidth = 0
                    state.planeHeight = 0
                    state.bitmapX = 0
                    state.bitmapY = 0
                    state.bitmapWidth = 0
                    state.bitmapHeight = 0
                    bitmapData.resize(0)
                    state.paletteSet = false
                }
                // Jumping to the segment end realigns the cursor even when a branch read fewer
                // bytes than the body holds or skipped the segment entirely.
                buffer.setPosition(next)
            }
            if (cue != null) {
                list.add(cue)
            }
        }
        // Both times are media3's C.TIME_UNSET, so the cues carry no start time or duration of
        // their own.
        output.receive(TimedCues(list, -9223372036854775807L, -9223372036854775807L))
    }

    /**
     * Always returns media3's replace behaviour code, so each emitted cue list supersedes the cues
     * shown before it.
     */
    override fun getCueReplacementBehavior(): Int {
        return 2
    }

    /**
     * When the timeline is non-empty and a period id is set, the period's uid must be found in the
     * timeline, or checkState throws. An empty timeline or a null period id skips the check.
     */
    fun buildItem(): PlaylistItem {
        val timeline = tertiary as Timeline
        if (!timeline.isEmpty()) {
            val periodId = quaternary as PeriodId?
            if (periodId != null) {
                Checks.checkState(timeline.indexOf(periodId.uid) != -1)
            }
        }
        return PlaylistItem(this)
    }

    /**
     * The controller leaves the pending collection and its callback is told it was disconnected.
     */
    override fun onFailure(e: Throwable) {
        (quaternary as MutableCollection<Any?>).remove(primary as ControllerInfo)
        BinderCalls.notifyDisconnected(tertiary as RemoteControllerCallback)
    }

    override fun onSuccess(result: Any?) {
        val connection = result as ConnectionResult
        val callback = tertiary as RemoteControllerCallback
        val session = secondary as MediaSession
        val pending = quaternary as MutableCollection<Any?>
        val controller = primary as ControllerInfo
        // The controller is removed from pending before the result is inspected, so it leaves the
        // collection whatever the outcome.
        pending.remove(controller)
        var connected = false
        try {
            // On media3's public API the accepted result reaches the controller through its session:
            // its commands, then the layout and extras the result carries. A rejected result, a
            // failure or a RemoteException disconnects it.
            if (!connection.isAccepted) {
                return
            }
            try {
                session.setAvailableCommands(controller, connection.sessionCommands, connection.playerCommands)
                connection.buttons?.let { session.setCustomLayout(controller, it) }
                connection.extras?.let { session.setSessionExtras(controller, it) }
                connected = true
            } catch (e: RemoteException) {
            }
        } finally {
            // connected becomes true only after all three session calls succeed. The early return
            // and any exception still pass through here, and exceptions other than RemoteException
            // propagate after the disconnect notice.
            if (!connected) {
                BinderCalls.notifyDisconnected(callback)
            }
        }
    }

    /**
     * Under the dispatcher lock, cancels every ready call, running async call and running sync
     * call. Cancelled calls are not removed from the deques here.
     */
    @Synchronized
    fun cancelAll() {
        for (asyncCall in secondary as ArrayDeque<AsyncCall>) {
            asyncCall.call.cancel()
        }
        for (asyncCall in tertiary as ArrayDeque<AsyncCall>) {
            asyncCall.call.cancel()
        }
        for (call in quaternary as ArrayDeque<RealCall>) {
            call.cancel()
        }
    }

    /**
     * Depth-first topological sort: a node is appended to result only after all its dependencies.
     * For example, edges a→b and b→c make visit(a) produce [c, b, a]. visiting holds the current
     * path, so a→b with b→a throws. Nodes with no edge list are appended directly.
     */
    fun visit(node: Any?, result: ArrayList<Any?>, visiting: HashSet<Any?>) {
        if (result.contains(node)) {
            return
        }
        if (visiting.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visiting.add(node)
        val edges = (secondary as CompactSimpleMap<Any?, Any?>).get(node) as ArrayList<Any?>?
        if (edges != null) {
            val size = edges.size
            for (index in 0 until size) {
                visit(edges[index], result, visiting)
            }
        }
        visiting.remove(node)
        result.add(node)
    }

    /**
     * prepareDownload calls this before staging subtitles and again before adding the download.
     */
    suspend fun awaitDownloadEnvironment() {
        DownloadEnvironment.prepare(primary as Context)
    }

    /**
     * The pool is created once under the instance lock. It has no core threads, an unbounded
     * maximum, a 60-second keep-alive and non-daemon named threads. Its SynchronousQueue hands
     * each task straight to a thread and starts a new thread when none is idle.
     */
    @Synchronized
    fun getExecutor(): ExecutorService {
        if ((primary as ThreadPoolExecutor?) == null) {
            val unit = TimeUnit.SECONDS
            val queue = SynchronousQueue<Runnable>()
            val name = okHttpName + " Dispatcher"
            val threadFactory = NamedThreadFactory(name, false)
            primary = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, unit, queue, threadFactory)
        }
        return primary as ThreadPoolExecutor
    }

    /**
     * Returns null both for unknown keys and for keys that makeInactive mapped to null.
     */
    fun findFragment(key: String): Fragment? {
        val holder = (primary as HashMap<String, FragmentHolder?>)[key]
        if (holder != null) {
            return holder.fragment
        }
        return null
    }

    /**
     * Searches active holders and, for each fragment that does not match, its child manager's
     * store recursively. The first match in HashMap iteration order is returned, and that order is
     * unspecified.
     */
    fun findFragmentInTree(key: String): Fragment? {
        for (holder in (primary as HashMap<String, FragmentHolder?>).values) {
            if (holder != null) {
                val fragment = holder.fragment
                val found = if (key == fragment.key) fragment else fragment.childManager.store.findFragmentInTree(key)
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }

    /**
     * The call must be present in the deque, or AssertionError is thrown. Promotion runs after the
     * lock is released, so the slot just freed can go to a ready call.
     */
    fun finish(deque: ArrayDeque<Any?>, call: Any?) {
        synchronized(this) {
            if (!deque.remove(call)) {
                throw AssertionError("Call wasn't in-flight!")
            }
        }
        runReadyCalls()
    }

    /**
     * The per-host count is lowered before the call leaves the running deque, so the promotion
     * pass triggered by finish already sees the freed host slot.
     */
    fun finished(asyncCall: AsyncCall) {
        asyncCall.callsPerHost.decrementAndGet()
        finish(tertiary as ArrayDeque<Any?>, asyncCall)
    }

    /**
     * Wrappers are matched by identity with the compat mode, so each mode keeps a single wrapper.
     * New wrappers are appended, and null entries in the list are skipped.
     */
    fun getActionModeWrapper(mode: CompatActionMode): ActionModeWrapper {
        val wrappers = tertiary as ArrayList<ActionModeWrapper?>
        val size = wrappers.size
        for (index in 0 until size) {
            val wrapper = wrappers[index]
            if (wrapper != null && wrapper.wrapped === mode) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(quaternary as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    /**
     * Skips keys mapped to null, so the list is no longer than the active map.
     */
    fun activeHolders(): ArrayList<FragmentHolder> {
        val list = ArrayList<FragmentHolder>()
        for (holder in (primary as HashMap<String, FragmentHolder?>).values) {
            if (holder != null) {
                list.add(holder)
            }
        }
        return list
    }

    /**
     * Keeps a null element for each key mapped to null, so the list size equals the map size.
     */
    fun activeFragments(): ArrayList<Fragment?> {
        val list = ArrayList<Fragment?>()
        for (holder in (primary as HashMap<String, FragmentHolder?>).values) {
            if (holder != null) {
                list.add(holder.fragment)
                continue
            }
            list.add(null)
        }
        return list
    }

    /**
     * An empty list returns the shared immutable empty list; otherwise a copy is taken under the
     * list's lock. The emptiness check runs outside the lock.
     */
    fun addedFragments(): List<Fragment> {
        if ((tertiary as ArrayList<Fragment>).isEmpty()) {
            return Collections.emptyList()
        }
        synchronized(tertiary as ArrayList<Fragment>) {
            return ArrayList(tertiary as ArrayList<Fragment>)
        }
    }

    /**
     * The page size is clamped to 1..500 and the offset to [0, ids.size]. For example, 7 ids with
     * limit 0 and offset 5 fetch one id (index 5) and report nextOffset 6.
     */
    suspend fun loadKindPage(kind: ListKind, token: String?, limit: Int, offset: Int): MaterialPage {
        val pageSize = limit.coerceIn(1, 500)
        val ids = withContext(Dispatchers.IO) { loadFavoritesList(kind, this@ContentRepository) }
        val start = offset.coerceIn(0, ids.size)
        val slice = ids.drop(start).take(pageSize)
        val page = fetchMaterials(slice, token)
        return page.copy(totalCount = ids.size, nextOffset = slice.size + start)
    }

    /**
     * With includeAll false, only entries whose folderId is in FavoriteFolders.validTypes are
     * kept. The slice goes through refreshEntries, which also runs the mark step, and only its
     * page is returned.
     */
    suspend fun loadFavoritesPage(token: String?, limit: Int, offset: Int, includeAll: Boolean): MaterialPage {
        val entries = loadSnapshot().entries.filter { includeAll || FavoriteFolders.validTypes.contains(it.folderId) }
        val start = offset.coerceIn(0, entries.size)
        val slice = entries.drop(start).take(limit.coerceIn(1, Int.MAX_VALUE))
        val result = refreshEntries(slice, token)
        return result.page.copy(totalCount = entries.size, nextOffset = slice.size + start)
    }

    /**
     * No paging is applied; every matching id goes to fetchMaterials, which splits them into
     * requests of 50.
     */
    suspend fun loadAllFavorites(token: String?, includeAll: Boolean): MaterialPage {
        val ids = loadSnapshot().entries
            .filter { includeAll || FavoriteFolders.validTypes.contains(it.folderId) }
            .map { it.id }
        return fetchMaterials(ids, token)
    }

    /**
     * Entries are matched by exact folderId, so null pages through unfiled entries. The totals
     * describe the filtered list.
     */
    suspend fun loadFolderPage(folderId: Int?, token: String?, limit: Int, offset: Int): MaterialPage {
        val entries = loadSnapshot().entries.filter { it.folderId == folderId }
        val start = offset.coerceIn(0, entries.size)
        val slice = entries.drop(start).take(limit.coerceIn(1, Int.MAX_VALUE))
        val result = refreshEntries(slice, token)
        return result.page.copy(totalCount = entries.size, nextOffset = slice.size + start)
    }

    // The names the action-mode callback role's callers use (AppCompatDelegate's callback wrapper).
    fun wrap(mode: CompatActionMode): ActionModeWrapper = getActionModeWrapper(mode)

    /**
     * These accessors expose the slots under the action-mode names: callback is primary, menus is
     * secondary and context is quaternary.
     */
    val callback: Any? get() = primary

    val menus: Any? get() = secondary

    val context: Any? get() = quaternary

    // The names the repository's callers use for the loaders above.
    suspend fun loadAll(): FavoritesSnapshot = loadSnapshot()

    /**
     * The cast assumes loadSectionSummaries returns a list of summaries, and it throws otherwise.
     */
    suspend fun loadRecent(): List<FavoriteSectionSummary> = loadStoredState() as List<FavoriteSectionSummary>

    suspend fun loadMedia(token: String?, includeAll: Boolean): MaterialPage = loadAllFavorites(token, includeAll)

    suspend fun searchPage(listKey: String, token: String?, limit: Int, offset: Int): MaterialPage = loadKeyPage(listKey, token, limit, offset)

    suspend fun loadRange(folderId: Int?, token: String?, limit: Int, offset: Int): MaterialPage = loadFolderPage(folderId, token, limit, offset)

    suspend fun loadPageRange(kind: ListKind, token: String?, limit: Int, offset: Int): MaterialPage = loadKindPage(kind, token, limit, offset)

    suspend fun fetchList(kind: ListKind, token: String?, limit: Int, offset: Int): MaterialPage = loadKindPage(kind, token, limit, offset)

    suspend fun buildCollection(token: String?, limit: Int, cached: List<CatalogItem>): MaterialPage = loadStoredPage(token, limit, cached)

    suspend fun loadOverview(): FavoritesSnapshot = loadSnapshot()

    suspend fun fetchSection(kind: ListKind, id: String): Any? = updateList(kind, id)

    /**
     * Both remove wrappers run the same toggle as updateList and throw ClassCastException if its
     * result is not a Boolean.
     */
    suspend fun removeEntry(kind: ListKind, id: String): Boolean = updateList(kind, id) as Boolean

    suspend fun removeFavorite(kind: ListKind, id: String): Boolean = updateList(kind, id) as Boolean

    /** Takes [seriesId] out of the favourite section [sectionId] (true when it was not in it). */
    suspend fun removeExpired(sectionId: String, seriesId: String): Boolean {
        // Runs ReorderFavoriteLambda on the IO dispatcher and casts its untyped result to Boolean.
        return withContext(Dispatchers.IO) { suspendCoroutineUninterceptedOrReturn<Any?> { ReorderFavoriteLambda(this@ContentRepository, sectionId, seriesId, null).invoke(this, it) } } as Boolean
    }

    suspend fun sync(token: String?): SyncOutcome = syncUnfiled(token)

    suspend fun resolveFavoriteType(token: String?): SyncOutcome = syncUnfiled(token)

    /**
     * Builds the slot layout for one role. Kind 3 gives the dispatcher's ready, running async and
     * running sync deques. Kind 9 gives the fragment store, and kind 14 gives the parser's two
     * cursors and cue state. Kind 18 gives two exclusion maps, a selection cache and a Random.
     * Every other kind, not just unlisted ones, gets a pool of 10, an edge map, a list and a set.
     */
    constructor(kind: Int) {
        when (kind) {
            3 -> {
                secondary = ArrayDeque<Any?>()
                tertiary = ArrayDeque<Any?>()
                quaternary = ArrayDeque<Any?>()
            }
            6 -> {
                primary = CompactMap<Any?, Any?>(0)
                secondary = SparseArray<Any?>()
                tertiary = CompactLongMap<Any?>()
                quaternary = CompactMap<Any?, Any?>(0)
            }
            9 -> {
                tertiary = ArrayList<Any?>()
                primary = HashMap<Any?, Any?>()
                secondary = HashMap<Any?, Any?>()
            }
            14 -> {
                primary = ByteCursor()
                secondary = ByteCursor()
                tertiary = CueBuilder()
            }
            18 -> {
                val random = Random()
                tertiary = HashMap<Any?, Any?>()
                quaternary = random
                primary = HashMap<Any?, Any?>()
                secondary = HashMap<Any?, Any?>()
            }
            else -> {
                primary = SimplePool<Any>(10)
                secondary = CompactSimpleMap<Any?, Any?>(0)
                tertiary = ArrayList<Any?>()
                quaternary = HashSet<Any?>()
            }
        }
    }

    /**
     * Keeps only the application context, so no Activity is held. tertiary takes the local store
     * singleton and quaternary takes the details client that fetchMaterials posts through.
     */
    constructor(context: Context, key: String) {
        this.primary = key
        val applicationContext: Context = context.applicationContext
        this.secondary = applicationContext
        this.tertiary = LocalStore.getInstance(applicationContext)
        val context2: Context = context.applicationContext
        this.quaternary = DetailsRepository(context2)
    }

    /**
     * Indexes emoji metadata from a FlatBuffers list, where a field offset points to a vector
     * whose first int is its length. Each entry's codepoint from field 4 is written into two chars
     * per entry, and the entry is then inserted into the trie. A field 16 length of zero fails
     * checkArgument.
     */
    constructor(typeface: Typeface, metadataList: MetadataList) {
        this.quaternary = typeface
        this.primary = metadataList
        tertiary = EmojiNode(1024)
        // Length of the vector stored in field 6 of the metadata list.
        val listOffset = metadataList.offsetOf(6)
        val emojiCount: Int
        if (listOffset != 0) {
            val vectorOffset = listOffset + metadataList.bufferPosition
            val vectorStart = (metadataList.buffer as ByteBuffer).getInt(vectorOffset) + vectorOffset
            emojiCount = (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            emojiCount = 0
        }
        secondary = CharArray(emojiCount * 2)
        val countOffset = metadataList.offsetOf(6)
        val entryCount: Int
        // This reads the same field 6 vector as above, so entryCount equals emojiCount and the
        // char array has room for every entry.
        if (countOffset != 0) {
            val vectorOffset = countOffset + metadataList.bufferPosition
            val vectorStart = (metadataList.buffer as ByteBuffer).getInt(vectorOffset) + vectorOffset
            entryCount = (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            entryCount = 0
        }
        for (index in 0 until entryCount) {
            val entry = EmojiEntry(this, index)
            val idItem = entry.metadata()
            val idOffset = idItem.offsetOf(4)
            val codepoint = if (idOffset != 0) (idItem.buffer as ByteBuffer).getInt(idOffset + idItem.bufferPosition) else 0
            // A codepoint above U+FFFF fills both chars as a surrogate pair; a smaller one fills
            // only the first, leaving the second as zero.
            Character.toChars(codepoint, secondary as CharArray, index * 2)
            val lengthItem = entry.metadata()
            val lengthOffset = lengthItem.offsetOf(16)
            val codepointsLength: Int
            if (lengthOffset != 0) {
                val vectorOffset = lengthOffset + lengthItem.bufferPosition
                val vectorStart = (lengthItem.buffer as ByteBuffer).getInt(vectorOffset) + vectorOffset
                codepointsLength = (lengthItem.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                codepointsLength = 0
            }
            Conditions.checkArgument(codepointsLength > 0, "invalid metadata codepoint length")
            val rangeItem = entry.metadata()
            val rangeOffset = rangeItem.offsetOf(16)
            val rangeLength: Int
            if (rangeOffset != 0) {
                val vectorOffset = rangeOffset + rangeItem.bufferPosition
                val vectorStart = (rangeItem.buffer as ByteBuffer).getInt(vectorOffset) + vectorOffset
                rangeLength = (rangeItem.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                rangeLength = 0
            }
            // The entry is inserted along its codepoints from index 0 to rangeLength - 1.
            val lastIndex = rangeLength - 1
            (tertiary as EmojiNode).put(entry, 0, lastIndex)
        }
    }

    /**
     * Starts with an empty timeline and no period id, so buildItem skips its membership check
     * until those are set.
     */
    constructor(entry: PlaybackEntry) {
        this.primary = entry
        secondary = null
        tertiary = Timeline.EMPTY
        quaternary = null
    }

    constructor(commands: ArrayFrozenList<*>?, second: OptionSet, third: OptionSet, fourth: OptionSet) {
        // A null command list becomes an empty immutable list; otherwise copyOf gives the instance
        // its own immutable list.
        primary = if (commands != null) FrozenList.copyOf(commands) else FrozenList.of()
        secondary = second
        tertiary = third
        quaternary = fourth
    }

    /**
     * All four slots stay null until assigned through the fields, and methods that cast a slot to
     * a non-null type throw until then.
     */
    constructor()
}
