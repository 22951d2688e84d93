package app.media;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.lift.app.cast.DlnaCastActivity;

/**
 * Delivers a DLNA discovery result (a device list or a kotlin.Result.Failure) to the cast
 * activity: offers the found TVs in a choice dialog, or shows why none was found.
 */
public final class DlnaDevicesResult implements Runnable {
    private final DlnaCastActivity dlnaCastActivity;
    private final int requestId;
    private final Object payload;

    public DlnaDevicesResult(DlnaCastActivity activity, int requestId, Object result) {
        this.dlnaCastActivity = activity;
        this.requestId = requestId;
        this.payload = result;
    }

    @Override
    public void run() {
        // Results are dropped once the activity is finishing or destroyed, once a newer
        // request has started, or once the mode is no longer "dlna".
        if (dlnaCastActivity.isFinishing()) {
            return;
        }
        if (dlnaCastActivity.isDestroyed()) {
            return;
        }
        if (requestId != dlnaCastActivity.requestId) {
            return;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(dlnaCastActivity.castMode, "dlna")) {
            return;
        }
        TextView findButton = dlnaCastActivity.findButton;
        // Re-enabled on every current result, whether or not devices were found.
        findButton.setEnabled(true);

        dlnaCastActivity.refreshBrowserUi();

        Object devices = payload;
        if (devices instanceof kotlin.Result.Failure) {
            devices = kotlin.collections.CollectionsKt.emptyList();
        }
        List targets = (List) devices;
        // An empty list covers both no devices and a failure. A failure's own message wins
        // when it has one.
        if (targets.isEmpty()) {
            String message = "Телевизор не найден. Проверьте локальную сеть и DLNA на ТВ.";
            Throwable th = payload instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) payload).exception : null;
            if (th != null) {
                message = th.getMessage();
                if (message == null) {
                    message = "Телевизор не найден. Проверьте локальную сеть и DLNA на ТВ.";
                }
            }
            dlnaCastActivity.statusMessage = message;
        } else {
            // Names follow the order of targets.
            ArrayList names = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(targets, 10));
            for (Object dlnaDevice : targets) {
                names.add(((DlnaDevice) dlnaDevice).name);
            }
            dlnaCastActivity.showChoiceDialog("Телевизор", names, -1, deviceIndex -> {
                // The chosen index picks the device from targets; an out-of-range index throws.
                dlnaCastActivity.castDevice = (DlnaDevice) targets.get(((Number) deviceIndex).intValue());
                dlnaCastActivity.refreshBrowserUi();
                dlnaCastActivity.statusMessage = "Телевизор выбран. Нажмите «Включить на телевизоре».";
                return kotlin.Unit.INSTANCE;
            });
        }
    }
}
