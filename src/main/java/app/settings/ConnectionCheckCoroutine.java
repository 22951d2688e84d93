package app.settings;

import android.widget.TextView;

import app.host.HostActivity;
import app.nordavio.ServerEntry;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * The launch block of a server row's connection check: runs checkConnection for the server and
 * writes the outcome into the row's status text.
 */
public final class ConnectionCheckCoroutine implements Function2 {
    public final TextView statusView; public final ServerEntry server; public final HostActivity activity;

    public ConnectionCheckCoroutine(TextView statusView, ServerEntry server, HostActivity activity, Continuation continuation) {
        this.statusView = statusView; this.server = server; this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ConnectionCheckCoroutineKt.checkConnection(statusView, server, activity, (Continuation) continuation);
    }
}
