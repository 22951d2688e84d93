package app.ui2

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import app.session.IsoDateFormatter
import java.util.concurrent.CancellationException

/**
 * Fills the session management sheet: the account's sessions, newest first as the server sends
 * them, a row each (the device, its IP and start); another device's row ends that session after a
 * confirmation (SessionButtonListener). Results that arrive after the sheet closed are dropped.
 */
class SessionListRenderer(
    private val dialog: Dialog,
    private val host: ConnectionHost,
    private val statusView: TextView,
    private val list: LinearLayout,
) {
    suspend fun run() {
        val result = runCatching { host.authClient.listSessions() }
        if (!dialog.isShowing) return
        val error = result.exceptionOrNull()
        if (error != null) {
            if (error is CancellationException) throw error
            list.removeAllViews()
            statusView.text = "Не удалось загрузить сессии"
            return
        }
        val sessions = result.getOrThrow()
        list.removeAllViews()
        statusView.text = if (sessions.isEmpty()) "Нет активных сессий" else "Активных сессий: ${sessions.size}"
        for (session in sessions) {
            val name = if (session.current) "Это устройство" else session.userAgent.take(110).ifBlank { "Неизвестное устройство" }
            val row = LinearLayout(host.activity)
            row.orientation = LinearLayout.VERTICAL
            row.setPadding(0, host.dp(8), 0, host.dp(8))
            row.addView(TextView(host.activity).apply {
                text = name
                setTextColor(host.palette.textColor)
                textSize = 15f
            })
            row.addView(TextView(host.activity).apply {
                text = "IP: ${session.ip.ifBlank { "—" }}\nСоздана: ${IsoDateFormatter.formatDateWithOffset(session.createdAt)}"
                setTextColor(host.palette.secondaryTextColor)
                textSize = 13f
            })
            if (!session.current) {
                val end = SessionButtonListener(host as ProfileScreen, name, dialog, session, statusView, list)
                row.addView(host.createButton("Завершить сессию", false) { end.invoke() },
                    LinearLayout.LayoutParams(-1, host.dp(44)).apply { topMargin = host.dp(6) })
            }
            list.addView(row, LinearLayout.LayoutParams(-1, -2))
        }
    }
}
