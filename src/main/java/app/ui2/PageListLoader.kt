package app.ui2

import android.widget.Toast
import app.favorites.FavoriteSectionSummary
import app.favorites2.updateFavoriteSection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pageListLoader(owner: FavoritesScreen, request: FavoriteSectionSummary, forceRefresh: Boolean) {
    val repository = owner.mobileDatabase
    // The page the delete was chosen on: Разделы follows the delete only there, so a page the user opens
    // meanwhile (Избранное) stays.
    val mode = owner.mode
    // The update runs on the IO dispatcher; the database reloads below run on the caller's
    // context.
    val result = withContext(Dispatchers.IO) { updateFavoriteSection(repository, request.sectionId, forceRefresh) }
    // On failure only a toast appears, and the screen keeps its previous counts and sections.
    if (!result.isSuccess()) {
        Toast.makeText(owner.activity.applicationContext, FavoritesScreen.errorMessageFor(result.status), Toast.LENGTH_SHORT).show()
        return
    }
    owner.countsStore = repository.loadAll()
    owner.sections = repository.loadRecent()
    if (owner.mode == mode) owner.showAllFavorites()
    return
}
