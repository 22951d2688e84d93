/*
 * Performs HTTP calls for the app over a shared OkHttp client, either blocking through request or
 * suspending through executeAsync, and turns every outcome, thrown exceptions included, into an
 * AppApiResponse. Both paths build their Request in buildRequest, which can append a signature
 * over method, path, body hash, timestamp, nonce and app version, and attaches a bearer token read
 * from the stored auth session. A fixed set of read endpoints is cached on disk in one
 * process-wide ApiResponseCache, keyed by method, path, body, auth, Accept header and common
 * parameters. Stored tokens are checked for expiry before use, and a 401 carrying a session error
 * clears the session only if the token sent is still the stored one.
 */
package app.api

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.util.Base64
import app.favorites.FavoriteSyncPrefs
import app.session.AuthSessionState
import app.update.SignatureVerifier
import io.lift.app.network.NativeApiSigner
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.EMPTY_REQUEST
import org.json.JSONObject

/**
 * Timeouts are in milliseconds: connect and read travel with each request as an AppHttpTimeouts
 * tag, while callTimeout is set directly on each Call; reportErrors set to false stops
 * handleException from sending failure reports.
 */
class ApiClient @JvmOverloads constructor(
    context: Context,
    val connectTimeout: Long = 10000L,
    val readTimeout: Long = 10000L,
    val callTimeout: Long = 10000L,
    val reportErrors: Boolean = true
) {
    val appContext: Context = context.applicationContext
    /**
     * Holds the auth session JSON under "auth_session_v1", read by readStoredToken and
     * isCurrentTokenExpired and cleared by clearSessionIfEquals.
     */
    private val prefs = FavoriteSyncPrefs.INSTANCE.getFavoriteStore(appContext)
    private val httpClient = AppHttpFactory.instance.getHttpClient(appContext)

    // Shared on-disk cache, created once per process.
    private val responseCache: ApiResponseCache = AppHttpFactory.responseCache ?: synchronized(AppHttpFactory.instance) {
        // Checked again inside the lock so that two clients created at the same moment do not each
        // build a cache; whichever stores first is reused by every later ApiClient.
        AppHttpFactory.responseCache ?: ApiResponseCache(
            appContext.applicationContext.cacheDir.resolve("api_response_cache"),
            AppHttpFactory.versionFingerprint(appContext.applicationContext)
        ).also { AppHttpFactory.responseCache = it }
    }

    /**
     * Blocks the calling thread until a response, failure or callTimeout. Requests that
     * isCacheable rejects go straight to the network; the rest read the cache first and store
     * successful results.
     */
    fun request(
        method: String,
        url: String,
        bodyString: String,
        headers: Map<String, String>,
        authorization: ApiAuth,
        sign: Boolean
    ): AppApiResponse {
        // For example " post " becomes "POST" and a blank method becomes "GET".
        val safeMethod = method.trim().uppercase().ifBlank { "GET" }
        val isCacheable = isCacheable(safeMethod, url, authorization)
        if (!isCacheable) {
            return executeSync(safeMethod, url, bodyString, headers, authorization, sign)
        }
        val key = cacheKey(safeMethod, url, bodyString, headers, authorization)
        // Lock-free fast path for keys already stored.
        responseCache.lookup(key)?.let { return it.toResult() }
        // Striped locks so concurrent requests for the same key hit the network only once.
        synchronized(lockPool[(key.hashCode() and 0x7fffffff) % lockPool.size]) {
            // Checked again under the stripe lock: a thread that waited here may find the result
            // just stored by the thread ahead of it and return that instead of calling again. The
            // stripe is the key hash with the sign bit masked off, modulo 32, so a hash of -5
            // still gives a valid index; unrelated keys can share a stripe and wait on each other.
            responseCache.lookup(key)?.let { return it.toResult() }
            // Only successful responses with a non-blank body are stored; errors and empty bodies
            // pass through uncached, so the next call goes to the network again.
            return executeSync(safeMethod, url, bodyString, headers, authorization, sign).also { result ->
                if (result.ok && !result.body.isBlank()) {
                    responseCache.store(key, CachedApiResponse(result.status, result.body, result.contentType))
                }
            }
        }
    }

    /**
     * Suspending GET behind fetch; it goes to executeAsync without reading responseCache, and
     * cacheResponse is the public way to store such a result.
     */
    private suspend fun requestSuspend(
        url: String,
        headers: Map<String, String>,
        authorization: ApiAuth,
        useCache: Boolean,
        forceUpstream: Boolean
    ): AppApiResponse {
        if (isCacheable("GET", url, authorization)) {
            cacheKey("GET", url, "", headers, authorization)
        }
        return executeAsync("GET", url, "", headers, authorization, useCache, forceUpstream)
    }

    /**
     * Any exception from building the request, including the trust check in signing, or from
     * executing it becomes an error result through handleException. The response is closed by use
     * once handleResponse has read its body.
     */
    private fun executeSync(
        method: String,
        url: String,
        bodyString: String,
        headers: Map<String, String>,
        authorization: ApiAuth,
        sign: Boolean
    ): AppApiResponse {
        return try {
            val call = httpClient.newCall(buildRequest(method, url, bodyString, headers, authorization, sign, false))
            call.timeout().timeout(callTimeout, TimeUnit.MILLISECONDS)
            call.execute().use { handleResponse(it, authorization) }
        } catch (error: Exception) {
            handleException(error, method, url)
        }
    }

    /**
     * Bridges OkHttp's enqueue callback into a coroutine. A failure while building resumes at once
     * with an error result. Cancelling the coroutine cancels the Call, and callbacks resume only
     * while the continuation is active. A response that arrives after cancellation is closed, so
     * its connection is released. forceUpstream is passed to buildRequest as bypassCache.
     */
    private suspend fun executeAsync(
        method: String,
        url: String,
        bodyString: String,
        headers: Map<String, String>,
        authorization: ApiAuth,
        sign: Boolean,
        forceUpstream: Boolean
    ): AppApiResponse = suspendCancellableCoroutine { continuation ->
        val call = try {
            httpClient.newCall(buildRequest(method, url, bodyString, headers, authorization, sign, forceUpstream)).apply {
                timeout().timeout(callTimeout, TimeUnit.MILLISECONDS)
            }
        } catch (error: Exception) {
            continuation.resume(handleException(error, method, url))
            return@suspendCancellableCoroutine
        }
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, exception: IOException) {
                if (continuation.isActive) continuation.resume(handleException(exception, method, url))
            }
            override fun onResponse(call: Call, response: Response) {
                if (continuation.isActive) continuation.resume(response.use { handleResponse(it, authorization) }) else response.close()
            }
        })
    }

    companion object {
        /**
         * Lock stripes shared by every ApiClient instance in the process.
         */
        private val lockPool = Array(32) { Any() }
        /**
         * Blocking, anonymous, unsigned GET that goes through the cache path of request.
         */
        @JvmStatic fun get(client: ApiClient, url: String): AppApiResponse = client.request("GET", url, "", emptyMap(), AnonymousAuth.INSTANCE, false)
        /**
         * Signed, suspending JSON POST; it calls executeAsync directly, so responseCache is
         * neither read nor written.
         */
        @JvmStatic suspend fun postJson(client: ApiClient, url: String, body: String, authorization: ApiAuth): AppApiResponse = client.executeAsync("POST", url, body, emptyMap<String, String>() + ("Content-Type" to "application/json; charset=utf-8"), authorization, true, false)
        @JvmStatic suspend fun fetch(client: ApiClient, url: String, headers: Map<String, String> = emptyMap(), authorization: ApiAuth, useCache: Boolean = true, forceUpstream: Boolean = false): AppApiResponse = client.requestSuspend(url, headers, authorization, useCache, forceUpstream)
        private fun isCacheable(method: String, url: String, authorization: ApiAuth): Boolean {
            if (authorization is NoAuth) return false
            val path = runCatching { URI(url).path.orEmpty() }.getOrDefault("").lowercase()
            val isBatchPost = method == "POST" && path == "/info/batch"
            if (method != "GET" && !isBatchPost) return false
            return !path.startsWith("/auth/") && !path.startsWith("/sync/") && path != "/stats" && path != "/report" && !path.endsWith("/app/update.json") && (path == "/country" || path == "/genre" || path == "/list" || path == "/list/categories" || path == "/search" || path == "/playlist" || path == "/info/batch" || path.startsWith("/info/"))
        }
    }

    /**
     * Returns "" when there is no stored token or it has expired; an expired token also clears the
     * session as a side effect.
     */
    fun getAccessToken(): String {
        val token = readStoredToken()
        if (token.isBlank()) return ""
        if (isCurrentTokenExpired(token)) {
            clearSessionIfEquals(token)
            return ""
        }
        return token
    }

    fun isLoggedIn(): Boolean = getAccessToken().isNotBlank()

    /**
     * Headers from the caller win: Accept and Authorization are added only when absent, compared
     * case-insensitively, and entries with a blank name or value are dropped. GET sends no body,
     * DELETE with a blank body sends an empty one, and every other method sends bodyString, even
     * when it is empty.
     */
    private fun buildRequest(
        method: String,
        url: String,
        bodyString: String,
        headers: Map<String, String>,
        authorization: ApiAuth,
        sign: Boolean,
        bypassCache: Boolean = false
    ): Request {
        val signedUrl = if (sign) {
            signWithNativeContext(
                method = method,
                requestUrl = url,
                bodyString = bodyString
            )
        } else {
            url
        }
        val builder = Request.Builder()
        builder.url(signedUrl)
        val requestHeaders = headers.toMutableMap()
        if (requestHeaders.keys.none { it.equals("Accept", true) }) {
            requestHeaders["Accept"] = "application/json"
        }
        if (requestHeaders.keys.none { it.equals("Authorization", true) }) {
            // The NoAuth branch sends the bearer token from getAccessToken, which may first clear
            // an expired session, and adds no header when no token is left.
            when (authorization) {
                is AnonymousAuth -> Unit
                is BasicAuth -> Credentials.basic(authorization.username, authorization.password).takeIf { it.isNotBlank() }?.let { requestHeaders["Authorization"] = it }
                is NoAuth -> getAccessToken().takeIf { it.isNotBlank() }?.let { requestHeaders["Authorization"] = "Bearer $it" }
            }
        }
        requestHeaders.forEach { (name, value) ->
            if (name.isNotBlank() && value.isNotBlank()) builder.addHeader(name, value)
        }
        // The Content-Type header, or the JSON default when none is given, sets the media type of
        // the request body.
        val contentType = requestHeaders.entries.firstOrNull { it.key.equals("Content-Type", true) }?.value
            ?: "application/json; charset=utf-8"
        val requestBody = contentType.toMediaType()
        when {
            method == "GET" -> builder.get()
            method == "DELETE" && bodyString.isBlank() -> builder.method(method, EMPTY_REQUEST)
            else -> builder.method(method, bodyString.toRequestBody(requestBody))
        }
        // Only requests built with bypassCache carry the AppHttpFactory tag; the timeouts tag is
        // attached to every request.
        if (bypassCache) builder.tag(AppHttpFactory::class.java, AppHttpFactory.instance)
        builder.tag(AppHttpTimeouts::class.java, AppHttpTimeouts(connectTimeout, readTimeout))
        return builder.build()
    }

    /**
     * [url] signed as a GET request (the player's proxy data source signs each http(s) media
     * request this way). Throws as signing does (an untrusted caller); the caller then keeps the
     * unsigned URL.
     */
    fun signGetUrl(url: String): String = signWithNativeContext("GET", url, "")

    /**
     * Common parameters are added and the URL is normalised before signing. If the result is blank
     * or cannot be parsed, the URL with common parameters is returned unsigned. The canonical
     * string has six lines: for example, POST /list?a=1 with body "{}" gives "POST", "/list?a=1",
     * the 64-character lowercase SHA-256 hex of "{}", the epoch milliseconds, the nonce and the
     * version code. A GET always hashes the empty body.
     */
    private fun signWithNativeContext(
        method: String,
        requestUrl: String,
        bodyString: String
    ): String {
        val body = if (method == "GET") {
            ""
        } else {
            bodyString
        }
        val baseUrl = ApiParams.withCommon(appContext, requestUrl)
        val normalizedUrl = RequestSigning.buildUrl(baseUrl, emptyMap<String, String>())
        // The fragment is dropped before parsing, so it is neither signed nor part of
        // pathAndQuery.
        val finalUri = normalizedUrl.trim().substringBefore("#").takeIf { it.isNotBlank() }
            ?.let { runCatching { Uri.parse(it) }.getOrNull() }
            ?: return baseUrl
        val apiPath = finalUri.encodedPath.orEmpty().ifBlank { "/" }
        // Pairs from unsignedQueryParams are joined as name=value with "&" in the order returned,
        // without re-encoding.
        val query = RequestSigning.unsignedQueryParams(finalUri).joinToString("&") { (it as Pair<*, *>).first.toString() + "=" + it.second }
        val pathAndQuery = query.takeIf { it.isNotBlank() }?.let { "$apiPath?$it" } ?: apiPath
        // Throws IllegalStateException before anything is signed; in the request paths this
        // becomes an error result through handleException.
        check(SignatureVerifier.INSTANCE.isTrustedCaller(appContext)) { "App signature or package name is not trusted" }
        val canonicalMethod = method.trim().uppercase(Locale.US)
        val bodyHash = MessageDigest.getInstance("SHA-256")
            .digest(body.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        val timestamp = System.currentTimeMillis().toString()
        val nonceBytes = ByteArray(16)
        RequestSigning.random.nextBytes(nonceBytes)
        // The 16 random bytes encode to 22 URL-safe Base64 characters with no padding or line
        // breaks.
        val nonce = Base64.encodeToString(nonceBytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val packageManager = appContext.packageManager
        val packageName = appContext.packageName
        val packageInfo = if (Build.VERSION.SDK_INT >= 33) {
            packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0L))
        } else {
            packageManager.getPackageInfo(packageName, 0)
        }
        @Suppress("DEPRECATION")
        val versionCode = if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        val version = versionCode.toString()
        val canonical = listOf(canonicalMethod, pathAndQuery, bodyHash, timestamp, nonce, version).joinToString("\n")
        val signature = NativeApiSigner.INSTANCE.sign(canonical)
        // The parameters are appended to normalizedUrl, so the server receives the timestamp,
        // nonce, version and body hash exactly as they were signed.
        return RequestSigning.buildUrl(
            normalizedUrl,
            mapOf(
                "_ap_platform" to "android",
                "_ap_ts" to timestamp,
                "_ap_nonce" to nonce,
                "_ap_v" to version,
                "_ap_body" to bodyHash,
                "_ap_sig" to signature
            )
        )
    }

    /**
     * Uses the same cacheability and key rules as request, so a result stored here is found by a
     * later blocking request for the same GET. Failed or blank responses are ignored.
     */
    fun cacheResponse(url: String, headers: Map<String, String>, authorization: ApiAuth, response: AppApiResponse) {
        if (!isCacheable("GET", url, authorization)) return
        val cacheKey = cacheKey("GET", url, "", headers, authorization)
        val body = response.body
        if (response.ok && !body.isBlank()) {
            responseCache.store(cacheKey, CachedApiResponse(response.status, body, response.contentType))
        }
    }

    private fun cacheKey(method: String, requestUrl: String, bodyString: String, headers: Map<String, String>, authorization: ApiAuth): String {
        val authKey = when (authorization) {
            is AnonymousAuth -> "none"
            is BasicAuth -> "basic:${authorization.username}:${authorization.password}"
            is NoAuth -> "bearer"
        }
        val apiParams = ApiParams.common(appContext).entries
            .sortedWith(compareBy({ it.key }, { it.value }))
            .joinToString("&") { (name, value) -> "$name=$value" }
        val accept = headers.entries.firstOrNull { it.key.equals("Accept", true) }?.value ?: ""
        val targetPath = runCatching {
            val uri = URI(requestUrl)
            (uri.rawPath?.takeIf { it.isNotBlank() } ?: "/") + uri.rawQuery?.takeIf { it.isNotBlank() }?.let { "?$it" }.orEmpty()
        }.getOrDefault(requestUrl)
        return "$method\n$targetPath\n$bodyString\n$authKey\n$accept\n$apiParams"
    }

    /**
     * Takes the first of the four keys that is present, non-null and non-blank after trimming.
     * Malformed JSON or no match gives "".
     */
    private fun readStoredToken(): String = ((runCatching {
        JSONObject(prefs.getSnapshotValue("auth_session_v1", "{}"))
    }.getOrNull()
        ?.let { o -> listOf("token", "accessToken", "access_token", "jwt").firstNotNullOfOrNull { key -> if (o.isNull(key)) null else o.optString(key, "").trim().ifBlank { null } } }).orEmpty())

    /**
     * A token counts as expired from 30 seconds before its expiry. With an expiry of 100_000 ms, a
     * time of 70_000 already counts as expired. The expiry comes from the session JSON when that
     * yields a positive value, otherwise from the token's exp claim; 0 means unknown, and such a
     * token never expires here.
     */
    private fun isCurrentTokenExpired(token: String): Boolean {
        val expiry = (runCatching {
            JSONObject(prefs.getSnapshotValue("auth_session_v1", "{}"))
        }.getOrNull()?.extractSessionExpiry()) ?: tokenExpiry(token)
        return expiry > 0 && System.currentTimeMillis() >= expiry - 30_000L
    }

    /**
     * Returns null when no positive expiry can be derived, so the caller falls back to the token.
     * For example, savedAt 1_000_000 with expiresIn 3600 gives 4_600_000 ms.
     */
    private fun JSONObject.extractSessionExpiry(): Long? {
        // The first explicit expiry field that holds a number decides, even if it is not positive.
        val explicit = listOf("expiresAt", "expires_at", "expireAt", "expire_at")
            .firstNotNullOfOrNull { key -> explicitExpiry(key.takeIf(::has)?.let { opt(it) }) }
        if (explicit != null) return explicit.takeIf { it > 0L }
        val savedAt = optLong("savedAt", 0L)
        val expiresInSeconds = optLong("expiresIn", 0L).takeIf { it > 0L }
            ?: optLong("expires_in", 0L).takeIf { it > 0L }
            ?: 0L
        return if (savedAt > 0L && expiresInSeconds > 0L) savedAt + expiresInSeconds * 1000L else null
    }

    // Values that look like epoch seconds are converted to milliseconds.
    private fun explicitExpiry(value: Any?): Long? = when (value) {
        is Number -> value.toLong().let { raw -> raw.takeIf { it in 1L..99_999_999_999L }?.times(1000L) ?: raw }
        is String -> value.trim().toLongOrNull()?.let { raw -> raw.takeIf { it in 1L..99_999_999_999L }?.times(1000L) ?: raw }
        else -> null
    }

    /**
     * Decodes the second dot-separated segment as URL-safe Base64 JSON and converts exp from
     * seconds to milliseconds. A missing segment, bad Base64, bad JSON or a non-positive exp all
     * give 0.
     */
    private fun tokenExpiry(token: String): Long {
        val payload = token.trim().split(".").getOrNull(1) ?: return 0L
        return runCatching {
            JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING))).optLong("exp", 0L).takeIf { it > 0L }?.times(1000L) ?: 0L
        }.getOrDefault(0L)
    }

    /**
     * Clears the session only if the stored token still equals the one judged invalid, so a token
     * stored meanwhile survives. The state reset and the dispatcher signal follow only when
     * clearAuthSession reports true.
     */
    private fun clearSessionIfEquals(token: String) {
        if (readStoredToken() == token && prefs.clearAuthSession("unknown")) {
            AuthSessionState.resetSessionState()
            DispatcherHolder.dispatcher.tryEmit(Unit)
        }
    }

    /**
     * The body is read in full before anything else. A 401 on a NoAuth request whose message,
     * error or code field holds one of the four session errors clears the session, using the token
     * that was actually sent. ok follows isSuccessful, and a failed call gets an error such as
     * "http_404".
     */
    private fun handleResponse(response: Response, authorization: ApiAuth): AppApiResponse {
        val body = response.body?.string().orEmpty()
        if (response.code == 401 && authorization is NoAuth) {
            runCatching { JSONObject(body) }.getOrNull()?.let { obj ->
                val isSessionError = listOf("message", "error", "code").any {
                    val value = obj.optString(it)
                    value == "unauthorized" || value == "session_revoked" || value == "token_expired" || value == "invalid_token"
                }
                if (isSessionError) {
                    val authHeader = response.request.headers["Authorization"]
                    val tokenUsed = authHeader?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }
                        ?.substringAfter(' ')?.trim().orEmpty()
                    if (tokenUsed.isNotBlank()) clearSessionIfEquals(tokenUsed)
                }
            }
        }
        val ok = response.isSuccessful
        return AppApiResponse(response.code, body, response.header("Content-Type").orEmpty(), if (!ok) "http_${response.code}" else null, ok)
    }

    /**
     * Always returns status 0, an empty body, no content type and ok false. A failure report is
     * sent only when reporting is on, the error is not a cancellation, and the path is non-blank
     * and not /stats or /report.
     */
    private fun handleException(error: Exception, method: String, requestUrl: String): AppApiResponse {
        // Kotlin coroutine cancellation uses this same CancellationException type on the JVM, so
        // cancelled coroutine calls are not reported either.
        if (reportErrors && error !is CancellationException) {
            runCatching {
                val path = URI(requestUrl).path.orEmpty()
                if (path.isNotBlank() && !path.trimEnd('/').endsWith("/stats") && !path.trimEnd('/').endsWith("/report")) {
                    // Fields are capped: the method at 12 characters, the path at 160, up to 5
                    // causes in the description at 800, and up to 3 stack traces at 1200.
                    val details = mapOf(
                        "method" to method.take(12),
                        "path" to path.split('/').joinToString("/") { segment -> segment }.take(160),
                        "description" to generateSequence<Throwable>(error) { it.cause }.take(5).joinToString(" <- ") { "${it.javaClass.simpleName}: ${it.message.orEmpty()}" }.take(800),
                        "stack" to generateSequence<Throwable>(error) { it.cause }.take(3).joinToString(" <- ") { it.stackTraceToString() }.take(1200),
                        "manufacturer" to Build.MANUFACTURER,
                        "model" to Build.MODEL,
                        "android_version" to Build.VERSION.RELEASE,
                        "android_sdk" to Build.VERSION.SDK_INT.toString()
                    )
                    val errorName = error.javaClass.simpleName
                    val applicationContext = appContext.applicationContext
                    // At most one report in flight and at most one every 30 seconds.
                    val shouldReport = synchronized(RegexPatterns.lock) {
                        val now = SystemClock.elapsedRealtime()
                        val last = RegexPatterns.cachedValue
                        // A report goes out only when none is flagged as in flight and at least 30
                        // seconds of elapsedRealtime, which ignores wall-clock changes, have
                        // passed since the last one.
                        if (!RegexPatterns.initialized && (last == null || now - last >= 30_000L)) {
                            RegexPatterns.initialized = true
                            RegexPatterns.cachedValue = now
                            true
                        } else {
                            false
                        }
                    }
                    if (shouldReport) {
                        // The report is launched on RegexPatterns.scope, so handleException
                        // returns without waiting for it.
                        RegexPatterns.scope.launch {
                            ClientErrorReporter.report(applicationContext, errorName, details)
                        }
                    }
                }
            }
        }
        // For example, a DNS failure gives "unknown_host", and an IllegalStateException from
        // signing gives "error_IllegalStateException".
        return AppApiResponse(0, "", null, when (error) {
            is SocketTimeoutException -> "timeout"
            is UnknownHostException -> "unknown_host"
            is SSLException -> "ssl_error"
            else -> "error_${error.javaClass.simpleName}"
        }, false)
    }

    /**
     * ok is recomputed from the stored status, 200 to 299, and a cached result never carries an
     * error.
     */
    private fun CachedApiResponse.toResult(): AppApiResponse = AppApiResponse(status, body, contentType, null, status in 200..299)
}
