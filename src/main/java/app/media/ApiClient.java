/*
 * Talks to a JSON web API over HTTP and runs a repeating PairingTask on one background thread. The
 * constructor builds an HTTP client with short timeouts and redirects turned off, then schedules
 * the task every four seconds. post sends a JSON body and returns the parsed reply, or throws
 * ApiException. close queues one last PairingTask before it shuts the executor down.
 */
package app.media;

import java.io.Closeable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class ApiClient implements Closeable, AutoCloseable {
    public final String localUrl;
    public final okhttp3.OkHttpClient httpClient;
    public final ScheduledExecutorService executor;
    public volatile PendingItem pending;
    public volatile String status;
    public volatile String statusText;
    public volatile boolean closed;
    public String lastError;

    public ApiClient(String localUrl) {
        this.localUrl = localUrl;
        this.status = "";
        this.statusText = "Подключение к серверу…";
        this.lastError = "";
        // A single thread, so the repeating task and the task queued by close never run at the
        // same time.
        this.executor = Executors.newSingleThreadScheduledExecutor();
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(5L, unit);
        builder.readTimeout(6L, unit);
        // callTimeout caps the whole call at eight seconds, covering connect, write and read.
        builder.callTimeout(8L, unit);
        // With redirects off, a 3xx reply counts as unsuccessful and post turns it into an
        // ApiException.
        builder.followRedirects(false);
        this.httpClient = builder.build();
        // Runs at once, then again four seconds after each run finishes, so a slow run is never
        // overlapped.
        this.executor.scheduleWithFixedDelay(new PairingTask(this, 1), 0L, 4L, unit);
    }

    public final JSONObject post(String path, JSONObject body) throws ApiException, java.io.IOException {
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url("https://service.example/api/".concat(path));
        String json = body.toString();
        requestBuilder.method("POST", okhttp3.RequestBody.create(json, okhttp3.MediaType.get("application/json; charset=utf-8")));
        okhttp3.Request request = requestBuilder.build();
        // Blocks the calling thread. An IOException or timeout here propagates before any response
        // exists to close.
        okhttp3.Response response = this.httpClient.newCall(request).execute();
        JSONObject result;
        try {
            okhttp3.ResponseBody responseBody = response.body();
            String text;
            if(responseBody != null) {
                text = responseBody.string();
            } else {
                text = null;
            }
            // A body that is not valid JSON is treated as an empty object
            Object parsed;
            try {
                // A null body becomes an empty string, which JSONObject rejects, so it also ends
                // up as an empty object.
                parsed = new JSONObject(text == null ? "" : text);
            } catch(Throwable e) {
                parsed = kotlin.ResultKt.createFailure(e);
            }
            result = (JSONObject)(parsed instanceof kotlin.Result.Failure ? new JSONObject() : parsed);
            if(!response.isSuccessful()) {
                int code = response.code();
                // Example: a 404 reply with an error field of not found throws ApiException(404,
                // "not found"). Without that field the message is HTTP 404.
                String message = result.optString("error", "HTTP " + code);
                throw new ApiException(code, message);
            }
        }
        catch(Throwable throwable) {
            try {
                throw throwable;
            }
            finally {
                // Closes the response, adds any close failure as suppressed to the original
                // exception, and rethrows it.
                kotlin.io.CloseableKt.closeFinally(response, throwable);
            }
        }
        response.close();
        return result;
    }

    /** The pairing calls (register, poll, close) post the same way as {@link #post}. */
    public final JSONObject request(String path, JSONObject body) throws ApiException, java.io.IOException {
        return post(path, body);
    }

    @Override
    public final void close() {
        if(this.closed) {
            return;
        }
        this.closed = true;
        this.pending = null;
        this.status = "";
        // shutdown stops further periodic runs but still runs this already queued task.
        this.executor.execute(new PairingTask(this, 0));
        this.executor.shutdown();
    }
}
