/*
 * Calls ApiDomainPinger.sweepIfDue right away and then repeatedly, each time sleeping until 30
 * minutes after the last sweep time stored in preferences, which are re-read on every pass; it
 * returns once the scope is inactive.
 */
package app.api

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PingSweepLoop(
    private val context: Context
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (!scope.isActive) return
        ApiDomainPinger.sweepIfDue(context)
        while (true) {
            val stats = context.getSharedPreferences("api_domain_ping_stats", Context.MODE_PRIVATE)
            val lastSweep = stats.getLong("last_sweep_at_ms", 0L)
            val now = System.currentTimeMillis()
            // Next sweep 30 minutes after the last one, but no sooner than 1s from now
            val nextSweepDelay = if (lastSweep <= 0L || now < lastSweep) {
                // A missing timestamp, or one later than now, retries after 1 s.
                1000L
            } else {
                // Example: last sweep 10 minutes ago, so it waits 1_200_000 ms.
                val nextAt = lastSweep + 1800000L
                (nextAt - now).coerceIn(1000L, 1800000L)
            }
            
            delay(nextSweepDelay)
            if (!scope.isActive) return
            ApiDomainPinger.sweepIfDue(context)
        }
    }
}
