package offline;

import app.download.NativeDownloadRepo;
import app.ui2.NativeMobileTheme;
import io.lift.app.mobile.OfflineDownloadsActivity;

/**
 * The lazy values of OfflineDownloadsActivity, selected by kind: 0 is the download repository the
 * list is read from, 1 is the mobile theme its rows are coloured with.
 */
public final class LazyInitializer implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final OfflineDownloadsActivity owner;

    public LazyInitializer(OfflineDownloadsActivity activity, int kind) {
        this.kind = kind;
        this.owner = activity;
    }

    @Override
    public final Object invoke() {
        if (kind == 0) {
            return new NativeDownloadRepo(owner.getApplicationContext());
        }
        return new NativeMobileTheme(owner);
    }
}
