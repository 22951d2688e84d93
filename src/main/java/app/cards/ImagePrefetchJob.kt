/*
 * Loads a poster URL through Coil's singleton image loader at the size PosterLoader derives, and
 * discards the result. The URL is moved onto a configured host when one exists, and the load gives
 * up after three seconds.
 */
package app.cards

import android.net.Uri
import app.poster.PosterLoader
import kotlinx.coroutines.withTimeoutOrNull

suspend fun prefetchImage(loader: ImagePrefetcher, url: String, width: Int, height: Int) {
    val context = loader.scope.applicationContext
    val trimmed = url.trim().toString()
    // A blank or whitespace-only URL ends the call without a request.
    val nonEmptyUrl = if (trimmed.length > 0) trimmed else null
    nonEmptyUrl ?: return
    val context2 = context.applicationContext
    val hostConfig = PosterLoader.pickHost(context2, nonEmptyUrl)
    var finalUrl = nonEmptyUrl
    val targetHost = if (hostConfig != null) hostConfig.hosts.firstOrNull() as String? else null
    // Route the request through the configured host, if there is one
    if (targetHost != null) {
        finalUrl = Uri.parse(nonEmptyUrl).buildUpon().encodedAuthority(targetHost)
            .build().toString()
    }
    val scaled = PosterLoader.scaleSize(width, height)
    val w = scaled.first as Int
    val h = scaled.second as Int
    val request = coil3.request.ImageRequest.Builder(context2)
        .apply {
            data(finalUrl)
            PosterLoader.configureRequest(this, hostConfig?.token, w, h)
            scale(coil3.size.Scale.FILL)
        }
        .build()
    // On timeout the load is cancelled and null is returned; the loaded image is discarded in
    // either case.
    withTimeoutOrNull(3000L) {
        coil3.SingletonImageLoader.get(context2).execute(request)
    }
}
