/*
 * Loads one page of a person's franchises and appends the new entries to a grid, sharing its
 * paging and UI state with the caller through Ref holders. The request offset is the running page
 * count, and the returned cache key replaces the stored one for the next call. The mode and
 * modeRef comparison detects a superseded request, so a stale response or error changes no list or
 * UI state. Duplicate entries across pages are dropped through seenKeys, and the finally block
 * releases the busy flag and runs the stored callback only for the current mode.
 */
package app.ui2

import android.app.Dialog
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.NativeDetailsActor
import app.grid.GridItemAdapter
import app.network.fetch.DetailsRepository
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.CancellationException

class FranchiseLoader(
    private val repository: DetailsRepository,
    private val person: NativeDetailsActor,
    private val page: Ref.IntRef,
    private val mediaType: Ref.ObjectRef<String>,
    private val sort: Ref.ObjectRef<String>,
    private val query: Ref.ObjectRef<String>,
    private val cacheKey: Ref.ObjectRef<String>,
    private val mode: Int,
    private val modeRef: Ref.IntRef,
    private val adapter: GridItemAdapter,
    private val hasMore: Ref.BooleanRef,
    private val loading: Ref.BooleanRef,
    private val retryButton: Button,
    private val statusText: TextView,
    private val seenKeys: MutableSet<String>,
    private val busy: Ref.BooleanRef,
    private val list: RecyclerView,
    private val dialog: Dialog,
    private val resultRef: Ref.ObjectRef<Any?>,
) {
    suspend fun load(scope: CoroutineScope) {
        try {
            val encodedQuery = URLEncoder.encode(query.element, "UTF-8")
            val response = repository.fetchPages(
                listOf(
                    "/person/" + person.personId +
                        "/franchises?language=ru&limit=20&offset=" + page.element +
                        "&media_type=" + mediaType.element +
                        "&sort=" + sort.element +
                        "&q=" + encodedQuery
                ),
                cacheKey.element,
            )
            // Throws CancellationException if the scope was cancelled during the fetch; the
            // finally block still runs.
            scope.ensureActive()
            cacheKey.element = response.cacheKey
            val payload = JSONObject(response.bodies.first())
            // The cache key is stored even when this check discards the response.
            if (mode != modeRef.element) return
            val items = payload.optJSONArray("items")
            val count = items?.length() ?: 0
            // Skips entries already shown, keyed by media type and TMDB id
            val tmdbItems = buildList<JSONObject> {
                var index = 0
                while (index < count) {
                    val entry = items?.optJSONObject(index)
                    if (entry != null) {
                        val prefix = (entry.opt("media_type") as? String ?: "").trim()
                        // A media_type of " tv " with tmdb_id 7 gives the key "tv:7"; a missing
                        // media_type gives an empty prefix.
                        val key = "$prefix:${entry.optLong("tmdb_id")}"
                        if (seenKeys.add(key)) add(entry)
                    }
                    index++
                }
            }
            adapter.appendItems(tmdbItems)
            // The offset grows by the raw count, duplicates included: 20 entries with 3 already
            // seen add 17 items but advance by 20.
            page.element += count
            // A page with has_more true but no entries still ends paging, so an empty page cannot
            // repeat forever.
            hasMore.element = payload.optBoolean("has_more") && count > 0
            loading.element = false
            retryButton.visibility = android.view.View.GONE
            // seenKeys spans all pages, so a message appears only when nothing has been shown at
            // all.
            statusText.text = if (seenKeys.isEmpty()) {
                when {
                    // A non-blank query takes priority; otherwise a trimmed status of "ready"
                    // selects the empty-filmography text.
                    !query.element.isBlank() -> "По вашему запросу ничего не найдено."
                    (payload.opt("status") as? String ?: "").let { it.trim() } == "ready" -> "Фильмография пуста."
                    else -> "Фильмография пока не загружена."
                }
            } else {
                ""
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A stale request leaves its error unshown, and the finally check skips too.
            if (mode != modeRef.element) return
            loading.element = true
            statusText.text = "Не удалось загрузить фильмографию."
            retryButton.text = "Повторить"
            retryButton.visibility = android.view.View.VISIBLE
        } finally {
            // Only the most recent request releases the UI
            if (mode == modeRef.element) {
                busy.element = false
                retryButton.isEnabled = true
                // Posted to the list so it runs later on the UI thread, and only if the dialog is
                // still open.
                list.post { if (dialog.isShowing) (resultRef.element as Function0<*>).invoke() }
            }
        }
    }
}
