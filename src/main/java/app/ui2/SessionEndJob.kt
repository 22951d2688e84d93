package app.ui2

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import app.session.NativeAuthDeviceSession
import java.util.concurrent.CancellationException

/**
 * Ends another device's session from the profile's session sheet (its row's confirmation): the
 * server revokes it, then the sheet's list is loaded again (SessionListRenderer). A failure shows
 * in the sheet's status line; nothing is touched once the sheet is closed.
 */
suspend fun endDeviceSession(
    profile: ProfileScreen,
    dialog: Dialog,
    session: NativeAuthDeviceSession,
    statusView: TextView,
    list: LinearLayout,
) {
    val result = runCatching { profile.authClient.revokeSession(session.id) }
    if (!dialog.isShowing) return
    val error = result.exceptionOrNull()
    if (error != null) {
        if (error is CancellationException) throw error
        statusView.text = "Не удалось завершить сессию"
        return
    }
    SessionListRenderer(dialog, profile, statusView, list).run()
}
