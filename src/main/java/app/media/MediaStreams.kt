package app.media

import androidx.media3.common.util.Log
import androidx.media3.common.util.ParsableBitArray
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.common.util.Util
import androidx.media3.extractor.text.CuesWithTiming
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

// The media3 reading helpers that MultiRoleHolder's merged extractor and parser roles use under these names.
typealias ByteStream = ParsableByteArray
typealias ByteSlice = ParsableBitArray
typealias TimeAdjuster = TimestampAdjuster
typealias Sink = androidx.media3.common.util.Consumer<CuesWithTiming>

/** A bit reader over [data], limited to [limit] bytes (the argument order the callers use). */
fun ByteSlice(limit: Int, data: ByteArray): ParsableBitArray = ParsableBitArray(data, limit)

object ColorParser {
    /** CSS colours allow an alpha component (rgba); TTML colours don't. */
    @JvmStatic
    fun parse(value: String, alpha: Boolean): Int =
        if (alpha) androidx.media3.common.util.ColorParser.parseCssColor(value)
        else androidx.media3.common.util.ColorParser.parseTtmlColor(value)
}

object MediaLog {
    @JvmStatic
    fun warn(tag: String, message: String) = Log.w(tag, message)
}

object MediaUtil {
    @JvmField
    val EMPTY_BYTES: ByteArray = Util.EMPTY_BYTE_ARRAY

    @JvmStatic
    fun minApiForEncoding(encoding: Int): Int = Util.getApiLevelThatAudioFormatIntroducedAudioEncoding(encoding)

    @JvmStatic
    fun channelMaskFor(channelCount: Int): Int = Util.getAudioTrackChannelConfig(channelCount)
}

/**
 * The output stream of an atomic write: close() flushes and syncs the file to disk before closing,
 * so a finished write survives a crash (the .bak copy covers an unfinished one).
 */
class SafeFileOutputStream(file: File) : OutputStream() {
    private val out = FileOutputStream(file)
    private var closed = false

    override fun write(b: Int) = out.write(b)

    override fun write(b: ByteArray) = out.write(b)

    override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len)

    override fun flush() = out.flush()

    override fun close() {
        if (closed) return
        closed = true
        flush()
        try {
            out.fd.sync()
        } catch (e: IOException) {
            Log.w("AtomicFile", "Failed to sync file descriptor:", e)
        }
        out.close()
    }
}
