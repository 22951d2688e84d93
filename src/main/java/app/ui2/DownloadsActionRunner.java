/*
 * A no-argument callback tied to a FavoritesScreen. Mode 0 reloads downloads only while the screen
 * is active on the downloads tab. Every other mode loads the next page.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DownloadsActionRunner implements Function0 {
    public final int mode;
    public final FavoritesScreen owner;

    public DownloadsActionRunner(FavoritesScreen owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                FavoritesScreen owner = this.owner;
                // Skips the reload when the screen is inactive or is showing a different tab.
                if (owner.active && owner.mode == DetailTab.DOWNLOADS) {
                    owner.loadDownloads(true);
                }
                return Unit.INSTANCE;
            case 1:
                this.owner.loadNextPage();
                return Unit.INSTANCE;
            default:
                this.owner.loadNextPage();
                return Unit.INSTANCE;
        }
    }
}
