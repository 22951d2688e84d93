package app.media;

import android.content.Context;

import app.download2.CoroutineHolder;
import kotlin.Unit;

/** Entry points of the whole-file download list that live outside the service. */
public final class WholeFileDownloads {
    private WholeFileDownloads() {
    }

    /** Rebuilds the failure summaries and tells the download list to reload. */
    public static void notifyChanged() {
        DownloadCleanup.updateTaskSummaries();
        CoroutineHolder.channel.tryEmit(Unit.INSTANCE);
    }

    /** Retries one failed download (all of them when jobKey is null). */
    public static void retry(Context context, String jobKey) {
        DownloadCleanup.retryFailedDownloads(context, jobKey);
    }
}
