/*
 * Fetches the remote update configuration asynchronously with OkHttp and suspends until the
 * callback finishes the request. Each call builds a new client from ProxyRuntime's builder with
 * fixed timeouts, sends one GET to the update.json endpoint under apiBaseUrl, and links coroutine
 * cancellation to the HTTP call.
 */
package app.update

import app.api.ApiParams
import okhttp3.Request.Builder as HttpRequestBuilder
import app.api.ProxyRuntime
import okhttp3.Credentials
import okhttp3.OkHttpClient
import httpcall.UpdateResponseCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.TimeUnit

class ConfigRequest(
    private val fetcher: UpdateConfigClient,
    private val apiBaseUrl: String,
    private val currentInfo: UpdateInfo,
) {
    suspend fun fetch(): UpdateInfo? = suspendCancellableCoroutine { cont ->
        val builder = ProxyRuntime.newClientBuilder().apply {
            connectTimeout(10L, TimeUnit.SECONDS)
            readTimeout(30L, TimeUnit.SECONDS)
            writeTimeout(40L, TimeUnit.SECONDS)
            // OkHttp will not silently retry a failed connection, so a failed connection reaches
            // the callback.
            retryOnConnectionFailure(false)
        }
        val client: OkHttpClient = builder.build()
        val request = HttpRequestBuilder().apply {
            url(ApiParams.withCommon(fetcher.context, apiBaseUrl.trimEnd('/') + "/app/update.json"))
            header("Authorization", Credentials.basic("USERNAME", "PASSWORD"))
            header("User-Agent", UserAgents.getUserAgent(fetcher.context))
            header("Accept", "application/json")
            header("Cache-Control", "no-cache")
        }.build()
        val call = client.newCall(request)
        // Registered before enqueue so that cancelling the coroutine also aborts the in-flight
        // call.
        cont.invokeOnCancellation { call.cancel() }
        // This lambda never resumes the continuation, so UpdateResponseCallback must resume it,
        // and it is given the installed versionCode for that.
        call.enqueue(UpdateResponseCallback(cont, fetcher, apiBaseUrl, currentInfo.versionCode))
    }
}
