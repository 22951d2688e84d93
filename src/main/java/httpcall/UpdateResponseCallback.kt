package httpcall

import app.update.UpdateConfigClient
import app.update.UpdateInfo
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes ConfigRequest.fetch with the update.json that [apiBaseUrl] serves: its info when it
 * offers a newer version than [currentVersionCode], else null. A transport error or a non-2xx
 * answer ("config_http_<code>") resumes it with the exception.
 */
class UpdateResponseCallback(
    private val cont: CancellableContinuation<UpdateInfo?>,
    private val fetcher: UpdateConfigClient,
    private val apiBaseUrl: String,
    private val currentVersionCode: Long,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (cont.isActive) cont.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        val result = runCatching {
            response.use {
                if (!it.isSuccessful) error("config_http_${it.code}")
                UpdateConfigClient.parseUpdateInfo(it.body?.string().orEmpty(), apiBaseUrl)
            }
        }
        if (!cont.isActive) return
        result.fold(
            { info -> cont.resume(info.takeIf { it.versionCode > currentVersionCode }) },
            { error -> cont.resumeWithException(error) },
        )
    }
}
