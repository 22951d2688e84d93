/*
 * One Function0 per index supplies the values the mobile details activity creates lazily. Index 0
 * gives a theme, 1 the current API base URL, 2 a download repository, 3 the download options
 * dialog, and any other index a notification store. Each call builds a new object, except index 1,
 * which returns the activity's field as it is at that moment.
 */
package app.ui2;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import app.download.DownloadRepository;
import app.notify.NotificationStore;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

public final class DetailsFactory implements Function0 {
    public final NativeMobileDetailsActivity activity;
    public final int index;

    public DetailsFactory(NativeMobileDetailsActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        NativeMobileDetailsActivity activity = this.activity;
        switch (this.index) {
            case 0:
                int n = NativeMobileDetailsActivity.ZERO;
                return new NativeMobileTheme(activity);
            case 1:
                return activity.apiBaseUrl;
            case 2:
                int n2 = NativeMobileDetailsActivity.ZERO;
                // The repository and notification store get the application context rather than
                // the activity itself.
                Context applicationContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                return new DownloadRepository(applicationContext);
            case 3:
                int n3 = NativeMobileDetailsActivity.ZERO;
                // The dialog runs in the activity's lifecycle scope and reuses the repository from
                // sectionLazy. It gets a factory with index 1, so the API base URL is read each
                // time the dialog calls it rather than fixed when the dialog is built.
                DownloadOptionsDialog downloadOptionsDialog = new DownloadOptionsDialog(activity, LifecycleOwnerKt.getLifecycleScope(activity), (DownloadRepository) activity.sectionLazy.getValue(), new DetailsFactory(activity, 1));
                return downloadOptionsDialog;
            default:
                int n4 = NativeMobileDetailsActivity.ZERO;
                Context context = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
                return new NotificationStore(context);
        }
    }
}
