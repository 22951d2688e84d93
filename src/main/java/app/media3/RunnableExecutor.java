/*
 * Executor whose kind decides where a runnable goes: 0 to a PostedAction, 1 to an Android Handler,
 * 2 to a MediaControllerImpl, 3 to a SessionHelper, and any other value to a ControllerListeners.
 * target must match that type or execute throws ClassCastException.
 */
package app.media3;

import android.os.Handler;

import app.action.PostedAction;
import app.session.ControllerListeners;
import app.session.MediaControllerImpl;
import app.session.SessionHelper;

import java.util.concurrent.Executor;

public final class RunnableExecutor implements Executor {
    public final int kind;
    public final Object target;

    public RunnableExecutor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                ((PostedAction) this.target).dispatch(runnable);
                return;
            case 1:
                ((Handler) this.target).post(runnable);
                return;
            case 2:
                ((MediaControllerImpl) this.target).postRunnable(runnable);
                return;
            case 3:
                ((SessionHelper) this.target).postToSession(runnable);
                return;
            default:
                ((ControllerListeners) this.target).postRunnable(runnable);
                return;
        }
    }
}
