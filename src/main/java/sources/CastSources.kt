package sources

import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.media3.datasource.DefaultHttpDataSource
import app.cache.util.CollectionUtils
import androidx.media3.exoplayer.offline.Download
import app.download.DownloadRuntime
import app.download.MetadataJson
import app.lift.util.BrowseFragment
import app.media.CastEpisodeSource
import app.media.CastSelection
import app.media.DashStream
import app.media.Mp4Muxer
import app.media.Mp4Source
import app.media.FranchiseCatalog
import app.media.StreamEntry
import app.media.VideoSource
import app.playback.ResourceLoader
import app.playback.VideoCodec
import network.AppUtils

/** Where a cast's video comes from: downloaded episodes, the stream loader and the muxed sources. */
object CastSources {

    /**
     * The completed downloads of playlist [playlistId] (the casts' "franchise_playlist"), in the
     * download index's order. Downloads without readable metadata are left out.
     */
    @JvmStatic
    fun findCompletedDownloads(context: Context, playlistId: Int): List<StreamEntry> {
        val entries = ArrayList<StreamEntry>()
        DownloadRuntime.getDownloadManager(context).downloadIndex.getDownloads(Download.STATE_COMPLETED).use { cursor ->
            while (cursor.moveToNext()) {
                val request = cursor.download.request
                val metadata = MetadataJson.parsePlaylist(request.data) ?: continue
                if (metadata.playlistId != playlistId) continue
                entries.add(StreamEntry(request.id, request.uri.toString(), request.mimeType, metadata, request.streamKeys))
            }
        }
        return entries
    }

    /**
     * The offline cast's playlist: the completed downloads of [playlistId] as episodes, in the
     * order of their first download, each download one source of its episode (labelled like the
     * online sources: "HLS · H.264", "DASH · VP9", "DASH · AV1"). The first episode is the default.
     */
    @JvmStatic
    fun buildOfflinePlaylist(context: Context, playlistId: Int): FranchiseCatalog {
        val downloads = findCompletedDownloads(context, playlistId)
        check(downloads.isNotEmpty()) { "Нет скачанных серий для трансляции" }
        val episodes = LinkedHashMap<Pair<Int?, String?>, MutableList<StreamEntry>>()
        downloads.forEach { entry -> episodes.getOrPut(entry.metadata.season to entry.metadata.episode) { ArrayList() }.add(entry) }
        val items = episodes.map { (key, entries) ->
            val metadata = entries.first().metadata
            CastEpisodeSource(
                key.first, key.second,
                metadata.episodeTitle?.takeIf { it.isNotBlank() } ?: metadata.episode ?: metadata.title,
                ArrayList(entries.map { it.url }),
                ArrayList(entries.map { entry ->
                    when {
                        !entry.isDash -> "HLS · H.264"
                        entry.metadata.codec.orEmpty().contains("av1", true) || entry.metadata.codec.orEmpty().contains("av01", true) -> "DASH · AV1"
                        else -> "DASH · VP9"
                    }
                }),
                ArrayList(entries.map { if (it.isDash) "mpd" else "m3u8" }),
                ArrayList(listOfNotNull(metadata.audioTitle)),
                ArrayList<String>(), ArrayList<String>()
            )
        }
        val first = downloads.first().metadata
        return FranchiseCatalog(items, first.season, first.episode, first.franchiseId, emptyList<String>(), emptyList<String>())
    }

    /** The completed download [downloadId] of the cast's playlist whose source is [url]. */
    @JvmStatic
    fun findDownloadedEpisode(context: Context, franchiseId: Int, downloadId: String, url: String): StreamEntry =
        findCompletedDownloads(context, franchiseId)
            .firstOrNull { entry -> entry.id == downloadId && entry.url == url }
            ?: throw IllegalStateException("Серия не скачана")

    /**
     * The loader of an online cast source, as the player builds it for the same playlist: the
     * CDN domains with failover and P2P. The codec tier follows the manifest (HLS is H.264, DASH
     * AV1 or VP9).
     */
    @JvmStatic
    fun resolveStreamSource(context: Context, intent: Intent, manifestUrl: String, manifestText: String): ResourceLoader {
        val tier = when {
            "<MPD" !in manifestText -> VideoCodec.H264
            "av01" in manifestText -> VideoCodec.AV1
            else -> VideoCodec.VP9
        }
        return AppUtils.loadPlaylistSource(
            context, intent.getIntExtra("franchise_playlist", 0), intent.getStringExtra("franchise_api").orEmpty(),
            manifestUrl, tier, true
        )
    }

    private fun plainLoader(): ResourceLoader =
        ResourceLoader(DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true), null, false, null, null)

    /** A DASH VP9/AV1 + Opus source muxed on the fly into fragmented MP4, or Matroska for Samsung TVs. */
    @JvmStatic
    fun createDashSource(
        context: Context, manifestText: String, manifestUrl: String, selection: CastSelection,
        matroska: Boolean, loader: ResourceLoader?
    ): VideoSource {
        val stream = DashStream(CollectionUtils.parseDash(manifestText, manifestUrl, selection), matroska, loader ?: plainLoader())
        try {
            stream.open()
        } catch (e: Exception) {
            stream.close()
            throw e
        }
        return stream
    }

    /**
     * An HLS H.264 source with separate audio, merged segment by segment and muxed into
     * fragmented MP4 (the form LG TVs play). The first segment is loaded now for the init segment.
     */
    @JvmStatic
    fun openTorrentSession(
        service: Service, manifestText: String, manifestUrl: String, selection: CastSelection,
        loader: ResourceLoader?
    ): VideoSource {
        val merger = BrowseFragment.parseHlsMaster(service, manifestText, manifestUrl, selection, loader ?: plainLoader())
        try {
            val first = merger.mergeSegments(0)
            // SegmentMerger keeps the video width and height in mediaSequence and streamId.
            val init = Mp4Muxer(first, merger.mediaSequence, merger.streamId, merger.totalDuration()).buildInitSegment()
            return Mp4Source(merger, first, init, merger.totalDuration())
        } catch (e: Exception) {
            merger.close()
            throw e
        }
    }
}
