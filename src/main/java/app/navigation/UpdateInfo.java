package app.navigation;

import android.view.View;

import app.details.DetailsLauncher;
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

import kotlin.jvm.internal.Ref;

/**
 * Click on an available work card of the person screen (MovieCardBinder): opens the TV details of
 * that franchise with the API base URL the person screen currently uses.
 */
public final class UpdateInfo implements View.OnClickListener {
    public final NativeTvPeopleActivity activity;
    public final long franchiseId;
    public final Ref.ObjectRef apiBaseUrlRef;

    public UpdateInfo(NativeTvPeopleActivity activity, long franchiseId, Ref.ObjectRef apiBaseUrlRef) {
        this.activity = activity;
        this.franchiseId = franchiseId;
        this.apiBaseUrlRef = apiBaseUrlRef;
    }

    @Override
    public void onClick(View view) {
        Object apiBaseUrl = apiBaseUrlRef.element;
        DetailsLauncher.open(activity, String.valueOf(franchiseId), apiBaseUrl == null ? "" : apiBaseUrl.toString(), null);
    }
}
