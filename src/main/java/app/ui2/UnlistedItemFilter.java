package app.ui2;

import app.navigation.ScheduledEpisodeButton;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

import java.util.LinkedHashSet;

/**
 * Mode 0 filters mobile ScheduledEpisodeCard items, any other mode filters TV
 * ScheduledEpisodeButton items, using the same rule.
 */
public final class UnlistedItemFilter implements h4.l {
    public final LinkedHashSet unlisted;

    public final int mode;

    public UnlistedItemFilter(final LinkedHashSet set, final int mode) {
        this.mode = mode;
        this.unlisted = set;
    }

    @Override
    public final Object a(final Object o) {
        switch (this.mode) {
            case 0: {
                final ScheduledEpisodeCard scheduledEpisodeCard = (ScheduledEpisodeCard) o;
                final int zero = NativeMobileDetailsActivity.ZERO;
                i4.i_2.e(scheduledEpisodeCard, "it");
                // An item is kept only when I0 is false for its airDate and its (season,
                // episodeId) key is absent from unlisted. Keys in the set must be built the same
                // way, season first.
                return !q4.k.I0(scheduledEpisodeCard.airDate) && !this.unlisted.contains(new R3.e_2(scheduledEpisodeCard.season, scheduledEpisodeCard.episodeId));
            }
            default: {
                final ScheduledEpisodeButton scheduledEpisodeButton = (ScheduledEpisodeButton) o;
                final int noValue = NativeTvDetailsActivity.NO_VALUE;
                i4.i_2.e(scheduledEpisodeButton, "it");
                return !q4.k.I0(scheduledEpisodeButton.airDate) && !this.unlisted.contains(new R3.e_2(scheduledEpisodeButton.season, scheduledEpisodeButton.episodeId));
            }
        }
    }
}
