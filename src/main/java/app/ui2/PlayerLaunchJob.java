package app.ui2;

import app.catalog2.NativeContentDetails;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/** The launch block of the details page's play button: runs playFromDetails. */
public final class PlayerLaunchJob implements Function2<Object, Object, Object> {
    private final NativeMobileDetailsActivity activity;
    private final NativeContentDetails item;

    public PlayerLaunchJob(Continuation continuation, NativeMobileDetailsActivity activity, NativeContentDetails item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return DetailsJobsKt.playFromDetails(activity, item, (Continuation) continuation);
    }
}
