/*
 * Chooses how an image request runs. A request with no placeholder, a non-view target and no
 * lifecycle entry is loaded directly by the loader. Any other request runs as an ImageLoadTask
 * inside a new coroutine scope.
 */
package app.poster

import android.content.Context
import androidx.lifecycle.x_2
import app.imageload.ImageKeys
import app.imageload.ImageRequest
import app.imageloader.ImageLoadTask
import app.imageloader.ImageLoaderImpl
import app.imageloader.imageLoader
import app.imageloader.lookup
import app.imagetarget.ViewTarget
import kotlinx.coroutines.coroutineScope

class StartupInitializer(
    private val context: Context,
    private val request: ImageRequest
) {
    suspend fun run(): Any {
        // The cast throws ClassCastException when the context supplies another loader
        // implementation.
        val loader = context.imageLoader() as ImageLoaderImpl
        val shouldLoadSynchronously =
            request.placeholder == null &&
                request.target !is ViewTarget &&
                (request.lookup(ImageKeys.LIFECYCLE) as x_2?) == null
        return if (shouldLoadSynchronously) {
            loader.load(request, 1)
        } else {
            coroutineScope(ImageLoadTask(loader, request))
        }
    }
}
