package app.ui.mapper

object CacheControlParser {
    /**
     * A directive's seconds value: defaultValue when it is missing or not a number, 0 when
     * negative, and Int.MAX_VALUE when it is larger.
     */
    @JvmStatic
    fun toNonNegativeInt(defaultValue: Int, value: String?): Int {
        val seconds = value?.toLongOrNull() ?: return defaultValue
        return when {
            seconds > Int.MAX_VALUE -> Int.MAX_VALUE
            seconds < 0 -> 0
            else -> seconds.toInt()
        }
    }
}
