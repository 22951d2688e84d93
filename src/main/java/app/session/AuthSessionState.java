/*
 * Keeps process-wide session flags and tuning values in static volatile fields, and decides
 * whether a session is valid by matching the stored token against a fingerprint of the saved auth
 * session snapshot. isSessionValid needs sessionActive set, sessionExpired clear and a non-empty
 * token, and then compares that token with computeSessionFingerprint, so a token only matches
 * after the snapshot it came from has been saved. clearSessionData hands the work to
 * SessionCheckJob on the IO dispatcher. resetSessionState puts every volatile field back to its
 * starting value.
 */
package app.session;

import app.favorites.FavoriteSyncPrefs;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import android.content.Context;

public final class AuthSessionState {
    public static final Mutex lock = MutexKt.Mutex(false);
    public static volatile String sessionToken = "";
    public static volatile boolean sessionActive = false;
    public static volatile boolean sessionExpired = false;
    public static volatile int pageSize = 200;
    public static volatile int retryCount = 5;
    public static volatile int batchSize = 50;
    public static volatile long lastCheckTime = 0L;

    public static final boolean isSessionValid(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The cheap flag checks come first, so the snapshot is read from storage only when they
        // all pass.
        if (sessionActive && !sessionExpired && sessionToken.length() > 0) {
            String token = sessionToken;
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            // A missing snapshot gives an empty fingerprint, but an empty token was already
            // rejected above, so a missing snapshot always ends in false.
            if (Intrinsics.areEqual(token, computeSessionFingerprint(applicationContext))) {
                return true;
            }
        }
        return false;
    }

    public static final String computeSessionFingerprint(Context context) {
        String raw = FavoriteSyncPrefs.INSTANCE.getFavoriteStore(context).getSnapshotValue("auth_session_v1", "{}");
        // The "{}" default, meaning no snapshot is saved, maps to an empty string rather than to a
        // fingerprint.
        if (raw.equals("{}")) return "";
        // Example: a snapshot with String.hashCode 12345 and length 40 gives "12345:40". A
        // negative hashCode keeps its minus sign.
        return raw.hashCode() + ":" + raw.length();
    }

    public static final Object clearSessionData(Context context, boolean shouldDisconnect, Continuation<? super Unit> continuation) {
        Context applicationContext = context.getApplicationContext();
        CoroutineDispatcher defaultScheduler = Dispatchers.getDefault();
        Object result = BuildersKt.withContext(
            Dispatchers.getIO(),
            (scope, cont) -> SessionCheckJob.INSTANCE.runSessionCheck(applicationContext, shouldDisconnect, (Continuation) cont),
            continuation
        );
        // withContext returns the COROUTINE_SUSPENDED marker when it cannot finish at once. That
        // marker has to be passed up unchanged, or the caller would carry on before the check is
        // done. Any real result is dropped in favour of Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public static final void resetSessionState() {
        sessionActive = false;
        sessionExpired = false;
        pageSize = 200;
        retryCount = 5;
        batchSize = 50;
        sessionToken = "";
        lastCheckTime = 0L;
    }
}
