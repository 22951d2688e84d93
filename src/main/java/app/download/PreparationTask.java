package app.download;

import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.offline.DownloadHelper;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * The block VideoDownloader.prepare runs under its 30 s timeout: prepares the helper and turns the
 * request into the download service's request (VideoDownloaderPreparation.kt).
 */
public final class PreparationTask implements Function2<Object, Object, Object> {
    public final VideoDownloader downloader;
    public final DownloadHelper helper;
    public final NativeDownloadPreparationRequest request;
    public final TrackSelectionParameters parameters;

    public PreparationTask(VideoDownloader downloader, DownloadHelper helper, NativeDownloadPreparationRequest request, TrackSelectionParameters parameters, Continuation completion) {
        this.downloader = downloader;
        this.helper = helper;
        this.request = request;
        this.parameters = parameters;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return VideoDownloaderPreparationKt.prepareDownloadRequest(downloader, helper, request, parameters, (Continuation) continuation);
    }
}
