package app.navigation

import android.view.View
import app.session.AuthSessionState

private suspend fun TvDownloadDialog.VisibilityUpdater() {
    val c = activity
    // The session is refreshed first so the button reflects the current token.
    AuthSessionState.refreshSession(c, true)
    downloadButton?.visibility = if (AuthSessionState.hasToken(c)) View.VISIBLE else View.GONE
    linkFocus()
}
