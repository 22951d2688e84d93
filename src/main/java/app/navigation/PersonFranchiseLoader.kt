/*
 * Loads one page of a person's franchise list, keeps only entries not seen before, appends them to
 * the grid adapter and updates the paging, empty-state and retry controls. Every Ref and the
 * seen-key set are shared with the caller, so what one run writes (offset, page token, hasMore,
 * flags) is what the next run reads. requestTag is compared with currentTag.element before any
 * result or error reaches the UI, so a run that has been superseded changes nothing visible. The
 * finally block then releases the loading flag and posts the anchor callback.
 */
package app.navigation

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.NativeDetailsActor
import app.grid.GridItemAdapter
import app.network.fetch.DetailsRepository
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.CancellationException

/**
 * Instances are invoked as suspend lambdas taking a CoroutineScope; the Ref parameters are mutable
 * cells shared with the caller rather than copies.
 */
class PersonFranchiseLoader(
    private val repository: DetailsRepository,
    private val person: NativeDetailsActor,
    private val offset: IntRef,
    private val mediaType: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    private val sortOrder: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    private val searchQuery: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    private val pageToken: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    private val requestTag: Int,
    private val currentTag: IntRef,
    private val adapter: GridItemAdapter,
    private val hasMore: BooleanRef,
    private val loading: BooleanRef,
    private val retryButton: Button,
    private val emptyText: TextView,
    private val seenKeys: MutableSet<String>,
    private val footerButton: Button,
    private val nextButton: Button,
    private val loadingFlag: BooleanRef,
    private val list: RecyclerView,
    private val activity: NativeTvPeopleActivity,
    private val anchor: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
) : suspend (CoroutineScope) -> Unit {
    /** The decompiled call site (PeopleViewFactory.startLoading) also passes the lambda's completion, always null. */
    constructor(
        repository: DetailsRepository, person: NativeDetailsActor, offset: IntRef,
        mediaType: kotlin.jvm.internal.Ref.ObjectRef<Any?>, sortOrder: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
        searchQuery: kotlin.jvm.internal.Ref.ObjectRef<Any?>, pageToken: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
        requestTag: Int, currentTag: IntRef, adapter: GridItemAdapter, hasMore: BooleanRef, loading: BooleanRef,
        retryButton: Button, emptyText: TextView, seenKeys: MutableSet<String>, footerButton: Button, nextButton: Button,
        loadingFlag: BooleanRef, list: RecyclerView, activity: NativeTvPeopleActivity,
        anchor: kotlin.jvm.internal.Ref.ObjectRef<Any?>, completion: kotlin.coroutines.Continuation<*>?,
    ) : this(
        repository, person, offset, mediaType, sortOrder, searchQuery, pageToken, requestTag, currentTag, adapter,
        hasMore, loading, retryButton, emptyText, seenKeys, footerButton, nextButton, loadingFlag, list, activity, anchor,
    )

    /**
     * Builds the request path from the shared paging state, fetches and parses it, then either
     * applies the page or shows the error state.
     */
    override suspend operator fun invoke(scope: CoroutineScope) = kotlin.run {
        try {
            val path = buildString {
                // The page size is fixed at 20, and offset.element selects the page, so offset 40
                // requests items 40 to 59.
                append("${"/"}person" + "/" + person.personId + "${"/franchises?language=ru&limit=20"}")
                append("&offset=").append(offset.element.toString())
                append("&media_type=").append(mediaType.element)
                append("&sort=").append(sortOrder.element)
                // searchQuery.element must hold a String; any other value throws
                // ClassCastException, which falls into the general Exception handler below.
                append("&q=").append(URLEncoder.encode(searchQuery.element as String, "UTF-8"))
            }
            // The stored token is sent with the request and then replaced by response.baseUrl, so
            // the next page reuses whatever the repository returned.
            val response = repository.get(listOf(path), pageToken.element as String?)
            // Throws CancellationException if the scope was cancelled during the fetch; the first
            // catch rethrows it instead of showing an error.
            scope.ensureActive()
            pageToken.element = response.baseUrl
            val payload = JSONObject(response.bodies.first() as String)
            // A newer request has replaced this one
            if (requestTag != currentTag.element) return@run
            val items = payload.optJSONArray("items")
            val count = items?.length() ?: 0
            val added = buildList {
                for (index in 0 until count) {
                    val item = items?.optJSONObject(index) ?: continue
                    // Entries are keyed as trimmed media_type, a colon, then tmdb_id (0 when
                    // absent), for example "movie:550"; seenKeys.add returns false for a repeat,
                    // so duplicates across pages are dropped.
                    val key = (item.opt("media_type") as? String ?: "").trim() + ":" + item.optLong("tmdb_id")
                    if (seenKeys.add(key)) add(item)
                }
            }
            adapter.appendItems(added)
            // The offset advances by the raw array length, not by the number added: with offset 20
            // and 20 items of which 3 repeat, 17 are appended and offset becomes 40.
            offset.element = offset.element + count
            // An empty page ends paging even when the server reports has_more.
            hasMore.element = (payload.optBoolean("has_more")) && (count > 0)
            loading.element = false
            retryButton.visibility = View.GONE
            // The message is empty once any item has been kept; otherwise a non-blank query
            // selects the no-results text, a status of "ready" selects the empty-filmography text,
            // and any other status selects the not-loaded-yet text.
            val emptyMessage = if (!seenKeys.isEmpty()) "${""}" else if (!(searchQuery.element as CharSequence).isBlank()) "${"По вашему запросу ничего не найдено."}" else if ((payload.opt("status") as? String ?: "").trim() == "${"ready"}") "${"Фильмография пуста."}" else "${"Фильмография пока не загружена."}"
            emptyText.text = emptyMessage
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (requestTag != currentTag.element) return@run
            loading.element = true
            emptyText.text = "${"Не удалось загрузить фильмографию."}"
            retryButton.text = "${"Повторить"}"
            retryButton.visibility = View.VISIBLE
            // The focus chain is linked to the retry button: its up target is the last item's
            // view, or footerButton when no view is returned. That element, plus nextButton in the
            // fallback case, points down to the retry button.
            val lastView = adapter.getViewAt(adapter.items.size - 1)
            retryButton.nextFocusUpId = (lastView ?: footerButton).id
            if (lastView != null) {
                lastView.nextFocusDownId = retryButton.id
            } else {
                footerButton.nextFocusDownId = retryButton.id
                nextButton.nextFocusDownId = retryButton.id
            }
        } finally {
            // This also runs for cancellations and stale runs, but only the current request
            // releases loadingFlag and re-enables retry.
            if (requestTag == currentTag.element) {
                loadingFlag.element = false
                retryButton.setEnabled(true)
                // The anchor callback is posted to run later on the list's thread and is skipped
                // if the activity is finishing or destroyed by then.
                list.post { if (!activity.isFinishing && !activity.isDestroyed) (anchor.element as Function0<*>).invoke() }
            }
        }
        Unit
    }
}
