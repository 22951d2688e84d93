package keyboard;

import android.view.View;

import app.catalog2.NativeDetailsActor;
import app.ui2.ActorFilmographyDialog;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

/** A cast member on the mobile details screen: opens the actor's dialog. */
public final class ActorDialogClick implements View.OnClickListener {
    private final NativeMobileDetailsActivity activity;
    private final NativeDetailsActor actor;
    private final String apiBaseUrl;

    public ActorDialogClick(NativeMobileDetailsActivity activity, NativeDetailsActor actor, String apiBaseUrl) {
        this.activity = activity;
        this.actor = actor;
        this.apiBaseUrl = apiBaseUrl;
    }

    @Override
    public void onClick(View view) {
        ActorFilmographyDialog.show(activity, actor, apiBaseUrl);
    }
}
