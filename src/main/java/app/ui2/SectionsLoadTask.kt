/*
 * Loads recent history and shows it as sections, unless the screen left the sections tab
 * meanwhile; other errors show a message.
 */
package app.ui2

import java.util.concurrent.CancellationException

internal suspend fun FavoritesScreen.loadSectionsTask() {
    try {
        val history = mobileDatabase.loadRecent()
        if (mode != DetailTab.SECTIONS) return
        sections = history
        loading = false
        showSections()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        showError("Не удалось загрузить разделы")
    }
}
