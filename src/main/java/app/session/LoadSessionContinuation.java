/*
 * Coroutine body that rebuilds the signed-in user from the auth session JSON stored locally,
 * returning a NativeAuthSession or null. It returns null when the network client reports it is
 * unavailable, when the stored JSON is missing or malformed, or when no non-blank token can be
 * extracted from it. The email comes from the top-level field, or failing that from the nested
 * user object. Verification status comes from AuthApiClient.isEmailVerified.
 */
package app.session;

import kotlin.Result.Failure;
import kotlin.Unit;
import app.lift.util.AppHelpers;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

public final class LoadSessionContinuation extends SuspendLambda implements Function2 {
    public final AuthApiClient $this_runCatching;
    public Object L$0;

    public LoadSessionContinuation(AuthApiClient authApiClient, Continuation continuation) {
        super(2, continuation);
        this.$this_runCatching = authApiClient;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((LoadSessionContinuation) create((Continuation) continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        LoadSessionContinuation loadSessionContinuation = new LoadSessionContinuation(this.$this_runCatching, continuation);
        loadSessionContinuation.L$0 = obj;
        return loadSessionContinuation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineScope coroutineScope = (CoroutineScope)this.L$0;
        // Rethrows if the coroutine was resumed with a failure, before any work is done.
        AppHelpers.throwIfFailure(obj);
        AuthApiClient authApiClient = this.$this_runCatching;
        // The availability check runs before storage is read, so being offline gives the same null
        // as having no session.
        if (!authApiClient.networkClient.isAvailable()) {
            return null;
        }

        // A missing entry gives "{}". That parses without error but has no token, so it ends in
        // null below.
        String sessionJson = authApiClient.database.getString("auth_session_v1", "{}");
        Object parsed;
        try {
            parsed = new JSONObject(sessionJson);
        } catch (Throwable th) {
            parsed = AppHelpers.wrapFailure(th);
        }

        // Malformed JSON arrives here as a Failure and is treated the same as a missing session.
        JSONObject session = (JSONObject)(parsed instanceof Failure ? null : parsed);
        if (session == null || StringUtils.isBlank(AuthApiClient.extractToken(session))) {
            return null;
        } else {
            JSONObject user = session.optJSONObject("user");
            if (user == null) {
                // A missing user object is replaced by an empty one, so the email fallback below
                // yields "" instead of failing.
                user = new JSONObject();
            }

            String rawEmail = session.optString("email", "");
            Intrinsics.checkNotNullExpressionValue(rawEmail, "optString(...)");
            String email = StringUtils.trim(rawEmail).toString();
            // The top-level email wins. If it is blank or only whitespace, user.email is used
            // instead. If both are blank, the session is still returned with an empty email.
            if (StringUtils.isBlank(email)) {
                String userEmail = user.optString("email", "");
                Intrinsics.checkNotNullExpressionValue(userEmail, "optString(...)");
                email = StringUtils.trim(userEmail).toString();
            }

            return new NativeAuthSession(email, AuthApiClient.isEmailVerified(session));
        }
    }
}
