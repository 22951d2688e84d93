/*
 * Fetches one torrent's details from the server as a coroutine body: invoke copies the lambda
 * through create and runs invokeSuspend. invokeSuspend checks the hash, POSTs a get action with
 * that hash to the torrents endpoint on the short-timeout client, and returns the reply parsed as
 * a JSONObject. NordaVioClient.getTorrent calls invokeSuspend directly to run the same steps as a
 * blocking call.
 */
package app.nordavio;

import okhttp3.OkHttpClient;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.lift.util.AppHelpers;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Pattern;

import org.json.JSONObject;

public final class GetTorrentByHash extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String hash;
    public final NordaVioClient client;

    public GetTorrentByHash(String hash, NordaVioClient client, Continuation completion) {
        super(2, completion);
        this.hash = hash;
        this.client = client;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope $this$withContext = (CoroutineScope) obj;
        return ((GetTorrentByHash) create($this$withContext, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new GetTorrentByHash(this.hash, this.client, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            AppHelpers.throwIfFailure(result);
            // The hash must be exactly 40 hexadecimal characters in either case. matches tests the
            // whole string, and this runs before any request is sent; anything else throws
            // IllegalArgumentException.
            Pattern compile = Pattern.compile("[a-fA-F0-9]{40}");
            Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
            String str = this.hash;
            Intrinsics.checkNotNullParameter(str, "input");
            if (!compile.matcher(str).matches()) {
                throw new IllegalArgumentException("Invalid torrent hash");
            }
            JSONObject body = new JSONObject().put("action", "get").put("hash", str);
            OkHttpClient httpClient = NordaVioClient.shortTimeoutClient;
            String json = NordaVioClient.execute(this.client.buildRequest("torrents", body), httpClient);
            // A reply that is not a JSON object throws JSONException, which sneakyThrow passes on
            // to the caller.
            return new JSONObject(json);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
