/*
 * Holds the Context and DomainRepository used by update checks, and records the last automatic
 * check time in private preferences. Its companion performs a blocking HTTP GET with
 * HttpURLConnection and parses the JSON body into UpdateInfo. Relative download URLs are resolved
 * against the API base URL of the source that served them. Every failure, whether HTTP status,
 * missing field or malformed JSON, is thrown to the caller.
 */
package app.update

import android.content.Context
import android.util.Base64
import app.coroutines.DomainRepository
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class UpdateConfigClient(
    val context: Context,
    val source: DomainRepository,
) {
    val prefs = context.getSharedPreferences("update_prefs", Context.MODE_PRIVATE)

    fun saveLastCheckTime() {
        // Stores the wall-clock time in epoch milliseconds under "last_auto_check". apply writes
        // asynchronously.
        prefs.edit().putLong("last_auto_check", System.currentTimeMillis()).apply()
    }

    companion object {
        fun fetchConfig(
            fetcher: UpdateConfigClient,
            url: String,
            apiBaseUrl: String,
        ): UpdateInfo {
            val basicCredential = "USERNAME:PASSWORD"
                .toByteArray(Charsets.UTF_8)
                .let { Base64.encodeToString(it, Base64.NO_WRAP) }
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10000
                readTimeout = 30000
                requestMethod = "GET"
                setRequestProperty("Authorization", "Basic $basicCredential")
                // The User-Agent header is only set when the value is non-blank.
                UserAgents.getUserAgent(fetcher.context).takeIf { it.isNotBlank() }?.let {
                    setRequestProperty("User-Agent", it)
                }
                instanceFollowRedirects = true
                setRequestProperty("Accept", "application/json")
            }

            try {
                val responseCode = connection.responseCode
                // A non-2xx status throws, e.g. "config_http_404", so no body is parsed.
                if (responseCode !in 200..299) error("config_http_$responseCode")
                val responseBody = connection.inputStream.bufferedReader().use { it.readText() }
                return parseUpdateInfo(responseBody, apiBaseUrl)
            } finally {
                // Runs whether parsing succeeds or throws, so the connection is always released.
                connection.disconnect()
            }
        }

        fun parseUpdateInfo(json: String, apiBaseUrl: String): UpdateInfo {
            val obj = JSONObject(json)
            // optString returns "" for a missing key. This makes "downloadUrl" win, with "apkUrl"
            // as the fallback, and an error when both are blank.
            val rawUrl = obj.optString("downloadUrl")
                .ifBlank { obj.optString("apkUrl") }
                .ifBlank { error("missing_download_url") }
            // Checked first so that a missing key gives a stable message. A present but
            // non-numeric value still fails in getLong.
            check(obj.has("versionCode")) { "missing_version_code" }
            val versionCode = obj.getLong("versionCode")
            // When versionName is absent it defaults to the code as text, e.g. 42 becomes "42".
            val versionName = obj.optString("versionName", versionCode.toString())

            val normalizedUrl = rawUrl.trim()
                .ifBlank { throw IllegalArgumentException("empty_update_download_url") }
            // Absolute http or https URLs are kept unchanged, with the scheme matched
            // case-insensitively.
            val finalUrl = if (
                normalizedUrl.startsWith("http://", ignoreCase = true) ||
                normalizedUrl.startsWith("https://", ignoreCase = true)
            ) {
                normalizedUrl
            } else {
                val ensuredBase = if (apiBaseUrl.trim().endsWith("/")) apiBaseUrl.trim() else "${apiBaseUrl.trim()}/"
                URL(
                    URL(ensuredBase),
                    normalizedUrl.removePrefix("/")
                ).toString()
            }

            // Notes default to an empty string. The serving apiBaseUrl is stored alongside the
            // result.
            return UpdateInfo(
                versionCode,
                versionName,
                finalUrl,
                obj.optString("notes", ""),
                apiBaseUrl,
            )
        }
    }
}
