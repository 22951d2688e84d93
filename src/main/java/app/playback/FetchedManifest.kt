package app.playback

/**
 * A manifest as DomainResolver fetched it: the URL it was served from, after any redirects (the
 * base for its relative URLs), and its text.
 */
internal data class FetchedManifest(val finalUrl: String, val body: String)
