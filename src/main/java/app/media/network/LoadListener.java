/*
 * Receives a download task's I/O failure, or its finish with a cancelled flag.
 */
package app.media.network;

import app.download.DownloadTask;

import java.io.IOException;

public interface LoadListener {

    void onError(DownloadTask task, IOException error);

    void onFinished(DownloadTask task, boolean cancelled);
}
