package app.media;

import java.io.Closeable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Posts JSON to a fixed base URL. A background task on one thread repeats with a 4-second delay
 * between runs, starting at once.
 */
public final class ApiClient implements Closeable, AutoCloseable {
    public final String localUrl;
    public final H4.u_2 httpClient;
    public final ScheduledExecutorService executor;
    public volatile PendingItem pending;
    public volatile String pendingToken;
    public volatile String status;
    public volatile boolean closed;
    public String lastMessage;

    public ApiClient(String localUrl) {
        this.localUrl = localUrl;
        this.pendingToken = "";
        this.status = "Подключение к серверу…";
        this.lastMessage = "";
        // A single thread means the repeating task and the final task queued by close never run at
        // the same time.
        this.executor = Executors.newSingleThreadScheduledExecutor();
        H4.t_2 builder = new H4.t_2();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.b(5L, unit);
        builder.c(6L, unit);
        builder.a(8L, unit);
        builder.h = false;
        this.httpClient = new H4.u_2(builder);
        // Fixed delay counts from the end of each run, so runs never overlap.
        this.executor.scheduleWithFixedDelay(new ApiClientTask(this, 1), 0L, 4L, unit);
    }

    /**
     * The path is appended to the base URL. A failed response throws ApiException with the body's
     * "error" field, or "HTTP <code>" when it is absent, e.g. "HTTP 404".
     */
    public final JSONObject post(String path, JSONObject body) throws ApiException {
        G3.g requestBuilder = new G3.g();
        requestBuilder.n("https://service.example/api/".concat(path));
        String json = body.toString();
        requestBuilder.l("POST", a.a_2.o(json, S1.a_2.q("application/json; charset=utf-8")));
        H4.w_2 request = requestBuilder.f();
        H4.A_2 response = this.httpClient.b(request).f();
        JSONObject result;
        try {
            H4.C_2 responseBody = response.o;
            String text;
            if(responseBody != null) {
                text = responseBody.m();
            } else {
                text = null;
            }
            // A body that is not valid JSON is treated as an empty object
            Object parsed;
            try {
                parsed = new JSONObject(text == null ? "" : text);
            } catch(Throwable e) {
                parsed = kotlin.ResultKt.createFailure(e);
            }
            result = (JSONObject)(R3.g.a(parsed) != null ? new JSONObject() : parsed);
            if(!response.g()) {
                int code = response.l;
                String message = result.optString("error", "HTTP " + code);
                throw new ApiException(code, message);
            }
        }
        catch(Throwable throwable) {
            try {
                throw throwable;
            }
            finally {
                kotlin.io.CloseableKt.closeFinally(response, throwable);
            }
        }
        response.close();
        return result;
    }

    @Override
    public final void close() {
        if(this.closed) {
            return;
        }
        this.closed = true;
        // Pending state is cleared before the final task is queued.
        this.pending = null;
        this.pendingToken = "";
        // Queued before shutdown, so this task still runs, while the repeating task is not
        // scheduled again.
        this.executor.execute(new ApiClientTask(this, 0));
        this.executor.shutdown();
    }
}
