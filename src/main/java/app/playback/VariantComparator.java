/*
 * Orders audio track UI entries by the index TrackLabels.sortIndex gives each one within the
 * episode state's audioOrder. Both kinds compare in exactly the same way.
 */
package app.playback;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class VariantComparator implements Comparator {
   public final int kind;

   public final NativeEpisodeUiState context;

   public VariantComparator( NativeEpisodeUiState context,  int kind) {
      this.kind = kind;
      this.context = context;
   }

    /**
     * Both arguments must be NativeAudioTrackUi, or the cast throws. Lower sort indexes come
     * first, and equal indexes compare as 0, so a stable sort keeps such tracks in their original
     * order.
     */
    public int compare(Object left, Object right) {
      switch (this.kind) {
         case 0:
            NativeAudioTrackUi track = (NativeAudioTrackUi)left;
            NativeEpisodeUiState state = this.context;
            return ComparisonsKt.compareValues(
                    TrackLabels.sortIndex(track, state.audioOrder),
                    TrackLabels.sortIndex((NativeAudioTrackUi)right, state.audioOrder)
            );
         default:
            track = (NativeAudioTrackUi)left;
            state = this.context;
            return ComparisonsKt.compareValues(
                    TrackLabels.sortIndex(track, state.audioOrder),
                    TrackLabels.sortIndex((NativeAudioTrackUi)right, state.audioOrder)
            );
      }
   }
}
