/*
 * Applies edits to the "parallel_downloads" preference to the shared download manager. The new
 * limit is set on the manager's application looper rather than on the thread that delivered the
 * preference change.
 */
package app.download;

import android.content.SharedPreferences;
import android.os.Handler;

import androidx.media3.exoplayer.offline.DownloadManager;

public final class DownloadPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        DownloadManager downloadSettings;
        // Nothing happens while DownloadRuntime.downloadManager is still null, and any other key
        // is ignored.
        if (str != null && str.hashCode() == -953101133 && str.equals("parallel_downloads") && (downloadSettings = DownloadRuntime.downloadManager) != null) {
            final DownloadManager manager = downloadSettings;
            // An absent int preference falls back to 2 parallel downloads.
            new Handler(manager.getApplicationLooper()).post(() -> manager.setMaxParallelDownloads(sharedPreferences.getInt("parallel_downloads", 2)));
        }
    }
}
