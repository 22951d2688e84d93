/*
 * Supplies objects to the settings fragment on demand, built from the host fragment's context or
 * view and picked by the index fixed at construction. Cases 0 and 1 look up the same view id, and
 * case 0 wraps it in a one-element immutable list. Case 2 obtains its store through
 * StateStore.getInstance rather than a constructor.
 */
package app.settings;



import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.catalog.CatalogState;
import app.favorites2.FolderVisibilityStore;
import app.notify.NotificationStore;
import app.playback.StateStore;
import app.nordavio.ServerStore;

/**
 * Lazy provider for the settings screen: index picks what invoke() returns. Indices 3–7 build a new
 * store on every call. Any index outside 0–7 refreshes the summaries and returns Unit.INSTANCE.
 */
public final class ProviderFactory implements Function0 {
    public final int index;
    public final SettingsFragment host;

    public ProviderFactory(SettingsFragment settingsFragment, int i) {
        this.index = i;
        this.host = settingsFragment;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                return java.util.Collections.singletonList(this.host.requireViewById(2131362485));
            case 1:
                return this.host.requireViewById(2131362485);
            case 2:
                return StateStore.getInstance(this.host.requireContext());
            case 3:
                return new FolderVisibilityStore(this.host.requireContext());
            case 4:
                return new TvUiPreferences(this.host.requireContext());
            case 5:
                return new CatalogState(this.host.requireContext());
            case 6:
                return new NotificationStore(this.host.requireContext());
            case 7:
                return new ServerStore(this.host.requireContext());
            default:
                // The fallback acts as an action rather than a supplier: callers using it get only
                // Unit back after the summaries are refreshed.
                this.host.refreshSummaries();
                return Unit.INSTANCE;
        }
    }
}
