package app.playback

import java.util.Locale

/**
 * The title around the item playing, for labelling its audio tracks: display and original
 * titles, the fallback title, season and episode key, the audio hints (names, playlist order,
 * visibility), and the episode refs by season.
 */
data class TitleContext(
    val displayTitle: String?,
    val originalTitle: String?,
    val title: String,
    val season: Int?,
    val key: String?,
    val labels: List<String>,
    val languages: List<Int>,
    val preferred: List<Boolean>,
    val refsBySeason: Map<Int, List<PlaybackEpisodeRef>>,
    val episodeKeysBySeason: Map<Int, List<String>>,
    val titlesByEpisode: Map<String, String>,
)

/**
 * Each episode's place among all episodes (seasons in the order of refsBySeason, episodes in list
 * order) by its "season:key", as the overlay's episode counter reads it.
 */
val TitleContext.episodeIndexByKey: Map<String, Int>
    get() = refsBySeason.values.flatten().withIndex().associate { (index, ref) -> ref.season.toString() + ":" + ref.info.key to index }

/** The refs grouped by season, in list order. */
fun refsBySeason(refs: List<PlaybackEpisodeRef>): Map<Int, List<PlaybackEpisodeRef>> = refs.groupBy { it.season }

/** The episode keys of each season, in list order. */
fun episodeKeysBySeason(refs: List<PlaybackEpisodeRef>): Map<Int, List<String>> =
    refs.groupBy({ it.season }, { it.info.key })

/** Each episode's title by its "season:key" (lowercase); episodes without a title are left out. */
fun titlesByEpisode(refs: List<PlaybackEpisodeRef>): Map<String, String> {
    val result = LinkedHashMap<String, String>()
    for (ref in refs) {
        val title = ref.info.title
        if (title != null && !title.isBlank()) {
            result[ref.season.toString() + ":" + ref.info.key.trim().lowercase(Locale.ROOT)] = title.trim()
        }
    }
    return result
}
