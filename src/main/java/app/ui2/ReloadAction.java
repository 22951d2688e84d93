/*
 * Flow collector that handles each Unit signal according to kind. Kind 0 reloads a favorites
 * screen's downloads list, kind 1 drops the connection host's cached load and reloads its panel,
 * and any other kind refreshes the home controller. target is cast to the type its kind expects,
 * so a mismatched pair fails with ClassCastException on the first emission.
 */
package app.ui2;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Job;

import android.view.View;

public final class ReloadAction implements kotlinx.coroutines.flow.FlowCollector {
    public final int kind;
    public final Object target;

    public ReloadAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (kind) {
            case 0:
                Unit unit = (Unit) value;
                FavoritesScreen screen = (FavoritesScreen) this.target;
                // Reloads only when the screen is active, visible and on the downloads tab; in any
                // other state the signal is dropped, not queued.
                if (screen.active && screen.rootLayout.getVisibility() == View.VISIBLE && screen.mode == DetailTab.DOWNLOADS) {
                    screen.loadDownloads(true);
                }
                return Unit.INSTANCE;
            case 1:
                Unit unit2 = (Unit) value;
                ConnectionHost host = (ConnectionHost) this.target;
                Job job = host.loadJob;
                if (job != null) {
                    // Any running load is cancelled before its cached result and request are
                    // cleared.
                    job.cancel((CancellationException) null);
                }
                host.cachedResult = null;
                host.cachedRequest = null;
                host.loaded = false;
                // A hidden panel is left alone, with only the cleared cache and loaded set to
                // false remaining.
                if (host.panelView.getVisibility() == View.VISIBLE) {
                    ConnectionHost.reloadPanel(host);
                }
                return Unit.INSTANCE;
            default:
                Unit unit3 = (Unit) value;
                HomeScreenController controller = (HomeScreenController) this.target;
                if (controller.visibleOnHome) {
                    controller.reloadIfLoaded();
                    FavoritesScreen overview = controller.overviewView;
                    int lastOffset = overview.lastOffset;
                    // lastOffset counts signals to skip. For example, with 2 the next two
                    // emissions only decrement it, and the third reloads the overview if its root
                    // is visible.
                    if (lastOffset > 0) {
                        lastOffset--;
                        overview.lastOffset = lastOffset;
                    } else if (overview.rootLayout.getVisibility() == View.VISIBLE) {
                        overview.reload();
                    }
                } else {
                    // Away from home, the signal only sets paused.
                    controller.paused = true;
                }
                return Unit.INSTANCE;
        }
    }
}
