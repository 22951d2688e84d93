/*
 * Reads a saved-state flag on the IO dispatcher through StorageLoadCoroutine and passes it to the
 * activity's favorite-button updater. The lambda's result is cast to Boolean, so any other type
 * throws here.
 */
package app.ui2

import android.widget.Button
import app.catalog2.NativeContentDetails
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveButtonStateJob(
    private val activity: NativeMobileDetailsActivity,
    private val button: Button,
    private val settings: NativeContentDetails
) {
    suspend fun run() {
        val job = StorageLoadCoroutine(null, activity, settings) as suspend CoroutineScope.() -> Any?
        val value = withContext(Dispatchers.IO, job) as Boolean
        NativeMobileDetailsActivity.updateFavoriteButton(activity, button, value)
    }
}
