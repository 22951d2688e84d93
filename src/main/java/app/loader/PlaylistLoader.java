package app.loader;

import java.util.List;

import app.media.CastEpisodeSource;
import app.media.FranchiseCatalog;
import app.media.StreamListLoader;
import io.lift.app.cast.WholeFileDownloadActivity;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Loads the franchise playlist of the whole-file download screen on its single background thread
 * and hands it to the screen on the UI thread. The episode the screen saved in its intent (season
 * and episode extras, Integer.MIN_VALUE for no season) is selected again, else the first. kind is
 * the merged loader's kind the caller passes (4 for this screen); it does not change the behaviour.
 */
public final class PlaylistLoader implements Runnable {
    public final int playlistId;
    public final int kind;
    public final WholeFileDownloadActivity activity;

    public PlaylistLoader(int playlistId, int kind, WholeFileDownloadActivity activity) {
        this.playlistId = playlistId;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        WholeFileDownloadActivity activity = this.activity;
        String apiBase = activity.getIntent().getStringExtra("franchise_api");
        StreamListLoader loader = new StreamListLoader(this.playlistId, activity, apiBase == null ? "" : apiBase);
        FranchiseCatalog catalog;
        Throwable failure;
        try {
            catalog = (FranchiseCatalog) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> loader.load((Continuation) continuation));
            failure = null;
        } catch (Throwable e) {
            catalog = null;
            failure = e;
        }
        FranchiseCatalog loaded = catalog;
        Throwable error = failure;
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (loaded == null) {
                activity.statusMessage = "Не удалось получить источники: " + error.getMessage();
                activity.updateUi();
                return;
            }
            activity.playlist = loaded;
            activity.episodeIndex = findEpisode(activity, loaded);
            activity.prepareDownload();
            activity.updateUi();
        });
    }

    /** The saved episode's index (no extras: the item with no season and no episode), else 0. */
    public static int findEpisode(WholeFileDownloadActivity activity, FranchiseCatalog catalog) {
        List<CastEpisodeSource> items = catalog.items;
        int savedSeason = activity.getIntent().getIntExtra("season", Integer.MIN_VALUE);
        Integer season = savedSeason == Integer.MIN_VALUE ? null : Integer.valueOf(savedSeason);
        String episode = activity.getIntent().getStringExtra("episode");
        for (int i = 0; i < items.size(); i++) {
            CastEpisodeSource item = items.get(i);
            if (java.util.Objects.equals(item.season, season) && java.util.Objects.equals(item.episode, episode)) {
                return i;
            }
        }
        return 0;
    }
}
