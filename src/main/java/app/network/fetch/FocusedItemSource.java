package app.network.fetch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function1;

/**
 * Watches the device's network connection for a screen (catalog, home). Between start() and stop()
 * it listens to ConnectivityManager and hands onChange the new state (true = online) on the main
 * thread whenever the connection comes or goes. The loaders ask it, before a page load
 * (refresh) and after a failed one (loadMore), whether the network is there.
 */
public final class FocusedItemSource {
    public final Context context;
    public final Function1 onChange;
    public final ConnectivityManager connectivityManager;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ConnectivityManager.NetworkCallback networkCallback;
    public volatile boolean online;

    public FocusedItemSource(Context context, Function1 onChange) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.onChange = onChange;
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.online = checkOnline();
    }

    /** Whether the active network can reach the internet, read now. */
    private boolean checkOnline() {
        ConnectivityManager manager = this.connectivityManager;
        if (manager == null) {
            return true;
        }
        try {
            Network network = manager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (RuntimeException e) {
            // Without the permission or the service, loading is attempted as if online.
            return true;
        }
    }

    private void update(boolean nowOnline) {
        boolean changed = this.online != nowOnline;
        this.online = nowOnline;
        if (changed && this.networkCallback != null) {
            final boolean state = nowOnline;
            this.mainHandler.post(() -> {
                if (this.networkCallback != null) {
                    this.onChange.invoke(Boolean.valueOf(state));
                }
            });
        }
    }

    public final void start() {
        if (this.networkCallback != null || this.connectivityManager == null) {
            return;
        }
        this.online = checkOnline();
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                update(checkOnline());
            }

            @Override
            public void onLost(Network network) {
                update(checkOnline());
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                update(checkOnline());
            }
        };
        this.networkCallback = callback;
        try {
            this.connectivityManager.registerDefaultNetworkCallback(callback);
        } catch (RuntimeException e) {
            this.networkCallback = null;
        }
    }

    public final void stop() {
        ConnectivityManager.NetworkCallback callback = this.networkCallback;
        this.networkCallback = null;
        this.mainHandler.removeCallbacksAndMessages(null);
        if (callback != null && this.connectivityManager != null) {
            try {
                this.connectivityManager.unregisterNetworkCallback(callback);
            } catch (RuntimeException ignored) {
            }
        }
    }

    public final boolean isOnline() {
        return this.online;
    }

    /** Re-reads the connection before a page load: true when online, so the load may go ahead. */
    public final boolean refresh() {
        this.online = checkOnline();
        return this.online;
    }

    /** Re-reads the connection after a failed load: true when offline, i.e. the failure is the network's. */
    public final boolean loadMore() {
        this.online = checkOnline();
        return !this.online;
    }

    /** The page loader's name for {@link #refresh()}. */
    public final boolean refreshCatalogJob() {
        return refresh();
    }

    /** The page loader's name for {@link #loadMore()}. */
    public final boolean loadMorePagesJob() {
        return loadMore();
    }
}
