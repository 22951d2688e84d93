/*
 * Dialog button listener that copies its text to the clipboard. Mode 0 labels the clip as a DLNA
 * diagnostics report and shows a short toast; any other mode copies it under a receiver label
 * without feedback.
 */
package app.media

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import io.lift.app.cast.DlnaCastActivity

internal class SessionButtonListener(private val activity: DlnaCastActivity, private val text: String, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        when (mode) {
        0 -> {
            cm.setPrimaryClip(ClipData.newPlainText("Диагностика DLNA", text))
            Toast.makeText(activity, "Отчёт скопирован", Toast.LENGTH_SHORT).show()
        }
        else -> cm.setPrimaryClip(ClipData.newPlainText("Lift receiver", text))
        }
    }
}
