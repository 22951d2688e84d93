package app.ts

typealias SectionConsumer = androidx.media3.extractor.ts.SectionPayloadReader
typealias SectionReader = androidx.media3.extractor.ts.SectionReader
typealias TrackIds = androidx.media3.extractor.ts.TsPayloadReader.TrackIdGenerator

/** Reads the system clock reference of a pack header, or C.TIME_UNSET when it can't. */
object PackReader {
    @JvmStatic
    fun readScr(packBuffer: androidx.media3.common.util.ParsableByteArray): Long =
        androidx.media3.extractor.ts.PsAccess.readScrValueFromPack(packBuffer)
}

/**
 * The transport stream state the program association reader fills: the section readers by PID,
 * the count of program tables still awaited and the extractor's mode (2 = HLS keeps PID 0).
 */
abstract class TextParser(@JvmField val mode: Int) {
    @JvmField val readers = android.util.SparseArray<Any?>()
    @JvmField var pendingTables = 0

    /** The reader of the program map table carried on [pid]. */
    abstract fun createProgramTableReader(pid: Int): SectionConsumer
}
