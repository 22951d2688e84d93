/*
 * Mutable record of one download started from an intent, shared between threads. The constructor
 * derives an identity key from the request's extras, a display file name and an initial status.
 * The volatile fields let a worker thread publish progress that other threads read without
 * locking.
 */
package app.media;

import android.content.Intent;
import android.net.Uri;

import app.playback.ResourceLoader;

public final class DownloadState {
    public final Intent intent;
    public final String key;
    public volatile String fileName;
    public Uri uri;
    public volatile int percent;
    public volatile long bytes;
    public volatile String status;
    public volatile String progressText;
    public volatile ResourceLoader source;
    public volatile boolean cancelled;
    public Thread worker;

    public DownloadState(Intent intent) {
        this.intent = intent;
        Object[] elements = new Object[11];
        elements[0] = intent.getAction();
        elements[1] = intent.getIntExtra("franchise_playlist", 0);
        elements[2] = intent.getStringExtra("url");
        elements[3] = intent.getIntExtra("season", -1);
        elements[4] = intent.getStringExtra("episode");
        elements[5] = intent.getStringExtra("selected_codec");
        elements[6] = intent.getIntExtra("selected_height", 0);
        elements[7] = intent.getIntExtra("selected_audio", -1);
        elements[8] = intent.getStringExtra("destination");
        elements[9] = intent.getStringExtra("download_folder");
        elements[10] = intent.getBooleanExtra("franchise_folder", false);
        // Joins eleven request values with '|' and no length limit. Absent string extras print as
        // null, e.g. "act|0|null|-1|null|…". Two intents with identical values get the same key.
        this.key = kotlin.collections.ArraysKt.joinToString(elements, "|", "", "", -1, "...", null);
        String fileName = intent.getStringExtra("file_name");
        // Without a file_name extra, the name is the title, or a built-in default, plus a
        // season/episode tag when an episode extra exists. Season defaults to 0 here but to -1 in
        // the key. Example: title X, season 2, episode 5 gives "X · сезон 2, серия 5".
        if (fileName == null) {
            String title = intent.getStringExtra("title");
            if (title == null) {
                title = "Видео";
            }
            String episode = intent.getStringExtra("episode");
            String episodeTag = null;
            if (episode != null) {
                int season = intent.getIntExtra("season", 0);
                episodeTag = " · сезон " + season + ", серия " + episode;
            }
            if (episodeTag == null) {
                episodeTag = "";
            }
            fileName = title.concat(episodeTag);
        }
        this.fileName = fileName;
        String preparing = "Подготовка…";
        this.status = preparing;
    }

    /**
     * Runs under this object's lock. Clearing the flag means a later interruptible call on this
     * thread won't fail because of a leftover interrupt.
     */
    public final synchronized void clearWorker() {
        this.worker = null;
        // Clears the calling thread's interrupt flag
        Thread.interrupted();
    }
}
