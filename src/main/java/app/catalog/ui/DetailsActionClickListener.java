package app.catalog.ui;

import android.view.View;

import app.catalog2.NativeContentDetails;
import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;
import app.catalog2.StatsLauncher;
import app.navigation.LoadedState;
import app.player.PlayerUtils;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

/**
 * The torrent button of the TV details screen (kind 15 of the merged ActionClickListener): logs the
 * click, then opens the torrent search for the shown title. Season and episode are passed only when
 * one is selected; otherwise they are null.
 */
public final class DetailsActionClickListener implements View.OnClickListener {
    public final NativeTvDetailsActivity activity;
    public final LoadedState loadedState;
    public final NativeContentDetails details;

    public DetailsActionClickListener(NativeTvDetailsActivity activity, LoadedState loadedState, NativeContentDetails details) {
        this.activity = activity;
        this.loadedState = loadedState;
        this.details = details;
    }

    @Override
    public final void onClick(View view) {
        StatsLauncher.logClick(activity, loadedState.apiBaseUrl, details.contentId, "torrent", "tv");
        NativeDetailsSeason season = activity.getSelectedSeason();
        Integer seasonNumber = season != null ? Integer.valueOf(season.season) : null;
        NativeDetailsEpisode episode = activity.getSelectedEpisode();
        String episodeNumber = episode != null ? episode.episode : null;
        PlayerUtils.startTorrentSearch(activity, details, loadedState.apiBaseUrl, true, seasonNumber, episodeNumber);
    }
}
