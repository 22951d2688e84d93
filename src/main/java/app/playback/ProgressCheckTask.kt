/*
 * Tries to delete progress on the active servers, then on the authorized servers if the first
 * attempt gives null, and treats a second null as false.
 */
package app.playback

internal suspend fun progressCheckTask(
    client: FavoriteSyncClient,
    key: String,
    id: Int,
    since: Long,
): Boolean {
    val active = client.store.activeServers(key)
    client.deleteProgressOnServers(active, id, since)?.let { return@progressCheckTask it }
    val authorized = client.store.authorizeServers(active)
    return client.deleteProgressOnServers(authorized, id, since) ?: false
}
