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
        val root = JSONObject(response.body.first())
        // A response without an "actors" array throws here. ActorSearchWithTimeout turns that into
        // a failed actor result.
        val actorItems = root.optJSONArray("actors")
            ?: error("API не поддерживает поиск актёров")
        val actors = buildList {
            for (index in 0 until actorItems.length()) {
                val actor = actorItems.optJSONObject(index) ?: continue
                val id = actor.optLong("id")
                val name = actor.optString("name")
                // optLong gives 0 for a missing id, so entries without a positive id are dropped.
                // Entries with a blank name are dropped too.
                if (id <= 0 || name.isBlank()) continue
                add(NativeDetailsActor(
                    name = name,
                    photoUrl = actor.optString("photo_url", actor.optString("profile_url")),
                    profileId = id,
                    avatarUrl = actor.optString("avatar_url"),
                    birthday = actor.optString("birthday"),
                    deathday = actor.optString("deathday"),
                ))
            }
        }
        return ActorSearchResult(actors = actors)
    }
}
