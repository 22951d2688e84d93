/*
 * Loads the home catalog as four sections in one batched request, then pages through a single
 * section later. fetchAll sends every path in categories at once and matches each response body to
 * its category by position. fetchPage reuses one section's path with a page number and the base
 * URL from an earlier response. Any parse failure becomes an ApiException with code 0.
 */
package app.catalog

import android.content.Context
import app.media.ApiException
import app.network.fetch.DetailsRepository
import app.player.PlayerUtils

class CatalogRepository(context: Context) {
  private val client = DetailsRepository(context.applicationContext)

  /**
   * Order matters, because fetchAll reads response.bodies by this list's index.
   */
  val categories = listOf(
    SectionRequest(Category.FOREIGN_FILMS, "/list?type=film&last=true&limit=10&exceptCountry=Россия"),
    SectionRequest(Category.FOREIGN_SERIES, "/list?type=serial&last=true&limit=10&exceptCountry=Россия"),
    SectionRequest(Category.RUSSIAN_FILMS, "/list?type=film&last=true&limit=10&country=Россия"),
    SectionRequest(Category.RUSSIAN_SERIES, "/list?type=serial&last=true&limit=10&country=Россия"),
  )

  suspend fun fetchAll(): HomeCatalog {
    val response = client.fetch(categories.map { it.path }, null)
    val sections = categories.mapIndexed { index, category ->
      val items = runCatching { PlayerUtils.parseItems(response.bodies[index]) }.getOrElse {
        throw ApiException(0, "ошибка ответа API")
      }
      // Only an empty first section is fatal; later sections may be empty.
      if (index == 0 && items.isEmpty()) throw ApiException(0, "пустой ответ API")
      CatalogSection(category.kind, items)
    }
    return HomeCatalog(response.apiBaseUrl, ArrayList(sections))
  }

  suspend fun fetchPage(category: Category, page: Int, apiBaseUrl: String?): BrowseResult {
    val actualPage = page.coerceAtLeast(1)
    val path = categories.first { it.kind == category }.path + "&page=$actualPage"
    val response = client.fetch(listOf(path), apiBaseUrl)
    val items = runCatching { PlayerUtils.parseItems(response.bodies.first()) }.getOrElse {
      throw ApiException(0, "ошибка ответа API")
    }
    // A full page of 10 means more may follow.
    return BrowseResult(response.apiBaseUrl, items, actualPage, items.size >= 10, emptyList(), false)
  }
}
