/*
 * Loads sections for the fragment's current query and renders them only if "my-sections" is still
 * the selected category. Failures other than cancellation replace the content with an error panel
 * showing the exception message.
 */
package app.catalog.ui

import android.view.View
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class LoadSectionLambda(
    val host: NativeCatalogFragment,
    val sectionId: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val api = host.catalogRepository()
            val query = host.searchQuery
            // A blank query is sent as null.
            val section: FavoritesSnapshot = api.loadSection(if (query.isBlank()) null else query)
            val selected = host.selectedCategory
            // The category may have changed during the load, so a stale result is dropped.
            if (selected?.id != "my-sections") {
                return
            }
            host.catalogData = section
            if (!section.apiBaseUrl.isBlank()) {
                host.searchQuery = section.apiBaseUrl
            }
            host.loadingView.visibility = 8
            host.renderSectionCategories(section, sectionId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            host.loadingView.visibility = 8
            val message = e.message ?: e.javaClass.simpleName
            host.errorText.text = host.getString(2131820916, message)
            host.errorPanel.visibility = 0
            host.requireViewById(2131362363).requestFocus()
        }
    }
}
