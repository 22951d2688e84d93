/*
 * Reserves one of a limited number of daily download slots for users without a valid session, and
 * returns null when the session is valid. The day's completed count lives in shared preferences,
 * keyed by the UTC date. Downloads still running are counted in memory in attemptsByDay. Both
 * counts are read and updated inside one synchronized block, so concurrent callers cannot both
 * take the last slot.
 */
package app.download2

import android.content.Context
import app.session.AuthSessionState
import java.time.LocalDate
import java.time.ZoneOffset

object DailyDownloadLimiter {
    @JvmField val attemptsByDay = LinkedHashMap<String, Int>()

    suspend fun reserveDailySlot(context: Context): DailyCompletionCounter? {
        kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn<Unit> { AuthSessionState.clearSessionData(context, false, it) }
        val premium = AuthSessionState.isSessionValid(context)
        if (premium) return null

        val prefs = context.applicationContext.getSharedPreferences("free_file_download_daily_limit", 0)
        // The ISO UTC date, such as "2024-01-31", switches the counter over at 00:00 UTC.
        val day = LocalDate.now(ZoneOffset.UTC).toString()
        return synchronized(this) {
            val storedDay = prefs.getString("day", null)
            // On a new day the stored count is reset to 0 with a synchronous commit, and a failed
            // write throws instead of carrying on with a stale count.
            if (storedDay != day) {
                val saved = prefs.edit()
                    .putString("day", day)
                    .putInt("completed", 0)
                    .commit()
                if (!saved) {
                    throw IllegalStateException("Не удалось сохранить счётчик скачиваний")
                }
            }
            val completed = prefs.getInt("completed", 0).coerceAtLeast(0)
            val running = attemptsByDay[day] ?: 0
            // Running downloads count against the limit: with 4 completed and 1 running, 5 < 6
            // lets the call through; the next call sees 4 + 2 = 6 and throws.
            if (completed + running >= 6) {
                throw IllegalStateException("Лимит Free: 6 файлов в сутки, включая текущие загрузки. Обновление в 00:00 UTC. В Premium лимита нет.")
            }
            attemptsByDay[day] = running + 1
            DailyCompletionCounter(prefs, day)
        }
    }
}
