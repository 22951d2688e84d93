package app.p2p;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.lift.util.AppHelpers;

import android.util.Log;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine that tears down the P2P HTTP client: cancelling calls first, then evicting
 * connections.
 */
public final class P2pShutdownCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final P2pProxy runtime;

    public P2pShutdownCoroutine(P2pProxy runtime, Continuation continuation) {
        super(2, continuation);
        this.runtime = runtime;
    }

    /**
     * Binds a fresh instance to the scope and runs its body at once; the body has no suspension
     * points.
     */
    @Override
    public final Object g(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        P2pShutdownCoroutine p2pShutdownCoroutine = (P2pShutdownCoroutine) i((Continuation) completion, coroutineScope);
        Unit unit = Unit.a;
        p2pShutdownCoroutine.k(unit);
        return unit;
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        P2pShutdownCoroutine p2pShutdownCoroutine = new P2pShutdownCoroutine(this.runtime, continuation);
        p2pShutdownCoroutine.scope = obj;
        return p2pShutdownCoroutine;
    }

    /**
     * Each step is wrapped separately, so a failed cancel still lets eviction run. Failures are
     * logged as warnings and never rethrown.
     */
    @Override
    public final Object k(Object obj) {
        Unit unit = Unit.a;
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AppHelpers.throwIfFailure(obj);
        Object result;
        try {
            this.runtime.httpClient.i.k();
            result = unit;
        } catch (Throwable th) {
            result = AppHelpers.wrapFailure(th);
        }
        Throwable failure = R3.g.a(result);
        if (failure != null) {
            Log.w("NativeP2pRuntime", "Failed to cancel P2P HTTP calls", failure);
        }
        Object result2;
        try {
            this.runtime.httpClient.j.B();
            result2 = unit;
        } catch (Throwable th2) {
            result2 = AppHelpers.wrapFailure(th2);
        }
        Throwable failure2 = R3.g.a(result2);
        if (failure2 != null) {
            Log.w("NativeP2pRuntime", "Failed to evict P2P HTTP connections", failure2);
        }
        return unit;
    }
}
