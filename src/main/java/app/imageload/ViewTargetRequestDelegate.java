/*
 * Ties a load request to its view target and to the target's lifecycle, and registers itself as
 * the delegate of the ViewTargetRequestManager returned by P4.d_2.w(target.j). start observes the
 * lifecycle and replaces any earlier delegate. dispose calls job.g(null) and removes the lifecycle
 * observers that start adds. pause stores this delegate and throws CancellationException when the
 * view is not attached, so the manager's onViewAttachedToWindow can launch the request again
 * later.
 */
package app.imageload;

import androidx.lifecycle.x_2;

import f2.v_2;

import java.util.concurrent.CancellationException;

import s4.f0_2;

/** Binds a load request to its view target and to the target's lifecycle. */
public final class ViewTargetRequestDelegate implements DialogShowListener, androidx.lifecycle.d_2 {

    public final v_2 imageLoader;
    public final LoadRequest request;
    public final v2.a_2 target;
    public final x_2 lifecycle;
    public final f0_2 job;

    public ViewTargetRequestDelegate(v_2 imageLoader, LoadRequest request, v2.a_2 target, x_2 lifecycle, f0_2 job) {
        this.imageLoader = imageLoader;
        this.request = request;
        this.target = target;
        this.lifecycle = lifecycle;
        this.job = job;
    }

    @Override
    public final void b(androidx.lifecycle.v_2 owner) {
        // Resets the manager of target.j, which cancels its previous job and launches a
        // DetachRequestDelegateAction that disposes the current delegate.
        P4.d_2.w(target.j).reset();
    }

    @Override
    public final void pause() {
        v2.a_2 target = this.target;
        // An attached view returns at once and the request goes on.
        if (target.j.isAttachedToWindow()) {
            return;
        }
        ViewTargetRequestManager manager = P4.d_2.w(target.j);
        ViewTargetRequestDelegate previous = manager.delegate;
        // The earlier delegate is disposed before it is replaced, so its job and observers do not
        // outlive it.
        if (previous != null) {
            previous.dispose();
        }
        manager.delegate = this;
        // Throwing cancels the current load, and the delegate stored above lets
        // onViewAttachedToWindow start the request again.
        throw new CancellationException("'ViewTarget.view' must be attached to a window.");
    }

    @Override
    public final Object awaitLifecycle(f2.t_2 continuation) {
        R3.l unit = R3.l.a;
        x_2 lifecycle = this.lifecycle;
        // With no lifecycle, R3.l.a is returned at once. Otherwise the result of x2.k.a is passed
        // back only when it equals X3.a_2.COROUTINE_SUSPENDED.
        if (lifecycle != null) {
            Object result = x2.k.a(lifecycle, continuation);
            if (result == X3.a_2.COROUTINE_SUSPENDED) {
                return result;
            }
        }
        return unit;
    }

    public final void dispose() {
        job.g(null);
        v2.a_2 target = this.target;
        x_2 lifecycle = this.lifecycle;
        // The target is removed only when there is a lifecycle, matching start, which adds it
        // under the same condition.
        if (target != null && lifecycle != null) {
            lifecycle.f(target);
        }
        if (lifecycle != null) {
            lifecycle.f(this);
        }
    }

    @Override
    public final void start() {
        x_2 lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.a(this);
        }
        v2.a_2 target = this.target;
        if (target != null && lifecycle != null) {
            lifecycle.f(target);
            lifecycle.a(target);
        }
        ViewTargetRequestManager manager = P4.d_2.w(target.j);
        ViewTargetRequestDelegate previous = manager.delegate;
        if (previous != null) {
            previous.dispose();
        }
        // A manager holds one delegate at a time, and the previous one is disposed first.
        manager.delegate = this;
    }
}
