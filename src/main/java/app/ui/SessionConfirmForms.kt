package app.ui

import android.app.AlertDialog
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.nativeui.tv.TvDialog
import app.session.NativeAuthDeviceSession
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Asks before ending another device's session (the session list's terminate button). On confirm
 * the row's button and refresh are disabled and TerminateSessionJob revokes the session; it
 * re-enables them on failure and reloads the list on success.
 */
internal fun AuthFragment.confirmTerminateSession(
    session: NativeAuthDeviceSession,
    title: String,
    terminateAllButton: Button,
    terminateButton: Button,
    refreshButton: Button,
    dialog: TvDialog,
    summaryText: TextView,
    sessionViews: ArrayList<android.view.View>,
    sessionContainer: LinearLayout,
    terminateAllCombinedButton: Button,
    loadingFlag: Ref.BooleanRef,
) {
    if (restoreJob?.isActive == true) return
    AlertDialog.Builder(requireContext())
        .setTitle("Завершить сессию?")
        .setMessage(title)
        .setPositiveButton("Завершить") { _, _ ->
            terminateButton.isEnabled = false
            refreshButton.isEnabled = false
            restoreJob = viewLifecycleOwner.lifecycleScope.launch {
                terminateSessionJob(
                    dialog, session, terminateButton, refreshButton, summaryText, terminateAllButton,
                    sessionViews, sessionContainer, terminateAllCombinedButton, loadingFlag,
                )
            }
        }
        .setNegativeButton("Отмена", null)
        .show()
}
