package app.session

import app.api.ApiClient
import app.api.AppApiDomainManager
import app.api.AppApiResponse
import app.api.BasicAuth
import app.api.NoAuth
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * What one auth call to the site's API gave: [success] for a 2xx reply without `"ok": false`,
 * the reply's JSON, its status [code], the network [error], the [baseUrl] that answered, whether
 * that base differs from the one in use ([baseChangedAfterSuccess]) and whether a rejected token
 * cleared the stored session ([clearedSession]).
 */
class SiteAuthResult(
    val success: Boolean,
    val json: JSONObject?,
    val code: Int,
    val error: String,
    val baseUrl: String,
    val baseChangedAfterSuccess: Boolean,
    val clearedSession: Boolean,
)

/**
 * POSTs [body] (with the calling screen's platform, appPage and appPath added) to [path] on
 * [baseUrl] first, then on the other API bases, signed, with the session's Bearer token when
 * [requireAuth] is set and the site's Basic credentials otherwise. A reply that is final (2xx, or
 * 4xx other than 408/429) ends the search; no reply or a server error tries the next base.
 */
suspend fun ApiClient.sendSiteAuthJsonRequest(
    path: String,
    body: JSONObject,
    baseUrl: String,
    platform: String,
    currentDomain: String,
    appPath: String,
    appPage: String,
    requireAuth: Boolean,
): SiteAuthResult = withContext(Dispatchers.IO) {
    // Off the main thread: the session token and the fingerprint are read from Room.
    val manager = AppApiDomainManager.getInstance(appContext)
    val route = if (path.startsWith("/")) path else "/$path"
    val payload = JSONObject(body.toString()).apply {
        if (!has("platform")) put("platform", platform)
        if (!has("appPage")) put("appPage", appPage)
        if (!has("appPath")) put("appPath", appPath)
    }.toString()
    val current = currentDomain.trim().trimEnd('/')
    val hadSession = isLoggedIn()
    var last: AppApiResponse? = null
    var lastBase = current
    for (candidate in manager.buildCandidates(baseUrl)) {
        val response = ApiClient.postJson(this@sendSiteAuthJsonRequest, candidate + route, payload, if (requireAuth) NoAuth.INSTANCE else BasicAuth())
        last = response
        lastBase = candidate
        if (response.ok || !manager.canTryNextDomain(response)) break
        manager.reportFailure(candidate, response)
    }
    val response = last ?: return@withContext SiteAuthResult(false, null, 0, "no_api_candidates", current, false, false)
    val json = runCatching { JSONObject(response.body) }.getOrNull()
    val success = response.ok && (json?.optBoolean("ok", true) ?: true)
    if (success) manager.reportSuccess(lastBase)
    SiteAuthResult(
        success,
        json,
        response.status,
        response.error.orEmpty(),
        lastBase,
        success && lastBase != current,
        requireAuth && hadSession && response.status == 401 && !isLoggedIn(),
    )
}
