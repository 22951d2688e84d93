/*
 * A track selection that keeps the track it was given and never switches. The selected index,
 * reason and data are constant, and updateSelectedTrack leaves all state unchanged. The variant
 * value is stored for switches on it, but in each of them every branch returns the same result.
 */
package app.media.network;

import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.source.chunk.MediaChunk;
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator;
import androidx.media3.exoplayer.trackselection.BaseTrackSelection;

import java.util.List;

public final class FixedTrackSelection extends BaseTrackSelection {
    public final int variant;

    /**
     * The group, track indices and type go to BaseTrackSelection, and i1 only sets variant.
     */
    public FixedTrackSelection(TrackGroup trackGroup, int[] channels, int i, int i1) {
        super(trackGroup, channels, i);
        this.variant = i1;
    }

    private final void evaluateTrack(long playbackPositionUs, long bufferedDurationUs,
                                     long availableDurationUs, List queue, MediaChunk[] array) {
    }

    private final void evaluateTrackIdle(long playbackPositionUs, long bufferedDurationUs,
                                         long availableDurationUs, List queue, MediaChunk[] array) {
    }

    @Override
    public final int getSelectionReason() {
        // Both branches return 0, so the reason is the same for every variant.
        switch (this.variant) {

            case 0:
                return 0;

            default:
                return 0;
        }
    }

    @Override
    public final int getSelectedIndex() {
        // Index 0 picks the first track of this selection, in the order BaseTrackSelection keeps
        // them.
        switch (this.variant) {

            case 0:
                return 0;

            default:
                return 0;
        }
    }

    @Override
    public final Object getSelectionData() {
        switch (this.variant) {

            case 0:
            default:
                return null;
        }
    }

    @Override
    public final void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List<? extends MediaChunk> queue, MediaChunkIterator[] array) {
        int currentVariant = this.variant;
    }
}
