package app.catalog.ui

import android.view.View
import app.catalog.SectionData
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
            val section: SectionData = api.loadSection(if (q4.k.I0(query)) null else query)
            val selected = host.selectedCategory
            // The result is dropped if the selected category is no longer "my-sections".
            if (selected?.id != "my-sections") {
                return
            }
            host.catalogData = section
            if (!q4.k.I0(section.apiBaseUrl)) {
                host.searchQuery = section.apiBaseUrl
            }
            // 8 is View.GONE.
            host.loading.visibility = 8
            host.renderSectionCategories(section, sectionId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            host.loading.visibility = 8
            // If the exception has no message, its class name is shown.
            val message = e.message ?: e.javaClass.simpleName
            host.errorText.text = host.m(2131820916, message)
            // 0 is View.VISIBLE.
            host.errorPanel.visibility = 0
            host.findViewById<View>(2131362363).requestFocus()
        }
    }
}
