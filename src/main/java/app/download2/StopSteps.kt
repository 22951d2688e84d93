package app.download2

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import app.download.NativeDownloadRepo
import kotlin.jvm.internal.Ref.IntRef

// The steps of stopDownloads (DownloadStopper.kt), run on the IO dispatcher.

/** The whole-file downloads saved in the download settings. */
@Suppress("UNCHECKED_CAST")
fun loadFileEntries(context: Context): List<FileEntry> = DownloadSettings.getFiles(context) as List<FileEntry>

/**
 * Removes each offline download. The ids whose removal was sent go to [removed], so the caller can
 * wait until the repository no longer lists them; each refused removal counts in [failed].
 */
fun collectMatching(ids: Set<String?>, repository: NativeDownloadRepo, removed: MutableSet<String>, failed: IntRef) {
    for (id in ids) {
        if (id != null && repository.removeDownload(id)) {
            removed.add(id)
        } else {
            failed.element++
        }
    }
}

/**
 * Deletes one saved file's document. Its entry is dropped from the settings only when the delete
 * succeeded, so the list still matches what exists on disk; any failure yields false.
 */
fun processEntry(context: Context, entry: FileEntry): Boolean = runCatching {
    DocumentsContract.deleteDocument(context.contentResolver, Uri.parse(entry.uri)).also { deleted ->
        if (deleted) DownloadSettings.INSTANCE.removeFileByUri(context, entry.uri)
    }
}.getOrDefault(false)
