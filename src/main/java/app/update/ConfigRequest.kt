package app.update

import android.support.v4.media.session.b_2
import okhttp3.Request.Builder as HttpRequestBuilder
import app.api.ProxyRuntime
import app.cache.CollectionUtils
import httpclient.HttpClient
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
            retryOnConnectionFailure(false)
        }
        val client = HttpClient(builder)
        val request = HttpRequestBuilder().apply {
            url(b_2.c(fetcher.context, apiBaseUrl.trimEnd('/') + "/app/update.json"))
            header("Authorization", CollectionUtils.basicAuth("USERNAME", "PASSWORD"))
            header("User-Agent", UserAgents.getUserAgent(fetcher.context))
            header("Accept", "application/json")
            header("Cache-Control", "no-cache")
        }.build()
        val call = client.newCall(request)
        cont.invokeOnCancellation { call.cancel() }
        call.enqueue(UpdateResponseCallback(cont, fetcher, apiBaseUrl, currentInfo.versionCode))
    }
}
