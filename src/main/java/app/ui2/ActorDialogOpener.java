package app.ui2;

import app.catalog2.NativeDetailsActor;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The mobile search's actor click: opens the actor dialog on the search's activity, with the
 * query the results came from.
 */
public final class ActorDialogOpener implements Function1<NativeDetailsActor, Unit> {
    public final MobileSearchView searchView;

    public ActorDialogOpener(MobileSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public Unit invoke(NativeDetailsActor actor) {
        ActorFilmographyDialog.show(searchView.activity, actor, searchView.lastQuery);
        return Unit.INSTANCE;
    }
}
