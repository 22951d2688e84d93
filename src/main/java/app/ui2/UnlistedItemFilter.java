/*
 * Predicate over scheduled episodes. It keeps an item only when its release date is not blank and
 * its season and episode pair is absent from the captured set. Mode 0 expects ScheduledEpisodeCard
 * items and any other mode ScheduledEpisodeButton items, with the same rule for both.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.navigation.ScheduledEpisodeButton;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

import java.util.LinkedHashSet;

public final class UnlistedItemFilter implements Function1 {
    /**
     * Holds Pair(season, episode) keys; each lookup builds a new Pair, so a match depends on both
     * parts being equal.
     */
    public final LinkedHashSet unlisted;

    public final int mode;

    public UnlistedItemFilter(final LinkedHashSet set, final int mode) {
        this.mode = mode;
        this.unlisted = set;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.mode) {
            case 0: {
                final ScheduledEpisodeCard scheduledEpisodeCard = (ScheduledEpisodeCard) o;
                final int zero = NativeMobileDetailsActivity.ZERO;
                Intrinsics.checkNotNullParameter(scheduledEpisodeCard, "it");
                // The blank check runs first and short-circuits; for example, season 2 episode e
                // with a date is kept unless Pair(2, e) is in the set, and a blank date drops it
                // either way.
                return !StringsKt.isBlank(scheduledEpisodeCard.releaseDate) && !this.unlisted.contains(new Pair(scheduledEpisodeCard.season, scheduledEpisodeCard.episode));
            }
            default: {
                final ScheduledEpisodeButton scheduledEpisodeButton = (ScheduledEpisodeButton) o;
                final int noValue = NativeTvDetailsActivity.NO_VALUE;
                Intrinsics.checkNotNullParameter(scheduledEpisodeButton, "it");
                return !StringsKt.isBlank(scheduledEpisodeButton.releaseDate) && !this.unlisted.contains(new Pair(scheduledEpisodeButton.season, scheduledEpisodeButton.episode));
            }
        }
    }
}
