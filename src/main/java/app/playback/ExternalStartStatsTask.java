package app.playback;

import android.content.Context;
import android.util.Log;

import app.api.AppApiDomainManager;
import app.playback3.StatsSender;

import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Sends the "player_start" stats event (with the platform, tv or mobile) of an external player start (run on the receiver's
 * executor). Without an explicit base URL the first configured API domain is used; a failure is
 * only logged.
 */
public final class ExternalStartStatsTask implements Runnable {
    public final String apiBaseUrl;
    public final Context context;
    public final String platform;
    public final LinkedHashMap params;

    public ExternalStartStatsTask(String apiBaseUrl, Context context, String platform, LinkedHashMap params) {
        this.apiBaseUrl = apiBaseUrl;
        this.context = context;
        this.platform = platform;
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
            new StatsSender(context).sendStatsWithParams(apiBase.concat("/stats"), "player_start", platform, params);
        } catch (Throwable error) {
            Log.w("ExternalStartStats", "Unable to send external player start", error);
        }
    }
}
