package io.lift.app

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import androidx.annotation.RequiresApi
import app.update.ExitInfoTimestampComparator
import app.update.NativeProcessExitBatch
import org.json.JSONObject

/**
 * Reads the app's recorded process exits (ActivityManager, API 30) newer than the stored bound and
 * turns the abnormal ones into ProcessExitStats events (id, type, timestamp, reason, status,
 * importance, pss_kb, rss_kb, process, description), oldest first.
 */
@RequiresApi(30)
object NativeProcessExitStatsApi30 {

    fun collect(context: Context, lastTimestamp: Long): NativeProcessExitBatch {
        val manager = context.getSystemService(ActivityManager::class.java)
            ?: return NativeProcessExitBatch(lastTimestamp, emptyList<JSONObject>())
        val exits = try {
            manager.getHistoricalProcessExitReasons(context.packageName, 0, 0)
        } catch (_: Throwable) {
            emptyList()
        }
        var newest = lastTimestamp
        val events = ArrayList<JSONObject>()
        for (info in exits.sortedWith(ExitInfoTimestampComparator())) {
            if (info.timestamp <= lastTimestamp) continue
            if (info.timestamp > newest) newest = info.timestamp
            val type = typeOf(info.reason) ?: continue
            events.add(
                JSONObject()
                    .put("id", "exit:" + info.timestamp + ":" + info.pid)
                    .put("type", type)
                    .put("timestamp", info.timestamp)
                    .put("reason", info.reason)
                    .put("status", info.status)
                    .put("importance", info.importance)
                    .put("pss_kb", info.pss)
                    .put("rss_kb", info.rss)
                    .put("process", info.processName.orEmpty().take(200))
                    .put("description", info.description.orEmpty().replace('\n', ' ').replace('\r', ' ').take(1800)),
            )
        }
        return NativeProcessExitBatch(newest, events)
    }

    /** The event type of an abnormal exit; null for the ordinary ones, which are not reported. */
    private fun typeOf(reason: Int): String? = when (reason) {
        ApplicationExitInfo.REASON_CRASH -> "fatal_java"
        ApplicationExitInfo.REASON_CRASH_NATIVE -> "fatal_native"
        ApplicationExitInfo.REASON_ANR -> "anr"
        ApplicationExitInfo.REASON_LOW_MEMORY -> "low_memory"
        ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "excessive_resource_usage"
        ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "initialization_failure"
        ApplicationExitInfo.REASON_SIGNALED -> "signaled"
        else -> null
    }
}
