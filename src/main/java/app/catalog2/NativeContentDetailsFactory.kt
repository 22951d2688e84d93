package app.catalog2

// A typealias names the Java class only (an import alias would also bring in this function and recurse).
private typealias Details = NativeContentDetails

/**
 * Builds [NativeContentDetails] with named arguments, which Kotlin allows only for Kotlin
 * functions: the parameters follow the Java constructor's order one for one.
 */
fun NativeContentDetails(
    contentId: String,
    playlistId: Int,
    title: String,
    originalTitle: String,
    description: String,
    poster: String,
    year: String,
    duration: String,
    ageRating: String,
    countries: List<String>,
    genres: List<String>,
    actors: List<NativeDetailsActor>,
    parts: List<String>,
    kpRating: Double,
    imdbRating: Double,
    quality: String,
    serialStatus: String,
    seasons: List<NativeDetailsSeason>,
    currentSeason: Int?,
    currentEpisode: String?,
    type: Int?,
    scheduledEpisodes: List<NativeDetailsSeason>,
    initialActors: List<NativeDetailsActor>,
    nextActorsOffset: Int?,
): Details = Details(
    contentId, playlistId, title, originalTitle, description, poster, year, duration, ageRating,
    countries, genres, actors, parts, kpRating, imdbRating, quality, serialStatus, seasons,
    currentSeason, currentEpisode, type, scheduledEpisodes, initialActors, nextActorsOffset,
)
