/*
 * Zero-argument callback that launches a SyncOnToast run in the given lifecycle coroutine scope
 * and returns Unit at once, without waiting for the run to finish.
 */
package app.session;

import android.content.Context;

import app.host.HostActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SyncLauncher implements Function0 {
    public final androidx.lifecycle.LifecycleCoroutineScope lifecycleOwner;
    public final Context context;
    public final int flags;
    public final int mode;
    public final int limit;
    public final HostActivity callback;
    public final Function0 action;

    public SyncLauncher(final androidx.lifecycle.LifecycleCoroutineScope lifecycleOwner, final Context context, final int flags, final int mode, final int limit, final HostActivity callback, final Function0 action) {
        this.lifecycleOwner = lifecycleOwner;
        this.context = context;
        this.flags = flags;
        this.mode = mode;
        this.limit = limit;
        this.callback = callback;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        final Context context = this.context;
        final HostActivity callback = this.callback;
        final Function0 action = this.action;
        // A new SyncOnToast is built on each invoke from the stored context, ints, host activity
        // and action.
        final SyncOnToast block = new SyncOnToast(context, flags, mode, limit, callback, action);
        // The launched coroutine belongs to the lifecycle scope, so it is cancelled with that
        // scope. The empty context adds nothing, and DEFAULT schedules it right away.
        kotlinx.coroutines.BuildersKt.launch(lifecycleOwner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> block.execute((kotlin.coroutines.Continuation) cont));
        return Unit.INSTANCE;
    }
}
