package app.metadata

/** A set of entries by key; two sets are equal when their entries are. */
data class SubtitleSet(@JvmField val metadata: Map<Any?, Any?>) {
    companion object {
        @JvmField
        val EMPTY = SubtitleSet(emptyMap())
    }
}
