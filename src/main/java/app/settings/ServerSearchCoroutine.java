package app.settings;

import android.view.View;
import android.widget.TextView;

import app.host.HostActivity;
import app.nativeui.tv.TvDialog;
import app.nordavio.Found;
import app.nordavio.ServerEntry;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * The launch block of the server search in the TV server list: runs searchServers, and a server
 * picked from the results opens the add-server form prefilled with its name and address.
 */
public final class ServerSearchCoroutine implements Function2 {
    public final HostActivity activity; public final TextView statusView; public final TvDialog loadingDialog; public final View anchor; public final ProviderFactory settingsItem;

    public ServerSearchCoroutine(HostActivity activity, TextView statusView, TvDialog loadingDialog, View anchor, ProviderFactory settingsItem, Continuation continuation) {
        this.activity = activity; this.statusView = statusView; this.loadingDialog = loadingDialog; this.anchor = anchor; this.settingsItem = settingsItem;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ServerSearchCoroutineKt.searchServers(activity, statusView, loadingDialog, anchor, entry -> {
            ServerEntry picked = (ServerEntry) entry;
            ServerDialogs.showEditServerDialog(activity, null, anchor, settingsItem, new Found(picked.name, picked.url));
            return Unit.INSTANCE;
        }, (Continuation) continuation);
    }
}
