package keyboard;

/**
 * Lifecycle callback whose behaviour is chosen by kind: kind 0 guards the keyboard dialog, and the
 * other kinds drive a paused dispatcher.
 */
public final class LifecycleCallback implements androidx.lifecycle.t_2 {

    public final int kind;

    public final Object owner;

    public final Object target;

    public LifecycleCallback(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.target = obj2;
    }

    @Override
    public final void d(androidx.lifecycle.v_2 source, androidx.lifecycle.m_2 event) {
        switch (this.kind) {
            case 0:
                // When the host is destroyed, the keyboard dialog is dismissed so it does not
                // outlive the activity. Its dismiss listener then undoes the rest of the setup.
                if (event == androidx.lifecycle.m_2.ON_DESTROY) {
                    AddTorrentBlock block = (AddTorrentBlock) this.owner;
                    if (block != null) block.dismiss();
                    Object dialog = ((i4.t_2) target).i;
                    // showKeyboard fills the reference before it registers this callback, so the
                    // reference is set here.
                    if (dialog == null) {
                        i4.i_2.i("keyboardDialog");
                        throw null;
                    }
                    ((KeyboardDialog) dialog).dismiss();
                }
                return;
            default:
                androidx.lifecycle.o_2 owner = (androidx.lifecycle.o_2) this.owner;
                i4.i_2.e(owner, "this$0");
                s4.f0_2 job = (s4.f0_2) target;
                // On DESTROYED the job is cancelled and the owner is finished. No state checks
                // follow.
                if (source.e().d == androidx.lifecycle.n_2.DESTROYED) {
                    job.g(null);
                    owner.a();
                    return;
                }
                int cmp = source.e().d.compareTo(androidx.lifecycle.n_2.RESUMED);
                androidx.lifecycle.g dispatcher = owner.b;
                // Below RESUMED the dispatcher is paused. At RESUMED or above a paused dispatcher
                // restarts, and restarting one that is already finished throws.
                if (cmp < 0) {
                    dispatcher.a = true;
                    return;
                } else if (dispatcher.a) {
                    if (dispatcher.b) {
                        throw new IllegalStateException("Cannot resume a finished dispatcher");
                    }
                    dispatcher.a = false;
                    dispatcher.a();
                    return;
                }
                return;
        }
    }
}
