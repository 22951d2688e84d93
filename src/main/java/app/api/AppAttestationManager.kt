/*
 * Signs API requests with a hardware-backed Android Keystore key. For each host and port it
 * fetches a server challenge and generates an EC P-256 key whose attestation certificate chain
 * embeds that challenge. The key alias and encoded chain are cached as an AttestationSession.
 * signRequest reuses or replaces that session, then signs a newline-joined string of the method,
 * the canonical path and query, and the _ap_ parameters, returning the chain and the signature. A
 * failed session setup records an error code and blocks new attempts for that host for two
 * minutes. signRequest is synchronized, so concurrent callers share one session per host.
 */
package app.api

import okhttp3.Request
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import org.json.JSONObject
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

class AppAttestationManager {
    companion object {
        /**
         * URLEncoder does form encoding, and the two replacements bring it closer to RFC 3986
         * while spaces still become "+"; for example "a b*~" becomes "a+b*%7E" and ends as
         * "a+b%2A~".
         */
        fun encodeUrlComponent(value: String): String =
            URLEncoder.encode(value, "UTF-8").replace("%7E", "~").replace("*", "%2A")
    }

    /**
     * The AndroidKeyStore provider needs load(null) before its entries can be read.
     */
    val keyStore = KeyStore.getInstance("AndroidKeyStore").also { it.load(null) }
    val sessions = mutableMapOf<String, AttestationSession>()
    val retryUntil = mutableMapOf<String, Long>()
    val lastErrors = mutableMapOf<String, String>()
    var lastError = "session_unavailable"

    /**
     * The sessions map starts empty and new aliases use random UUIDs, so keys left by earlier
     * instances under this prefix could never be picked up again; they are removed here.
     */
    init {
        keyStore.aliases().asSequence()
            .filter { it.startsWith("lift-api-attested-") }
            .forEach(::deleteQuietly)
    }

    /**
     * With redirects off, the challenge must come straight from the request's host. The call
     * timeout caps connect plus read at eight seconds.
     */
    val httpClient = ProxyRuntime.newClientBuilder().apply {
        followRedirects(false)
        connectTimeout(4, TimeUnit.SECONDS)
        readTimeout(4, TimeUnit.SECONDS)
        callTimeout(8, TimeUnit.SECONDS)
    }.run { build() }

    fun canonicalTarget(rawUrl: String): String? {
        val separator = rawUrl.trim().substringBefore("#")
        val uri = separator.takeIf { it.isNotBlank() }?.runCatching {
            Uri.parse(this)
        }?.getOrNull() ?: return null
        val encodedPath = uri.encodedPath?.takeIf { it.isNotBlank() } ?: "/"
        // Attestation parameters are not part of the signed target.
        val reserved = setOf("_ap_platform", "_ap_ts", "_ap_nonce", "_ap_v", "_ap_body", "_ap_sig")
        // Repeated names keep their values in their original order, so "?a=2&a=1" stays "a=2&a=1".
        val extraQuery = uri.queryParameterNames
            .filter { it !in reserved }
            .sorted()
            .joinToString("&") { name ->
                uri.getQueryParameters(name).joinToString("&") { value ->
                    "${encodeUrlComponent(name)}=${encodeUrlComponent(value)}"
                }
            }
        return if (extraQuery.isNotBlank()) "$encodedPath?$extraQuery" else encodedPath
    }

    /**
     * Requests the challenge from the same scheme, host and port as the request, copying only the
     * User-Agent header. Network, JSON and keystore exceptions propagate to the caller.
     */
    fun createSession(request: Request): AttestationSession? {
        val challengeUrl = request.url.newBuilder().apply {
            encodedPath("/app/attestation/challenge")
            encodedQuery(null)
        }.build()
        val challengeRequest = Request.Builder().apply {
            url(challengeUrl)
            request.headers["User-Agent"]?.let { header("User-Agent", it) }
            get()
        }.build()
        val response = httpClient.newCall(challengeRequest).execute()
        val challengePayload = response.use { http ->
            if (!http.isSuccessful) {
                lastError = "challenge_http_${http.code}"
                return null
            }
            // A missing body becomes "", which makes JSONObject throw; the exception reaches the
            // catch in signRequest.
            JSONObject(http.body?.string().orEmpty())
        }
        val challenge = challengePayload.getString("challenge")
        // The TTL is taken from the server's own two timestamps, so device clock skew does not
        // matter. For example, 1_000_600_000 minus 1_000_000_000 gives 600_000 ms, which lies
        // within the allowed range of (0, 1 h].
        val ttlMs = challengePayload.getLong("expiresAtMs") - challengePayload.getLong("serverTimeMs")
        if (ttlMs <= 0L || ttlMs > 3_600_000L) {
            lastError = "invalid_challenge_time"
            return null
        }

        val alias = "lift-api-attested-${UUID.randomUUID()}"
        // The finally block deletes the new key on any early return or exception; ready becomes
        // true only once the session is built.
        var ready = false
        return try {
            // Putting the challenge bytes into the attestation certificate lets the server tie
            // this chain to the challenge it issued.
            val spec = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setAttestationChallenge(challenge.toByteArray(Charsets.UTF_8))
                .build()
            val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
            generator.initialize(spec)
            val keyPair = generator.generateKeyPair()
            val factory = KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
            val info = factory.getKeySpec(keyPair.private, KeyInfo::class.java)
            // On API 31 and later the security level is checked; older releases only offer the
            // deprecated isInsideSecureHardware flag.
            val hardwareBacked = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                info.securityLevel == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT ||
                    info.securityLevel == KeyProperties.SECURITY_LEVEL_STRONGBOX ||
                    info.securityLevel == KeyProperties.SECURITY_LEVEL_UNKNOWN_SECURE
            } else {
                @Suppress("DEPRECATION")
                info.isInsideSecureHardware
            }
            if (!hardwareBacked) {
                lastError = "software_keystore"
                return null
            }
            val certs = keyStore.getCertificateChain(alias)?.map { it as X509Certificate }
            if (certs == null) {
                lastError = "attestation_chain_missing"
                return null
            }
            // Only chains of 2 to 8 certificates are accepted.
            if (certs.size !in 2..8) {
                lastError = "attestation_chain_invalid"
                return null
            }
            // Each DER certificate is encoded as padded base64url. That alphabet has no ".", so
            // the separator cannot be confused with certificate data.
            val attestationChain = certs
                .joinToString(".") { Base64.encodeToString(it.encoded, Base64.NO_WRAP or Base64.URL_SAFE) }
            ready = true
            // The expiry is measured on the elapsedRealtime clock, which is also the clock
            // signRequest compares against.
            AttestationSession(SystemClock.elapsedRealtime() + ttlMs, alias, attestationChain)
        } finally {
            if (!ready) deleteQuietly(alias)
        }
    }

    private fun deleteQuietly(alias: String) {
        runCatching { keyStore.deleteEntry(alias) }
    }

    @Synchronized
    fun signRequest(request: Request): AttestationAttempt {
        val now = SystemClock.elapsedRealtime()
        val domain = "${request.url.host}:${request.url.port}"
        // During the back-off it returns the stored error without touching the network.
        if (now < (retryUntil[domain] ?: 0L)) {
            return AttestationAttempt(null, lastErrors[domain] ?: "retry_wait")
        }
        var session = sessions[domain]
        // Sessions about to expire are replaced before signing.
        if (session == null || session.expiresAt <= SystemClock.elapsedRealtime() + 30_000) {
            session?.let { deleteQuietly(it.alias) }
            sessions.remove(domain)
            lastError = "session_unavailable"
            // Any exception is logged and reported as "session_error" instead of being thrown to
            // the caller.
            session = try {
                createSession(request)
            } catch (exception: Exception) {
                Log.w("AppAttestation", "Could not establish hardware proof", exception)
                lastError = "session_error"
                null
            }
            if (session == null) {
                // A failure blocks this host for 120 s and keeps the error code, so repeated calls
                // fail fast.
                retryUntil[domain] = SystemClock.elapsedRealtime() + 120_000
                lastErrors[domain] = lastError
                return AttestationAttempt(null, lastError)
            }
            retryUntil.remove(domain)
            lastErrors.remove(domain)
            sessions[domain] = session
        }
        val activeSession = session
        val target = canonicalTarget(request.url.toString()) ?: return AttestationAttempt(null, "invalid_target")
        // The _ap_ values are read from the URL being signed, so the caller must add them first;
        // absent ones sign as empty strings. The body hash is lowercased so hex case does not
        // change the signature.
        val bodyHash = request.url.queryParameter("_ap_body").orEmpty().lowercase(Locale.ROOT)
        val canonical = listOf(
            request.method,
            target,
            bodyHash,
            request.url.queryParameter("_ap_ts").orEmpty(),
            request.url.queryParameter("_ap_nonce").orEmpty(),
            request.url.queryParameter("_ap_v").orEmpty()
        ).joinToString("\n")
        // If the key has vanished, the session is dropped without a back-off, so the next call
        // builds a new one.
        val key = keyStore.getKey(activeSession.alias, null) as PrivateKey? ?: run {
            sessions.remove(domain)
            return AttestationAttempt(null, "key_missing")
        }
        val signature = Signature.getInstance("SHA256withECDSA")
        signature.initSign(key)
        signature.update(canonical.toByteArray(Charsets.UTF_8))
        // Pair of the padded attestation chain and the unpadded base64url DER ECDSA signature over
        // the canonical string.
        return AttestationAttempt(
            Pair(
                activeSession.chain,
                Base64.encodeToString(signature.sign(), Base64.NO_WRAP or Base64.URL_SAFE or Base64.NO_PADDING)
            ),
            "ok"
        )
    }
}

/** A hardware-backed attestation key for one API host: valid until [expiresAt] (elapsed realtime). */
class AttestationSession(val expiresAt: Long, val alias: String, val chain: String)
