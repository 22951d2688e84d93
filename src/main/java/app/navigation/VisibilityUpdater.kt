package app.navigation

import android.view.View
import app.session.AuthSessionState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

private suspend fun TvDownloadDialog.VisibilityUpdater() {
    val c = activity
    // The session is refreshed first so the button reflects the current token.
    suspendCoroutineUninterceptedOrReturn<Unit> { AuthSessionState.clearSessionData(c, true, it) }
    downloadButton?.visibility = if (AuthSessionState.isSessionValid(c)) View.VISIBLE else View.GONE
    linkFocus()
}

/** The launch block that shows the season-download button to signed-in users (showDownloadDialog). */
class VisibilityUpdater(private val dialog: TvDownloadDialog) : suspend (CoroutineScope) -> Unit {
    /** The decompiled call site also passes the lambda's completion, always null. */
    constructor(dialog: TvDownloadDialog, completion: Continuation<*>?) : this(dialog)

    override suspend fun invoke(scope: CoroutineScope) = dialog.VisibilityUpdater()
}
