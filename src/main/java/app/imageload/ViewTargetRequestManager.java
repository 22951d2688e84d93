/*
 * Tracks the current ViewTargetRequestDelegate for one ImageView and reacts to the view attaching
 * to or detaching from its window. An attach restarts the delegate's request, and a detach
 * disposes the delegate. reset cancels the previous job and launches a DetachRequestDelegateAction
 * that clears delegate. It is synchronized so that concurrent calls cannot both replace job.
 */
package app.imageload;

import android.view.View;
import android.widget.ImageView;

import f2.v_2;

import s4.B_2;
import s4.L_2;
import s4.Z_2;
import s4.m0_2;
import s4.t0_2;

public final class ViewTargetRequestManager implements View.OnAttachStateChangeListener {

    /**
     * Set to true on an attach that finds a delegate. Nothing here sets it back to false.
     */
    public boolean isAttached;
    public final ImageView imageView;
    public ViewTargetRequestDelegate delegate;
    public MirrorFetch request;
    public t0_2 job;

    public ViewTargetRequestManager(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        ViewTargetRequestDelegate viewTargetRequestDelegate = this.delegate;
        // With no delegate there is no request to restart, and isAttached stays as it was.
        if (viewTargetRequestDelegate == null) {
            return;
        }
        this.isAttached = true;
        v_2 imageLoader = viewTargetRequestDelegate.imageLoader;
        W3.i_2 context = (W3.i_2) imageLoader.a.c.getValue();
        LoadRequest loadRequest = viewTargetRequestDelegate.request;
        f2.q_2 block = new f2.q_2(imageLoader, loadRequest, null);
        // Relaunches the delegate's request in imageLoader.b with the context from
        // imageLoader.a.c, then passes the request and the new job to f2.n_2.d.
        f2.n_2.d(loadRequest, B_2.e(imageLoader.b, context, block, 2));
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        ViewTargetRequestDelegate viewTargetRequestDelegate = this.delegate;
        // Disposing does not clear the delegate field. reset does that through its detach action.
        if (viewTargetRequestDelegate != null) {
            viewTargetRequestDelegate.dispose();
        }
    }

    public final synchronized void reset() {
        m0_2 previousJob = this.job;
        if (previousJob != null) {
            previousJob.g(null);
        }
        Z_2 globalScope = Z_2.i;
        z4.e_2 dispatcher = L_2.a;
        // The job is stored so the next reset can cancel it before launching another.
        this.job = B_2.v(globalScope, x4.o_2.a.m, null, new DetachRequestDelegateAction(this, null), 2);
        this.request = null;
    }
}
