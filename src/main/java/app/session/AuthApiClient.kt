/*
 * Wraps the site's JSON auth endpoints: email checks, sign-in, registration, email verification,
 * password reset, device sessions and problem reports. Each network method builds a JSONObject and
 * passes it to sendRequest, which posts it with the configured platform, page and path, applies
 * any base URL change and turns failures into NativeAuthException. Successful login, register and
 * verifyEmail responses that carry a token go to saveSession, which writes them under
 * "auth_session_v1", and then to resetLocalState, which starts a favorites sync. loadSession reads
 * that same key back.
 */
package app.session

import android.content.Context
import app.api.ApiClient
import app.api.AppApiDomainManager
import app.api.BasicAuth
import app.favorites.FavoriteSyncPrefs
import app.sync.FavoriteSyncManager
import app.sync.syncRunner
import app.update.UserAgents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * platform, page and path are sent with every request; page and path also go into report payloads.
 */
class AuthApiClient @JvmOverloads constructor(
    context: Context,
    private val platform: String = "tv",
    private val page: String = "android-native-tv-profile",
    private val path: String = "/native/profile"
) {
    internal val appContext = context.applicationContext
    internal val database = FavoriteSyncPrefs.INSTANCE.getFavoriteStore(appContext)
    internal val networkClient = ApiClient(appContext, 6_000L, 12_000L, 15_000L)
    internal val tokenStore = AppApiDomainManager.getProbeRepository(context.applicationContext)
    internal val mutex = BasicAuth()
    @Volatile internal var cachedEmail: String = ""

    @Throws(NativeAuthException::class)
    suspend fun checkEmail(email: String): NativeEmailStatus {
        val response = sendRequest(
            "/auth/check-email",
            JSONObject().put("email", normalizeEmail(email)),
            requireAuth = false
        )
        // emailVerified falls back to email_verified and then to true, so a reply with only
        // {"exists":true} counts as an existing, verified address.
        return NativeEmailStatus(
            response.optBoolean("exists", false),
            response.optBoolean("emailVerified", response.optBoolean("email_verified", true))
        )
    }

    @Throws(NativeAuthException::class)
    suspend fun forgotPassword(email: String) {
        sendRequest(
            "/auth/forgot-password",
            JSONObject().put("email", normalizeEmail(email)),
            requireAuth = false
        )
    }

    @Throws(NativeAuthException::class)
    suspend fun listSessions(): List<NativeAuthDeviceSession> {
        val response = sendRequest("/auth/sessions/list", JSONObject(), requireAuth = true)
        // A reply without a sessions array gives an empty list. Entries that are not objects, or
        // whose trimmed id is empty, are skipped.
        val arr = response.optJSONArray("sessions") ?: return emptyList()
        val out = ArrayList<NativeAuthDeviceSession>()
        for (i in 0 until arr.length()) {
            val item = arr.optJSONObject(i) ?: continue
            val id = item.optString("id", "").trim()
            if (id.isEmpty()) continue
            out.add(
                NativeAuthDeviceSession(
                    id,
                    item.optString("userAgent", ""),
                    item.optString("ip", ""),
                    item.optString("createdAt", ""),
                    item.optString("lastSeenAt", ""),
                    item.optString("expiresAt", ""),
                    item.optBoolean("current", false)
                )
            )
        }
        return out
    }

    @Throws(NativeAuthException::class)
    suspend fun login(email: String, password: String): NativeAuthActionResult {
        val normalizedEmail = normalizeEmail(email)
        val body = buildCredentials(normalizedEmail, password)
        val response = try {
            sendRequest("/auth/login", body, requireAuth = false)
        } catch (e: NativeAuthException) {
            // This is a substring match on the code. Errors built by buildError carry the server's
            // message as their code, so any message containing either phrase becomes a
            // needs-verification result instead of an error.
            if (e.code.contains(CODE_EMAIL_NOT_VERIFIED) || e.code.contains(CODE_VERIFICATION_REQUIRED)) {
                return NativeAuthActionResult(true)
            }
            throw e
        }
        // The result asks for verification when the server flags it, when any verified field is
        // explicitly false or when no token came back. Nothing is saved in that case.
        if (response.optBoolean("verifyRequired", false) || !isEmailVerified(response) || extractToken(response).isBlank()) {
            return NativeAuthActionResult(true)
        }
        // emailVerified can be passed as true because the check above already rejected any
        // explicit false.
        saveSession(response, normalizedEmail, emailVerified = true)
        resetLocalState()
        return NativeAuthActionResult(false)
    }

    @Throws(NativeAuthException::class)
    suspend fun register(email: String, password: String): NativeAuthActionResult {
        val normalizedEmail = normalizeEmail(email)
        val response = sendRequest("/auth/register", buildCredentials(normalizedEmail, password), requireAuth = false)
        // Same rule as login, but server errors are not turned into a verification result here;
        // they propagate.
        if (response.optBoolean("verifyRequired", false) || !isEmailVerified(response) || extractToken(response).isBlank()) {
            return NativeAuthActionResult(true)
        }
        saveSession(response, normalizedEmail, emailVerified = true)
        resetLocalState()
        return NativeAuthActionResult(false)
    }

    @Throws(NativeAuthException::class)
    suspend fun resendVerification(email: String) {
        sendRequest(
            "/auth/resend-verification",
            JSONObject().put("email", normalizeEmail(email)),
            requireAuth = false
        )
    }

    @Throws(NativeAuthException::class)
    suspend fun resetPassword(email: String, code: String, newPassword: String) {
        val body = JSONObject()
            .put("email", normalizeEmail(email))
            .put("code", code.trim())
            .put("password", newPassword)
        sendRequest("/auth/reset-password", body, requireAuth = false)
    }

    @Throws(NativeAuthException::class)
    suspend fun revokeSession(sessionId: String) {
        // The id is sent as given, without trimming.
        sendRequest("/auth/sessions/revoke", JSONObject().put("id", sessionId), requireAuth = true)
    }

    @Throws(NativeAuthException::class)
    internal suspend fun sendRequest(
        apiPath: String,
        body: JSONObject,
        requireAuth: Boolean
    ): JSONObject {
        // The 30-second limit covers the whole exchange. On expiry withTimeoutOrNull yields null,
        // which becomes a NativeAuthException with code timeout.
        return withTimeoutOrNull(30_000L) {
            val result = networkClient.sendSiteAuthJsonRequest(
                path = apiPath,
                body = body,
                baseUrl = tokenStore.currentBaseUrl(),
                platform = platform,
                currentDomain = tokenStore.currentBaseUrl(),
                appPath = path,
                appPage = page,
                requireAuth = requireAuth
            )
            // A base URL is persisted only when a successful call moved it. Cached session state
            // is reset either on such a move or when the client reports the session was cleared.
            if (result.baseChangedAfterSuccess) tokenStore.save(result.baseUrl)
            if (result.baseChangedAfterSuccess || result.clearedSession) AuthSessionState.resetSessionState()
            if (result.success) return@withTimeoutOrNull result.json ?: JSONObject()
            val response = result.json
            // An error reply with a JSON body is mapped by buildError. For a 401 whose body has no
            // message, error or detail, the code becomes "http_401".
            if (response != null) throw buildError(response, "http_${result.code}")
            // With no JSON at all, the client's error text is the message; it falls back to
            // network_error, which is always the code.
            throw NativeAuthException(result.error.ifBlank { "network_error" }, "network_error")
        } ?: throw NativeAuthException("timeout", CODE_TIMEOUT)
    }


    // Failures here are ignored so that a successful sign-in is not reported as failed.
    @Throws(NativeAuthException::class)
    internal suspend fun resetLocalState() {
        runCatching {
            FavoriteSyncManager.requestSync(appContext)
            withContext(Dispatchers.IO) { FavoriteSyncManager.syncRunner() }
        }
    }

    /**
     * The stored session, or null while no one is signed in, when the stored JSON does not parse
     * or its token is blank. The top-level email wins over the user's; both are trimmed.
     */
    suspend fun loadSession(): NativeAuthSession? = withContext(Dispatchers.IO) {
        // Returns null without touching the store while the client reports no sign-in.
        if (!networkClient.isLoggedIn()) return@withContext null
        val session = runCatching { JSONObject(database.getSnapshotValue("auth_session_v1", "{}")) }.getOrNull()
        if (session == null || extractToken(session).isBlank()) return@withContext null
        val user = session.optJSONObject("user") ?: JSONObject()
        val email = session.optString("email", "").trim().ifBlank { user.optString("email", "").trim() }
        NativeAuthSession(email, isEmailVerified(session))
    }

    suspend fun warmUp() {
        // Runs the session check on the IO dispatcher; the false flag is passed through as it
        // stands.
        withContext(Dispatchers.IO) { SessionCheckJob.runSessionCheck(appContext, false) }
    }

    @Throws(NativeAuthException::class)
    private suspend fun saveSession(
        response: JSONObject,
        email: String,
        emailVerified: Boolean
    ) {
        val now = System.currentTimeMillis()
        // Absolute expiry values below this bound are taken as seconds and converted to milliseconds.
        val normalizedExpiresAt = listOf("expiresAt", "expires_at", "expireAt", "expire_at")
            .firstNotNullOfOrNull { key ->
                when (val raw = response.opt(key)) {
                    is Number -> raw.toLong().takeIf { it > 0L }?.let { if (it < 100_000_000_000L) it * 1000L else it }
                    is String -> raw.trim().toLongOrNull()?.takeIf { it > 0L }?.let { if (it < 100_000_000_000L) it * 1000L else it }
                    else -> null
                }
            }
        // Without an absolute expiry, a positive TTL in seconds is added to now: expiresIn 3600
        // gives now + 3_600_000. With neither, the result is 0 and no expiresAt is written.
        val expiresMs = normalizedExpiresAt ?: run {
            val ttlSeconds = response.optLong("expiresIn", 0L).takeIf { it > 0L }
                ?: response.optLong("expires_in", 0L).takeIf { it > 0L }
                ?: response.optLong("ttl", 0L).takeIf { it > 0L }
                ?: 0L
            if (ttlSeconds > 0L) ttlSeconds * 1000L + now else 0L
        }
        // Round-tripping through toString gives a separate object, so the caller's response is not
        // altered. The normalized email replaces whatever email the server sent.
        val sessionPayload = JSONObject(response.toString())
            .put("email", email)
            .put("emailVerified", emailVerified)
            .put("savedAt", now)
            .apply {
                if (expiresMs > 0L) put("expiresAt", expiresMs)
            }
        val saved = withContext(Dispatchers.IO) { database.putValueFromJson("auth_session_v1", sessionPayload.toString(), "auth") }
        // A failed write throws before the state reset, so no new session is announced unless it
        // was stored.
        if (!saved) throw NativeAuthException("session_save_failed", CODE_SESSION_SAVE_FAILED)
        AuthSessionState.resetSessionState()
    }

    @Throws(NativeAuthException::class)
    suspend fun verifyEmail(email: String, code: String, password: String) {
        val normalizedEmail = normalizeEmail(email)
        val verifyPayload = JSONObject()
            .put("email", normalizedEmail)
            .put("code", code.trim())
        var response = sendRequest("/auth/verify-email", verifyPayload, requireAuth = false)
        // Verification may confirm the address without returning a token. A login with the
        // supplied password is then tried, and without a password the caller must sign in
        // separately.
        if (extractToken(response).isBlank()) {
            if (password.isBlank()) throw NativeAuthException("login_required_after_verification", CODE_LOGIN_REQUIRED_AFTER_VERIFICATION)
            response = sendRequest("/auth/login", buildCredentials(normalizedEmail, password), requireAuth = false)
        }
        // This second check covers a login reply that also lacks a token.
        if (extractToken(response).isBlank()) {
            throw NativeAuthException("login_required_after_verification", CODE_LOGIN_REQUIRED_AFTER_VERIFICATION)
        }
        saveSession(response, normalizedEmail, emailVerified = true)
        resetLocalState()
    }

    @Throws(NativeAuthException::class)
    suspend fun sendReport(
        email: String,
        text: String,
        movieId: String,
        movieTitle: String
    ) {
        // Reports without an email use a fixed placeholder address. The version name and code are
        // constants, not read from the package.
        val normalizedEmail = email.trim().ifBlank { "no-reply@app.example" }
        val appVersionName = "0.2.52".trim().ifBlank { "0.2.52" }
        val appVersionCode = 43
        val payload = JSONObject()
            .put("email", normalizedEmail)
            .put("message", "${text.trim()}\n\nВерсия приложения: $appVersionName ($appVersionCode)")
            .put("page", page)
            .put("path", path)
            .put("movieId", movieId.trim())
            .put("movieTitle", movieTitle.trim())
            .put("appVersionName", appVersionName)
            .put("appVersionCode", appVersionCode)
            .put("userAgent", UserAgents.getUserAgent(appContext))
            .put("createdAt", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date()))
        sendRequest("/report", payload, requireAuth = false)
    }

    internal companion object {
        const val CODE_TIMEOUT = "timeout"
        const val CODE_SESSION_SAVE_FAILED = "session_save_failed"
        const val CODE_LOGIN_REQUIRED_AFTER_VERIFICATION = "login_required_after_verification"
        const val CODE_EMAIL_NOT_VERIFIED = "email_not_verified"
        const val CODE_VERIFICATION_REQUIRED = "verification_required"

        /**
         * Locale.ROOT keeps lowercasing the same on every device locale.
         */
        private fun normalizeEmail(email: String): String = email.trim().lowercase(Locale.ROOT)
        private fun buildCredentials(email: String, password: String): JSONObject {
            return JSONObject()
                .put("email", email)
                .put("password", password)
        }

        private fun isEmailVerified(response: JSONObject): Boolean {
            val user = response.optJSONObject("user") ?: JSONObject()
            val values = listOf(
                response.opt("emailVerified"),
                response.opt("email_verified"),
                response.opt("verified"),
                user.opt("emailVerified"),
                user.opt("email_verified"),
                user.opt("verified")
            )
            // Only a real Boolean false counts against verification. Missing fields, or a string
            // "false", leave the result true.
            return values.none { it == false }
        }

        private fun extractToken(response: JSONObject): String {
            // Returns the first key whose trimmed value is non-blank, or "" when none has one. The
            // isNull check stops a JSON null from being read as text.
            return listOf("token", "accessToken", "access_token", "jwt")
                .firstNotNullOfOrNull { key ->
                    if (response.isNull(key)) null else response.optString(key, "").trim().takeIf { it.isNotBlank() }
                }
                .orEmpty()
        }

        internal fun buildError(response: JSONObject, fallback: String): NativeAuthException {
            val message = listOf("message", "error", "detail")
                .firstNotNullOfOrNull { key ->
                    response.optString(key, "").takeIf { it.isNotBlank() }
                }
                ?: fallback
            // The text serves as both message and code, so code checks elsewhere compare against
            // server wording; the fallback is used only when all three keys are blank or missing.
            return NativeAuthException(message, message)
        }
    }
}
