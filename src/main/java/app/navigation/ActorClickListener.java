/*
 * Opens the details screen for one person on click, passing the person id as text, the current
 * name and the activity's presenter.
 */
package app.navigation;

import kotlin.jvm.internal.Ref;

import android.view.View;

import app.details.DetailsLauncher;
import app.nativeui.tv.MainPage;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

public final class ActorClickListener implements View.OnClickListener {
    public final NativeTvPeopleActivity activity;
    public final long personId;
    public final Ref.ObjectRef nameState;

    public ActorClickListener(NativeTvPeopleActivity activity, long personId, Ref.ObjectRef nameState) {
        this.activity = activity;
        this.personId = personId;
        this.nameState = nameState;
    }

    @Override
    public final void onClick(View view) {
        int noValue = NativeTvDetailsActivity.NO_VALUE;
        String id = String.valueOf(personId);
        // The name is read from the shared holder at click time, so a value stored after this
        // listener was built is the one used.
        String name = (String) nameState.element;
        NativeTvPeopleActivity activity = this.activity;
        DetailsLauncher.open(activity, id, name, (MainPage) activity.lazyPresenter.getValue());
    }
}
