package app.navigation;

import android.content.Intent;
import android.view.View;

import app.catalog2.NativeDetailsActor;
import app.nativeui.tv.MainPage;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

/** A cast member card of the TV details screen: opens the person's page with the source page and base URL. */
public final class PersonOpenClick implements View.OnClickListener {
    private final NativeTvDetailsActivity activity;
    private final NativeDetailsActor actor;

    public PersonOpenClick(NativeTvDetailsActivity activity, NativeDetailsActor actor) {
        this.activity = activity;
        this.actor = actor;
    }

    @Override
    public void onClick(View view) {
        LoadedState details = activity.currentDetails;
        String apiBaseUrl = details != null ? details.apiBaseUrl : null;
        MainPage sourcePage = (MainPage) activity.presenterLazy.getValue();
        Intent intent = new Intent(activity, NativeTvPeopleActivity.class);
        intent.putExtra("person_id", actor.personId);
        intent.putExtra("person_name", actor.name);
        intent.putExtra("person_photo", actor.photo);
        // If details are not loaded or have no base URL, an empty string is sent.
        intent.putExtra("api_base_url", apiBaseUrl != null ? apiBaseUrl : "");
        // The source page travels by enum name.
        intent.putExtra("source_page", sourcePage.name());
        activity.startActivity(intent);
    }
}
