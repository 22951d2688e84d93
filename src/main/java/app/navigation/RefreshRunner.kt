package app.navigation

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

private suspend fun TvDownloadDialog.RefreshRunner() {
    // A refresh goes through the same path as starting a download.
    startDownload()
}

/** The launch block of the primary button's fresh download (SeasonDownloadAction). */
class RefreshRunner(private val dialog: TvDownloadDialog) : suspend (CoroutineScope) -> Unit {
    /** The decompiled call site also passes the lambda's completion, always null. */
    constructor(dialog: TvDownloadDialog, completion: Continuation<*>?) : this(dialog)

    override suspend fun invoke(scope: CoroutineScope) = dialog.RefreshRunner()
}
