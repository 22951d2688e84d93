/*
 * Builds release-update requests for subscribed titles and parses the server's replies into
 * `ReleaseUpdate` lists, and also loads the country and genre name lists for catalog filters. Both
 * kinds of request go through one `DetailsRepository`. Each JSON body is parsed with org.json,
 * which throws on malformed input, so callers receive those exceptions directly.
 */
package app.notify

import android.content.Context
import app.catalog.CatalogFacets
import app.network.fetch.DetailsRepository
import org.json.JSONArray
import org.json.JSONObject
import java.text.Collator
import java.util.Locale

internal class ReleaseUpdatesFetcher(context: Context) {

    companion object {
        /**
         * Trims each entry, drops empty entries and repeats while keeping the first occurrence,
         * then sorts with a Russian-locale collator; a blank body yields an empty list without any
         * parsing.
         */
        fun parseSortedNames(body: String): List<String> {
            if (body.isBlank()) {
                return emptyList()
            }
            val arr = JSONArray(body)
            val deduped = mutableListOf<String>()
            for (index in 0 until arr.length()) {
                val name = arr.optString(index, "").trim()
                if (name.isNotEmpty() && deduped.contains(name).not()) {
                    deduped.add(name)
                }
            }
            val collator = Collator.getInstance(Locale("ru"))
            return deduped.sortedWith { left, right -> collator.compare(left, right) }
        }
    }

    val api = DetailsRepository(context.applicationContext)

    suspend fun fetchUpdates(
        contentIds: Set<String>,
        minimumQuality: Int,
    ): List<ReleaseUpdate> {
        // Ids that are non-numeric, zero or negative are dropped silently, and an empty result
        // skips the network call.
        val ids = contentIds
            .mapNotNull { it.toIntOrNull() }
            .filter { it > 0 }
            .distinct()
        if (ids.isEmpty()) {
            return emptyList()
        }

        // Requests are batched at 200 ids, so 450 ids produce three bodies of 200, 200 and 50 ids.
        val payloads = ids.chunked(200).map { chunk ->
            JSONObject()
                .put("ids", JSONArray(chunk))
                .put("min_height", minimumQuality)
                .toString()
        }

        return api.request(
            endpoint = "/release/updates",
            bodies = payloads,
            null,
        ).bodies.flatMap { body ->
            val json = JSONObject(body)
            // When a quality filter is requested, the reply must echo the same `min_height`;
            // otherwise the whole fetch fails instead of returning unfiltered episodes.
            if (minimumQuality > 0 && json.optInt("min_height", -1) != minimumQuality) {
                throw IllegalStateException("release updates API does not support quality filtering")
            }
            val items = json.optJSONArray("items")
            if (items == null) {
                emptyList<ReleaseUpdate>()
            } else {
                buildList<ReleaseUpdate> {
                    for (index in 0 until items.length()) {
                        val item = items.optJSONObject(index) ?: continue
                        // Items without a positive `id` are skipped, and the id is turned back
                        // into a string to match `contentId`.
                        val contentId = item.optInt("id", 0).takeIf { it > 0 }?.toString()
                            ?: continue
                        val episodes = parseEpisodes(
                            episodeMap = item.optJSONObject("episodes") ?: JSONObject(),
                        )
                        add(
                            ReleaseUpdate(
                                contentId,
                                item.optString("name").trim(),
                                episodes,
                            ),
                        )
                    }
                }
            }
        }
    }

    // Maps season numbers to the non-blank episode names listed under them.
    private fun parseEpisodes(episodeMap: JSONObject): LinkedHashSet<PriceEntry> {
        // `LinkedHashSet` keeps the JSON order and drops a repeated season-and-name pair; season
        // keys that are not positive integers are ignored.
        val episodes = LinkedHashSet<PriceEntry>()
        for (seasonKey in episodeMap.keys()) {
            val season = seasonKey.toIntOrNull()?.takeIf { it > 0 } ?: continue
            val names = episodeMap.optJSONArray(seasonKey) ?: continue
            for (index in 0 until names.length()) {
                val name = names.optString(index).trim()
                if (!name.isBlank()) {
                    episodes.add(PriceEntry(season, name))
                }
            }
        }
        return episodes
    }

    suspend fun fetchFilters(planFilter: String?): CatalogFacets {
        // The two bodies come back in endpoint order and are passed positionally after
        // `response.source`; a missing body becomes an empty list.
        val response = api.fetchBatch(
            endpoints = listOf("/country", "/genre"),
            planFilter = planFilter,
        )

        return CatalogFacets(
            response.source,
            parseSortedNames(response.bodies.getOrNull(0).orEmpty()),
            parseSortedNames(response.bodies.getOrNull(1).orEmpty()),
        )
    }
}
