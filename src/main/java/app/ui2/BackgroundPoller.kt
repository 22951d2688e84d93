/*
 * Collects DispatcherHolder.dispatcherWrapper into a ReloadAction; if collection ever returns, the
 * function throws.
 */
package app.ui2

import app.api.DispatcherHolder

internal suspend fun backgroundPoller(connection: ConnectionHost) {
    DispatcherHolder.dispatcherWrapper.collect(ReloadAction(1, connection))
    throw NoWhenBranchMatchedException()
}
