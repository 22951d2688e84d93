/*
 * Asks the owner's renderer for state 2 unless the owner is live and has neither a pending drain
 * nor a pending frame.
 */
package app.media3;

public final class PlaybackChecker implements AudioSinkStatusHolder {
    public final /* synthetic */ LocalFrameListener owner;

    public PlaybackChecker(LocalFrameListener player) {
        this.owner = player;
    }

    public final void requestIfReady() {
        LocalFrameListener owner = this.owner;
        if (!owner.released) {
            if (owner.pendingDrain) {
                // With a drain pending, a null drainTarget throws here before the request is made.
                owner.drainTarget.getClass();
            } else if (!owner.hasPendingFrame) {
                return;
            }
        }

        owner.renderer.requestState(2);
    }
}
