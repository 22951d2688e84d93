package app.ui2;

import app.catalog2.NativeContentDetails;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * The launch block of the seasons and episodes button: shows the season picker, which clears the
 * activity's observeJob once it opens.
 */
public final class DetailsObserveJob implements Function2<Object, Object, Object> {
    private final NativeMobileDetailsActivity activity;
    private final NativeContentDetails item;

    public DetailsObserveJob(Continuation continuation, NativeMobileDetailsActivity activity, NativeContentDetails item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return new SeasonPickerDialog(activity, item).show((Continuation) continuation);
    }
}
