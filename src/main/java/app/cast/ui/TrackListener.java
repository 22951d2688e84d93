package app.cast.ui;

import app.playback.NativeAudioTrackUi;

/**
 * Adapts a track-choice callback to PlayerOverlay. Both kind values pass the chosen
 * NativeAudioTrackUi to onTrackSelected and return its result.
 */
public final class TrackListener implements h4.l {
    public final int kind;
    public final PlayerOverlay controller;

    public TrackListener(PlayerOverlay controller, int i) {
        this.kind = i;
        this.controller = controller;
    }

    @Override
    public final Object a(Object obj) {
        int i = this.kind;
        NativeAudioTrackUi track = (NativeAudioTrackUi) obj;
        switch (i) {
            case 0:
                i4.i_2.e(track, "track");
                return ((PlayerOverlay) this.controller).onTrackSelected(track);
            default:
                i4.i_2.e(track, "track");
                return ((PlayerOverlay) this.controller).onTrackSelected(track);
        }
    }
}
