@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.compat

import androidx.appcompat.view.SupportActionModeWrapper
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.emoji2.text.flatbuffer.Table
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManagerViewModel
import androidx.fragment.app.FragmentStore
import androidx.media3.common.Timeline
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.exoplayer.dash.manifest.BaseUrl
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.extractor.text.pgs.PgsParser
import java.io.IOException
import java.nio.ByteBuffer
import okhttp3.internal.connection.RealCall

// The library members that ContentRepository's merged library roles name by their own words.

// FragmentStore role (androidx.fragment).
internal val Fragment.key: String get() = mWho
internal val Fragment.retained: Boolean get() = mRetainInstance
internal var Fragment.added: Boolean
    get() = mAdded
    set(value) {
        mAdded = value
    }
internal val Fragment.childManager: FragmentManager get() = mChildFragmentManager
internal val FragmentManager.store: FragmentStore get() = fragmentStore
internal fun FragmentStore.findFragmentInTree(key: String): Fragment? = findFragmentByWho(key)
internal fun FragmentManagerViewModel.remove(fragment: Fragment) = removeRetainedFragment(fragment)

// SupportActionModeWrapper.CallbackWrapper role (appcompat).
internal val SupportActionModeWrapper.wrapped get() = mWrappedObject

// Dispatcher role (okhttp): a call the executor rejected ends its exchanges with the failure.
internal fun RealCall.recordFailure(failure: IOException) {
    noMoreExchanges(failure)
}

// BaseUrlExclusionList role (media3 dash).
internal val BaseUrl.location: String? get() = serviceLocation

// PgsParser role (media3).
internal fun ParsableByteArray.resetData(limit: Int, data: ByteArray) = reset(data, limit)
internal fun ParsableByteArray.skip(count: Int) = skipBytes(count)
internal fun ParsableByteArray.resize(limit: Int) = reset(limit)
internal val ParsableByteArray.limit: Int get() = limit()
internal var PgsParser.CueBuilder.paletteSet: Boolean
    get() = colorsSet
    set(value) {
        colorsSet = value
    }
internal val PgsParser.CueBuilder.palette: IntArray get() = colors
internal fun <T : Any> Consumer<T>.receive(value: T) = accept(value)

// MediaPeriodQueue role (media3).
internal fun Timeline.indexOf(uid: Any) = getIndexOfPeriod(uid)
internal val MediaSource.MediaPeriodId.uid: Any get() = periodUid

// MetadataRepo role (emoji2): flatbuffer table fields.
internal fun Table.offsetOf(field: Int): Int = __offset(field)
internal val Table.bufferPosition: Int get() = bb_pos
internal val Table.buffer: ByteBuffer get() = bb
internal fun TypefaceEmojiRasterizer.metadata() = metadataItem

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
