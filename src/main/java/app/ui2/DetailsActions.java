/*
 * One Function0 runs one of five actions on the mobile details screen, picked by index. Case 0
 * launches a player job and case 1 restarts the observing job, both in the activity's lifecycle
 * scope. Case 2 logs a torrent click and opens torrent search, and case 3 logs a cast click and
 * opens DlnaCastActivity. Any other index opens the download dialog, asking for notification
 * permission first where needed. Cases 2 and 3 pick season and episode the same way: from
 * activity.playbackState when it is a Series holding usable values, and from the item's defaults
 * otherwise.
 */
package app.ui2;

import androidx.lifecycle.LifecycleOwnerKt;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import android.content.Intent;
import android.os.Build;

import app.catalog2.NativeContentDetails;
import app.catalog2.StatsLauncher;
import app.favorites.DetailsExtras;
import app.favorites.Series;
import app.player.PlayerUtils;
import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.torrent.TorrentSearchActivity;

public final class DetailsActions implements Function0 {
    public final NativeMobileDetailsActivity activity;
    public final NativeContentDetails item;
    /**
     * Chooses the branch in invoke: 0, 1, 2 or 3, with every other value taking the download path.
     */
    public final int index;

    public DetailsActions(NativeMobileDetailsActivity activity, NativeContentDetails item, int n) {
        this.index = n;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        // Starts as null so the blank check in cases 2 and 3 can leave it unset and fall back to
        // item.defaultEpisode.
        String episode = null;
        NativeContentDetails item = this.item;
        NativeMobileDetailsActivity activity = this.activity;
        switch (this.index) {
            case 0: {
                int zero = NativeMobileDetailsActivity.ZERO;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PlayerLaunchJob(null, activity, item));
                break;
            }
            case 1: {
                // The previous observing job is cancelled before a new one is stored in
                // observeJob, so repeated calls don't leave an older observer running next to the
                // new one.
                Job job = activity.observeJob;
                if (job != null) {
                    job.cancel((CancellationException) null);
                }
                activity.observeJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DetailsObserveJob(null, activity, item));
                break;
            }
            case 2: {
                int zero = NativeMobileDetailsActivity.ZERO;
                CoroutineScope scope = StatsLauncher.scope;
                StatsLauncher.logClick(activity, activity.apiBaseUrl, item.contentId, "torrent", "mobile");
                int searchZero = TorrentSearchActivity.ZERO;
                String apiBaseUrl = activity.apiBaseUrl;
                DetailsExtras state = activity.playbackState;
                // A season of 0 or below counts as unset. For example, series.season 0 gives
                // item.defaultSeason, season 2 stays 2, and a non-Series state always uses the
                // default.
                Series series = state instanceof Series ? (Series) state : null;
                Integer season;
                if (series != null) {
                    int value = series.season;
                    season = value;
                    if (value <= 0) {
                        season = null;
                    }
                    if (season == null) {
                        season = item.defaultSeason;
                    }
                } else {
                    season = item.defaultSeason;
                }
                DetailsExtras state2 = activity.playbackState;
                // playbackState is read a second time here, so the episode comes from whatever the
                // state holds at this point.
                Series series2 = state2 instanceof Series ? (Series) state2 : null;
                if (series2 != null) {
                    String value = series2.episode;
                    if (value != null) {
                        // A null episode or one that is only whitespace falls back to
                        // item.defaultEpisode. For example, "  " gives the default and "5" stays
                        // "5".
                        if (!StringsKt.isBlank(value)) {
                            episode = value;
                        }
                        if (episode == null) {
                            episode = item.defaultEpisode;
                        }
                    } else {
                        episode = item.defaultEpisode;
                    }
                } else {
                    episode = item.defaultEpisode;
                }
                PlayerUtils.startTorrentSearch(activity, item, apiBaseUrl, false, season, episode);
                break;
            }
            case 3: {
                int zero = NativeMobileDetailsActivity.ZERO;
                CoroutineScope scope = StatsLauncher.scope;
                // Season and episode are picked below by the same rules as the torrent case, but
                // from the Series read here once.
                StatsLauncher.logClick(activity, activity.apiBaseUrl, item.contentId, "cast", "mobile");
                DetailsExtras state = activity.playbackState;
                Series series = state instanceof Series ? (Series) state : null;
                String apiBaseUrl = activity.apiBaseUrl;
                Integer season;
                if (series != null) {
                    int value = series.season;
                    season = value;
                    if (value <= 0) {
                        season = null;
                    }
                    if (season == null) {
                        season = item.defaultSeason;
                    }
                } else {
                    season = item.defaultSeason;
                }
                if (series != null) {
                    String value = series.episode;
                    if (value != null) {
                        if (!StringsKt.isBlank(value)) {
                            episode = value;
                        }
                        if (episode == null) {
                            episode = item.defaultEpisode;
                        }
                    } else {
                        episode = item.defaultEpisode;
                    }
                } else {
                    episode = item.defaultEpisode;
                }
                String title = item.title;
                Intrinsics.checkNotNullParameter(apiBaseUrl, "api");
                // An int extra cannot hold null, so a missing season is sent as Integer.MIN_VALUE.
                // The episode is sent as a string and can be null.
                activity.startActivity(new Intent(activity, DlnaCastActivity.class).putExtra("franchise_playlist", item.playlistId).putExtra("franchise_title", title).putExtra("franchise_api", apiBaseUrl).putExtra("selected_season", season != null ? season.intValue() : Integer.MIN_VALUE).putExtra("selected_episode", episode));
                break;
            }
            default: {
                int zero = NativeMobileDetailsActivity.ZERO;
                // On API 33 and up, posting notifications needs a runtime grant. When it is
                // missing, the item is parked in pendingDetails and the permission request is
                // launched. Otherwise the download dialog from pageLazy opens at once for this
                // item.
                if (Build.VERSION.SDK_INT >= 33 && PlayerUtils.checkPermissionCompat(activity, "android.permission.POST_NOTIFICATIONS") != 0) {
                    activity.pendingDetails = item;
                    activity.firstLauncher.launch("android.permission.POST_NOTIFICATIONS");
                } else {
                    ((DownloadOptionsDialog) activity.pageLazy.getValue()).show(item);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
