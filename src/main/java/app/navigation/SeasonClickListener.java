/*
 * Click listener for an episode choice. It stores the clicked episode in a shared ref, then calls
 * the first binder with the current season number and the episode string. Next it dismisses the
 * dialog, and finally it calls the second binder with the same season and episode. The binders
 * always run in that order, one before and one after the dismiss.
 */
package app.navigation;

import kotlin.jvm.internal.Ref;

import android.view.View;

import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;
import app.nativeui.tv.TvDialog;

public final class SeasonClickListener implements View.OnClickListener {
    public final NativeDetailsEpisode labelTextView$inlined;
    public final ActorCardBinder seasonListView$inlined;
    public final TvDialog summaryText$inlined;
    public final Ref.ObjectRef seasonNumber$inlined;
    public final Ref.ObjectRef selectedSeason$inlined;
    public final ActorCardBinder seasonEpisodes$inlined;

    public SeasonClickListener(Ref.ObjectRef objectRef, NativeDetailsEpisode nativeDetailsEpisode, ActorCardBinder fileListRequest, Ref.ObjectRef objectRef2, TvDialog tvDialog, ActorCardBinder fileListRequest2) {
        this.selectedSeason$inlined = objectRef;
        this.labelTextView$inlined = nativeDetailsEpisode;
        this.seasonListView$inlined = fileListRequest;
        this.seasonNumber$inlined = objectRef2;
        this.summaryText$inlined = tvDialog;
        this.seasonEpisodes$inlined = fileListRequest2;
    }

    @Override
    public final void onClick(View view) {
        this.selectedSeason$inlined.element = this.labelTextView$inlined;
        Integer seasonNum = ((NativeDetailsSeason) this.seasonNumber$inlined.element).season;
        String episodeNum = this.labelTextView$inlined.episode;
        ActorCardBinder request = this.seasonListView$inlined;
        request.invoke(seasonNum, episodeNum);
        summaryText$inlined.dismiss();
        // The season is read from the ref again here, so a change made during the first call is
        // seen by the second.
        seasonEpisodes$inlined.invoke(((NativeDetailsSeason) this.seasonNumber$inlined.element).season, this.labelTextView$inlined.episode);
    }
}
