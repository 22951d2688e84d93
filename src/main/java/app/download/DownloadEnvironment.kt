package app.download

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The download runtime the download role waits for before it prepares or starts a download. */
object DownloadEnvironment {
    /**
     * Initialises the download runtime (its DownloadManager) on the IO dispatcher; a failure is
     * logged by the initializer, not thrown.
     */
    @JvmStatic
    suspend fun prepare(context: Context) {
        withContext(Dispatchers.IO, DownloadRuntimeInitializer(context, null) as suspend CoroutineScope.() -> Unit)
    }
}
