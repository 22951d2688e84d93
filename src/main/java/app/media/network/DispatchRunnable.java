/*
 * A Runnable that carries one deferred callback, picked by kind, along with its payload and a
 * boolean, so the work can be posted now and run later. Kind 0 reports a finished download to its
 * listener. Kind 1 may rebuild a library index. Any other kind switches an audio sink on or off.
 */
package app.media.network;

import app.actions.MathUtils;
import app.audio.AudioSession;
import app.compat.MultiTypeHolder;
import app.controller.ControllerHost;
import app.index.LibraryIndexer;
import app.ui.BackClickListener;
import network.AppUtils;

import java.io.IOException;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final boolean flag;

    /**
     * The payload's type must match kind, or run throws ClassCastException when the cast is
     * reached.
     */
    public DispatchRunnable(Object obj, boolean flag, int i) {
        this.kind = i;
        this.payload = obj;
        this.flag = flag;
    }

    /**
     * This constructor always sets kind 1, and the exception is not stored.
     */
    public DispatchRunnable(MultiTypeHolder multiTypeHolder,
                            IOException iOException, boolean z) {
        this.kind = 1;
        this.payload = multiTypeHolder;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {

            case 0:
                DownloadTask download = (DownloadTask) this.payload;
                download.listener.onFinished(download, this.flag);
                return;

            case 1:
                BackClickListener listener = (BackClickListener) ((ControllerHost) ((MultiTypeHolder) this.payload).value).backListener;
                listener.getClass();
                LibraryIndexer indexer = (LibraryIndexer) listener.indexer;
                AppUtils.checkState(indexer.pending);
                // The index is rebuilt only when flag is set and the index has no current value.
                if (this.flag && indexer.current == null) {
                    indexer.rebuild();
                    return;
                }
                return;

            default:
                AudioSession audio = (AudioSession) this.payload;
                boolean state = this.flag;
                String tag = MathUtils.tag;
                audio.sink.setEnabled(state);
                return;
        }
    }
}
