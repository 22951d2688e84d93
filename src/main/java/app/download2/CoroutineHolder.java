package app.download2;



import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import java.util.concurrent.atomic.AtomicBoolean;

import s4.B_2;
import s4.L_2;

/**
 * Process-wide coroutine state, created once when the class loads. started begins as false.
 */
public abstract class CoroutineHolder {
    public static final AtomicBoolean started;
    public static final CoroutineScope scope;
    public static final v4.u_2 channel;
    public static final v4.q_2 channelSender;

    static {
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        started = atomicBoolean;
        final CompletableJob job = B_2.d();
        final z4.e_2 dispatcher = L_2.a;
        scope = B_2.b(job.plus(x4.o_2.a.m));
        channel = v4.v_2.a(1);
        channelSender = new v4.q_2(channel);
    }
}
