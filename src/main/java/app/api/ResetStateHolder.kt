package app.api

import kotlinx.coroutines.flow.MutableSharedFlow

/** Signals that a rejected token cleared the stored session (ApiClient). */
object ResetStateHolder {
    @JvmField
    val dispatcher = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
