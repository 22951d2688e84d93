package app.playback3;

import android.content.Context;
import android.util.Log;

import app.api.AppApiDomainManager;

import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Sends one stats event (e.g. "download" with the storage type's label, "player_start" with the
 * platform) from an executor. Without an explicit base URL the first configured API domain is
 * used; a failure is only logged.
 */
public final class StatsEventTask implements Runnable {
    public final String apiBaseUrl;
    public final Context context;
    public final String event;
    public final String value;
    public final LinkedHashMap params;

    public StatsEventTask(String apiBaseUrl, Context context, String event, String value, LinkedHashMap params) {
        this.apiBaseUrl = apiBaseUrl;
        this.context = context;
        this.event = event;
        this.value = value;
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
            String apiBase = StringsKt.trimEnd(url, new char[]{'/'});
            // A URL that trimming reduces to blank is rejected too.
            if (StringsKt.isBlank(apiBase)) {
                throw new IllegalStateException("API \u043d\u0435 \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0451\u043d");
            }
            new StatsSender(context).sendStatsWithParams(apiBase.concat("/stats"), event, value, params);
        } catch (Throwable error) {
            Log.w("StatsEventTask", "Unable to send " + event + " event", error);
        }
    }
}
