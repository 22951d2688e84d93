/*
 * Coroutine body that releases the shared HTTP client of a P2pProxy. It first cancels all calls on
 * the client's dispatcher and then evicts every connection in its pool. Each step runs in its own
 * try block, so a failed cancel is logged as a warning and eviction still runs. Neither failure
 * escapes, and the body returns Unit. invoke builds a fresh copy through create and runs it
 * synchronously.
 */
package app.p2p;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.lift.util.AppHelpers;

import android.util.Log;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class P2pShutdownCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final P2pProxy runtime;

    public P2pShutdownCoroutine(P2pProxy runtime, Continuation continuation) {
        super(2, continuation);
        this.runtime = runtime;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        P2pShutdownCoroutine p2pShutdownCoroutine = (P2pShutdownCoroutine) create(coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        p2pShutdownCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        P2pShutdownCoroutine p2pShutdownCoroutine = new P2pShutdownCoroutine(this.runtime, continuation);
        p2pShutdownCoroutine.scope = obj;
        return p2pShutdownCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AppHelpers.throwIfFailure(obj);
        Object result;
        try {
            // Cancellation runs before eviction, and a failure here is only logged.
            this.runtime.httpClient.dispatcher().cancelAll();
            result = unit;
        } catch (Throwable th) {
            result = AppHelpers.wrapFailure(th);
        }
        // result is either Unit or the Result.Failure produced by wrapFailure. Only the failure
        // case yields a throwable to log.
        Throwable failure = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
        if (failure != null) {
            Log.w("NativeP2pRuntime", "Failed to cancel P2P HTTP calls", failure);
        }
        Object result2;
        try {
            // Runs even if cancelling failed, so pooled connections are still evicted.
            this.runtime.httpClient.connectionPool().evictAll();
            result2 = unit;
        } catch (Throwable th2) {
            result2 = AppHelpers.wrapFailure(th2);
        }
        // Same unwrapping as above: a throwable exists only when evictAll threw.
        Throwable failure2 = result2 instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result2).exception : null;
        if (failure2 != null) {
            Log.w("NativeP2pRuntime", "Failed to evict P2P HTTP connections", failure2);
        }
        return unit;
    }
}
