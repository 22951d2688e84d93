/*
 * Coroutine body that saves an external playback queue to private shared preferences. It pairs
 * each source with its URI, turns each pair into a JSON object, and replaces the stored token and
 * item list in one synchronous commit. The two lists sit in ObjectRef holders, so they are read
 * when the body runs, not when it is built. create passes the same captured references into a
 * fresh instance for each run.
 */
package app.playback;

import android.content.Context;
import android.net.Uri;

import app.host.HostActivity;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SaveExternalQueue extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ObjectRef $sources;
    public final ObjectRef $urls;
    public final HostActivity $context;
    public final String $token;

    public SaveExternalQueue(HostActivity context, String token, ObjectRef sources, ObjectRef urls, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$token = token;
        this.$sources = sources;
        this.$urls = urls;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh instance bound to the given completion and runs it at once with Unit as
        // the resumed value.
        return ((SaveExternalQueue) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveExternalQueue(this.$context, this.$token, this.$sources, this.$urls, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        try {
            // Rethrows if the value handed in is a failure result, before any work starts.
            kotlin.ResultKt.throwOnFailure(obj);
            Context applicationContext = this.$context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            List sources = (List) this.$sources.element;
            List urls = (List) this.$urls.element;
            String token = this.$token;
            Intrinsics.checkNotNullParameter(sources, "sources");
            Intrinsics.checkNotNullParameter(urls, "urls");
            JSONArray items = new JSONArray();
            // zip stops at the shorter list, so extra sources or URIs are dropped without error.
            for (Object entry : CollectionsKt.zip(sources, urls)) {
                Pair pair = (Pair) entry;
                ExternalPlaybackSource externalPlaybackSource = (ExternalPlaybackSource) pair.getFirst();
                Uri uri = (Uri) pair.getSecond();
                JSONObject item = new JSONObject();
                // The stored item format is these seven keys; renaming one changes what is saved.
                item.put("uri", uri.toString());
                item.put("id", externalPlaybackSource.franchiseId);
                item.put("kind", externalPlaybackSource.contentType);
                item.put("season", externalPlaybackSource.season);
                item.put("episode", externalPlaybackSource.episode);
                item.put("duration", externalPlaybackSource.durationMs);
                item.put("api", externalPlaybackSource.apiBaseUrl);
                items.put(item);
            }
            // clear() runs before the puts within one editor, so older keys are removed and only
            // token and items remain. Mode 0 is the private mode. commit blocks and returns false
            // when the write fails, and that false is turned into an IllegalStateException.
            if (!applicationContext.getSharedPreferences("lift_external_queue", 0).edit().clear().putString("token", token).putString("items", items.toString()).commit()) {
                throw new IllegalStateException("Check failed.");
            }
            return Unit.INSTANCE;
        } catch (JSONException e) {
            // JSONException is checked in Java; pass it on unchanged.
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
