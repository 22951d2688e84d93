/*
 * Runs StopSuspendLambda on the IO dispatcher with the completion callback and host. On success
 * the returned configuration goes into the shared ref, then the render callback is invoked and the
 * host is refreshed. On failure, cancellation is rethrown and any other error shows a long toast.
 */
package app.ui2

import android.widget.Toast
import app.nordavio.NordaVioConfiguration
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsSaveJob(
    private val onComplete: (() -> Unit)?,
    private val viewModel: ConnectionHost,
    private val resultRef: Ref.ObjectRef<NordaVioConfiguration?>,
    private val renderRef: Ref.ObjectRef<(() -> Unit)?>
) {
    suspend fun run() {
        val job = StopSuspendLambda(onComplete, viewModel)
        val result = kotlin.runCatching { withContext(Dispatchers.IO) { job.run() } }
        if (result.isSuccess) {
            val saved = result.getOrThrow()
            resultRef.element = saved
            (renderRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property render has not been initialized")).invoke()
            viewModel.refresh()
        }
        if (result.isFailure) {
            val error = result.exceptionOrNull()
            // Rethrown so a cancelled save ends the coroutine without showing the error toast.
            if (error is CancellationException) throw error
            Toast.makeText(
                viewModel.context,
                "\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
