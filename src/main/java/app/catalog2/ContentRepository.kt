package app.catalog2

import android.content.Context
import app.lift.util.AppHelpers
import app.network.fetch.DetailsRepository
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

class ContentRepository(context: Context) {
    private val client = DetailsRepository(context.applicationContext)

    suspend fun loadInfo(rawId: String, baseUrlHint: String): NativeDetailsResult {
        val id = rawId.trim()
        // A blank id fails here, before any request is sent.
        require(id.isNotEmpty()) { "пустой id" }
        val path = "/info/${URLEncoder.encode(id, "UTF-8")}?actors_limit=20"
        val response = client.get(listOf(path), baseUrlHint)
        // Only the first body is read. JSONObject throws if it isn't a JSON object.
        val root = JSONObject(response.bodies.first())
        val item = root.optJSONObject("item") ?: root
        val info = item.optJSONObject("info") ?: JSONObject()
        val contentId = AppHelpers.optFirstString(item, "id").ifBlank {
            AppHelpers.optFirstString(root, "id")
        }.ifBlank { id.trim() }
        // Falls back to the trimmed request id when contentId isn't numeric. For example,
        // contentId "abc" with id "123" gives 123, and if neither is numeric the result is 0 and
        // the check below throws.
        val playlistId = contentId.toIntOrNull() ?: id.toIntOrNull() ?: 0
        check(playlistId > 0) { "неверный playlist id" }

        // Seasons come either as a "seasons" array or as an "episodes" object keyed by season number.
        val seasonsHolder = sequenceOf(root, item, info).firstOrNull { it.has("seasons") || it.has("episodes") }
        val seasons = seasonsHolder?.let<JSONObject, List<NativeDetailsSeason>> { holder ->
            buildList {
                val array = holder.optJSONArray("seasons")
                if (array != null) {
                    for (index in 0 until array.length()) {
                        val season = array.optJSONObject(index) ?: continue
                        // Blocked seasons are left out entirely. Seasons with no positive number
                        // or no episodes are dropped below.
                        if (season.optBoolean("blocked", false)) continue
                        // Takes the first key that gives a positive value, so "season": 0 falls
                        // through to "season_number".
                        val number = listOf("season", "season_number", "number", "id")
                            .firstNotNullOfOrNull { key -> AppHelpers.optInt(key, season).takeIf { it > 0 } }
                            ?: 0
                        val episodes = AppHelpers.parseEpisodes(season.optJSONArray("episodes"))
                        if (number > 0 && episodes.isNotEmpty()) add(NativeDetailsSeason(number, episodes))
                    }
                } else {
                    // Also reached when "seasons" exists but isn't an array. If there is then no
                    // "episodes" object either, the result is empty.
                    val map = holder.optJSONObject("episodes") ?: return@let emptyList()
                    val keys = map.keys() ?: return@let emptyList()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val number = key.toIntOrNull() ?: continue
                        val episodes = AppHelpers.parseEpisodes(map.optJSONArray(key))
                        if (number > 0 && episodes.isNotEmpty()) add(NativeDetailsSeason(number, episodes))
                    }
                }
            }
        }.orEmpty().distinctBy { it.season }.sortedBy { it.season }

        // The "current" object is looked up first on whichever object held the seasons, then on
        // item, then on root.
        val current = seasonsHolder?.optJSONObject("current")
            ?: item.optJSONObject("current")
            ?: root.optJSONObject("current")

        return NativeDetailsResult(
            response.baseUrl,
            NativeContentDetails(
                contentId = contentId,
                playlistId = playlistId,
                title = AppHelpers.optFirstString(item, "name", "title", "rus_name").ifBlank {
                    AppHelpers.optFirstString(info, "name")
                }.ifBlank { "Без названия" },
                originalTitle = AppHelpers.optFirstString(item, "origin_name", "en_name").ifBlank {
                    AppHelpers.optFirstString(info, "name_eng")
                },
                description = AppHelpers.optFirstString(info, "description").ifBlank {
                    AppHelpers.optFirstString(item, "description", "desc", "about")
                }.ifBlank { "Описание отсутствует." },
                poster = AppHelpers.optFirstString(info, "poster_big", "poster").ifBlank {
                    AppHelpers.optFirstString(item, "poster", "poster_url", "image")
                },
                year = AppHelpers.optFirstString(info, "year").ifBlank {
                    AppHelpers.optFirstString(item, "year", "release_year")
                },
                duration = AppHelpers.optFirstString(info, "time", "duration").ifBlank {
                    AppHelpers.optFirstString(item, "time", "duration")
                },
                ageRating = AppHelpers.optFirstString(info, "age").ifBlank {
                    AppHelpers.optFirstString(item, "age", "age_limit")
                }.ifBlank { AppHelpers.optFirstString(root, "age") },
                countries = AppHelpers.optStringList(info, "country", "countries")
                    .ifEmpty { AppHelpers.optStringList(item, "country", "countries") },
                genres = AppHelpers.optStringList(info, "genre", "genres")
                    .ifEmpty { AppHelpers.optStringList(item, "genre", "genres") },
                actors = AppHelpers.parseActors(info.opt("actors") ?: item.opt("actors") ?: root.opt("actors")),
                parts = (root.optJSONArray("parts") ?: item.optJSONArray("parts") ?: info.optJSONArray("parts"))
                    ?.let { array ->
                        buildList {
                            for (index in 0 until array.length()) {
                                val part = array.opt(index)
                                val partId = if (part is JSONObject) {
                                    AppHelpers.optFirstString(part, "id", "franchise_id")
                                } else {
                                    // Non-object entries, such as bare numbers or strings, are
                                    // turned into their text. JSON null is dropped, so it never
                                    // becomes the text "null".
                                    part?.takeUnless { it == JSONObject.NULL }?.toString()?.trim().orEmpty()
                                }
                                // Skips blank ids, the item's own contentId and repeats. At most
                                // 50 parts are kept, so the linear `in` scan stays small.
                                if (partId.isNotBlank() && partId != contentId && partId !in this) add(partId)
                                if (size >= 50) break
                            }
                        }
                    }.orEmpty(),
                kpRating = AppHelpers.optDouble(item, "kp_rating", "kp", "KP"),
                imdbRating = AppHelpers.optDouble(item, "imdb_rating", "imdb"),
                quality = AppHelpers.optFirstString(item, "quality", "video_quality").ifBlank {
                    AppHelpers.optFirstString(info, "quality")
                },
                serialStatus = AppHelpers.optFirstString(item, "serial_status", "serialStatus").ifBlank {
                    AppHelpers.optFirstString(info, "serial_status")
                },
                seasons = seasons,
                currentSeason = current?.let { AppHelpers.optInt("season", it) }?.takeIf { it > 0 },
                currentEpisode = current?.let { AppHelpers.optFirstString(it, "episode") }?.takeIf { it.isNotBlank() },
                type = AppHelpers.optInt("type", item).takeIf { it in 1..7 },
                scheduledEpisodes = buildList {
                    val scheduled = root.optJSONArray("scheduled_episodes")
                        ?: item.optJSONArray("scheduled_episodes")
                        ?: info.optJSONArray("scheduled_episodes")
                        ?: return@buildList
                    // Upcoming episodes grouped by season, keeping the order seasons first appear in.
                    val grouped = LinkedHashMap<Int, MutableList<NativeDetailsEpisode>>()
                    for (index in 0 until scheduled.length()) {
                        val episode = scheduled.optJSONObject(index) ?: continue
                        val season = listOf("season", "season_number")
                            .firstNotNullOfOrNull { key -> AppHelpers.optInt(key, episode).takeIf { it > 0 } }
                            ?: 0
                        val number = AppHelpers.optFirstString(episode, "episode", "number")
                        val date = AppHelpers.optFirstString(episode, "release_date", "date")
                        // Entries missing a positive season, an episode label or a date are
                        // skipped.
                        if (season > 0 && number.isNotBlank() && date.isNotBlank()) {
                            grouped.getOrPut(season) { mutableListOf() }.add(
                                NativeDetailsEpisode(2, number, null, date),
                            )
                        }
                    }
                    // distinctBy keeps the first entry for each episode label. Sorting by the
                    // digits alone puts "10" after "9", and labels with no digits sort as 0,
                    // first.
                    grouped.forEach { (season, episodes) ->
                        add(
                            NativeDetailsSeason(
                                season,
                                episodes.distinctBy { it.episode }.sortedBy { it.episode.filter(Char::isDigit).toIntOrNull() ?: 0 },
                            ),
                        )
                    }
                }.sortedBy { it.season },
                initialActors = AppHelpers.parseActors(
                    (root.optJSONObject("people") ?: item.optJSONObject("people"))?.optJSONArray("actors"),
                ),
                nextActorsOffset = root.optJSONObject("actors_pagination")
                    ?.takeIf { it.optBoolean("has_more") }
                    ?.optInt("next_offset", -1)
                    ?.takeIf { it > 0 },
            ),
        )
    }

    suspend fun loadActors(rawId: String, offset: Int, baseUrlHint: String): NativeActorsPage {
        require(offset >= 0)
        val path = "/info/${URLEncoder.encode(rawId, "UTF-8")}/actors?limit=20&offset=$offset"
        val response = client.get(listOf(path), baseUrlHint)
        val root = JSONObject(response.bodies.first())
        val items = root.optJSONArray("items") ?: error("Нет списка актёров в ответе")
        // A null nextOffset means the last page.
        val nextOffset = if (root.optBoolean("has_more")) root.optInt("next_offset", -1) else null
        // Rejects a page that claims more but gives no next_offset (read as -1), an offset that
        // doesn't move past the current one, or no items, so a caller paging on nextOffset can't
        // loop on the same page forever.
        if (nextOffset != null && (nextOffset <= offset || items.length() <= 0)) {
            error("Некорректная пагинация актёров")
        }
        return NativeActorsPage(AppHelpers.parseActors(items), nextOffset, response.baseUrl)
    }

    suspend fun loadInfoBatch(rawIds: List<String>, baseUrlHint: String?): NativeDetailsPartsResult {
        val ids = rawIds.asSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(50)
            .toList()
        // No request is sent for an empty list. A null hint becomes "".
        if (ids.isEmpty()) return NativeDetailsPartsResult(baseUrlHint.orEmpty(), emptyList())
        val body = JSONObject().put("ids", JSONArray(ids)).toString()
        val response = client.post("/info/batch?actors_limit=20", listOf(body), baseUrlHint)
        val parsed = AppHelpers.parseMovieItems(response.bodies.first())
        val byId = parsed.associateBy { it.id }
        // Keep the order of the requested ids.
        return NativeDetailsPartsResult(response.baseUrl, ids.mapNotNull(byId::get))
    }
}
