package app.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import app.download.DownloadRuntime
import app.playback.DomainResolver

/**
 * Loads the manifest of a cast source. Each call gives (manifest text, the URL it came from); the
 * URL is the base that the manifest's relative links resolve against.
 */
object StreamManifests {

    private fun read(source: DataSource, url: String): String {
        try {
            source.open(DataSpec(Uri.parse(url)))
            return String(DataSourceUtil.readToEnd(source), Charsets.UTF_8).trimStart('\uFEFF')
        } finally {
            source.close()
        }
    }

    private fun requireManifest(text: String): String {
        require(text.trimStart().startsWith("#EXTM3U") || "<MPD" in text) { "Ответ не похож на HLS или DASH" }
        return text
    }

    /** A downloaded stream: its manifest comes from the download cache, never the network. */
    @JvmStatic
    fun loadOffline(context: Context, url: String): Pair<String, String> {
        val source = DownloadRuntime.createPlayerDataSourceFactory(context).createDataSource()
        return Pair(requireManifest(read(source, url)), url)
    }

    /**
     * An online stream: the URL as given first, then with its host swapped for each video domain,
     * each reserve domain and last the API origin, until one answers with a manifest. The first
     * failure is thrown when none does.
     */
    @JvmStatic
    fun resolve(context: Context, url: String, domains: List<String>, reserve: List<String>, apiOrigin: String): Pair<String, String> {
        val candidates = LinkedHashSet<String>()
        candidates.add(url)
        (domains + reserve + listOfNotNull(apiOrigin.takeIf { it.isNotBlank() })).forEach { domain ->
            DomainResolver.buildUrl(url, domain, null)?.let(candidates::add)
        }
        var failure: Exception? = null
        for (candidate in candidates) {
            try {
                val source = DefaultHttpDataSource.Factory()
                    .setConnectTimeoutMs(4000).setReadTimeoutMs(5000).setAllowCrossProtocolRedirects(true)
                    .createDataSource()
                return Pair(requireManifest(read(source, candidate)), candidate)
            } catch (e: Exception) {
                if (failure == null) failure = e
            }
        }
        throw failure ?: IllegalStateException("Нет доступного источника")
    }

    /** resolve with the domains and API origin the cast intent carries. */
    @JvmStatic
    fun resolve(context: Context, url: String, intent: Intent): Pair<String, String> = resolve(
        context, url,
        intent.getStringArrayListExtra("video_domains") ?: emptyList(),
        intent.getStringArrayListExtra("video_domains_reserve") ?: emptyList(),
        intent.getStringExtra("franchise_api").orEmpty()
    )
}
