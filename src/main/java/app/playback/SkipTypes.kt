package app.playback

/** The auto-skip section types (ContentTypeFilter's keys and labels) under the host's names. */
object SkipTypes {
    /** Lowercase trimmed key; null and blank give "". */
    @JvmStatic
    fun normalize(type: String?): String = ContentTypeFilter.normalizeType(type)

    /** The normalized non-blank keys of a set. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun enabledOf(types: Set<String>): Set<String> = ContentTypeFilter.normalizeTypes(types) as Set<String>

    /** The known types, each with its label. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    val all: List<UiType> get() = ContentTypeFilter.typeLabels as List<UiType>
}

val UiType.label: String get() = title
