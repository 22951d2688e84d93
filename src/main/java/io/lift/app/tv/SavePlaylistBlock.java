package io.lift.app.tv;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import app.api.AnonymousAuth;
import app.api.ApiClient;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Records the playlist chosen on the web page for the signed-in session: POSTs [body] as JSON to
 * the API base's /sync/playlist with the session's Bearer token. Run on the IO dispatcher; the
 * reply is not awaited by anyone.
 */
public final class SavePlaylistBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final TvMainActivity activity;
    private final String token;
    private final Map<String, String> body;

    public SavePlaylistBlock(TvMainActivity activity, String token, Map<String, String> body, Continuation<? super Unit> completion) {
        this.activity = activity;
        this.token = token;
        this.body = body;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        String base = activity.getApiBaseUrl();
        if (base != null) {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("Authorization", "Bearer " + token);
            new ApiClient(activity).request("POST", base.replaceAll("/+$", "") + "/sync/playlist",
                    new JSONObject(body).toString(), headers, AnonymousAuth.INSTANCE, true);
        }
        return Unit.INSTANCE;
    }
}
