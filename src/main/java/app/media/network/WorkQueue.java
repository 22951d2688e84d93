/*
 * Declares enqueueing work with a media3 download progress listener, cancelling it, and removing
 * it.
 */
package app.media.network;

public interface WorkQueue {

    void enqueue(androidx.media3.exoplayer.offline.Downloader.ProgressListener approvalClient) throws InterruptedException;

    void cancel();

    void remove();
}
