/*
 * Resolves a media URL on the IO dispatcher by building a resolver from appContext and running a
 * ResolveDomainJob over the URL, both lists and the server base, then returns its result.
 */
package app.media

import android.content.Context
import app.playback.ResolveDomainJob
import app.playback.DomainResolver as VideoDomainResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MediaCacheCoroutine(
    appContext: Context,
    currentUrl: String,
    contentLength: List<*>,
    redirected: List<*>,
    remoteServerBase: String,
): Any? {

    val resolver =
        VideoDomainResolver(appContext)

    return withContext(
        Dispatchers.IO,
    ) { ResolveDomainJob(
            resolver,
            currentUrl,
            contentLength as List<String>,
            redirected as List<String>,
            remoteServerBase,
        ).run() }
}
