/*
 * Checks for an update on the IO dispatcher and writes the outcome to statusText. When a version
 * is available, it offers a dialog guarded by UpdateLock. The finally block clears the lock flag
 * and hides the indicator on every exit, including exceptions and cancellation.
 */
package app.ui2

import android.view.View
import app.update.AvailableState
import app.update.ErrorState
import app.update.UpToDate
import app.update.UpdateLock
import app.update.UpdateOfferDialog
import app.update.checkForUpdate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun versionChecker(connection: ConnectionHost) {
    try {
        val result = withContext(Dispatchers.IO) { checkForUpdate(connection.updateClient) }
        if (result !is AvailableState) {
            if (result == UpToDate) {
                connection.statusText.setText("Установлена актуальная версия")
            } else if (result is ErrorState) {
                connection.statusText.setText("Не удалось проверить")
            } else {
                throw NoWhenBranchMatchedException()
            }
            return
        }
        connection.statusText.setText("Доступна " + result.info.versionName)
        val lockToken = connection.lockToken
        // If show returns null, the token is released here; otherwise it stays acquired.
        if (UpdateLock.tryAcquire(lockToken)) {
            if (UpdateOfferDialog.show(connection.context, result.info, MobileActionTask(connection, 4, false)) == null) {
                UpdateLock.release(lockToken)
            }
        }
        return
    } finally {
        UpdateLock.clearFlag()
        connection.indicator.setVisibility(View.GONE)
    }
}
