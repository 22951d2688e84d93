/*
 * Reloads an item's saved playback state for NativeMobileDetailsActivity. The stored value is read
 * on the IO dispatcher. The result is then applied to the activity's playback state and action
 * button label back on the caller's context. LoadDetailsCoroutine wraps the call so the activity
 * can launch it.
 */
package app.ui2

import app.catalog2.NativeContentDetails
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun NativeMobileDetailsActivity.loadDetailsCoroutine(item: NativeContentDetails) {
    val savedState = withContext(Dispatchers.IO) {
        readStoredValueCoroutine(this@loadDetailsCoroutine, item)
    }
    playbackState = savedState
    actionButton?.text = buildProgressLabel(item)
}

/** The refresh job NativeMobileDetailsActivity launches: reloads the saved state of [item]. */
class LoadDetailsCoroutine(
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val activity: NativeMobileDetailsActivity,
    private val item: NativeContentDetails
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.loadDetailsCoroutine(item)
    }
}
