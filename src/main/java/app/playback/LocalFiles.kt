package app.playback

import android.content.Context
import android.net.Uri
import java.io.File

/** Deletes local files that a played title left behind (a content:// URI or a plain path). */
object LocalFiles {
    @JvmStatic
    fun delete(context: Context, path: String): Boolean {
        if (path.isBlank()) {
            return false
        }
        return runCatching {
            if (path.startsWith("content://")) {
                context.contentResolver.delete(Uri.parse(path), null, null) > 0
            } else {
                val file = if (path.startsWith("file://")) File(Uri.parse(path).path ?: return false) else File(path)
                file.delete()
            }
        }.getOrDefault(false)
    }
}
