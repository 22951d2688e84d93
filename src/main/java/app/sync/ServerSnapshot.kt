package app.sync

/** The ids the server holds for this account (`/sync/pull`): favourites, sections and progress. */
internal data class ServerSnapshot(
    val favoriteIds: Set<String>,
    val sectionIds: Set<String>,
    val progressIds: Set<String>,
)
