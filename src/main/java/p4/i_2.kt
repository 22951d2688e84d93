package p4

/**
 * Iterator for two kinds of sequences, selected by [i]:
 * 0 walks a generated sequence (a seed, then each value computed from the previous one, until null);
 * 1 walks the elements of another sequence between a start and an end position.
 */
class i_2 : Iterator<Any?> {
    @JvmField
    val i: Int

    @JvmField
    val l: j_2

    // Kind 0: -2 before the seed, -1 when the next value is due, 0 at the end, 1 with a value in k.
    // Kind 1: current position in the underlying sequence.
    @JvmField
    var j: Int = 0

    // Kind 0: current value; kind 1: iterator of the underlying sequence.
    @JvmField
    var k: Any? = null

    constructor(source: p_2) {
        i = 1
        l = source
        k = source.a.iterator()
    }

    constructor(source: d4.g) {
        i = 0
        l = source
        j = -2
    }

    /**
     * Used only by kind 0. The first call takes the seed from b, and later calls apply c to the
     * previous value. A null result ends the sequence.
     */
    fun a() {
        val generator = l as d4.g
        val next: Any? =
            if (j == -2) {
                (generator.b as () -> Any?).invoke()
            } else {
                (generator.c as (Any) -> Any?).invoke(k!!)
            }
        k = next
        j = if (next == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        when (i) {
            0 -> {
                // The value is computed lazily and kept, so repeated hasNext calls do not advance.
                if (j < 0) {
                    a()
                }
                return j == 1
            }
            else -> {
                val range = l as p_2
                val iterator = k as Iterator<*>
                // Elements before position b are read and discarded.
                while (j < range.b && iterator.hasNext()) {
                    iterator.next()
                    j = j + 1
                }
                // The end c is exclusive, e.g. b=2, c=5 yields positions 2, 3 and 4.
                return j < range.c && iterator.hasNext()
            }
        }
    }

    override fun next(): Any? {
        when (i) {
            0 -> {
                if (j < 0) {
                    a()
                }
                if (j == 0) {
                    throw NoSuchElementException()
                }
                val item = k
                // Marks the next value as due. It is computed only on the next hasNext or next
                // call.
                j = -1
                return item
            }
            else -> {
                val range = l as p_2
                val iterator = k as Iterator<*>
                while (j < range.b && iterator.hasNext()) {
                    iterator.next()
                    j = j + 1
                }
                // Stops at c even when the underlying iterator has more elements.
                if (j >= range.c) {
                    throw NoSuchElementException()
                }
                j = j + 1
                return iterator.next()
            }
        }
    }
}
