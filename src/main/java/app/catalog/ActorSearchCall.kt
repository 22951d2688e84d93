/*
 * Runs one actor search request and turns the JSON "actors" array of the first response body into
 * NativeDetailsActor entries. The query is encoded and sent through SearchRepository's encodeQuery
 * and apiClient. A successful run returns the list with mask 2. Any thrown exception is left to
 * ActorSearchWithTimeout, which turns it into a failed result.
 */
package app.catalog

import app.catalog2.NativeDetailsActor
import org.json.JSONObject

internal class ActorSearchCall(
    private val repository: SearchRepository,
    private val query: String,
    private val apiKey: String,
) {
    suspend fun execute(): ActorSearchResult {
        val encoded = repository.encodeQuery(query)
        val response = repository.apiClient.fetch(listOf("/search?type=actors&q=$encoded"), apiKey)
        val root = JSONObject(response.bodies.first())
        val actorItems = root.optJSONArray("actors")
            ?: error("API не поддерживает поиск актёров")
        val actors = buildList<NativeDetailsActor> {
            for (index in 0 until actorItems.length()) {
                val actor = actorItems.optJSONObject(index) ?: continue
                val id = actor.optLong("id")
                val name = actor.optString("name")
                // optLong yields 0 when "id" is missing or not a number, so such entries are
                // skipped along with blank names, e.g. {"id":0,"name":"A"}.
                if (id <= 0 || name.isBlank()) continue
                add(NativeDetailsActor(
                    name,
                    actor.optString("photo_url", actor.optString("profile_url")),
                    id,
                    "",
                    actor.optString("avatar_url"),
                    actor.optString("birthday"),
                    actor.optString("deathday"),
                    8,
                ))
            }
        }
        // Bit 2 of the mask clear marks the search as failed, so 2 means "not failed".
        return ActorSearchResult(actors, 2)
    }
}
