package app.manifest

import android.net.Uri
import androidx.media3.common.Format
import androidx.media3.exoplayer.dash.manifest.DashManifestParser

private val MPD_ROOT = Regex("<(?:\\w+:)?MPD\\b")

/**
 * The formats (tracks) a fetched manifest offers, as DomainResolver.cachedResolve caches them per
 * manifest URL: every representation of every adaptation set in the first period of a DASH MPD,
 * parsed by media3 with relative URLs resolved against [finalUrl]. Text without an MPD root (an
 * HLS playlist) offers none here.
 */
fun parseManifestVariants(finalUrl: String, body: String): List<Format> {
    if (!MPD_ROOT.containsMatchIn(body)) return emptyList()
    val manifest = DashManifestParser().parse(Uri.parse(finalUrl), body.byteInputStream())
    if (manifest.periodCount == 0) return emptyList()
    return manifest.getPeriod(0).adaptationSets.flatMap { set -> set.representations.map { it.format } }
}
