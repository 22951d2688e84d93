/*
 * Builds the connectivity checker for a context from its application context. It returns a
 * SystemConnectivityChecker only when the ConnectivityManager service exists, the network-state
 * permission check returns 0 and construction does not throw; every other path returns
 * ConnectivityChecker.DEFAULT.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import app.player.PlayerUtils;

/**
 * Function reference that builds a [ConnectivityChecker] for a context.
 */
public final class ConnectivityCheckerFactory extends FunctionReferenceImpl implements Function1 {
    /**
     * One shared reference; each NetworkFetcherFactory stores it and invokes it at most once.
     */
    public static final ConnectivityCheckerFactory INSTANCE = new ConnectivityCheckerFactory(1, AppUtils.class, "ConnectivityChecker",
            "ConnectivityChecker(Landroid/content/Context;)Lcoil3/network/ConnectivityChecker;", 1);

    private final Object createChecker(Context context) {
        Context appContext = context.getApplicationContext();
        ConnectivityManager manager = appContext.getSystemService(ConnectivityManager.class);
        NoConnectivityChecker fallback = ConnectivityChecker.DEFAULT;
        if (manager == null) {
            return fallback;
        }
        // Without the permission the system checker cannot be used.
        if (PlayerUtils.checkPermissionCompat(appContext, "android.permission.ACCESS_NETWORK_STATE") != 0) {
            return fallback;
        }
        try {
            return new SystemConnectivityChecker(manager);
        } catch (Exception e) {
            return fallback;
        }
    }

    public ConnectivityCheckerFactory(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object p0) {
        return createChecker((Context) p0);
    }
}
