package app.watchdog

/**
 * Tells the update mirror watchdog when the primary download needs a mirror: at once when it
 * failed with a retryable reason, or when its byte count has not moved for [STALL_MS].
 * [lastCheckTime] and [lastBytes] hold the last sample; -1 means none yet.
 */
class StallTracker(@JvmField var lastCheckTime: Long) {
    @JvmField
    var lastBytes: Long = -1L

    fun shouldSearch(now: Long, bytes: Long, canResume: Boolean, failed: Boolean): Boolean {
        if (!canResume) return false
        if (failed) return true
        if (lastCheckTime < 0L || bytes != lastBytes) {
            lastCheckTime = now
            lastBytes = bytes
            return false
        }
        return now - lastCheckTime >= STALL_MS
    }

    companion object {
        const val STALL_MS = 30_000L
    }
}
