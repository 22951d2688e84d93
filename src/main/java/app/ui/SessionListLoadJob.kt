package app.ui

import io.lift.app.R
import app.nativeui.tv.TvDialog
import app.session.IsoDateFormatter.formatDateWithOffset
import kotlin.jvm.internal.Ref

suspend fun AuthFragment.sessionListLoadJob(
    dialog: TvDialog,
    refreshButton: android.widget.Button,
    summaryText: android.widget.TextView,
    sessionViews: ArrayList<android.view.View>,
    sessionContainer: android.widget.LinearLayout,
    terminateAllButton: android.widget.Button,
    terminateAllCombinedButton: android.widget.Button,
    loadingFlag: Ref.BooleanRef
) {
    val result = runCatching { sessionRepository.value.listSessions() }
    // If the dialog closed meanwhile, the result is dropped and nothing is touched.
    if (!dialog.isShowing) return
    // Refresh is re-enabled after both success and failure.
    refreshButton.isEnabled = true
    result.onFailure { error ->
        if (error is kotlinx.coroutines.CancellationException) throw error
        summaryText.text = "Не удалось загрузить сессии"
        // The list and the container are cleared together, so the focus chain below, built from
        // sessionViews, matches the rows.
        sessionViews.clear()
        sessionContainer.removeAllViews()
    }
    result.onSuccess { sessions ->
        summaryText.text = "Активных сессий: ${sessions.size}"
        sessionViews.clear()
        sessionContainer.removeAllViews()
        if (sessions.isEmpty()) {
            // This placeholder is not added to sessionViews, so with no sessions the focus chain
            // links the top button straight to refresh.
            sessionContainer.addView(
                android.widget.TextView(requireActivity()).apply {
                    text = "Нет активных сессий"
                    setTextColor(0xFFFFFFFF.toInt())
                    textSize = 16f
                }
            )
        }
        for (session in sessions) {
            val inflater = layoutInflater
            // attachToRoot is false; the row is added to the container only after it is set up.
            val itemView = inflater.inflate(
                R.layout.item_active_session,
                sessionContainer,
                false
            )
            val title = if (session.current) {
                "Это устройство"
            } else {
                // Names longer than 110 characters are cut; a blank or all-space agent shows the
                // fallback text.
                session.userAgent.take(110).ifBlank {
                    "Неизвестное устройство"
                }
            }
            itemView.findViewById<android.widget.TextView>(R.id.session_title).text = title
            itemView.findViewById<android.widget.TextView>(R.id.session_meta).text =
                "IP: ${session.ip.ifBlank { "—" }}\nСоздана: ${formatDateWithOffset(session.createdAt)}"
            itemView.findViewById<android.view.View>(R.id.session_current).visibility =
                if (session.current) android.view.View.VISIBLE else android.view.View.GONE
            itemView.findViewById<android.view.View>(R.id.session_terminate_container).visibility =
                if (session.current) android.view.View.GONE else android.view.View.VISIBLE
            if (!session.current) {
                val terminateButton = itemView.findViewById<android.widget.Button>(R.id.session_terminate)
                terminateButton.setOnClickListener {
                    confirmTerminateSession(
                        session,
                        title,
                        terminateAllButton,
                        terminateButton,
                        refreshButton,
                        dialog,
                        summaryText,
                        sessionViews,
                        sessionContainer,
                        terminateAllCombinedButton,
                        loadingFlag
                    )
                }
            }
            // The current device row has no terminate button, so the row itself becomes focusable.
            val focusTarget = if (session.current) itemView.also { it.isFocusable = true } else {
                itemView.findViewById<android.view.View>(R.id.session_terminate)
            }
            // Every row inflates the same layout ids, so each focus target gets a unique id for
            // the nextFocus links.
            focusTarget.id = android.view.View.generateViewId()
            focusTarget.onFocusChangeListener = TvFocusChangeListener(itemView, dialog, focusTarget)
            sessionViews.add(focusTarget)
            sessionContainer.addView(itemView)
        }
    }

    // D-pad focus chain: top button -> session rows -> bottom buttons
    val firstSession = sessionViews.firstOrNull() ?: refreshButton
    val lastSession = sessionViews.lastOrNull() ?: terminateAllButton
    terminateAllButton.nextFocusDownId = firstSession.id
    // Pointing to itself stops the focus from leaving in that direction.
    terminateAllButton.nextFocusUpId = terminateAllButton.id
    terminateAllButton.nextFocusLeftId = terminateAllButton.id
    terminateAllButton.nextFocusRightId = terminateAllButton.id

    for (index in sessionViews.indices) {
        val current = sessionViews[index]
        // The first row goes up to the top button and the last row goes down to refresh.
        current.nextFocusUpId = sessionViews.getOrNull(index - 1)?.id ?: terminateAllButton.id
        current.nextFocusDownId = sessionViews.getOrNull(index + 1)?.id ?: refreshButton.id
        current.nextFocusLeftId = current.id
        current.nextFocusRightId = current.id
    }

    refreshButton.nextFocusUpId = lastSession.id
    terminateAllCombinedButton.nextFocusUpId = lastSession.id
    refreshButton.nextFocusDownId = refreshButton.id
    terminateAllCombinedButton.nextFocusDownId = terminateAllCombinedButton.id
    refreshButton.nextFocusLeftId = refreshButton.id
    terminateAllCombinedButton.nextFocusRightId = terminateAllCombinedButton.id

    // Only while loadingFlag is set is focus moved from the top button into the list; clearing the
    // flag leaves focus alone on later reloads. With no rows, firstSession is the refresh button.
    if (loadingFlag.element) {
        loadingFlag.element = false
        if (terminateAllButton.hasFocus()) {
            firstSession.requestFocus()
        }
    }
}
