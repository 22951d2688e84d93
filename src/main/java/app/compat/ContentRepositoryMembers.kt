@file:Suppress("EXPOSED_RECEIVER_TYPE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.compat

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.media3.common.Timeline
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.exoplayer.dash.manifest.BaseUrl
import androidx.media3.exoplayer.source.MediaSource
import java.io.IOException
import okhttp3.internal.connection.RealCall

// The library members that ContentRepository's merged library roles name by their own words.

// FragmentStore role (androidx.fragment), on the fragment's public API: the store's key for a
// fragment is an id given on first use and kept for the fragment's life, and the store keeps its
// own added flags.
private val fragmentKeys = java.util.WeakHashMap<Fragment, String>()
private val addedFragments = java.util.WeakHashMap<Fragment, Boolean>()
internal val Fragment.key: String
    get() = synchronized(fragmentKeys) { fragmentKeys.getOrPut(this) { java.util.UUID.randomUUID().toString() } }
@Suppress("DEPRECATION")
internal val Fragment.retained: Boolean get() = retainInstance
internal var Fragment.added: Boolean
    get() = synchronized(addedFragments) { addedFragments[this] ?: false }
    set(value) {
        synchronized(addedFragments) { addedFragments[this] = value }
    }
internal val Fragment.childManager: FragmentManager get() = childFragmentManager
internal val FragmentManager.store: FragmentManager get() = this
/** Depth-first over this manager's fragments and their child managers; the first match wins. */
internal fun FragmentManager.findFragmentInTree(key: String): Fragment? {
    for (fragment in fragments) {
        val found = if (key == fragment.key) fragment else fragment.childManager.findFragmentInTree(key)
        if (found != null) {
            return found
        }
    }
    return null
}

// Dispatcher role (okhttp): a call the executor rejected is cancelled, so it never runs.
@Suppress("UNUSED_PARAMETER")
internal fun RealCall.recordFailure(failure: IOException) {
    cancel()
}

// BaseUrlExclusionList role (media3 dash).
internal val BaseUrl.location: String? get() = serviceLocation

// PgsParser role (media3).
internal fun ParsableByteArray.resetData(limit: Int, data: ByteArray) = reset(data, limit)
internal fun ParsableByteArray.skip(count: Int) = skipBytes(count)
internal fun ParsableByteArray.resize(limit: Int) = reset(limit)
internal val ParsableByteArray.limit: Int get() = limit()
internal fun <T : Any> Consumer<T>.receive(value: T) = accept(value)

// MediaPeriodQueue role (media3).
internal fun Timeline.indexOf(uid: Any) = getIndexOfPeriod(uid)
internal val MediaSource.MediaPeriodId.uid: Any get() = periodUid

// Favourites role: the names it gives the app's favourites types (app.favorites2).
internal val app.favorites2.StoredFavorite.id: String get() = favoriteId
internal val app.favorites2.StoredFavorite.folderId: Int? get() = type
internal val app.favorites2.FavoriteEntriesLoad.page: app.favorites2.UserLibraryResult get() = result
internal val app.favorites2.UserLibraryResult.token: String get() = apiBaseUrl

// Kotlin's copy for the Java result class, as its copy$default: apiBaseUrl is always kept.
internal fun app.favorites2.UserLibraryResult.copy(
    items: List<*> = this.items,
    totalCount: Int = this.totalCount,
    nextOffset: Int = this.nextOffset
) = app.favorites2.UserLibraryResult(apiBaseUrl, items, totalCount, nextOffset)

// Session connect-callback role (media3 session): its names for the connection result's and the
// controller's public fields.
internal val app.session.ConnectionResult.sessionCommands get() = availableSessionCommands
internal val app.session.ConnectionResult.playerCommands get() = availablePlayerCommands
internal val app.session.ConnectionResult.buttons get() = customLayout
internal val app.session.ConnectionResult.extras get() = sessionExtras
internal val app.session.ControllerInfo.version: Int get() = interfaceVersion
