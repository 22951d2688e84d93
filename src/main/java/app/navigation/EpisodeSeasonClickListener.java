/*
 * One click listener class serves four step buttons of TvDownloadDialog, chosen by the action
 * code. Codes 0 and 2 step the episode and the season up by one, code 1 steps the season down, and
 * any other code steps the episode down. Each call passes the dialog button that matches its step.
 */
package app.navigation;

import android.view.View;

public final class EpisodeSeasonClickListener implements View.OnClickListener {
    public final int action;
    public final TvDownloadDialog owner;

    public EpisodeSeasonClickListener(TvDownloadDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                owner.cycleEpisode(1, owner.episodePlusButton);
                break;
            case 1:
                owner.cycleSeason(-1, owner.seasonMinusButton);
                break;
            case 2:
                owner.cycleSeason(1, owner.seasonPlusButton);
                break;
            default:
                owner.cycleEpisode(-1, owner.episodeMinusButton);
                break;
        }
    }
}
