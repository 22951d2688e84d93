package p2p

/**
 * The segment buffers the P2P layer holds in memory, and the largest total seen (for the debug
 * overlay). Guarded by [lock].
 */
object P2pBufferPool {
    @JvmField val lock = Any()
    @JvmField val buffers = ArrayList<ByteArray>()
    @JvmField var peakBytes = 0L

    /** The bytes held now; call it holding [lock]. */
    @JvmStatic
    fun currentBytes(): Long = buffers.sumOf { it.size.toLong() }
}
