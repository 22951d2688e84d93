/*
 * Runs the library refresh for the selected folder on the IO dispatcher and shows a long toast if
 * it fails. The host is refreshed after both success and failure. Cancellation is rethrown first,
 * so in that case neither the toast nor the refresh runs.
 */
package app.ui2

import android.widget.Toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveFailureJob(
    private val viewModel: ConnectionHost,
    private val selectedFolderId: String
) {
    suspend fun run() {
        val job = LibraryRefreshCoroutine(viewModel, selectedFolderId)
        val result = kotlin.runCatching { withContext(Dispatchers.IO) { job.run() } }
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        if (result.isFailure) {
            Toast.makeText(
                viewModel.context,
                "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c",
                Toast.LENGTH_LONG
            ).show()
        }
        viewModel.refresh()
    }
}
