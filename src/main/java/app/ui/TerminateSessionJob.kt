package app.ui

import app.nativeui.tv.TvDialog
import app.session.NativeAuthDeviceSession
import kotlin.jvm.internal.Ref

suspend fun AuthFragment.terminateSessionJob(
    dialog: TvDialog,
    session: NativeAuthDeviceSession,
    yesButton: android.widget.Button,
    noButton: android.widget.Button,
    summaryText: android.widget.TextView,
    terminateAllButton: android.widget.Button,
    sessionViews: ArrayList<android.view.View>,
    sessionContainer: android.widget.LinearLayout,
    confirmButton: android.widget.Button,
    loadingFlag: Ref.BooleanRef
) {
    val result = runCatching { sessionRepository.value.revokeSession(session.id) }
    // If the dialog was closed while the request ran, the result, failure included, is dropped.
    if (!dialog.isShowing) return
    restoreJob = null
    result.onFailure { error ->
        if (error is kotlinx.coroutines.CancellationException) throw error
        // Both confirmation buttons are re-enabled so the user can retry.
        yesButton.isEnabled = true
        noButton.isEnabled = true
        android.widget.Toast.makeText(
            requireActivity(),
            "Не удалось завершить сессию",
            android.widget.Toast.LENGTH_LONG
        ).show()
    }
    // On success the session state is rechecked and the settings dialog content is rebuilt.
    result.onSuccess {
        restoreJob = null
        checkSession()
        restoreSettingsDialog(
            dialog,
            noButton,
            terminateAllButton,
            confirmButton,
            sessionContainer,
            summaryText,
            loadingFlag,
            sessionViews
        )
    }
}
