package app.playback3;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.api.ApiClient;
import app.api.ApiParams;
import app.api.AppApiResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends one stats event as a GET to a /stats URL (R8 had merged this role into MultiRoleHolder as
 * its kind 9: the context in primary, an ApiClient in secondary). The query carries hit and type,
 * then the common API parameters, then the caller's params (which replace common ones of the
 * same name in place). A failure is only logged; nothing is thrown.
 */
public final class StatsSender {
    public final Context context;
    public final ApiClient client;

    public StatsSender(Context context) {
        this.context = context;
        this.client = new ApiClient(context.getApplicationContext());
    }

    public void sendStats(String endpointUrl, String hit, String type, Map<String, String> params) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>(ApiParams.common(this.context));
        map.putAll(params);
        Uri.Builder builder = Uri.parse(endpointUrl).buildUpon()
                .appendQueryParameter("hit", hit)
                .appendQueryParameter("type", type);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        send(builder.build().toString());
    }

    /** The name the poster reporters call sendStats by. */
    public void sendEvent(String endpointUrl, String hit, String type, Map<String, String> params) {
        sendStats(endpointUrl, hit, type, params);
    }

    /** The name the player-start, download and P2P hash reports call sendStats by. */
    public void sendStatsWithParams(String endpointUrl, String hit, String type, Map<String, String> params) {
        sendStats(endpointUrl, hit, type, params);
    }

    /** Sends baseUrl with params appended in the map's order (no hit, type or common params). */
    public void sendStatsUrl(String baseUrl, LinkedHashMap<String, String> params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        send(builder.build().toString());
    }

    /** The name PlaybackTracker's franchise-save report calls sendStatsUrl by. */
    public void sendStatsRequest(String baseUrl, LinkedHashMap<String, String> params) {
        sendStatsUrl(baseUrl, params);
    }

    private void send(String url) {
        AppApiResponse result = ApiClient.get(this.client, url);
        if (!result.ok) {
            String error = result.error;
            Log.e("StatsReporter", "Stats send failed: " + (error != null ? error : "http_" + result.status) + " url=" + url);
            return;
        }
        Log.d("StatsReporter", "Stats sent: " + url);
    }
}
