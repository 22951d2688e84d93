/*
 * Cancellation callback handed out by DelegatingContinuation.tryResume. It ignores its cause,
 * value and context arguments, clears owner's slot in Mutex.OWNER, unlocks owner and returns Unit.
 */
package app.flow;

import coroutine.CoroutineContext;

import functions.TriFunction;

public final class SlotReleaser implements TriFunction {
    public final Mutex owner;
    public final DelegatingContinuation parent;

    public SlotReleaser(Mutex mutex, DelegatingContinuation delegatingContinuation) {
        this.owner = mutex;
        this.parent = delegatingContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // These casts throw ClassCastException on other argument types, even though the values are
        // never used.
        Throwable cause = (Throwable) obj;
        core.Unit value = (core.Unit) obj2;
        CoroutineContext context = (CoroutineContext) obj3;
        this.parent.getClass();
        Mutex.OWNER.set(this.owner, null);
        this.owner.unlock(null);
        return core.Unit.INSTANCE;
    }
}
