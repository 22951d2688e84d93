package app.ui.mapper

/** The directives that PlayerUtils.parseCacheControl reads from Cache-Control and Pragma headers; -1 where absent. */
data class ParsedCacheControl(
    val noCache: Boolean,
    val noStore: Boolean,
    val maxAgeSeconds: Int,
    val mustRevalidate: Boolean,
    val maxStaleSeconds: Int,
    val minFreshSeconds: Int,
)
