package app.api

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Sends one API request failure to `<base>/stats` (hit=error, sub=api). ApiClient keeps at most
 * one report in flight and one per 30 s, through [lock], [inFlight] and [lastReportAt].
 */
object ClientErrorReporter {
    @JvmField
    val lock = Any()

    @Volatile
    @JvmField
    var inFlight = false

    @Volatile
    @JvmField
    var lastReportAt: Long? = null

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun report(context: Context, errorName: String, details: Map<String, String>) {
        try {
            val base = AppApiDomainManager.getInstance(context).currentBaseUrl().trimEnd('/')
            if (base.isBlank()) return
            val url = Uri.parse("$base/stats").buildUpon()
                .appendQueryParameter("v", "0.2.52")
                .appendQueryParameter("hit", "error")
                .appendQueryParameter("sub", "api")
                .appendQueryParameter("type", errorName)
                .apply { details.forEach { (name, value) -> appendQueryParameter(name, value) } }
                .build().toString()
            // reportErrors is off so that a failing report is not reported again.
            ApiClient.get(ApiClient(context, 5_000L, 5_000L, 8_000L, false), url)
        } finally {
            inFlight = false
        }
    }
}
