/*
 * Supplies a new, unstarted HandlerThread on each get call, named by formatLabel from threadId and
 * a prefix chosen by kind.
 */
package app.dispatch;

import android.os.HandlerThread;

import app.util.ValueSupplier;

public final class HandlerThreadFactory implements ValueSupplier {
    public final int kind;
    public final int threadId;

    public HandlerThreadFactory(int threadId, int kind) {
        this.kind = kind;
        this.threadId = threadId;
    }

    @Override
    public final Object get() {
        // Kind 0 selects the async adapter prefix; every other value selects the queueing-thread
        // prefix.
        switch (this.kind) {
            case 0:
                return new HandlerThread(DetailsBinderCoroutine.formatLabel(this.threadId, "ExoPlayer:MediaCodecAsyncAdapter:"));
            default:
                return new HandlerThread(DetailsBinderCoroutine.formatLabel(this.threadId, "ExoPlayer:MediaCodecQueueingThread:"));
        }
    }
}
