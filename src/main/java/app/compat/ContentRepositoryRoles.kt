package app.compat

import android.content.Context
import android.util.SparseArray
import androidx.appcompat.view.SupportActionModeWrapper
import androidx.emoji2.text.flatbuffer.MetadataItem
import androidx.emoji2.text.flatbuffer.MetadataList
import androidx.fragment.app.Fragment
import androidx.media3.common.util.ParsableByteArray
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.internal.connection.RealCall

// The types ContentRepository's merged library roles hold, on the libraries' public API: the
// library classes these roles come from (okhttp's AsyncCall, fragment's FragmentStateManager and
// SpecialEffectsController.Operation, PgsParser's CueBuilder, emoji2's MetadataRepo.Node and
// TypefaceEmojiRasterizer) are internal or package-private.

/** Action-mode callback role: the platform wrapper of one support action mode, which it keeps. */
class TrackedActionModeWrapper(context: Context, @JvmField val wrapped: androidx.appcompat.view.ActionMode) :
    SupportActionModeWrapper(context, wrapped)

/** Dispatcher role (okhttp): a call waiting in, or running from, the role's deques. */
class QueuedCall(
    @JvmField val call: RealCall,
    @JvmField val responseCallback: Callback,
    private val dispatcher: ContentRepository
) : Runnable {
    /** Running calls to the same host, shared by the calls of one host. */
    @JvmField
    var callsPerHost = AtomicInteger(0)

    override fun run() {
        try {
            val response = try {
                call.execute()
            } catch (e: IOException) {
                responseCallback.onFailure(call, e)
                return
            }
            responseCallback.onResponse(call, response)
        } finally {
            dispatcher.finished(this)
        }
    }
}

/** okhttp's name for its threads: "OkHttp" (OkHttpClient's name without package and suffix). */
internal val okHttpName: String = OkHttpClient::class.java.name.removePrefix("okhttp3.").removeSuffix("Client")

/** FragmentStore role: the active-set entry of one fragment. */
class FragmentEntry(@JvmField val fragment: Fragment)

/** FragmentStore role: the retained fragments of a manager. */
typealias RetainedFragments = MutableCollection<Fragment>

/** The animation-cancel role: the special effect that the cancelled animation ends. */
fun interface SpecialEffect {
    fun complete()
}

/** PgsParser role: the state of the cue being assembled from a PGS payload's segments. */
class PgsCueState {
    @JvmField var planeWidth = 0
    @JvmField var planeHeight = 0
    @JvmField var bitmapX = 0
    @JvmField var bitmapY = 0
    @JvmField var bitmapWidth = 0
    @JvmField var bitmapHeight = 0
    @JvmField val bitmapData = ParsableByteArray()
    @JvmField val palette = IntArray(256)
    @JvmField var paletteSet = false
}

// MetadataRepo role (emoji2): flatbuffer tables read by position (a field's offset through the
// table's vtable, 0 when the field is absent).
private fun fieldOffset(buffer: ByteBuffer, position: Int, field: Int): Int {
    val vtable = position - buffer.getInt(position)
    return if (field < buffer.getShort(vtable)) buffer.getShort(vtable + field).toInt() else 0
}

/** The metadata list is the buffer's root table: its position is read at the buffer's position. */
internal val MetadataList.bufferPosition: Int get() = byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position()
internal val MetadataList.buffer: ByteBuffer get() = byteBuffer
internal fun MetadataList.offsetOf(field: Int): Int = fieldOffset(byteBuffer, bufferPosition, field)

/** One metadata item's table. */
class MetadataTable(@JvmField val buffer: ByteBuffer, @JvmField val bufferPosition: Int) {
    fun offsetOf(field: Int): Int = fieldOffset(buffer, bufferPosition, field)
}

/** One emoji of the repository's metadata list (index [index] of the list's field 6 vector). */
class EmojiMetadataEntry(private val owner: ContentRepository, private val index: Int) {
    fun metadata(): MetadataTable {
        val list = owner.primary as MetadataList
        val buffer = list.byteBuffer
        val field = list.offsetOf(6) + list.bufferPosition
        val element = field + buffer.getInt(field) + 4 + index * 4
        return MetadataTable(buffer, element + buffer.getInt(element))
    }

    fun getCodepointAt(index: Int): Int {
        val table = metadata()
        return MetadataItem().__assign(table.bufferPosition, table.buffer).codepoints(index)
    }
}

/** The emoji trie: one child per codepoint; an emoji's entry sits on the node of its last one. */
class EmojiTrieNode(defaultChildrenSize: Int = 1) {
    private val children = SparseArray<EmojiTrieNode>(defaultChildrenSize)

    @JvmField
    var data: EmojiMetadataEntry? = null

    fun get(codepoint: Int): EmojiTrieNode? = children.get(codepoint)

    fun put(entry: EmojiMetadataEntry, start: Int, end: Int) {
        var node = get(entry.getCodepointAt(start))
        if (node == null) {
            node = EmojiTrieNode()
            children.put(entry.getCodepointAt(start), node)
        }
        if (end > start) {
            node.put(entry, start + 1, end)
        } else {
            node.data = entry
        }
    }
}
