/*
 * Fetches lists of site base URLs from a GitHub gist and from a second plain-text address,
 * normalizes them, and probes whether a site answers with an HTML page. Both fetchers call
 * fetchText, which builds a GET request with timeout tags and suspends in awaitCall, which turns
 * OkHttp's enqueue callback into a cancellable coroutine. Failures come back as result objects
 * with a reason string instead of exceptions, except coroutine cancellation, which is rethrown.
 * The second constructor reuses the two Any fields as a lock and a logger name, while the HTTP
 * methods cast them, so those methods need an instance built with the Context constructor.
 */
package app.coroutines

import android.content.Context
import android.net.Uri
import app.api.AppHttpFactory
import app.api.AppHttpTimeouts
import okhttp3.Callback
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Call as HttpCall
import okhttp3.OkHttpClient as HttpClient
import okhttp3.Response as HttpResponse
import app.update.DomainsFetchResult
import app.update.SiteAliveCheckResult
import org.json.JSONObject
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.logging.Logger
import javax.net.ssl.SSLException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class DomainRepository {
    // Created lazily by getLogger() when this instance was built from a logger owner class.
    @Volatile
    @JvmField
    var logger: Logger? = null

    // The start URL list, or the lock object guarding the logger when built from a logger owner class.
    @JvmField
    val primaryStartUrls: Any

    // The HTTP client, or the logger name when built from a logger owner class.
    @JvmField
    val httpClient: Any

    // Why the last remote refresh found no domain (for example "gist_timeout;sourcecraft_timeout"),
    // or null; DomainRepositoryLoader sets it.
    @Volatile
    @JvmField
    var lastError: String? = null

    /**
     * Reads the gist JSON, takes its domains.txt entry and parses the text. Every failure returns
     * an empty list with a reason; a non-2xx reply makes fetchText throw, which ends up as
     * gist_exception:IllegalStateException.
     */
    suspend fun fetchGistDomains(): DomainsFetchResult {
        val gistId = "GIST_ID"
        val apiUrl = "https://api.github.com/gists/$gistId"

        return try {
            val gistJson = fetchText(
                url = apiUrl,
                accept = "application/vnd.github+json"
            )

            val root = JSONObject(gistJson)
            val files = root.optJSONObject("files")
                ?: return DomainsFetchResult(
                    "gist_files_missing",
                    emptyList()
                )

            val domainsFile = files.optJSONObject("domains.txt")
                ?: return DomainsFetchResult(
                    "gist_file_not_found:domains.txt",
                    emptyList()
                )

            // Inline content is used only when it is present and not flagged truncated; a
            // truncated flag sends the code to raw_url even if content exists.
            val content = if (
                domainsFile.optBoolean("truncated", false) ||
                !domainsFile.has("content")
            ) {
                val rawUrl = domainsFile.optString("raw_url", "")

                if (rawUrl.isBlank()) {
                    return DomainsFetchResult(
                        "gist_raw_url_missing",
                        emptyList()
                    )
                }

                fetchText(
                    url = rawUrl,
                    accept = "text/plain,application/json"
                )
            } else {
                domainsFile.optString("content", "")
            }

            val domains = parseDomains(content)

            if (domains.isEmpty()) {
                android.util.Log.e(
                    "DomainRepository",
                    "Gist contains no valid domains"
                )

                return DomainsFetchResult(
                    "gist_empty_or_invalid_domains",
                    emptyList()
                )
            }

            android.util.Log.d(
                "DomainRepository",
                "Gist parsed domains: $domains"
            )

            DomainsFetchResult(
                null,
                domains
            )
        } catch (e: CancellationException) {
            // Rethrown ahead of the generic catch so that a cancelled coroutine stops instead of
            // being reported as a gist failure.
            throw e
        } catch (e: Exception) {
            android.util.Log.e(
                "DomainRepository",
                "Failed to fetch domains from gist",
                e
            )

            DomainsFetchResult(
                "gist_exception:${e::class.java.simpleName}",
                emptyList()
            )
        }
    }

    /**
     * Same steps as fetchGistDomains without the JSON layer, since this address serves the list as
     * plain text; reasons carry the sourcecraft_ prefix.
     */
    suspend fun fetchSourcecraftDomains(): DomainsFetchResult {
        val url = "https://domains.example/domains/domains.txt"

        return try {
            val content = fetchText(
                url = url,
                accept = "text/plain,application/json"
            )

            val domains = parseDomains(content)

            if (domains.isEmpty()) {
                android.util.Log.e(
                    "DomainRepository",
                    "Sourcecraft contains no valid domains"
                )

                return DomainsFetchResult(
                    "sourcecraft_empty_or_invalid_domains",
                    emptyList()
                )
            }

            android.util.Log.d(
                "DomainRepository",
                "Sourcecraft parsed domains: $domains"
            )

            DomainsFetchResult(
                null,
                domains
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            android.util.Log.e(
                "DomainRepository",
                "Failed to fetch domains from sourcecraft",
                e
            )

            DomainsFetchResult(
                "sourcecraft_exception:${e::class.java.simpleName}",
                emptyList()
            )
        }
    }
    
    /**
     * The URL list is stored as given; getPrimaryStartUrls cleans it on every call. The factory
     * receives the application context, not the context passed in.
     */
    constructor(context: Context, primaryStartUrls: List<String>) {
        this.primaryStartUrls = primaryStartUrls
        httpClient = AppHttpFactory.instance.getHttpClient(context.applicationContext)
    }
    
    /**
     * A fresh Any becomes the lock and the class name becomes the logger name.
     */
    constructor(ownerClass: Class<*>) {
        this.primaryStartUrls = Any()
        this.httpClient = ownerClass.name
    }

    // Double-checked creation of the logger named by httpClient, locked on primaryStartUrls.
    fun getLogger(): Logger {
        val current = logger
        if (current != null) {
            return current
        }
        val existing: Logger?
        synchronized(primaryStartUrls) {
            existing = logger
            if (existing == null) {
                val created = Logger.getLogger(httpClient as String)
                logger = created
                return created
            }
        }
        // existing is non-null here, because the null case already returned inside the lock.
        return existing!!
    }
    
    /**
     * Returns the body of a 2xx response, or an empty string when there is no body; any other
     * status throws, for example IllegalStateException("HTTP 404").
     */
    suspend fun fetchText(url: String, accept: String): String {
        val request = Request.Builder().apply {
            url(url)
            get()
            header("Accept", accept)

            // Stored under the AppHttpTimeouts class key, so
            // request.tag(AppHttpTimeouts::class.java) gives it back.
            tag(
                AppHttpTimeouts::class.java,
                AppHttpTimeouts(
                    3000L,
                    4000L
                )
            )
        }.build()

        val call = (httpClient as HttpClient).newCall(request).apply {
            // A call timeout spans the whole exchange, including reading the body inside use
            // below.
            timeout().timeout(
                5000L,
                TimeUnit.MILLISECONDS
            )
        }

        // use closes the response on both paths, also when the status check throws.
        return awaitCall(call).use { response ->
            if (response.code in 200..299) {
                response.body?.string() ?: ""
            } else {
                throw IllegalStateException("HTTP ${response.code}")
            }
        }
    }

    /**
     * Suspends until the enqueued call finishes. The caller owns the returned response and must
     * close it.
     */
    suspend fun awaitCall(
        call: HttpCall
    ): HttpResponse = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            // Cancelling the call makes OkHttp report onFailure; by then the continuation is no
            // longer active, so it is not resumed a second time.
            call.cancel()
        }

        call.enqueue(object : Callback {
            override fun onFailure(call: HttpCall, e: IOException) {
                if (continuation.isActive) continuation.resumeWithException(e)
            }

            override fun onResponse(call: HttpCall, response: HttpResponse) {
                // If the coroutine was cancelled after the response arrived, the handler closes
                // the response so its connection is released.
                continuation.resume(response) { response.close() }
            }
        })
    }
    
    /**
     * Cleans the text and makes sure it ends with a slash, so " host/path " becomes "host/path/";
     * input that is blank after cleaning stays empty, and callers filter it out.
     */
    fun normalizeBaseUrl(url: String): String {
        val cleaned = stripInvisibleChars(url)

        if (cleaned.isEmpty()) {
            return cleaned
        }

        return if (cleaned.endsWith("/")) {
            cleaned
        } else {
            "$cleaned/"
        }
    }

    /**
     * Removes the byte-order mark and the bidirectional marks, embeddings and isolates U+200E,
     * U+200F, U+202A–U+202E and U+2066–U+2069, then trims whitespace.
     */
    fun stripInvisibleChars(url: String): String {
        return url
            .replace("\uFEFF", "")
            .replace(
                Regex("[\\u200E\\u200F\\u202A-\\u202E\\u2066-\\u2069]"),
                ""
            )
            .trim()
    }

    suspend fun isReachable(url: String): Boolean {
        return probeSite(url).alive
    }

    /**
     * A site counts as alive only when an HTTPS GET returns exactly 200 and either its
     * Content-Type names HTML or XHTML or the start of its body looks like HTML. Other outcomes
     * give a reason such as not_https, status_503, not_html or timeout.
     */
    suspend fun probeSite(url: String): SiteAliveCheckResult {
        val uri = Uri.parse(url)

        // Checked before any request is built, so http and scheme-less URLs never reach the
        // network; a null scheme fails the equals test.
        if (!"https".equals(uri.scheme, ignoreCase = true)) {
            return SiteAliveCheckResult(
                false,
                "not_https", null, null, 12
            )
        }

        // Request.Builder.url throws on a malformed URL, which is reported as
        // request_create_failed instead of escaping.
        val request = try {
            Request.Builder().apply {
                url(url)
                get()
                header("Accept", "text/html,application/xhtml+xml")
                header("Authorization", Credentials.basic("USERNAME", "PASSWORD"))
                tag(
                    AppHttpTimeouts::class.java,
                    AppHttpTimeouts(
                        3000L,
                        4000L
                    )
                )
            }.build()
        } catch (e: Exception) {
            return SiteAliveCheckResult(
                false,
                "request_create_failed:${e::class.java.simpleName}", null, null, 12
            )
        }

        return try {
            // The limit here is 6000 ms, against 5000 ms in fetchText.
            val call = (httpClient as HttpClient).newCall(request).apply {
                timeout().timeout(
                    6000L,
                    TimeUnit.MILLISECONDS
                )
            }

            awaitCall(call)
                .use { response ->
                    val statusCode = response.code
                    val contentType = response
                        .header("Content-Type")
                        .orEmpty()
                        .lowercase(Locale.ROOT)

                    // Every status except 200 fails, including 204 and redirects that reach this
                    // point; a 503 gives status_503.
                    if (statusCode != 200) {
                        return SiteAliveCheckResult(
                            false,
                            "status_$statusCode",
                            statusCode,
                            contentType, 0
                        )
                    }

                    // contains() also accepts parameters, as in "text/html; charset=utf-8".
                    if (
                        contentType.contains("text/html") ||
                        contentType.contains("application/xhtml+xml")
                    ) {
                        return SiteAliveCheckResult(
                            true,
                            null,
                            statusCode,
                            contentType, 0
                        )
                    }

                    val body = response.body
                        ?: return SiteAliveCheckResult(
                            false,
                            "empty_body",
                            statusCode,
                            contentType, 0
                        )

                    val source = body.source()

                    // Waits until 4096 bytes are buffered or the body ends; the result is ignored,
                    // so short pages are still checked on what arrived.
                    source.request(4_096L)

                    // Peek at the buffered start of the body without consuming it.
                    val prefix = source
                        .buffer
                        .clone()
                        .readString(Charsets.UTF_8)
                        .take(4_096)
                        .lowercase(Locale.ROOT)

                    // The prefix was lowercased, so "<HTML" and "<!DOCTYPE html" match as well.
                    if (
                        "<!doctype html" in prefix ||
                        "<html" in prefix ||
                        "<head" in prefix ||
                        "<body" in prefix
                    ) {
                        return SiteAliveCheckResult(
                            true,
                            null,
                            statusCode,
                            contentType, 0
                        )
                    }

                    SiteAliveCheckResult(
                        false,
                        "not_html",
                        statusCode,
                        contentType, 0
                    )
                }
        } catch (e: CancellationException) {
            throw e
        } catch (e: SocketTimeoutException) {
            // The timeout, unknown-host and SSL catches come before IOException because all three
            // subclass it and would otherwise be reported as io_error.
            SiteAliveCheckResult(
                false,
                "timeout", null, null, 12
            )
        } catch (e: UnknownHostException) {
            SiteAliveCheckResult(
                false,
                "unknown_host", null, null, 12
            )
        } catch (e: SSLException) {
            SiteAliveCheckResult(
                false,
                "ssl_error:${e::class.java.simpleName}", null, null, 12
            )
        } catch (e: IOException) {
            // OkHttp reports a cancelled call as an IOException whose message is "Canceled", which
            // maps to cancelled.
            SiteAliveCheckResult(
                false,
                if (e.message?.contains(
                        "Canceled",
                        ignoreCase = true
                    ) == true
                ) "cancelled" else "io_error:${e::class.java.simpleName}", null, null, 12
            )
        } catch (e: Exception) {
            SiteAliveCheckResult(
                false,
                "error:${e::class.java.simpleName}", null, null, 12
            )
        }
    }

    /**
     * Normalizes each stored URL, drops the ones left empty and removes duplicates, keeping
     * first-seen order; "x" and "x/" merge into one entry.
     */
    @Suppress("UNCHECKED_CAST")
    fun getPrimaryStartUrls() = (primaryStartUrls as List<String>).map { normalizeBaseUrl(it) }.filter { it.isNotEmpty() }.distinct()
    /**
     * Per line: strip marks and trim, drop blank lines and lines starting with #, add the trailing
     * slash, and dedupe. Trimming happens first, so an indented "# note" is still dropped; lines
     * are not checked to be URLs.
     */
    fun parseDomains(
        text: String
    ): List<String> = text
        .lineSequence()
        .map(::stripInvisibleChars)
        .filter(String::isNotEmpty)
        .map { line -> line.replace("\uFEFF", "").trim() }
        .filter { !it.startsWith("#") }
        .map(::normalizeBaseUrl)
        .distinct()
        .toList()
    
    fun buildApiBaseUrl(siteBaseUrl: String): String {
        val normalized = normalizeBaseUrl(siteBaseUrl)
        val uri = Uri.parse(normalized)

        // Used for scheme-relative input such as //host/, which has a host but no scheme.
        val scheme = uri.scheme ?: "https"
        // Input without a host, such as bare "a.b/", which parses as relative, is returned only
        // normalized.
        val host = uri.host ?: return normalized

        // Removes the trailing dot of a fully qualified name, so "a.b." and "a.b" give the same
        // root.
        val normalizedHost = host
            .lowercase(Locale.ROOT)
            .removeSuffix(".")

        val hostParts = normalizedHost
            .split(".")
            .filter { it.isNotBlank() }

        val rootHost = if (hostParts.size >= 2) {
            hostParts.takeLast(2).joinToString(".")
        } else {
            normalizedHost
        }

        // -1 means the URL named no port, so none is written.
        val port = if (uri.port == -1) {
            ""
        } else {
            ":${uri.port}"
        }

        return "$scheme://api.$rootHost$port/"
    }
}
