/*
 * Function1 adapter that casts its argument to NativeAudioTrackUi and forwards it to
 * onTrackSelected on its PlayerOverlay, returning whatever that call returns. Both kind values
 * take the same path.
 */
package app.cast.ui;

import app.playback.NativeAudioTrackUi;

public final class TrackListener implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final PlayerOverlay controller;

    public TrackListener(PlayerOverlay controller, int i) {
        this.kind = i;
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // The cast runs before the null check, so a wrong type throws ClassCastException, while a
        // null passes the cast and then fails checkNotNullParameter.
        NativeAudioTrackUi track = (NativeAudioTrackUi) obj;
        switch (i) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(track, "track");
                return ((PlayerOverlay) this.controller).onTrackSelected(track);
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(track, "track");
                return ((PlayerOverlay) this.controller).onTrackSelected(track);
        }
    }
}
