/*
 * Coroutine body that writes a session JSON object to the client's database under the key
 * auth_session_v1 in the client's store. invoke builds a fresh copy through i and runs it with
 * Unit.
 */
package app.session;

import org.json.JSONObject;

import app.lift.util.AppHelpers;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StoreAuthSessionSuspend extends SuspendLambda implements Function2 {
    public final AuthApiClient repository;
    public final JSONObject session;

    public StoreAuthSessionSuspend(final AuthApiClient repository, final JSONObject session, final Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.session = session;

    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        final CoroutineScope scope = (CoroutineScope) p1;
        return ((StoreAuthSessionSuspend) this.i((Continuation) p2, scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(final Continuation continuation, final Object value) {
        // The value argument is ignored; repository and session carry over to the copy.
        return new StoreAuthSessionSuspend(this.repository, this.session, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // A failure result is thrown before anything is written.
        AppHelpers.throwIfFailure(result);
        final AuthApiClient repository = this.repository;
        // The session is stored as its JSON text, and putValue's return value becomes this body's
        // result.
        return repository.database.putValue("auth_session_v1", session.toString(), repository.storeName);
    }
}
