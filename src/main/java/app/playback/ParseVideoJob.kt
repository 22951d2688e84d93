package app.playback

import org.json.JSONArray
import org.json.JSONObject

internal class ParseVideoJob(
    private val repository: StreamApi,
    private val videoId: Int,
) {

    suspend fun run(): LoadResult {
        val playlist = StreamApi.fetchPlaylist(repository, videoId)
        // The payload counts as a single video only if it parses and has both video_key and
        // streams; anything else takes the series branch.
        val isMovie = runCatching {
            val root = JSONObject(playlist)
            root.has("video_key") && root.has("streams")
        }.getOrElse { false }

        return if (isMovie) {
            // Parsed again because the check above keeps only a boolean.
            val m = JSONObject(playlist)
            val streams = m.optJSONObject("streams")
            val item = NativeSingleVideoDto(
                videoKey = m.optLong("video_key", 0L),
                title = m.optString("title", ""),
                franchiseId = m.optLong("franchise_id", 0L),
                hlsStream = StreamApi.readNonBlankString("hls", streams),
                dashVp9 = StreamApi.readNonBlankString("dash_vp9", streams),
                dashAv1 = StreamApi.readNonBlankString("dash_av1", streams),
                infos = repository.parseFormats(m.optJSONObject("infos")),
                domains = StreamApi.parseStringList(m.optJSONArray("video_domains")),
                domainsReserve = StreamApi.parseStringList(m.optJSONArray("video_domains_reserve")),
                audioTranslations = StreamApi.parseLayout(m.optJSONObject("audio")),
                cc = StreamApi.parseNamedUrls(m.optJSONArray("cc")),
                chapters = StreamApi.parseChapters(m.optJSONArray("sections")),
                p2pConfig = StreamApi.parseP2pConfig(m),
            )
            MovieItem2(videoId = videoId, item = item)
        } else {
            val s = JSONObject(playlist)
            val currentObj = s.optJSONObject("current")
            val current = currentObj?.let { c ->
                PlaybackCurrentDto(
                    season = c.optInt("season", 0),
                    episode = c.optString("episode", ""),
                )
            }
            val seasons = ArrayList<SeasonInfo>()
            // A missing seasons or episodes array is read as empty, so the result can hold no
            // seasons, or seasons with no episodes.
            val seasonsArr = s.optJSONArray("seasons") ?: JSONArray()
            for (i in 0 until seasonsArr.length()) {
                // Entries that are not JSON objects are skipped without error.
                val sObj = seasonsArr.optJSONObject(i) ?: continue
                val episodes = ArrayList<EpisodeInfo>()
                val episodesArr = sObj.optJSONArray("episodes") ?: JSONArray()
                for (j in 0 until episodesArr.length()) {
                    val e = episodesArr.optJSONObject(j) ?: continue
                    val estreams = e.optJSONObject("streams")
                    episodes += EpisodeInfo(
                        episode = e.optString("episode", ""),
                        episodeString = e.optString("episode_label", "").takeIf { it.isNotBlank() },
                        titleRu = e.optString("title", "").takeIf { it.isNotBlank() },
                        titleEn = e.optString("name", "").takeIf { it.isNotBlank() },
                        videoId = e.optLong("id", 0L),
                        videoKey = e.optLong("video_key", 0L),
                        dashVp9 = StreamApi.readNonBlankString("dash_vp9", estreams),
                        dashAv1 = StreamApi.readNonBlankString("dash_av1", estreams),
                        hlsStream = StreamApi.readNonBlankString("hls", estreams),
                        infos = repository.parseFormats(e.optJSONObject("infos")),
                        audioTranslations = StreamApi.parseLayout(e.optJSONObject("audio")),
                        cc = StreamApi.parseNamedUrls(e.optJSONArray("cc")),
                        timecode = e.optInt("duration", 0).takeIf { it > 0 },
                        chapters = StreamApi.parseChapters(e.optJSONArray("sections")),
                    )
                }
                // Every season object is kept even with no episodes; blocked defaults to false.
                seasons += SeasonInfo(
                    season = sObj.optInt("season", 0),
                    episodes = episodes,
                    blocked = sObj.optBoolean("blocked", false),
                )
            }
            Series(
                videoId = videoId,
                playlist = PlaybackPlaylistDto(
                    franchiseTitle = s.optString("title", ""),
                    franchiseId = s.optInt("franchise_id", 0),
                    defaultVideoId = s.optInt("id", 0),
                    current = current,
                    seasons = seasons,
                    videoDomains = StreamApi.parseStringList(s.optJSONArray("video_domains")),
                    videoDomainsReserve = StreamApi.parseStringList(s.optJSONArray("video_domains_reserve")),
                    p2pConfig = StreamApi.parseP2pConfig(s),
                ),
            )
        }
    }
}
