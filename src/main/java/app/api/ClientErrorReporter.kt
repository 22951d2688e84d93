package app.api

import android.content.Context
import android.net.Uri

/**
 * Sends one API request failure to `<base>/stats` (hit=error, sub=api), with URLs, credentials,
 * quoted text and long tokens masked by the RegexPatterns patterns. ApiClient keeps at most one
 * report in flight and one per 30 s through RegexPatterns' lock, cachedValue and initialized.
 */
object ClientErrorReporter {

    fun report(context: Context, errorName: String, details: Map<String, String>) {
        try {
            val base = AppApiDomainManager.getInstance(context).currentBaseUrl().trimEnd('/')
            if (base.isBlank()) return
            val url = Uri.parse("$base/stats").buildUpon()
                .appendQueryParameter("v", "0.2.52")
                .appendQueryParameter("hit", "error")
                .appendQueryParameter("sub", "api")
                .appendQueryParameter("type", errorName)
                .apply { details.forEach { (name, value) -> appendQueryParameter(name, redact(value)) } }
                .build().toString()
            // reportErrors is off so that a failing report is not reported again.
            ApiClient.get(ApiClient(context, 5_000L, 5_000L, 8_000L, false), url)
        } finally {
            synchronized(RegexPatterns.lock) { RegexPatterns.initialized = false }
        }
    }

    private fun redact(value: String): String = value
        .replace(RegexPatterns.urlRegex, "<url>")
        .replace(RegexPatterns.secretRegex, "<secret>")
        .replace(RegexPatterns.quotedRegex, "<quoted>")
        .replace(RegexPatterns.tokenRegex, "<token>")
}
