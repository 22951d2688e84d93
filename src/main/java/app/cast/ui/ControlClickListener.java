/*
 * Click handler that passes its fixed integer value to a callback. When autoHide is set, it hides
 * the target overlay's controls before the call and shows them again afterwards, unless the
 * overlay's episode panel is visible.
 */
package app.cast.ui;

import android.view.View;

public final class ControlClickListener implements View.OnClickListener {
    public final kotlin.jvm.functions.Function1 callback;
    public final boolean autoHide;
    public final int value;
    public final PlayerOverlay target;

    public ControlClickListener(boolean z8, PlayerOverlay playerOverlay, kotlin.jvm.functions.Function1 callback, int i) {
        this.autoHide = z8;
        this.target = playerOverlay;
        this.callback = callback;
        this.value = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean z8 = this.autoHide;
        PlayerOverlay playerOverlay = this.target;
        if (z8) {
            // Hiding runs before the callback, so the callback already sees the controls hidden.
            playerOverlay.hideControls();
        }
        Integer valueOf = Integer.valueOf(this.value);
        kotlin.jvm.functions.Function1 callback = this.callback;
        callback.invoke(valueOf);
        if (z8) {
            // A visibility of 0 is View.VISIBLE, so the controls stay hidden while the episode
            // panel is open.
            if (!(playerOverlay.episodePanel.getVisibility() == 0)) {
                playerOverlay.showControls();
            }
        }
    }
}
