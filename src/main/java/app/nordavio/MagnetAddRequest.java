/*
 * Suspending task that posts one add action for a magnet link. invoke makes a fresh instance
 * through create and runs it at once; invokeSuspend checks the link, builds the body, sends it
 * with the shared long-timeout client and parses the reply.
 */
package app.nordavio;

import okhttp3.OkHttpClient;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

/**
 * Asks NordaVio's torrents endpoint to add a magnet link with save_to_db false, and returns the
 * parsed JSON reply.
 */
public final class MagnetAddRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NordaVioClient client;
    public final String magnet;

    public MagnetAddRequest(String str, NordaVioClient nordaVioClient, Continuation continuation) {
        super(2, continuation);
        this.magnet = str;
        this.client = nordaVioClient;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            String str = this.magnet;
            // The prefix match ignores case, so "MAGNET:?xt=..." passes, while an http link is
            // rejected before any request is built.
            if (!StringsKt.startsWith(str, "magnet:?", true)) {
                throw new IllegalArgumentException("Expected magnet URI");
            }
            JSONObject request = new JSONObject().put("action", "add").put("link", str).put("save_to_db", false);
            // A shared static client, not one built per request.
            OkHttpClient httpClient = NordaVioClient.longTimeoutClient;
            // buildRequest targets the torrents endpoint with this body, and execute returns the
            // response text. Its failures pass up through sneakyThrow unchanged.
            String response = NordaVioClient.execute(this.client.buildRequest("torrents", request), httpClient);
            // A reply that is not a JSON object makes this constructor throw JSONException.
            return new JSONObject(response);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((MagnetAddRequest) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is not kept; only the magnet and the client carry over.
        return new MagnetAddRequest(magnet, client, continuation);
    }

    /** Rethrows checked exceptions without declaring them, as Kotlin code does. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
