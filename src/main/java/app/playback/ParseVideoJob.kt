/*
 * Turns the playlist JSON fetched for one video id into a LoadResult. It yields a MovieItem2 when
 * the root object has both video_key and streams, and a Series built from current, seasons and
 * episodes otherwise. Leaf fields are read with org.json opt* defaults. Nested parts are handed to
 * parser helpers on the StreamApi, and the same helpers serve both shapes: stream URLs, formats,
 * audio layout, captions, chapters, domain lists and P2P settings.
 */
package app.playback

import org.json.JSONArray
import org.json.JSONObject

internal class ParseVideoJob(
    private val repository: StreamApi,
    private val videoId: Int,
) {

    /**
     * Fetches, then parses. Nothing here catches errors from fetchPlaylist, so they propagate out
     * of run to the caller.
     */
    suspend fun run(): LoadResult {
        val playlist = repository.fetchPlaylist(videoId)
        // Any parse failure counts as not a movie. A playlist that is not valid JSON therefore
        // reaches the series branch, where the JSONObject constructor throws JSONException out of
        // run.
        val isMovie = runCatching {
            val root = JSONObject(playlist)
            root.has("video_key") && root.has("streams")
        }.getOrElse { false }

        return if (isMovie) {
            val m = JSONObject(playlist)
            // streams is null when the key is absent or is not an object, and it is passed as is
            // to each readNonBlankString call.
            val streams = m.optJSONObject("streams")
            val item = NativeSingleVideoDto(
                m.optLong("video_key", 0L),
                m.optString("title", ""),
                m.optLong("franchise_id", 0L),
                repository.readNonBlankString("hls", streams),
                repository.readNonBlankString("dash_vp9", streams),
                repository.readNonBlankString("dash_av1", streams),
                repository.parseStringList(m.optJSONArray("video_domains")),
                repository.parseStringList(m.optJSONArray("video_domains_reserve")),
                repository.parseFormats(m.optJSONObject("infos")),
                repository.parseLayout(m.optJSONObject("audio")),
                repository.parseNamedUrls(m.optJSONArray("cc")),
                repository.parseChapters(m.optJSONArray("sections")),
                repository.parseP2pConfig(m),
            )
            MovieItem2(videoId, item)
        } else {
            val s = JSONObject(playlist)
            val currentObj = s.optJSONObject("current")
            // current stays null when the key is missing, whereas the scalar fields fall back to 0
            // or an empty string.
            val current = currentObj?.let { c ->
                PlaybackCurrentDto(
                    c.optInt("season", 0),
                    c.optString("episode", ""),
                )
            }
            val seasons = ArrayList<PlaybackSeasonDto>()
            // A missing seasons array is treated as empty, which gives a Series with no seasons.
            // Entries that are not objects are skipped by the continue below, and the episodes
            // loop does the same.
            val seasonsArr = s.optJSONArray("seasons") ?: JSONArray()
            for (i in 0 until seasonsArr.length()) {
                val sObj = seasonsArr.optJSONObject(i) ?: continue
                val episodes = ArrayList<PlaybackEpisodeDto>()
                val episodesArr = sObj.optJSONArray("episodes") ?: JSONArray()
                for (j in 0 until episodesArr.length()) {
                    val e = episodesArr.optJSONObject(j) ?: continue
                    val estreams = e.optJSONObject("streams")
                    // Blank text fields become null, and duration becomes null unless it is
                    // positive: 0 or -5 give null, while 1420 stays 1420. The stream arguments
                    // here are ordered vp9, av1, hls, unlike the movie constructor's hls, vp9,
                    // av1.
                    episodes += PlaybackEpisodeDto(
                        e.optString("episode", ""),
                        e.optString("episode_label", "").takeIf { it.isNotBlank() },
                        e.optString("title", "").takeIf { it.isNotBlank() },
                        e.optString("name", "").takeIf { it.isNotBlank() },
                        e.optLong("id", 0L),
                        e.optLong("video_key", 0L),
                        repository.readNonBlankString("dash_vp9", estreams),
                        repository.readNonBlankString("dash_av1", estreams),
                        repository.readNonBlankString("hls", estreams),
                        repository.parseFormats(e.optJSONObject("infos")),
                        repository.parseLayout(e.optJSONObject("audio")),
                        repository.parseNamedUrls(e.optJSONArray("cc")),
                        e.optInt("duration", 0).takeIf { it > 0 },
                        repository.parseChapters(e.optJSONArray("sections")),
                    )
                }
                seasons += PlaybackSeasonDto(
                    sObj.optInt("season", 0),
                    episodes,
                    sObj.optBoolean("blocked", false),
                )
            }
            // The requested videoId is kept alongside defaultVideoId, which is read from the
            // payload's id, so the two can differ. Franchise ids are read as Int here but as Long
            // for movies.
            Series(
                videoId,
                SeriesDetails(
                    franchiseTitle = s.optString("title", ""),
                    franchiseId = s.optInt("franchise_id", 0),
                    defaultVideoId = s.optInt("id", 0),
                    current = current,
                    seasons = seasons,
                    videoDomains = repository.parseStringList(s.optJSONArray("video_domains")),
                    videoDomainsReserve = repository.parseStringList(s.optJSONArray("video_domains_reserve")),
                    p2pConfig = repository.parseP2pConfig(s),
                ),
            )
        }
    }
}
