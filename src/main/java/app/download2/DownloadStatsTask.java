package app.download2;

import android.content.Context;
import android.util.Log;

import app.api.AppApiDomainManager;
import app.playback3.StatsSender;

import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Sends the "download" stats event with the storage type's label (run on the executor). Without
 * an explicit base URL the first configured API domain is used; a failure is only logged.
 */
public final class DownloadStatsTask implements Runnable {
    public final String apiBaseUrl;
    public final Context context;
    public final StorageType storageType;
    public final LinkedHashMap params;

    public DownloadStatsTask(String apiBaseUrl, Context context, StorageType storageType, LinkedHashMap params) {
        this.apiBaseUrl = apiBaseUrl;
        this.context = context;
        this.storageType = storageType;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            String url = StringsKt.trim(apiBaseUrl).toString();
            if (StringsKt.isBlank(url)) {
                url = (String) CollectionsKt.firstOrNull(AppApiDomainManager.httpFactory.getInstance(context).getApiDomains(null));
                if (url == null) {
                    url = "";
                }
            }
            if (StringsKt.isBlank(url)) {
                throw new IllegalStateException("API \u043d\u0435 \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0451\u043d");
            }
            new StatsSender(context).sendStatsWithParams(StringsKt.trimEnd(url, new char[]{'/'}) + "/stats", "download", storageType.label, params);
        } catch (Throwable error) {
            Log.w("DownloadActionStats", "Unable to send download event", error);
        }
    }
}
