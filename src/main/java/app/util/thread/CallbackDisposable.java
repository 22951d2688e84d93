/*
 * Cancels a queued task by removing its callbacks from the dispatcher's Android Handler; work that
 * is already running is not stopped.
 */
package app.util.thread;

import s4.N_2;
import s4.z0_2;

public final class CallbackDisposable implements N_2 {
    public final HandlerDispatcher handler;
    public final z0_2 task;

    public CallbackDisposable(HandlerDispatcher handler, z0_2 task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public final void dispose() {
        this.handler.handler.removeCallbacks(this.task);
    }
}
