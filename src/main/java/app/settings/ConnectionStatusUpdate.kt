/*
 * Runs a ProxyCheck on the IO dispatcher and then, back on the calling context, shows its message
 * in statusView. The message is green when it starts with the HTTPS prefix and red otherwise.
 * Afterwards the controls are freed and focus returns to focusView.
 */
package app.settings

import android.graphics.Color
import android.widget.TextView
import app.api.AppProxyConfig
import java.util.concurrent.atomic.AtomicReference
import app.player.PlayerUtils.Companion.setControlsBusy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectionStatusUpdate(
    private val statusView: TextView,
    private val focusView: TextView,
    private val config: AppProxyConfig,
    private val resultRef: AtomicReference<Any?>,
    private val items: List<Any?>,
    private val titleView: TextView,
) {
    suspend fun run() {
        val message = withContext(Dispatchers.IO, ProxyCheck(config, resultRef, null) as suspend CoroutineScope.() -> String)
        statusView.setTextColor(
            if (message.startsWith("HTTPS-соединение")) {
                Color.rgb(157, 224, 181)
            } else {
                Color.rgb(255, 150, 150)
            }
        )
        statusView.text = message
        // The controls are freed only after the text and colour are set, so the result is already
        // visible when focus moves.
        setControlsBusy(items, titleView, focusView, false)
        focusView.requestFocus()
    }
}
