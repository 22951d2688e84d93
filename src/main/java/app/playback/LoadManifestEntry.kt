/*
 * Suspends on ManifestManager.loadEntry for the given index and returns its result unchanged.
 */
package app.playback

internal suspend fun loadManifestEntry(source: ManifestManager, index: Int): Any? {
    return source.loadEntry(index)
}
