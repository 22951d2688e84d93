/*
 * Turns one episode of the captured season into a scheduled-episode item. Mode 0 builds a
 * ScheduledEpisodeCard and any other mode a ScheduledEpisodeButton, each from the season's number
 * and the episode's episode and releaseDate values. The argument must be a NativeDetailsEpisode:
 * another type fails the cast, and null passes the cast but fails the null check.
 */
package app.ui2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;
import app.navigation.ScheduledEpisodeButton;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

public final class EpisodeMapper implements Function1 {
    /**
     * Captured once; its season number goes into every item this mapper creates.
     */
    public final NativeDetailsSeason season;

    public final int mode;

    public EpisodeMapper(final NativeDetailsSeason season, final int mode) {
        this.mode = mode;
        this.season = season;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.mode) {
            case 0: {
                final NativeDetailsEpisode episode = (NativeDetailsEpisode) o;
                final int zero = NativeMobileDetailsActivity.ZERO;
                Intrinsics.checkNotNullParameter(episode, "episode");
                return new ScheduledEpisodeCard(this.season.season, episode.episode, episode.releaseDate);
            }
            default: {
                final NativeDetailsEpisode episode = (NativeDetailsEpisode) o;
                final int noValue = NativeTvDetailsActivity.NO_VALUE;
                Intrinsics.checkNotNullParameter(episode, "episode");
                return new ScheduledEpisodeButton(this.season.season, episode.episode, episode.releaseDate);
            }
        }
    }
}
