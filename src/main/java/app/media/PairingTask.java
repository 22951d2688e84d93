/*
 * Runs one step of device pairing against a remote server through ApiClient, with the id choosing
 * the step. Id 0 closes the session with the stored token and drops pooled HTTP connections. Any
 * other id registers when no token is held, then polls, and publishes the pairing code, the first
 * pending request and a status text on the client. All state lives in mutable fields of the shared
 * ApiClient, including the token kept in lastError. Repeated runs therefore continue one session
 * until a 401 resets it.
 */
package app.media;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONArray;
import org.json.JSONObject;

/** Регистрация устройства и опрос сервера подключения */
public final class PairingTask implements Runnable {
    public final int id;
    public final ApiClient owner;

    public PairingTask(ApiClient client, int i) {
        this.id = i; this.owner = client;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0: ApiClient client = this.owner;
                try {
                    // The close request is sent only when a token is held.
                    if (!kotlin.text.StringsKt.isBlank(client.lastError)) {
                        client.request("phone/close", (JSONObject) (new JSONObject()).put("token", client.lastError));
                    }
                } catch (Throwable t) {
                    // The failure is wrapped and dropped, so a failed close still reaches the pool
                    // eviction below.
                    kotlin.ResultKt.createFailure(t);
                }

                client.httpClient.connectionPool().evictAll(); break;
            default: ApiClient client2 = this.owner;
                // Once closed is set, runs of this branch do nothing at all.
                if (!client2.closed) {
                    try {
                        // A blank lastError means no registration yet. Registering sends localUrl
                        // and stores the returned token in lastError and the returned code in
                        // status.
                        if (kotlin.text.StringsKt.isBlank(client2.lastError)) {
                            JSONObject registered = client2.request("phone/register", (JSONObject) (new JSONObject()).put("url", client2.localUrl));
                            String s = registered.getString("token");
                            Intrinsics.checkNotNullExpressionValue(s, "getString(...)");
                            client2.lastError = s;
                            String s2 = registered.getString("code");
                            Intrinsics.checkNotNullExpressionValue(s2, "getString(...)");
                            client2.status = s2;
                        }

                        // Each poll overwrites status with the server's current code, replacing
                        // the one from registration.
                        JSONObject polled = client2.request("phone/poll", (JSONObject) (new JSONObject()).put("token", client2.lastError));
                        String s3 = polled.getString("code");
                        Intrinsics.checkNotNullExpressionValue(s3, "getString(...)");
                        client2.status = s3;
                        JSONArray array = polled.optJSONArray("pending");
                        // Only the first pending entry is read. A missing or empty array leaves
                        // pending null.
                        JSONObject obj = array != null ? array.optJSONObject(0) : null;
                        PendingItem value = null;
                        if (obj != null) {
                            // getString throws JSONException when a field is absent. The exception
                            // lands in the catch below, which clears pending.
                            String s4 = obj.getString("");
                            Intrinsics.checkNotNullExpressionValue(s4, "getString(...)");
                            String s5 = obj.getString("label");
                            Intrinsics.checkNotNullExpressionValue(s5, "getString(...)");
                            value = new PendingItem(s4, s5);
                        }

                        client2.pending = value;
                        String text;
                        // With nothing pending, the text directs the user to the pairing page on
                        // the TV. Otherwise it asks them to confirm the request identified by the
                        // pending label.
                        if (client2.pending == null) {
                            text = "Откройте https://pairing.example на телевизоре";
                        } else {
                            PendingItem current = client2.pending;
                            text = "Подтвердите запрос № " + (current != null ? current.label : null);
                        }
                        client2.statusText = text;
                    } catch (Exception e) {
                        client2.pending = null;
                        // A 401 clears the token and code so the next run registers afresh. Other
                        // errors keep them, so the next run polls again with the same token.
                        if (e instanceof ApiException && ((ApiException) e).code == 401) {
                            client2.lastError = "";
                            client2.status = "";
                        }

                        // Every failure ends here with a text that embeds the exception message.
                        client2.statusText = HashUtils.concat("Сервер подключения недоступен: ", e.getMessage(), ". Прямой IP работает независимо.");
                    }
                }

                break;
        }
    }
}
