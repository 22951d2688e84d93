/*
 * Sends the input text and message as a report; success closes the dialog and shows a thank-you
 * dialog, and failure shows a red status line.
 */
package app.ui2

import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import java.util.concurrent.CancellationException

internal suspend fun ProfileScreen.sendFeedback(
    input: EditText,
    message: String,
    dialog: android.app.Dialog,
    statusView: TextView
) {
    runCatching {
        authApiClient.sendReport(input.text?.toString().orEmpty(), message, "", "")
    }.onSuccess {
        dialog.dismiss()
        ProfileScreen.showInfoDialog(this, "Сообщение отправлено", "Спасибо, сообщение принято.")
    }.onFailure {
        // Cancellation is rethrown so the coroutine stops without marking the send as failed.
        if (it is CancellationException) throw it
        statusView.setTextColor(colors.errorColor)
        statusView.text = "Не удалось отправить"
    }
}
