package app.ui

import app.nativeui.tv.TvDialog

suspend fun AuthFragment.logoutJob(
    dialog: TvDialog,
    yesButton: android.widget.Button,
    noButton: android.widget.Button,
    okButton: android.widget.Button
) {
    val result = runCatching { app.session.LogoutJob.runLogout(AuthFragment.getViewModel(this)) }
    result.onSuccess {
        logoutTask = null
        dialog.dismiss()
        checkSession()
    }
    // The dialog stays open and its buttons are re-enabled so logout can be retried.
    result.onFailure {
        yesButton.isEnabled = true
        noButton.isEnabled = true
        okButton.isEnabled = true
        okButton.requestFocus()
    }
}
