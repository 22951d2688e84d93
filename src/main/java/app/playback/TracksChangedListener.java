package app.playback;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * The tracks listener of an audio switch (PlaybackController.replacePlayer): once the new player
 * lists an audio group it selects the requested audio track, or turns audio back on when that
 * track can't be selected, and ends the switch. It shares the handled flag with the 5-second
 * PlayerStartTask, so only the first of the two completes the switch.
 */
public final class TracksChangedListener implements Player.Listener {
    public final PlaybackController controller;
    public final int trackIndex;
    public final Ref.BooleanRef handled;
    public final ExoPlayer player;
    public final Ref.ObjectRef listenerRef;
    public final Function0 onComplete;

    public TracksChangedListener(PlaybackController controller, int trackIndex, Ref.BooleanRef handled, ExoPlayer player,
            Ref.ObjectRef listenerRef, Function0 onComplete) {
        this.controller = controller;
        this.trackIndex = trackIndex;
        this.handled = handled;
        this.player = player;
        this.listenerRef = listenerRef;
        this.onComplete = onComplete;
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        if (this.handled.element || !tracks.containsType(C.TRACK_TYPE_AUDIO)) {
            return;
        }
        if (!this.controller.selectAudioTrack(this.trackIndex)) {
            this.player.setTrackSelectionParameters(
                    this.player.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false).build());
        }
        PlaybackController.releaseTrackListener(this.handled, this.controller, this.player, this.listenerRef, this.onComplete);
    }
}
