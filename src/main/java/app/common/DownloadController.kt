package app.common

import android.content.Context
import app.compat.ContentRepository
import app.download.NativeDownloadRepo
import app.download.NativeSubtitleHelper
import app.download.VideoDownloader

/**
 * ContentRepository's download role: the context, the preparer (VideoDownloader), the download
 * store (NativeDownloadRepo) and the subtitle helper, each on the application context.
 */
fun DownloadController(context: Context): ContentRepository {
    val appContext = context.applicationContext
    return ContentRepository(appContext, VideoDownloader(appContext), NativeDownloadRepo(appContext), NativeSubtitleHelper(appContext, 0))
}
