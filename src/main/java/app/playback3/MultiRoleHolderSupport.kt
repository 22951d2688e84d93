package app.playback3

import android.view.View
import androidx.media3.common.AudioAttributes
import androidx.media3.common.FlagSet
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableBitArray
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.extractor.metadata.emsg.EventMessage
import app.api.ApiClient
import app.api.AppApiResponse
import coil3.Extras
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.Options
import coil3.target.Target
import coil3.target.ViewTarget

// The member names MultiRoleHolder's merged roles use for the library classes they work with.

/** Makes the array [size] bytes long (new, zeroed when it must grow) and rewinds it. */
internal fun ParsableByteArray.resize(size: Int) = reset(size)

internal fun ParsableByteArray.skip(count: Int) = skipBytes(count)

internal fun ParsableByteArray.remaining(): Int = bytesLeft()

internal fun ParsableByteArray.seek(position: Int) = setPosition(position)

internal val ParsableByteArray.limit: Int get() = limit()

/** Reads [data] from offset 0 up to [limit]. */
internal fun ParsableByteArray.wrap(limit: Int, data: ByteArray) = reset(data, limit)

internal fun ParsableByteArray.readInto(buffer: ByteArray, offset: Int, length: Int) = readBytes(buffer, offset, length)

/** Moves to the byte at [position] (counted in bytes). */
internal fun ParsableBitArray.seek(position: Int) = setPosition(position * 8)

internal fun TimestampAdjuster.adjust(timestamp: Long): Long = adjustTsTimestamp(timestamp)

internal val EventMessage.scheme: String get() = schemeIdUri

internal val EventMessage.data: ByteArray get() = messageData

/** media3 1.4's Format carries no channel mask: the callers then derive it from the channel count. */
internal val Format.channelMask: Int get() = Format.NO_VALUE

internal fun AudioAttributes.toPlatform(): android.media.AudioAttributes = audioAttributesV21.audioAttributes

/** The set's flags as a sparse array: size() counts them and get(flag) tells whether one is set. */
internal val FlagSet.flags: android.util.SparseBooleanArray
    get() {
        val flags = android.util.SparseBooleanArray(size())
        for (i in 0 until size()) {
            flags.put(get(i), true)
        }
        return flags
    }

internal fun FlagSet.flagAt(index: Int): Int = get(index)

internal val ImageRequest.cacheKey: String? get() = diskCacheKey
internal val ImageRequest.memoryPolicy: CachePolicy get() = memoryCachePolicy
internal val ImageRequest.diskPolicy: CachePolicy get() = diskCachePolicy
internal val ImageRequest.networkPolicy: CachePolicy get() = networkCachePolicy
internal val Options.cacheKey: String? get() = diskCacheKey
internal val Options.memoryPolicy: CachePolicy get() = memoryCachePolicy
internal val Options.diskPolicy: CachePolicy get() = diskCachePolicy
internal val Options.networkPolicy: CachePolicy get() = networkCachePolicy

internal val Extras.values: Map<Extras.Key<*>, Any> get() = asMap()

/** The view of a view target (the callers only reach this for targets that are views). */
internal val Target.view: View get() = (this as ViewTarget<*>).view

/** A GET of [url] through this client. */
internal fun ApiClient.fetch(url: String): AppApiResponse = ApiClient.get(this, url)

internal val AppApiResponse.code: Int get() = status

internal object ViewAnimations {
    @JvmStatic
    fun animate(view: View?): androidx.core.view.ViewPropertyAnimatorCompat = androidx.core.view.ViewCompat.animate(view!!)
}

internal object InsetsHelper {
    @JvmStatic
    fun requestApplyInsets(view: View) = androidx.core.view.ViewCompat.requestApplyInsets(view)
}

/** Runs new text of an EditText through EmojiCompat, once it has loaded. */
internal class EditWatcher(private val editText: android.widget.EditText) : android.text.TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (editText.isInEditMode || before > count || s !is android.text.Spannable) return
        if (!androidx.emoji2.text.EmojiCompat.isConfigured()) return
        val compat = androidx.emoji2.text.EmojiCompat.get()
        if (compat.loadState == androidx.emoji2.text.EmojiCompat.LOAD_STATE_SUCCEEDED) {
            compat.process(s, start, start + count, Int.MAX_VALUE, androidx.emoji2.text.EmojiCompat.REPLACE_STRATEGY_DEFAULT)
        }
    }

    override fun afterTextChanged(s: android.text.Editable) {}
}

/**
 * The editable factory of emoji EditTexts: with the platform's layout change watcher class known,
 * editables are emoji2's SpannableBuilder, which keeps that watcher working around emoji spans.
 */
internal class EditFactory : android.text.Editable.Factory() {
    override fun newEditable(source: CharSequence): android.text.Editable {
        val watcherClass = changeWatcherClass
        return if (watcherClass != null) androidx.emoji2.text.SpannableBuilder.create(watcherClass, source) else super.newEditable(source)
    }

    companion object {
        @JvmField val lock = Any()
        @Volatile @JvmField var instance: android.text.Editable.Factory? = null
        @JvmField var changeWatcherClass: Class<*>? = null
    }
}

/** ExoMediaDrm's provisioning request, under the name the provisioning manager role calls. */
internal fun androidx.media3.exoplayer.drm.ExoMediaDrm.provisionRequest(): androidx.media3.exoplayer.drm.ExoMediaDrm.ProvisionRequest = getProvisionRequest()
