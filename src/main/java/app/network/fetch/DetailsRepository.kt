package app.network.fetch

import android.content.Context
import app.api.AnonymousAuth
import app.api.ApiAuth
import app.api.ApiClient
import app.api.AppApiDomainManager
import app.api.AppApiResponse
import org.json.JSONArray
import org.json.JSONObject

/**
 * Catalog, details and people requests against the API: GETs go through the domain manager's
 * hedge (fetchFirstUsable), read-only `/info/batch` POSTs through its hedged batch (postBatch),
 * other POSTs to one base after another (fetchWithTimeout). A reply counts only when it is a 2xx
 * JSON object or array that is not `{"ok":false}`.
 */
class DetailsRepository(val context: Context) {
    val manager: AppApiDomainManager = AppApiDomainManager.getInstance(context)
    val client = ApiClient(context)
    val options: ApiAuth = AnonymousAuth.INSTANCE

    /** GET of each path in turn, from [apiPath] (a base URL hint) or the best known base. */
    suspend fun fetch(paths: List<String>, apiPath: String?): ApiResponse = fetchFirstUsable(paths, apiPath)

    /** The same GET as [fetch], under the name the details screens call. */
    suspend fun get(paths: List<String>, apiPath: String?): ApiResponse = fetch(paths, apiPath)

    /** POST of each body to [path]. */
    suspend fun post(path: String, bodies: List<Any?>, apiPath: String?): ApiResponse = postBatch(apiPath, path, bodies)

    /** POST of each body to [endpoint], as the release-updates fetch calls [post]. */
    suspend fun request(endpoint: String, bodies: List<Any?>, apiPath: String?): ApiResponse = post(endpoint, bodies, apiPath)

    /** GET of each of [endpoints], from [planFilter] (a base URL hint), as the filters fetch calls [fetch]. */
    suspend fun fetchBatch(endpoints: List<String>, planFilter: String?): ApiResponse = fetch(endpoints, planFilter)

    /** POST of each body to [path], as the finished-series check calls [post]. */
    suspend fun fetchBatch(path: String, bodies: List<Any?>, apiPath: String?): ApiResponse = post(path, bodies, apiPath)

    fun isUsableJsonResponse(response: AppApiResponse): Boolean = parseResponse(response)

    /** Each body POSTed to [path] on one base after another; the first base that takes them all wins. */
    internal suspend fun fetchInternal(endpoints: List<String>, path: String, request: List<Any?>): ApiResponse {
        val route = if (path.startsWith("/")) path else "/$path"
        var lastError: String? = null
        for (base in endpoints) {
            val bodies = ArrayList<String>(request.size)
            var failed: AppApiResponse? = null
            for (body in request) {
                val response = ApiClient.postJson(client, base + route, body.toString(), options)
                if (!isUsableJsonResponse(response)) {
                    failed = response
                    break
                }
                bodies += response.body
            }
            if (failed == null) {
                manager.reportSuccess(base)
                return ApiResponse(base, bodies)
            }
            lastError = failed.error ?: "ошибка API ${failed.status}"
            manager.reportFailure(base, failed)
            // A final answer from the server (4xx other than 408/429) is not asked of other bases.
            if (!failed.ok && !manager.canTryNextDomain(failed)) break
        }
        error(lastError ?: "нет доступного API")
    }

    companion object {
        /** True for a 2xx reply whose body is a JSON array, or an object without `"ok": false`. */
        @JvmStatic
        fun parseResponse(response: AppApiResponse): Boolean {
            if (!response.ok) return false
            val body = response.body.trim()
            return runCatching {
                when {
                    body.startsWith("[") -> {
                        JSONArray(body)
                        true
                    }
                    body.startsWith("{") -> JSONObject(body).optBoolean("ok", true)
                    else -> false
                }
            }.getOrDefault(false)
        }
    }
}
