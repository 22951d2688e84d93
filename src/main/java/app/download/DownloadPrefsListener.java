package app.download;

import android.content.SharedPreferences;
import android.os.Handler;

import app.dispatch.DispatchTask;
import app.media.network.DownloadSettings;

public final class DownloadPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        DownloadSettings downloadSettings;
        // Reacts only to "parallel_downloads", and only after the download settings exist. The key
        // is null when the preferences are cleared.
        if (str != null && str.hashCode() == -953101133 && str.equals("parallel_downloads") && (downloadSettings = DownloadRuntime.downloadSettings) != null) {
            // Posts the change to the settings worker's looper, so it is applied on that thread
            // rather than the caller's.
            new Handler(downloadSettings.worker.getLooper()).post(new DispatchTask(downloadSettings, 18, sharedPreferences));
        }
    }
}
