package app.ui2

import app.catalog2.NativeContentDetails
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun NativeMobileDetailsActivity.loadDetailsCoroutine(item: NativeContentDetails) {
    // The stored state is read off the main thread, and the fields below are set after resuming on
    // the caller's context.
    val savedState = withContext(Dispatchers.IO) {
        readStoredValueCoroutine(this@loadDetailsCoroutine, item)
    }
    playbackState = savedState
    actionButton?.text = buildProgressLabel(item)
}
