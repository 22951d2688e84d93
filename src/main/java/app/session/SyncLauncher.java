package app.session;

import android.content.Context;

import app.host.HostActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SyncLauncher implements Function0 {
    public final androidx.lifecycle.q_2 lifecycleOwner;
    public final Context context;
    public final int flags;
    public final int mode;
    public final int limit;
    public final HostActivity callback;
    public final Function0 action;

    public SyncLauncher(final androidx.lifecycle.q_2 lifecycleOwner, final Context context, final int flags, final int mode, final int limit, final HostActivity callback, final Function0 action) {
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
        final SyncOnToast block = new SyncOnToast(context, flags, mode, limit, callback, action, null);
        s4.B_2.v(lifecycleOwner, null, null, block, 3);
        // Always returns Unit, so the caller never sees the outcome of the block.
        return Unit.INSTANCE;
    }
}
