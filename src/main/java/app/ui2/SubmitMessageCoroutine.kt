/*
 * Sends a report for the shown content, made from the typed email and a message. On success it
 * closes the dialog and shows a toast, and on failure it shows an error line in the dialog. The
 * class is itself a suspend function of a CoroutineScope, so it can be launched directly, and
 * invoke just runs submit.
 */
package app.ui2

import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.catalog2.NativeContentDetails
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class SubmitMessageCoroutine(
    private val activity: NativeMobileDetailsActivity,
    private val input: EditText,
    private val message: String,
    private val state: NativeContentDetails,
    private val dialog: Dialog,
    private val statusView: TextView,
) : suspend (CoroutineScope) -> Unit {
    /** The form the Java launchers use: the trailing continuation is the launch's own. */
    constructor(activity: NativeMobileDetailsActivity, input: EditText, message: String, state: NativeContentDetails, dialog: Dialog, statusView: TextView, completion: Continuation<*>?) :
        this(activity, input, message, state, dialog, statusView)

    override suspend fun invoke(scope: CoroutineScope) = submit()

    suspend fun submit() {
        // runCatching also captures CancellationException, which is why it is rethrown below
        // instead of being shown as a send failure.
        val result = runCatching {
            // A null text becomes an empty email string rather than failing.
            val email = input.text?.toString().orEmpty()
            activity.apiClient.sendReport(
                email,
                message,
                state.contentId,
                state.title,
            )
            Unit
        }
        if (result.isSuccess) {
            dialog.dismiss()
            Toast.makeText(activity.applicationContext, "Сообщение отправлено", Toast.LENGTH_SHORT).show()
        }
        val error = result.exceptionOrNull()
        // A null error means the send succeeded, and the dialog was already dismissed above.
        if (error == null) return
        if (error is CancellationException) throw error
        // The status line inside the still-open dialog shows the error in the theme's error
        // colour.
        statusView.setTextColor(NativeMobileTheme(activity).errorColor)
        statusView.text = "Не удалось отправить"
    }
}
