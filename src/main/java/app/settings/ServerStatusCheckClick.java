package app.settings;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.host.HostActivity;
import app.nordavio.ServerEntry;

import java.util.LinkedHashMap;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * "Check" of a server row in the TV server list: starts a connection check for the server unless
 * one is still running; the map keeps the latest check job per server id.
 */
public final class ServerStatusCheckClick implements View.OnClickListener {
    private final LinkedHashMap jobs;
    private final ServerEntry server;
    private final HostActivity activity;
    private final TextView statusView;

    public ServerStatusCheckClick(LinkedHashMap jobs, ServerEntry server, HostActivity activity, TextView statusView) {
        this.jobs = jobs;
        this.server = server;
        this.activity = activity;
        this.statusView = statusView;
    }

    @Override
    public void onClick(View view) {
        String id = server.id;
        Object running = jobs.get(id);
        if (running instanceof Job && ((Job) running).isActive()) {
            return;
        }
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
        jobs.put(id, BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectionCheckCoroutine(statusView, server, activity, null)));
    }
}
