package app.ui

import io.lift.app.R
import app.nativeui.tv.TvDialog
import kotlin.jvm.internal.Ref

suspend fun AuthFragment.reportEmailJob(
    email: String,
    password: String,
    dialog: TvDialog,
    submitButton: android.widget.Button,
    errorView: android.widget.TextView,
    loadingFlag: Ref.BooleanRef,
    confirmButton: android.widget.Button,
    contentView: android.view.View,
    loginInput: android.widget.EditText,
    passwordInput: android.widget.EditText
) {
    val result = runCatching {
        sessionRepository.value.sendReport(email, password, "", "")
    }
    result.onSuccess {
        // The address is saved only after a successful send.
        val prefs = requireContext().getSharedPreferences("native_profile", android.content.Context.MODE_PRIVATE)
        prefs.edit().putString("report_email", email).apply()
        // Uses the application context, since the dialog is dismissed right after.
        android.widget.Toast.makeText(
            requireActivity().applicationContext,
            R.string.report_email_sent_toast,
            android.widget.Toast.LENGTH_LONG
        ).show()
        dialog.dismiss()
    }
    result.onFailure {
        // Cancellation is rethrown rather than reported as a send failure.
        if (it is kotlinx.coroutines.CancellationException) throw it
        errorView.text = getString(R.string.report_email_failed, resolveErrorMessage(it))
        // 0xFFFF8B8B is a Long literal above Int.MAX_VALUE, and toInt keeps its ARGB bits with
        // full alpha.
        errorView.setTextColor(0xFFFF8B8B.toInt())
        setFormEnabled(
            loadingFlag,
            submitButton,
            confirmButton,
            contentView,
            loginInput,
            passwordInput,
            enabled = false
        )
        submitButton.requestFocus()
    }
}
