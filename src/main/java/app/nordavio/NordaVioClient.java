/*
 * HTTP access to one configured NordaVio server. The constructor fixes a base URL from the server
 * entry. buildRequest appends an endpoint and adds Basic auth and a JSON body. execute sends a
 * request on one of two shared OkHttp clients and returns the body text, turning error statuses
 * into IOException. getTorrent and addTorrent run the matching request lambdas synchronously on
 * the calling thread.
 */
package app.nordavio;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Credentials;
import app.torrent.TorrentPlaybackUtils;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class NordaVioClient {
    public static final OkHttpClient shortTimeoutClient;
    public static final OkHttpClient longTimeoutClient;
    public final ServerEntry server;
    public final HttpUrl baseUrl;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(6L, unit);
        builder.readTimeout(15L, unit);
        builder.writeTimeout(20L, unit);
        builder.retryOnConnectionFailure(false);
        builder.followRedirects(false);
        shortTimeoutClient = new OkHttpClient(builder);

        OkHttpClient.Builder longBuilder = shortTimeoutClient.newBuilder();
        longBuilder.readTimeout(100L, unit);
        longBuilder.writeTimeout(105L, unit);
        longTimeoutClient = new OkHttpClient(longBuilder);
    }

    public NordaVioClient(ServerEntry server) {
        Intrinsics.checkNotNullParameter(server, "server");
        this.server = server;
        
        String url = server.normalize().url;
        HttpUrl parsedUrl = null;
        try {
            HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
            // An unparsable URL makes HttpUrl.get throw IllegalArgumentException; it is caught,
            // and the check below rethrows with a generic message, so construction fails rather
            // than leaving baseUrl null.
            urlBuilder = HttpUrl.get(url).newBuilder();
            parsedUrl = urlBuilder.build();
        } catch (IllegalArgumentException e) {
            parsedUrl = null;
        }
        
        if (parsedUrl == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        this.baseUrl = parsedUrl;
    }

    public static String execute(Request request, OkHttpClient client) throws IOException {
        Response response = client.newCall(request).execute();
        int code = response.code();
        String text;
        try {
            // Statuses are checked from most to least specific: 401 and 403, then any 3xx, then
            // 404, and last any other non-2xx code, reported as NordaVio HTTP plus the code; for
            // example, 500 gives NordaVio HTTP 500.
            if (code == 401 || code == 403) {
                throw new IOException("\u041e\u0448\u0438\u0431\u043a\u0430 \u0430\u0432\u0442\u043e\u0440\u0438\u0437\u0430\u0446\u0438\u0438 (" + code + ")");
            }
            if (300 <= code && code < 400) {
                throw new IOException("\u0421\u0435\u0440\u0432\u0435\u0440 \u043f\u0435\u0440\u0435\u043d\u0430\u043f\u0440\u0430\u0432\u043b\u044f\u0435\u0442 \u0437\u0430\u043f\u0440\u043e\u0441 (" + code + ")");
            }
            if (code == 404) {
                throw new IOException("\u041d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d NordaVio API (404)");
            }
            if (!response.isSuccessful()) {
                throw new IOException("NordaVio HTTP " + code);
            }
            ResponseBody body = response.body();
            // A response without a body reads as an empty string.
            text = body != null ? body.string() : "";
        } catch (Throwable e) {
            // On any failure the response is closed before the error propagates; on success it is
            // closed after the body has been read.
            try {
                throw e;
            } finally {
                kotlin.io.CloseableKt.closeFinally(response, e);
            }
        }
        response.close();
        return text;
    }

    // The torrent's JSON by hash (GetTorrentByHash's body); blocking, so callers run it on an IO
    // dispatcher.
    public final JSONObject getTorrent(String hash) {
        return (JSONObject) new GetTorrentByHash(hash, this, null).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    // Adds a magnet link (MagnetAddRequest's body); blocking like getTorrent.
    public final JSONObject addTorrent(String link) {
        return (JSONObject) new MagnetAddRequest(link, this, null).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    /**
     * The endpoint is added as one encoded path segment after the base URL's path. With json null
     * the request is a GET; otherwise the object is sent as a UTF-8 JSON POST body.
     */
    public final Request buildRequest(String endpoint, JSONObject json) {
        HttpUrl.Builder urlBuilder = this.baseUrl.newBuilder();
        urlBuilder.addPathSegment(endpoint);
        HttpUrl url = urlBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        
        ServerEntry s = this.server;
        // The Basic credentials are added only when the entry has auth enabled.
        if (s.authEnabled) {
            requestBuilder.header("Authorization", Credentials.basic(s.username, s.password));
        }
        
        if (json == null) {
            requestBuilder.get();
        } else {
            String jsonString = json.toString();
            Intrinsics.checkNotNullExpressionValue(jsonString, "toString(...)");
            requestBuilder.method("POST", TorrentPlaybackUtils.toRequestBody(jsonString, okhttp3.MediaType.get("application/json; charset=utf-8")));
        }
        
        return requestBuilder.build();
    }
}
