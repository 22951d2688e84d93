/*
 * Checks that a NordaVio server answers. It runs as a coroutine body with a CoroutineScope
 * receiver: invoke makes a fresh copy through create and runs invokeSuspend. invokeSuspend sends a
 * GET to the echo endpoint, then a POST that lists torrents, both on the shared short-timeout
 * client. The check passes only if both calls succeed and the list reply parses as a JSON array.
 * Its result is the echo text, or a fixed OK message when that text is blank.
 */
package app.nordavio;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.lift.util.AppHelpers;
import kotlin.text.StringsKt;
import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CheckApiConnection extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NordaVioClient client;

    public CheckApiConnection(NordaVioClient client, Continuation completion) {
        super(2, completion);
        this.client = client;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope $this$withContext = (CoroutineScope) obj;
        return ((CheckApiConnection) create($this$withContext, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CheckApiConnection(this.client, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            AppHelpers.throwIfFailure(result);
            OkHttpClient httpClient = NordaVioClient.shortTimeoutClient;
            NordaVioClient nordaVioClient = this.client;
            Request request = nordaVioClient.buildRequest("echo", null);
            OkHttpClient httpClient2 = NordaVioClient.shortTimeoutClient;
            // The echo reply is trimmed and keeps at most its first 100 characters; a reply that
            // is blank after trimming yields the fixed message returned below.
            String msg = StringsKt.take(StringsKt.trim(NordaVioClient.execute(request, httpClient2)).toString(), 100);
            JSONObject body = new JSONObject();
            body.put("action", "list");
            String json = NordaVioClient.execute(nordaVioClient.buildRequest("torrents", body), httpClient2);
            // The parsed array is not kept; parsing only checks the reply, and a reply that is not
            // a JSON array throws here and fails the whole check.
            new JSONArray(json);
            return StringsKt.isBlank(msg) ? "NordaVio API OK" : msg;
        } catch (Throwable e) {
            // sneakyThrow never returns, so the throw only lets the method end without a return
            // value, while IOException and JSON errors reach the caller unwrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
