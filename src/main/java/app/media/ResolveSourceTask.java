/*
 * Background job that loads the manifest for a cast URL and builds the track options for it. In
 * the activity's offline mode it reads downloaded files; otherwise it resolves the URL from the
 * network with the given sources, subtitles and franchise. In offline mode the manifest is
 * rewritten using the stream keys of the matching downloaded playlist entry. The options, or any
 * caught failure, are posted to the activity's UI thread with the request code and URL.
 */
package app.media;

import io.lift.app.cast.TrackOptionsResult;
import io.lift.app.cast.DlnaCastActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ResolveSourceTask implements Runnable {
    public final DlnaCastActivity activity;
    public final String mediaUrl;
    public final List sources;
    public final List subtitles;
    public final String franchise;
    public final boolean download;
    public final ArrayList results;
    public final int requestCode;

    public ResolveSourceTask(DlnaCastActivity activity, String mediaUrl, List sources, List subtitles, String franchise, boolean download, ArrayList results, int requestCode) {
        this.activity = activity;
        this.mediaUrl = mediaUrl;
        this.sources = sources;
        this.subtitles = subtitles;
        this.franchise = franchise;
        this.download = download;
        this.results = results;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        DlnaCastActivity activity = this.activity;
        String url = mediaUrl;
        int noSeasonFlag = DlnaCastActivity.NO_SEASON_FLAG;
        Object result;
        try {
            kotlin.Pair resolved = activity.offlineCast ? StreamManifests.loadOffline(activity, url) : StreamManifests.resolve(activity, url, sources, subtitles, franchise);
            String str = (String) resolved.getFirst();
            StreamEntry downloadedEntry = null;
            if (activity.offlineCast) {
                // Linear search for the first downloaded entry whose url equals the requested one.
                // With no match, the manifest is left unrewritten.
                Iterator iterator = activity.playlistSources.iterator();
                Object obj = null;
                while (iterator.hasNext()) {
                    StreamEntry entry = (StreamEntry) iterator.next();
                    if (entry.url.equals(url)) {
                        obj = entry;
                        break;
                    }
                }
                downloadedEntry = (StreamEntry) obj;
            }
            StreamEntry playlistSource = downloadedEntry;
            boolean isDownloadMode = download;
            if (playlistSource != null) {
                if (isDownloadMode) {
                    str = DownloadCleanup.rewriteForDownload(str, playlistSource.streamKeys);
                } else {
                    str = DownloadCleanup.rewriteForStream(str, playlistSource.streamKeys);
                }
            }
            // Streaming always validates as HLS. Download mode runs the DASH check unless the
            // activity's skipStreamCache is set, in which case no check runs at all.
            if (!isDownloadMode) {
                HlsValidator.validateHlsPlaylist(str);
            } else if (!activity.skipStreamCache) {
                CodecUtils.checkDashManifest(str, url, new CastSelection(0, 0, 15), link -> link);
            }
            // results is passed to buildCastOptions together with the final manifest text and the
            // mode.
            result = DownloadCleanup.buildCastOptions(str, results, isDownloadMode);
        } catch (Throwable e) {
            result = kotlin.ResultKt.createFailure(e);
        }
        activity.runOnUiThread(new TrackOptionsResult(activity, requestCode, result, url));
    }
}
