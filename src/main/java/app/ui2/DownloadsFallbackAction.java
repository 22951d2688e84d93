/*
 * A no-argument callback tied to a HomeScreenController, with mode picking one of four actions.
 * Mode 0 shows a long toast that more films could not be loaded. Mode 1 reloads only if already
 * loaded, and mode 2 forces a refresh. Any other value opens the offline downloads screen.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Intent;
import android.widget.Toast;

import io.lift.app.mobile.OfflineDownloadsActivity;

public final class DownloadsFallbackAction implements Function0 {
    public final int mode;
    public final HomeScreenController owner;

    public DownloadsFallbackAction(HomeScreenController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                // The duration argument 1 is Toast.LENGTH_LONG. The controller's activity supplies
                // the context.
                Toast.makeText(this.owner.activity,
                        "Не удалось загрузить ещё фильмы. Прокрутите ленту повторно через несколько секунд.",
                        1).show();
                return Unit.INSTANCE;
            case 1:
                this.owner.reloadIfLoaded();
                return Unit.INSTANCE;
            case 2:
                this.owner.refresh(true);
                return Unit.INSTANCE;
            default:
                HomeScreenController owner = this.owner;
                // The controller's activity is both the Intent's context and the component that
                // starts the new screen.
                owner.activity.startActivity(new Intent(owner.activity, OfflineDownloadsActivity.class));
                return Unit.INSTANCE;
        }
    }
}
