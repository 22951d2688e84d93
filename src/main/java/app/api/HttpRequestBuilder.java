package app.api;

import android.content.Context;
import android.util.Log;

import app.media.CodecUtils;
import app.playback3.StatsSender;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The stats session of one cast (DLNA or web cast), built by CodecUtils.buildRequest with the
 * "started" event's params. The event goes to <api>/stats (hit "cast", type the endpoint) at most
 * once: the first start()/onPlaying() after the renderer reports playing sends it on
 * CodecUtils.executor; later calls do nothing. A blank api falls back to the first API domain.
 */
public final class HttpRequestBuilder {
    public final int kind;
    public Context context;
    public String api;
    public String endpoint;
    public Map params;
    public AtomicBoolean done;

    public HttpRequestBuilder(int kind) {
        this.kind = kind;
    }

    public final void start() {
        if (!this.done.compareAndSet(false, true)) {
            return;
        }
        try {
            CodecUtils.executor.execute(this::send);
        } catch (Throwable error) {
            Log.w("CastStats", "Unable to queue cast start", error);
        }
    }

    /** The web cast calls start() by this name when the TV page reports "playing". */
    public final void onPlaying() {
        start();
    }

    private void send() {
        try {
            String url = kotlin.text.StringsKt.trim((CharSequence) this.api).toString();
            if (kotlin.text.StringsKt.isBlank(url)) {
                url = (String) kotlin.collections.CollectionsKt.firstOrNull(AppApiDomainManager.httpFactory.getInstance(this.context).getApiDomains(null));
            }
            if (url == null || kotlin.text.StringsKt.isBlank(url)) {
                throw new IllegalStateException("API not set");
            }
            new StatsSender(this.context).sendStatsWithParams(kotlin.text.StringsKt.trimEnd(url, new char[] {'/'}) + "/stats", "cast", this.endpoint, this.params);
        } catch (Throwable error) {
            Log.w("CastStats", "Unable to send cast start", error);
        }
    }
}
