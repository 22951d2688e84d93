package app.ui2

import android.app.Dialog
import app.nordavio.NordaVioConfiguration
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The reload of the profile's NordaVio servers sheet (CombinedTask's default variant launches it):
 * reads the configuration on IO (CacheSuspendLambda), keeps it in configRef and has renderRef
 * (SessionButtonListener mode 1) draw the cards again.
 */
class ServerListLoader(
    private val screen: ProfileScreen,
    private val configRef: Ref.ObjectRef<NordaVioConfiguration?>,
    private val renderRef: Ref.ObjectRef<(() -> Unit)?>,
    private val dialog: Dialog
) {
    suspend fun run() {
        val loaded = runCatching {
            withContext(Dispatchers.IO) { CacheSuspendLambda(screen, null).invokeSuspend(Unit) as NordaVioConfiguration }
        }
        loaded.onSuccess {
            configRef.element = it
            (renderRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property render has not been initialized")).invoke()
        }.onFailure {
            if (it is CancellationException) throw it
            // As the engine picker: the settings can't be read, so the sheet closes with the error.
            dialog.dismiss()
            ConnectionHost.reportError(screen, "NordaVio", "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u0440\u043e\u0447\u0438\u0442\u0430\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438")
        }
    }
}
