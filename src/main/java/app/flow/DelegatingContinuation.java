/*
 * Wraps a mutex waiter's continuation so that resuming it also manages the mutex. Every other call
 * goes straight to delegate. resume and tryResume first clear owner's slot through Mutex.OWNER,
 * then hand the delegate a cancellation handler that unlocks owner.
 */
package app.flow;

import coroutine.CoroutineContext;

import functions.TriFunction;

import segments.Segment;

import symbols.Symbol;

import tasks.Resumable;
import tasks.ResumableContinuation;
import tasks.Waiter;

public final class DelegatingContinuation implements Resumable, Waiter {
    public final Mutex owner;
    public final ResumableContinuation delegate;

    public DelegatingContinuation(Mutex mutex, ResumableContinuation continuation) {
        this.owner = mutex;
        this.delegate = continuation;
    }

    @Override
    public final void invokeOnCancellation(Segment segment, int index) {
        this.delegate.invokeOnCancellation(segment, index);
    }

    @Override
    public final void resumeWith(Object obj) {
        this.delegate.resumeWith(obj);
    }

    @Override
    public final CoroutineContext getContext() {
        return this.delegate.context;
    }

    @Override
    public final void resume(Object obj, TriFunction onCancellation) {
        core.Unit unit = core.Unit.INSTANCE;
        Mutex.OWNER.set(this.owner, null);
        ResumableContinuation continuation = this.delegate;
        // Resumes with Unit whatever obj holds; the handler is StateMachineLambda tag 0, which
        // unlocks owner.
        continuation.resumeImpl(unit, continuation.resumeMode, new CancelHandler(1, new StateMachineLambda(this.owner, 0, this)));
    }

    @Override
    public final Symbol tryResume(Object obj, TriFunction onCancellation) {
        Symbol token = this.delegate.tryResumeImpl((core.Unit) obj, new SlotReleaser(this.owner, this));
        // owner's slot is cleared only when the delegate returns a token; on null nothing changes.
        if (token != null) {
            Mutex.OWNER.set(this.owner, null);
        }
        return token;
    }

    @Override
    public final void completeResume(Object obj) {
        this.delegate.completeResume(obj);
    }
}
