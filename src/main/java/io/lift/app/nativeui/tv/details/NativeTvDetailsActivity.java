/*
 * Runs the TV details screen for one catalog item whose id arrives in the launching intent.
 * onCreate wires D-pad focus handling and click listeners and then calls loadContent, which starts
 * a coroutine; that coroutine is expected to fill currentDetails. The selection index pair chooses
 * a season and episode, and the action buttons, the notification button and the download dialog
 * all read it through getSelectedSeason and getSelectedEpisode. restoreSelection and selectEpisode
 * change the selection, and selectEpisode rebinds the buttons itself. consumeKey takes over left
 * and right presses so focus moves along the action column, the paged actor row and the lower row
 * in a fixed order.
 */
package io.lift.app.nativeui.tv.details;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import app.catalog.ui.DetailsActionClickListener;
import app.catalog.ui.DismissAction;
import app.catalog.ui.DismissClickListener;

import app.nativeui.tv.PageNavigator;
import app.nativeui.tv.MainPage;
import app.nativeui.tv.PageActivity;
import app.nativeui.tv.ScrollFocusWatcher;
import app.nativeui.tv.TvAppDialogBuilder;
import app.nativeui.tv.TvDialog;

import app.download.DownloadRepository;
import app.download.DownloadRuntime;

import app.notify.NotificationChannels;
import app.notify.NotificationMode;
import app.notify.NotificationStore;
import app.notify.PriceEntry;

import app.favorites.DetailsExtras;
import app.favorites.LocalSyncRepository;
import app.favorites.Movie;
import app.favorites.Series;

import java.util.Comparator;

import app.compat.ViewComparator;

import app.ui2.UnlistedItemFilter;

import app.grid.GridItemAdapter;

import app.catalog2.ActorsController;
import app.catalog2.NativeContentDetails;
import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;

import app.download2.DownloadSettings;
import app.download2.VideoCodecs;

import app.settings.DismissActionListener;

import app.ui.mapper.ViewMapper;

import app.catalog3.DialogKeyListener;

import app.navigation.DetailsClickListener;
import app.navigation.DetailsLookup;
import app.navigation.DpadKeyListener;
import app.navigation.EpisodeSeasonClickListener;
import app.navigation.EpisodeSelectionCoroutine;
import app.navigation.FocusNavigator;
import app.navigation.FocusScrollListener;
import app.navigation.FocusVisibilityListener;
import app.navigation.LoadedState;
import app.navigation.PermissionResultCallback;
import app.navigation.ScheduledEpisodeButton;
import app.navigation.SeasonDownloadAction;
import app.navigation.SeasonUiConstants;
import app.navigation.StepperViews;
import app.navigation.TvDetailsLoader;
import app.navigation.TvDownloadDialog;
import app.navigation.VisibilityUpdater;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.SetsKt;
import kotlin.collections.builders.SetBuilder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public final class NativeTvDetailsActivity extends PageActivity {
    /**
     * Each Lazy resolves its DetailsLookup target only on the first getValue call, so nothing is
     * created until a method needs it. Callers cast the result: MainPage for the presenter,
     * LocalSyncRepository for the data store, DownloadRepository for the facade and
     * NotificationStore for the favorites store.
     */
    public final Lazy presenterLazy = LazyKt.lazy(new DetailsLookup(this, 0));
    public final Lazy settingsLazy = LazyKt.lazy(new DetailsLookup(this, 2));
    public final Lazy dataStoreLazy = LazyKt.lazy(new DetailsLookup(this, 3));
    public final Lazy facadeLazy = LazyKt.lazy(new DetailsLookup(this, 4));
    public final Lazy favoritesLazy = LazyKt.lazy(new DetailsLookup(this, 5));
    /**
     * Both launchers are created as fields because registerForActivityResult must be called before
     * the activity reaches STARTED. Each uses the single-permission contract and sends its answer
     * to a PermissionResultCallback, with variant 0 or 1 choosing the follow-up.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(this, 0));
    public final ActivityResultLauncher folderPickerLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(this, 1));
    /**
     * Incremented by every loadContent call that passes the id check, so the value counts how many
     * load requests this screen has started.
     */
    public long loadRequestCount;
    /**
     * The loaded details, their progress and favorite flag, or null until a load finishes. Every
     * method that needs content returns early or reads null when it is unset.
     */
    public LoadedState currentDetails;
    public boolean detailsShown;
    /**
     * Index into details.seasons, not a season number; getSelectedSeason turns an out-of-range
     * value into null.
     */
    public int selectedSeasonIndex;
    /**
     * Index into the selected season's episode list, not the episode label; read through
     * getSelectedEpisode.
     */
    public int selectedEpisodeIndex;
    /**
     * Checked by onResume, which clears it and launches EpisodeSelectionCoroutine once details are
     * present; if nothing has loaded yet the flag stays set for a later resume.
     */
    public boolean needsReload;
    public boolean downloadRunning;
    /** Set while the notification permission is asked for before the download dialog opens. */
    public boolean downloadPending;
    /**
     * True after selectEpisode has applied an explicit choice; restoreSelection resets it before
     * it recomputes the selection from progress.
     */
    public boolean pendingSelection;
    /**
     * Created in onCreate; consumeKey returns false while it is still null, so key events reach
     * the default handling before setup.
     */
    public FocusNavigator focusController;
    public ActorsController torrentPanel;
    public static final int NO_VALUE = 0;
    /** Read by the catalog and search callbacks before they open this screen (class-init markers). */
    public static int NO_ITEM;
    public static int initMarker;
    /** Class-init marker that the R8-merged click listeners read before using this screen. */
    public static int $r8$clinit;

    /**
     * Turns an ISO-style release date into a day, full month name and year in Russian; the release
     * dates of scheduled episodes shown on the notification button pass through here. Strict
     * parsing rejects an out-of-range month or day instead of rolling it over. Any text that does
     * not parse, for example "soon", is returned unchanged, so the caller always gets something
     * printable. Parsing and formatting both use UTC, so the day shown cannot move by one because
     * of the device time zone.
     */
    public static String formatReleaseDate(String releaseDate) {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        DateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        parser.setLenient(false);
        parser.setTimeZone(timeZone);
        Object runCatching;
        try {
            // DateFormat.parse reads from the start of the string and throws when that prefix is
            // not a date; the catch turns any failure into a Result failure instead of letting it
            // propagate.
            runCatching = parser.parse(releaseDate);
        } catch (Throwable error) {
            runCatching = ResultKt.createFailure(error);
        }
        // A failure value maps to null here, and null sends the original text back to the caller.
        Date date = (Date) (runCatching instanceof Result.Failure ? null : runCatching);
        if (date == null) {
            return releaseDate;
        }
        DateFormat formatter = new SimpleDateFormat("d MMMM yyyy", new Locale("ru"));
        formatter.setTimeZone(timeZone);
        return formatter.format(date);
    }

    /**
     * Static accessor so code outside the class can reach the lazily created LocalSyncRepository
     * without touching the Lazy field itself.
     */
    public static final LocalSyncRepository getDataStore(NativeTvDetailsActivity activity) {
        return (LocalSyncRepository) activity.dataStoreLazy.getValue();
    }

    /**
     * Moves the selection to the season whose number equals seasonNumber and the episode whose
     * label equals episodeNumber, matching by value and not by position. For seasons numbered 1, 2
     * and 3, seasonNumber 2 gives season index 1. If either the season or the episode is missing,
     * or nothing is loaded, the method returns without changing anything.
     */
    public static final void selectEpisode(NativeTvDetailsActivity activity, int seasonNumber, String episodeNumber) {
        LoadedState loadedState = activity.currentDetails;
        // With no loaded details the list is empty, so the search below ends with index -1 and the
        // method returns.
        List seasons = loadedState != null ? loadedState.details.seasons : null;
        if (seasons == null) {
            seasons = CollectionsKt.emptyList();
        }
        Iterator iterator = seasons.iterator();
        int seasonIndex = 0;
        int episodeIndex = -1;
        // Linear search for the first season with this number; running off the end marks the index
        // as -1.
        while (true) {
            if (!iterator.hasNext()) {
                seasonIndex = -1;
                break;
            }
            if (((NativeDetailsSeason) iterator.next()).season == seasonNumber) {
                break;
            }
            seasonIndex++;
        }
        if (seasonIndex < 0) {
            return;
        }
        int i = 0;
        for (NativeDetailsEpisode current : ((NativeDetailsSeason) seasons.get(seasonIndex)).episodes) {
            // Episode labels are strings, so "1" and "01" do not match.
            if (Intrinsics.areEqual(current.episode, episodeNumber)) {
                episodeIndex = i;
                break;
            }
            i++;
        }
        if (episodeIndex < 0) {
            return;
        }
        // Both indices are written only after both lookups succeed, so the selection never points
        // at a season from one request and an episode from another.
        activity.selectedSeasonIndex = seasonIndex;
        activity.selectedEpisodeIndex = episodeIndex;
        activity.pendingSelection = true;
        LoadedState current = activity.currentDetails;
        if (current != null) {
            // Rebinding updates the watch button text, which shows the selected season and
            // episode.
            activity.bindDetailsActions(current);
        }
    }

    /**
     * Recomputes the selection from a freshly loaded state: saved series progress first, then the
     * details' default season and episode, then the first entry. Unlike selectEpisode it never
     * leaves the old indices in place and does not rebind the buttons. With no seasons both
     * indices become 0, which is also what movies get.
     */
    public static final void restoreSelection(NativeTvDetailsActivity activity, LoadedState loadedState) {
        activity.pendingSelection = false;
        NativeContentDetails details = loadedState.details;
        List<NativeDetailsSeason> seasons = details.seasons;
        if (seasons.isEmpty()) {
            activity.selectedSeasonIndex = 0;
            activity.selectedEpisodeIndex = 0;
            return;
        }
        DetailsExtras progress = loadedState.progress;
        // Only Series progress carries a season and episode; Movie progress or no progress falls
        // straight through to the defaults.
        Series series = progress instanceof Series ? (Series) progress : null;
        // Saved progress wins over the defaults only when it points at a real season/episode
        Integer selectedSeason;
        if (series != null) {
            int season = series.season;
            selectedSeason = season;
            // A saved season of 0 or below means no usable season, so the default season is used
            // instead. Example: progress season 0 with defaultSeason 2 selects season number 2.
            if (season <= 0) {
                selectedSeason = null;
            }
            if (selectedSeason == null) {
                selectedSeason = details.defaultSeason;
            }
        } else {
            selectedSeason = details.defaultSeason;
        }
        String episode;
        if (series != null) {
            episode = series.episode;
            if (episode != null) {
                // A blank saved episode label counts as missing and falls back to defaultEpisode.
                if (StringsKt.isBlank(episode)) {
                    episode = null;
                }
                if (episode == null) {
                    episode = details.defaultEpisode;
                }
            } else {
                episode = details.defaultEpisode;
            }
        } else {
            episode = details.defaultEpisode;
        }
        Iterator<NativeDetailsSeason> iterator = seasons.iterator();
        int seasonIndex = 0;
        while (true) {
            if (!iterator.hasNext()) {
                seasonIndex = -1;
                break;
            }
            int season = iterator.next().season;
            // A null selectedSeason matches nothing, so the search ends at -1 and the first season
            // is chosen below.
            if (selectedSeason != null && season == selectedSeason.intValue()) {
                break;
            }
            seasonIndex++;
        }
        // A saved or default season that is not in the list selects index 0 instead of failing, so
        // the selection always points at a real season here.
        int resolvedSeason = seasonIndex >= 0 ? seasonIndex : 0;
        activity.selectedSeasonIndex = resolvedSeason;
        int episodeIndex = -1;
        int i = 0;
        // The episode search runs in the resolved season; if the label is absent there, for
        // example after falling back to the first season, episode index 0 is used.
        for (NativeDetailsEpisode current : seasons.get(resolvedSeason).episodes) {
            if (Intrinsics.areEqual(current.episode, episode)) {
                episodeIndex = i;
                break;
            }
            i++;
        }
        activity.selectedEpisodeIndex = episodeIndex >= 0 ? episodeIndex : 0;
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero. With density 1.5,
     * 10 gives 15 and 3 gives 4, since 4.5 is truncated.
     */
    public final int dpToPx(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** The new-series subscription that the notifications button starts once it may post. */
    public final void subscribeNewSeries() {
        enableEpisodeNotifications();
    }

    /**
     * Turns on a manual new-episode subscription for the loaded series and hands the store every
     * episode that already exists, as a set of season and episode pairs. Episodes in seasons
     * numbered 0 or below, and episodes with blank labels, are left out of that set. Duplicate
     * pairs collapse because the builder is a set. After saving it ensures the notification
     * channels exist, redraws the notification button and shows a confirmation toast. Without
     * loaded details it does nothing.
     */
    public final void enableEpisodeNotifications() {
        LoadedState loadedState = currentDetails;
        if (loadedState == null) {
            return;
        }
        SetBuilder episodes = new SetBuilder();
        NativeContentDetails details = loadedState.details;
        for (NativeDetailsSeason season : details.seasons) {
            for (NativeDetailsEpisode episode : season.episodes) {
                int seasonNumber = season.season;
                if (seasonNumber > 0 && !StringsKt.isBlank(episode.episode)) {
                    episodes.add(new PriceEntry(seasonNumber, episode.episode));
                }
            }
        }
        Set knownEpisodes = SetsKt.build(episodes);
        // The true flag switches the subscription on; the pair set is passed with it so existing
        // episodes are sent along with the subscription.
        getFavoritesStore().setManualSubscription(details.contentId, true, knownEpisodes);
        Context applicationContext = getApplicationContext();
        NotificationChannels.ensureChannels(applicationContext);
        // Redraws the notification button at once so its icon and label show the new subscription.
        updateFavoriteButton(loadedState);
        Toast.makeText(getApplicationContext(), "Уведомления о новых сериях включены", 0).show();
    }

    public final NotificationStore getFavoritesStore() {
        return (NotificationStore) favoritesLazy.getValue();
    }

    /**
     * Starts a details load for the id in the intent extra, after trimming whitespace. A missing
     * or blank id closes the screen at once, because there is nothing to show. Before the
     * coroutine starts, one view is shown, the details ScrollView is made invisible while keeping
     * its layout space, and a third view is removed from layout. The loader runs in the lifecycle
     * scope, so it is cancelled when the activity is destroyed.
     */
    public final void loadContent() {
        String id = getIntent().getStringExtra("native_details_content_id");
        String value = StringsKt.trim((CharSequence) (id == null ? "" : id)).toString();
        if (StringsKt.isBlank(value)) {
            finish();
            return;
        }
        loadRequestCount += 1L;
        findViewById(2131362283).setVisibility(0);
        findViewById(2131362298).setVisibility(4);
        findViewById(2131362272).setVisibility(8);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TvDetailsLoader(this, value));
    }

    /**
     * Switches the button's label and start icon between two resource pairs depending on the flag;
     * the same view receives DetailsClickListener variant 6 in onCreate.
     */
    public final void updateDownloadButton(boolean downloadRunning) {
        TextView button = (Button) findViewById(2131362273);
        button.setText(getString(downloadRunning ? 2131820888 : 2131820875));
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(downloadRunning ? 2131231197 : 2131231196, 0, 0, 0);
    }

    /**
     * Shows the notification button only for series that have seasons and are not completed;
     * everything else hides its container. The subscribed flag depends on the store's mode: the
     * first mode follows the favorite flag, the second asks the store about this content id, and
     * the third always counts as unsubscribed. The label shows the nearest scheduled episode that
     * is not yet in the season lists, or a mode-dependent text when there is none. The icon
     * follows the subscribed flag, and the button is dimmed in OFF mode.
     */
    public final void updateFavoriteButton(LoadedState loadedState) {
        View container = findViewById(2131362287);
        if (loadedState.details.hasSeasons()) {
            NativeContentDetails details = loadedState.details;
            if (!details.isCompleted()) {
                container.setVisibility(0);
                NotificationMode mode = getFavoritesStore().getNotificationMode();
                int ordinal = mode.ordinal();
                boolean favorite = loadedState.favorite;
                boolean subscribed;
                // Any ordinal other than the three handled ones throws, so a new NotificationMode
                // constant must be added here.
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        subscribed = false;
                    } else {
                        subscribed = getFavoritesStore().isSubscribed(details.contentId);
                    }
                } else {
                    subscribed = favorite;
                }
                // Episodes that are already listed in the seasons are not "upcoming"
                LinkedHashSet<Pair> releasedEpisodes = new LinkedHashSet<>();
                for (NativeDetailsSeason season : details.seasons) {
                    for (NativeDetailsEpisode episode : season.episodes) {
                        Integer seasonNumber = season.season;
                        String episodeNumber = episode.episode;
                        releasedEpisodes.add(new Pair(seasonNumber, episodeNumber));
                    }
                }
                // Scheduled seasons are expanded into single scheduled episodes, and the filter
                // removes any pair already in releasedEpisodes.
                Sequence scheduled = CollectionsKt.asSequence(details.scheduledSeasons);
                ViewMapper mapper = new ViewMapper(23);
                Sequence upcoming = SequencesKt.filter(SequencesKt.flatMap(scheduled, (kotlin.jvm.functions.Function1) mapper), new UnlistedItemFilter(releasedEpisodes, 1));
                // Ties left by the base comparator are broken by season, then by numeric episode
                // order, then by the raw label. Example: within one season, labels "9", "10" and
                // "special" sort as 9, 10, special, where string order alone would put "10" before
                // "9".
                ViewComparator baseComparator = new ViewComparator(28);
                Comparator sortKey = baseComparator.thenComparing((a, b) -> kotlin.comparisons.ComparisonsKt.compareValues(((ScheduledEpisodeButton) a).season, ((ScheduledEpisodeButton) b).season));
                Comparator thenSortKey = sortKey.thenComparing((a, b) -> kotlin.comparisons.ComparisonsKt.compareValues(episodeNumber((ScheduledEpisodeButton) a), episodeNumber((ScheduledEpisodeButton) b)));
                ScheduledEpisodeButton next = (ScheduledEpisodeButton) SequencesKt.minWithOrNull(upcoming, thenSortKey.thenComparing((a, b) -> kotlin.comparisons.ComparisonsKt.compareValues(((ScheduledEpisodeButton) a).episode, ((ScheduledEpisodeButton) b).episode)));
                Button button = (Button) findViewById(2131362285);
                NotificationMode off = NotificationMode.OFF;
                String text;
                // With an upcoming episode the label carries its season, episode and formatted
                // release date, in that order of format arguments.
                if (next != null) {
                    Object[] args = new Object[3];
                    args[0] = next.season;
                    String formattedDate = formatReleaseDate(next.releaseDate);
                    args[1] = next.episode;
                    args[2] = formattedDate;
                    text = getString(2131821022, args);
                } else {
                    // Without an upcoming episode: OFF mode has its own label, FAVORITES mode on a
                    // non-favorite item has another, and otherwise the label follows the
                    // subscribed flag.
                    text = getString(mode == off ? 2131821019
                            : mode == NotificationMode.FAVORITES && !favorite ? 2131821018 : subscribed ? 2131821021 : 2131821020);
                }
                button.setText(text);
                // The longer label with a date gets the smaller text size so it fits the button.
                button.setTextSize(next != null ? 18.0F : 21.0F);
                CharSequence contentDescription;
                if (next != null) {
                    String formattedDate = formatReleaseDate(next.releaseDate);
                    // Screen readers get a spelled-out sentence with season, episode and release
                    // date instead of the compact label.
                    contentDescription = "Ближайшая серия. Сезон " + next.season + ", серия " + next.episode + ". Выход " + formattedDate;
                } else {
                    contentDescription = button.getText();
                }
                button.setContentDescription(contentDescription);
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(subscribed ? 2131231209 : 2131231208, 0, 0, 0);
                button.setAlpha(mode == off ? 0.62F : 1.0F);
                return;
            }
        }
        // Movies and completed series reach this line; GONE also removes the space the button
        // would take.
        container.setVisibility(8);
    }

    /**
     * Binds the action row to a loaded state: visibility of two action groups from saved
     * preferences, the torrent button's listener, start icons, the watch label, the next controls
     * and the download button's enabled state. selectEpisode calls it after changing the
     * selection, so it must read the current indices and not cache them.
     */
    public final void bindDetailsActions(LoadedState loadedState) {
        NativeContentDetails details = loadedState.details;
        // Each preference defaults to true, so both groups show until a setting hides them;
        // onResume applies the same two checks.
        findViewById(2131362266)
                .setVisibility(getApplicationContext().getSharedPreferences("details_action_visibility", 0)
                .getBoolean("show_download", true) ? 0 : 8);
        findViewById(2131362309)
                .setVisibility(getApplicationContext().getSharedPreferences("torrent_list", 0)
                .getBoolean("show_torrents", true) ? 0 : 8);
        ((Button) findViewById(2131362307)).setOnClickListener(new DetailsActionClickListener(this, loadedState, details));
        TextView watchButton = (Button) findViewById(2131362310);
        Button nextButton = (Button) findViewById(2131362299);
        Button downloadButton = (Button) findViewById(2131362264);
        TextView torrentButton = (Button) findViewById(2131362307);
        torrentButton.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231126, 0, 0, 0);
        // A 10 dp padding converted and truncated the same way dpToPx does.
        torrentButton.setCompoundDrawablePadding((int) (10 * getResources().getDisplayMetrics().density));
        View nextDivider = findViewById(2131362302);
        watchButton.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231261, 0, 0, 0);
        nextButton.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231142, 0, 0, 0);
        downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231141, 0, 0, 0);
        // For a series the watch button names the selected season and episode when both resolve,
        // and the next control and its divider are shown.
        if (details.hasSeasons()) {
            NativeDetailsSeason season = getSelectedSeason();
            NativeDetailsEpisode selectedEpisode = getSelectedEpisode();
            watchButton.setText(season != null && selectedEpisode != null
                    ? getString(2131820892, Integer.valueOf(season.season), selectedEpisode.episode)
                    : getString(2131820891));
            nextButton.setVisibility(0);
            nextDivider.setVisibility(0);
        } else {
            DetailsExtras progress = loadedState.progress;
            String text;
            // Resume only once more than five seconds have been watched
            if (progress instanceof Movie) {
                // Exactly 5000 ms still gets the plain watch label; only a larger saved position
                // switches to the resume text. Movie and Series progress follow the same rule.
                if (((Movie) progress).positionMs <= 5000L) {
                    text = getString(2131820891);
                } else {
                    text = getString(2131820877);
                }
            } else if (progress instanceof Series) {
                if (((Series) progress).positionMs <= 5000L) {
                    text = getString(2131820891);
                } else {
                    text = getString(2131820877);
                }
            } else {
                // Progress is expected to be Movie, Series or null; any other type throws instead
                // of picking a label.
                if (progress != null) {
                    throw new NoWhenBranchMatchedException();
                }
                text = getString(2131820891);
            }
            watchButton.setText(text);
            nextButton.setVisibility(8);
            nextDivider.setVisibility(8);
        }
        downloadButton.setText(getString(2131820878));
        // Download needs a positive playlist id and a non-blank API base URL. For example,
        // playlistId 0 disables the button and dims it to half opacity.
        downloadButton.setEnabled(details.playlistId > 0 && !StringsKt.isBlank(loadedState.apiBaseUrl));
        downloadButton.setAlpha(downloadButton.isEnabled() ? 1.0F : 0.5F);
    }

    /**
     * Returns the episode at selectedEpisodeIndex in the selected season, or null when nothing is
     * loaded or the index is out of range; getOrNull also returns null for negative indices.
     */
    public final NativeDetailsEpisode getSelectedEpisode() {
        NativeDetailsSeason selectedSeason = getSelectedSeason();
        if (selectedSeason != null) {
            List<NativeDetailsEpisode> episodes = selectedSeason.episodes;
            if (episodes != null) {
                return (NativeDetailsEpisode) CollectionsKt.getOrNull(episodes, selectedEpisodeIndex);
            }
        }
        return null;
    }

    /**
     * Returns the season at selectedSeasonIndex, or null when no details are loaded or the index
     * falls outside the list.
     */
    public final NativeDetailsSeason getSelectedSeason() {
        LoadedState loadedState = currentDetails;
        if (loadedState != null) {
            NativeContentDetails details = loadedState.details;
            if (details != null) {
                List<NativeDetailsSeason> seasons = details.seasons;
                if (seasons != null) {
                    return (NativeDetailsSeason) CollectionsKt.getOrNull(seasons, selectedSeasonIndex);
                }
            }
        }
        return null;
    }

    /**
     * Builds and shows the download dialog for the current item, or an error alert when a series
     * has no downloadable episodes. The selected season number and episode label are passed only
     * for series. The dialog object gets references to every view it later updates, and its
     * stepper values, codec label and quality list are filled only after the window is shown.
     * Nothing happens if no details are loaded.
     */
    public final void showDownloadDialog() {
        LoadedState state = currentDetails;
        if (state == null) {
            return;
        }
        NativeContentDetails details = state.details;
        NativeDetailsSeason season;
        Integer selectedSeason;
        if (details.hasSeasons() && (season = getSelectedSeason()) != null) {
            selectedSeason = season.season;
        } else {
            selectedSeason = null;
        }
        NativeDetailsEpisode episode;
        String selectedEpisode;
        if (details.hasSeasons() && (episode = getSelectedEpisode()) != null) {
            selectedEpisode = episode.episode;
        } else {
            selectedEpisode = null;
        }
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        DownloadRepository facade = (DownloadRepository) facadeLazy.getValue();
        View anchor = findViewById(2131362264);
        String apiBaseUrl = state.apiBaseUrl;
        // In file mode a stored "ask" setting means the dialog offers a codec choice and the
        // starting codec is h264. A specific stored codec is kept. Outside file mode no codec is
        // passed at all.
        boolean fileMode = DownloadSettings.isFileMode(this);
        String codec = VideoCodecs.getVideoCodec(this);
        // "ask" lets the user pick the codec inside the dialog
        boolean askCodec = fileMode && codec.equals("ask");
        if (fileMode) {
            if (codec.equals("ask")) {
                codec = null;
            }
            if (codec == null) {
                codec = "h264";
            }
        } else {
            codec = null;
        }
        TvDownloadDialog downloadDialog = new TvDownloadDialog(this, scope, facade, apiBaseUrl, details, selectedSeason,
                selectedEpisode, anchor, codec, askCodec);
        // Movies always get the dialog; a series gets it only when the dialog found at least one
        // downloadable episode, and otherwise falls through to the error alert below.
        if (!details.hasSeasons() || !downloadDialog.downloadableEpisodes.isEmpty()) {
            TvDialog dialog = new TvDialog(this, 0);
            // Feature 1 is FEATURE_NO_TITLE; it has to be requested before setContentView further
            // down.
            dialog.requestWindowFeature(1);
            dialog.setCanceledOnTouchOutside(false);
            FrameLayout overlay = new FrameLayout(this);
            // A translucent black full-screen overlay; tapping it dismisses the dialog, while the
            // clickable panel on top keeps taps on the panel from reaching the overlay.
            overlay.setBackgroundColor(Color.parseColor("#B8000000"));
            overlay.setClickable(true);
            overlay.setOnClickListener(new DismissClickListener(dialog, 27));
            LinearLayout panel = new LinearLayout(this);
            panel.setOrientation(1);
            panel.setBackgroundResource(2131230938);
            panel.setClickable(true);
            LinearLayout header = new LinearLayout(this);
            header.setOrientation(0);
            header.setGravity(16);
            // The header row holds the title, which takes all leftover width through its weight,
            // and a square close button at the end.
            header.setPadding(downloadDialog.dp(30), 0, downloadDialog.dp(22), 0);
            TextView titleView = new TextView(this);
            titleView.setText("Качество загрузки");
            titleView.setTextColor(-1);
            titleView.setTextSize(26.0F);
            Typeface typeface = Typeface.DEFAULT_BOLD;
            titleView.setTypeface(typeface);
            titleView.setIncludeFontPadding(false);
            titleView.setGravity(16);
            header.addView(titleView, new LinearLayout.LayoutParams(0, -1, 1.0F));
            TextView closeView = new TextView(this);
            // A generated id gives the close button an identity for focus handling; it is also the
            // view that takes focus when the dialog opens.
            closeView.setId(View.generateViewId());
            closeView.setText("");
            closeView.setContentDescription("Закрыть");
            closeView.setTextColor(-1);
            closeView.setTextSize(30.0F);
            closeView.setIncludeFontPadding(false);
            closeView.setGravity(17);
            closeView.setClickable(true);
            closeView.setFocusable(true);
            closeView.setBackgroundResource(2131230943);
            closeView.setOnClickListener(new DismissClickListener(dialog, 28));
            downloadDialog.closeButton = closeView;
            header.addView(closeView, new LinearLayout.LayoutParams(downloadDialog.dp(48), downloadDialog.dp(48)));
            panel.addView(header, new LinearLayout.LayoutParams(-1, downloadDialog.dp(78)));
            ScrollView scrollView = new ScrollView(this);
            scrollView.setFillViewport(false);
            scrollView.setClipToPadding(false);
            // Mode 1 is OVER_SCROLL_IF_CONTENT_SCROLLS; the ScrollView itself is not focusable, so
            // D-pad focus goes to the controls inside it.
            scrollView.setOverScrollMode(1);
            scrollView.setFocusable(false);
            downloadDialog.scroll = scrollView;
            LinearLayout content = new LinearLayout(this);
            content.setOrientation(1);
            content.setPadding(downloadDialog.dp(28), downloadDialog.dp(8), downloadDialog.dp(28), downloadDialog.dp(20));
            downloadDialog.scroll.addView(content, new ViewGroup.LayoutParams(-1, -2));
            // Height 0 with weight 1 lets the scroll area fill whatever the header and button row
            // leave of the panel height.
            panel.addView(downloadDialog.scroll, new LinearLayout.LayoutParams(-1, 0, 1.0F));
            TextView hintView = new TextView(this);
            // File mode uses a fixed hint text; the other mode uses a string resource.
            if (DownloadSettings.isFileMode(this)) {
                hintView.setText("Файл будет сохранён в выбранную папку. Прогресс — в разделе «Скачанное».");
            } else {
                hintView.setText(2131820894);
            }
            hintView.setBackgroundResource(2131230897);
            hintView.setPadding(downloadDialog.dp(18), downloadDialog.dp(14), downloadDialog.dp(18), downloadDialog.dp(14));
            hintView.setTextColor(Color.rgb(221, 230, 242));
            hintView.setTextSize(18.0F);
            hintView.setIncludeFontPadding(false);
            hintView.setLineSpacing(downloadDialog.dp(3), 1.0F);
            hintView.setFocusable(false);
            LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(-1, -2);
            hintParams.bottomMargin = downloadDialog.dp(20);
            content.addView(hintView, hintParams);
            LinearLayout selectionCard = new LinearLayout(this);
            selectionCard.setOrientation(1);
            selectionCard.setPadding(downloadDialog.dp(18), downloadDialog.dp(14), downloadDialog.dp(18), downloadDialog.dp(18));
            selectionCard.setBackground(downloadDialog.roundedBackground(Color.rgb(17, 37, 62), Color.rgb(48, 72, 101), 1, 18));
            // The selection card is hidden only for a movie without a codec choice, the one case
            // where it would have nothing to show.
            selectionCard.setVisibility(!details.hasSeasons() && !askCodec ? 8 : 0);
            TextView selectionTitle = downloadDialog.sectionTitle("Что скачать");
            LinearLayout.LayoutParams selectionTitleParams = new LinearLayout.LayoutParams(-1, -2);
            selectionTitleParams.bottomMargin = downloadDialog.dp(10);
            selectionCard.addView(selectionTitle, selectionTitleParams);
            LinearLayout steppers = new LinearLayout(this);
            steppers.setOrientation(0);
            steppers.setWeightSum(2.0F);
            StepperViews seasonStepper = downloadDialog.createStepper("Сезон");
            downloadDialog.seasonMinusButton = seasonStepper.minus;
            downloadDialog.seasonValueView = seasonStepper.value;
            downloadDialog.seasonPlusButton = seasonStepper.plus;
            StepperViews episodeStepper = downloadDialog.createStepper("Серия");
            downloadDialog.episodeMinusButton = episodeStepper.minus;
            downloadDialog.episodeValueView = episodeStepper.value;
            downloadDialog.episodePlusButton = episodeStepper.plus;
            // Variants 1 and 2 are bound to the season minus and plus buttons, variants 3 and 0 to
            // the episode minus and plus buttons.
            downloadDialog.seasonMinusButton.setOnClickListener(new EpisodeSeasonClickListener(downloadDialog, 1));
            downloadDialog.seasonPlusButton.setOnClickListener(new EpisodeSeasonClickListener(downloadDialog, 2));
            downloadDialog.episodeMinusButton.setOnClickListener(new EpisodeSeasonClickListener(downloadDialog, 3));
            downloadDialog.episodePlusButton.setOnClickListener(new EpisodeSeasonClickListener(downloadDialog, 0));
            ViewGroup.MarginLayoutParams seasonStepperParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            seasonStepperParams.setMarginEnd(downloadDialog.dp(6));
            steppers.addView(seasonStepper.root, seasonStepperParams);
            ViewGroup.MarginLayoutParams episodeStepperParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            episodeStepperParams.setMarginStart(downloadDialog.dp(6));
            steppers.addView(episodeStepper.root, episodeStepperParams);
            selectionCard.addView(steppers, new LinearLayout.LayoutParams(-1, -2));
            steppers.setVisibility(details.hasSeasons() ? 0 : 8);
            // The codec button exists only in ask mode; its top margin is added only for series,
            // where the steppers sit above it.
            if (askCodec) {
                TextView codecButton = downloadDialog.codecButton = downloadDialog.createButton("Кодек: загрузка…",
                        false, new SeasonDownloadAction(downloadDialog, 0));
                LinearLayout.LayoutParams codecButtonParams = new LinearLayout.LayoutParams(-1, downloadDialog.dp(48));
                codecButtonParams.topMargin = details.hasSeasons() ? downloadDialog.dp(12) : 0;
                selectionCard.addView(codecButton, codecButtonParams);
            }
            LinearLayout.LayoutParams selectionCardParams = new LinearLayout.LayoutParams(-1, -2);
            selectionCardParams.bottomMargin = downloadDialog.dp(22);
            content.addView(selectionCard, selectionCardParams);
            TextView qualityTitle = downloadDialog.sectionTitle("Качество");
            LinearLayout.LayoutParams qualityTitleParams = new LinearLayout.LayoutParams(-1, -2);
            qualityTitleParams.bottomMargin = downloadDialog.dp(10);
            content.addView(qualityTitle, qualityTitleParams);
            LinearLayout qualityList = new LinearLayout(this);
            qualityList.setOrientation(1);
            downloadDialog.qualityList = qualityList;
            content.addView(qualityList, new LinearLayout.LayoutParams(-1, -2));
            LinearLayout codecRow = new LinearLayout(this);
            codecRow.setOrientation(0);
            codecRow.setGravity(16);
            codecRow.setPadding(downloadDialog.dp(4), 0, downloadDialog.dp(4), 0);
            TextView codecLabel = new TextView(this);
            codecLabel.setText("Кодек");
            int secondaryTextColor = SeasonUiConstants.secondaryTextColor;
            codecLabel.setTextColor(secondaryTextColor);
            codecLabel.setTextSize(15.0F);
            codecLabel.setGravity(16);
            codecRow.addView(codecLabel, new LinearLayout.LayoutParams(0, downloadDialog.dp(46), 1.0F));
            TextView codecValue = new TextView(this);
            // Starts with a placeholder; refreshCodecLabel is called after the dialog is shown.
            codecValue.setText("АВТО");
            codecValue.setTextColor(SeasonUiConstants.accentTextColor);
            codecValue.setTextSize(15.0F);
            codecValue.setTypeface(typeface);
            codecValue.setGravity(8388629);
            downloadDialog.codecValueView = codecValue;
            codecRow.addView(codecValue, new LinearLayout.LayoutParams(-2, downloadDialog.dp(46)));
            content.addView(codecRow, new LinearLayout.LayoutParams(-1, downloadDialog.dp(54)));
            LinearLayout audioSection = new LinearLayout(this);
            audioSection.setOrientation(1);
            // The audio section starts hidden and has no content yet; its list is handed to the
            // dialog object.
            audioSection.setVisibility(8);
            downloadDialog.audioSection = audioSection;
            TextView audioTitle = downloadDialog.sectionTitle("Озвучка");
            LinearLayout.LayoutParams audioTitleParams = new LinearLayout.LayoutParams(-1, -2);
            audioTitleParams.bottomMargin = downloadDialog.dp(10);
            audioSection.addView(audioTitle, audioTitleParams);
            LinearLayout audioList = new LinearLayout(this);
            audioList.setOrientation(1);
            downloadDialog.audioList = audioList;
            downloadDialog.audioSection.addView(audioList, new LinearLayout.LayoutParams(-1, -2));
            LinearLayout.LayoutParams audioSectionParams = new LinearLayout.LayoutParams(-1, -2);
            audioSectionParams.topMargin = downloadDialog.dp(6);
            content.addView(downloadDialog.audioSection, audioSectionParams);
            ProgressBar progressBar = new ProgressBar(this);
            progressBar.setIndeterminate(true);
            downloadDialog.progressBar = progressBar;
            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(downloadDialog.dp(38), downloadDialog.dp(38));
            progressParams.gravity = 1;
            progressParams.topMargin = downloadDialog.dp(10);
            content.addView(progressBar, progressParams);
            TextView statusView = new TextView(this);
            statusView.setTextColor(secondaryTextColor);
            statusView.setTextSize(14.0F);
            statusView.setGravity(17);
            statusView.setIncludeFontPadding(false);
            statusView.setPadding(downloadDialog.dp(4), downloadDialog.dp(10), downloadDialog.dp(4), downloadDialog.dp(10));
            downloadDialog.statusView = statusView;
            content.addView(statusView, new LinearLayout.LayoutParams(-1, -2));
            LinearLayout buttonRow = new LinearLayout(this);
            buttonRow.setOrientation(0);
            buttonRow.setGravity(16);
            buttonRow.setPadding(downloadDialog.dp(28), downloadDialog.dp(12), downloadDialog.dp(28), downloadDialog.dp(16));
            downloadDialog.cancelButton = downloadDialog.createButton("Отмена", false, new DismissAction(dialog, 9));
            downloadDialog.primaryButton = downloadDialog.createButton("Скачать", true, new SeasonDownloadAction(downloadDialog, 1));
            ViewGroup.MarginLayoutParams cancelParams = new LinearLayout.LayoutParams(0, downloadDialog.dp(56), 1.0F);
            cancelParams.setMarginEnd(downloadDialog.dp(8));
            buttonRow.addView(downloadDialog.cancelButton, cancelParams);
            // Only series get a season download button, and it starts hidden; the
            // VisibilityUpdater coroutine started after show is launched only when this button
            // exists.
            if (details.hasSeasons()) {
                TextView seasonButton = downloadDialog.createButton("Скачать сезон", true, new SeasonDownloadAction(downloadDialog, 2));
                seasonButton.setVisibility(8);
                downloadDialog.seasonDownloadButton = seasonButton;
                buttonRow.addView(seasonButton, new LinearLayout.LayoutParams(0, downloadDialog.dp(56), 1.0F));
            }
            ViewGroup.MarginLayoutParams primaryParams = new LinearLayout.LayoutParams(0, downloadDialog.dp(56), 1.0F);
            primaryParams.setMarginStart(downloadDialog.dp(8));
            buttonRow.addView(downloadDialog.primaryButton, primaryParams);
            panel.addView(buttonRow, new LinearLayout.LayoutParams(-1, downloadDialog.dp(82)));
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The panel is capped both by a dp limit and by a share of the screen. On a screen
            // 1920 pixels wide, 86% rounds to 1651 pixels, which is used when it is smaller than
            // dp(900).
            int panelWidth = Math.min(downloadDialog.dp(900), MathKt.roundToInt(displayMetrics.widthPixels * 0.86F));
            int panelHeight = Math.min(downloadDialog.dp(800), MathKt.roundToInt(displayMetrics.heightPixels * 0.9F));
            overlay.addView(panel, new FrameLayout.LayoutParams(panelWidth, panelHeight, 17));
            // The dialog reference is stored before show so the dialog object can dismiss or query
            // it.
            downloadDialog.dialog = dialog;
            dialog.setContentView(overlay);
            dialog.setOnKeyListener(new DialogKeyListener(dialog, 1));
            dialog.setOnDismissListener(new DownloadDialogDismiss(downloadDialog));
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                // After show the window gets a transparent background and full-screen size so the
                // overlay supplies the dimming; flag 2 is FLAG_DIM_BEHIND, cleared so the system
                // does not dim the screen a second time.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(-1, -1);
                window.clearFlags(2);
            }
            if (downloadDialog.seasonDownloadButton != null) {
                downloadDialog.seasonJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new VisibilityUpdater(downloadDialog, null));
            }
            // These run after show because they fill views that now belong to a visible window.
            // loadQualities gets the season minus button for series and null for movies, along
            // with the no-seasons flag.
            downloadDialog.refreshStepperValues();
            downloadDialog.refreshCodecLabel();
            downloadDialog.closeButton.requestFocus();
            boolean withoutSeasons = !details.hasSeasons();
            Button seasonMinusButton = downloadDialog.seasonMinusButton;
            downloadDialog.loadQualities(!details.hasSeasons() ? null : seasonMinusButton, withoutSeasons);
            return;
        }
        // The alert is skipped once the activity is finishing or destroyed. Its dismiss listener
        // receives the download button as anchor.
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog.Builder builder = new TvAppDialogBuilder(this, 0).setTitle("Ошибка загрузки");
            builder.setMessage("Для скачивания не найдено доступных серий");
            builder.setPositiveButton("Закрыть", null);
            Dialog errorDialog = builder.create();
            errorDialog.setOnDismissListener(new DismissActionListener(anchor, 9));
            errorDialog.show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558432);
        Context applicationContext = getApplicationContext();
        DownloadRuntime.launchPendingDownloadResume(applicationContext);
        // The page's action is set through a second DetailsLookup variant and enabled before any
        // load starts.
        PageNavigator openPage = openPage((MainPage) presenterLazy.getValue(), new DetailsLookup(this, 6));
        openPage.enabled = true;
        openPage.setAction(new DetailsLookup(this, 7));
        ScrollView watchedScroll = (ScrollView) findViewById(2131362298);
        DetailsLookup scrollCallback = new DetailsLookup(this, 1);
        // A ScrollFocusWatcher on the details ScrollView is added to the history list, with
        // DetailsLookup variant 1 as its callback.
        history.add(new ScrollFocusWatcher(watchedScroll, scrollCallback));
        ScrollView scrollView = (ScrollView) findViewById(2131362298);
        View actionButton = findViewById(2131362310);
        View leftAccent = findViewById(2131362311);
        View upperToken = findViewById(2131362299);
        View upperBar = findViewById(2131362301);
        View favoriteButton = findViewById(2131362285);
        View favoriteAccent = findViewById(2131362286);
        View downloadButton = findViewById(2131362264);
        View downloadAccent = findViewById(2131362307);
        View rightAccent = findViewById(2131362308);
        View extraButton = findViewById(2131362265);
        View actorButton = findViewById(2131362273);
        View actorAccent = findViewById(2131362274);
        View trailerButton = findViewById(2131362262);
        LinearLayout linearLayout = (LinearLayout) findViewById(2131362289);
        RecyclerView recyclerView = (RecyclerView) findViewById(2131362256);
        // The navigator keeps these views for consumeKey's right-press order, for listContainer
        // and for rowContainer; the argument order must match its constructor.
        FocusNavigator navigator = new FocusNavigator(scrollView, actionButton, leftAccent, downloadAccent, rightAccent,
                downloadButton, extraButton, upperToken, upperBar, favoriteButton, favoriteAccent, actorButton,
                actorAccent, trailerButton, linearLayout, recyclerView);
        focusController = navigator;
        // Each focus listener pairs a focusable view with the accent view it controls through the
        // navigator.
        downloadAccent.setOnFocusChangeListener(new FocusVisibilityListener(rightAccent, navigator));
        downloadAccent.setOnKeyListener(new DpadKeyListener(navigator, 0));
        actionButton.setOnFocusChangeListener(new FocusVisibilityListener(leftAccent, navigator));
        upperToken.setOnFocusChangeListener(new FocusVisibilityListener(upperBar, navigator));
        favoriteButton.setOnFocusChangeListener(new FocusVisibilityListener(favoriteAccent, navigator));
        downloadButton.setOnFocusChangeListener(new FocusVisibilityListener(extraButton, navigator));
        actorButton.setOnFocusChangeListener(new FocusVisibilityListener(actorAccent, navigator));
        // Key listener variants 0 to 6 tell the navigator which view the key came from.
        actionButton.setOnKeyListener(new DpadKeyListener(navigator, 1));
        upperToken.setOnKeyListener(new DpadKeyListener(navigator, 2));
        favoriteButton.setOnKeyListener(new DpadKeyListener(navigator, 3));
        downloadButton.setOnKeyListener(new DpadKeyListener(navigator, 4));
        actorButton.setOnKeyListener(new DpadKeyListener(navigator, 5));
        trailerButton.setOnKeyListener(new DpadKeyListener(navigator, 6));
        trailerButton.setOnFocusChangeListener(new FocusScrollListener(navigator, 1));
        // Click listener variants 0 to 6 are bound to seven views; variant 2 is the watch button,
        // variant 4 the notification button and variant 5 the download button.
        findViewById(2131362297).setOnClickListener(new DetailsClickListener(this, 0));
        findViewById(2131362258).setOnClickListener(new DetailsClickListener(this, 1));
        findViewById(2131362310).setOnClickListener(new DetailsClickListener(this, 2));
        findViewById(2131362299).setOnClickListener(new DetailsClickListener(this, 3));
        findViewById(2131362285).setOnClickListener(new DetailsClickListener(this, 4));
        findViewById(2131362264).setOnClickListener(new DetailsClickListener(this, 5));
        findViewById(2131362273).setOnClickListener(new DetailsClickListener(this, 6));
        loadContent();
    }

    @Override
    public final void onResume() {
        super.onResume();
        boolean showDownload = getApplicationContext().getSharedPreferences("details_action_visibility", 0).getBoolean("show_download", true);
        findViewById(2131362266).setVisibility(showDownload ? 0 : 8);
        boolean showTorrents = getApplicationContext().getSharedPreferences("torrent_list", 0).getBoolean("show_torrents", true);
        findViewById(2131362309).setVisibility(showTorrents ? 0 : 8);
        LoadedState loadedState = currentDetails;
        if (loadedState != null) {
            updateFavoriteButton(loadedState);
        }
        if (needsReload) {
            LoadedState reloadState = currentDetails;
            if (reloadState != null) {
                needsReload = false;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EpisodeSelectionCoroutine(this, reloadState, null));
            }
        }
    }

    @Override
    public final boolean consumeKey(KeyEvent keyEvent) {
        if (focusController == null) {
            return false;
        }
        int keyCode = keyEvent.getKeyCode();
        // Key code 21 is DPAD_LEFT and 22 is DPAD_RIGHT; action 0 is ACTION_DOWN.
        if (keyCode == 21) {
            // DPAD_LEFT on the first list item leaves the page
            RecyclerView listRecycler = (RecyclerView) findViewById(2131362256);
            View currentFocus = getCurrentFocus();
            Integer position;
            if (currentFocus != null) {
                // findContainingItemView also matches focus on a view nested inside an item, and
                // getBindingAdapterPosition gives the item's position in its adapter.
                View itemView = listRecycler.findContainingItemView(currentFocus);
                RecyclerView.ViewHolder viewHolder;
                if (itemView == null) {
                    viewHolder = null;
                } else {
                    viewHolder = listRecycler.getChildViewHolder(itemView);
                }
                if (viewHolder != null) {
                    position = viewHolder.getBindingAdapterPosition();
                } else {
                    position = null;
                }
            } else {
                position = null;
            }
            if (position != null && position.intValue() == 0) {
                if (keyEvent.getAction() == 0) {
                    hasBackStack();
                    return true;
                }
                return true;
            }
        }
        FocusNavigator navigator = focusController;
        View currentFocus = getCurrentFocus();
        // Only key-down events with a focused view are handled from here on; key up and a missing
        // focus go to default handling.
        if (currentFocus == null || keyEvent.getAction() != 0) {
            return false;
        }
        RecyclerView listContainer = navigator.listContainer;
        // indexOfChild matches only direct children of the list container, so this branch covers
        // left and right on list items and the load-more button.
        if (listContainer.indexOfChild(currentFocus) >= 0
                && CollectionsKt.listOf(new Integer[]{21, 22}).contains(keyEvent.getKeyCode())) {
            // Repeated presses from a held key are consumed without moving focus, through the
            // final return.
            if (!navigator.isRepeatKey(keyEvent)) {
                Object tag = listContainer.getTag();
                ActorsController actorsController = tag instanceof ActorsController ? (ActorsController) tag : null;
                if (actorsController != null) {
                    boolean forward = keyEvent.getKeyCode() == 22;
                    if (actorsController.released) {
                        return false;
                    }
                    View loadMoreButton = actorsController.loadMoreButton;
                    GridItemAdapter adapter = actorsController.adapter;
                    if (currentFocus == loadMoreButton) {
                        // Left on the load-more button goes back to the last item; right on it, or
                        // left with no items, falls through and is consumed.
                        if (!forward && adapter.items.size() > 0) {
                            adapter.requestFocusAt(adapter.items.size() - 1, null);
                            return true;
                        }
                    } else {
                        int positionOf = adapter.positionOf(currentFocus);
                        if (positionOf < 0) {
                            return false;
                        }
                        // Example: five items with focus on index 4; right gives target 5, which
                        // is out of range, so the paging step below runs; left gives 3 and focus
                        // moves there.
                        int target = positionOf + (forward ? 1 : -1);
                        if (target >= 0 && target < adapter.items.size()) {
                            actorsController.pageToken = null;
                            adapter.requestFocusAt(target, null);
                            return true;
                        }
                        // Moving past the last item loads the next page and parks focus on the load-more button
                        if (forward && actorsController.nextOffset != null) {
                            Object focusTag = currentFocus.getTag();
                            // The focused item's String tag, if any, is kept as the page token
                            // while the next page loads; moving within the list clears it.
                            actorsController.pageToken = focusTag instanceof String ? (String) focusTag : null;
                            // A failed controller does not start another load, but focus still
                            // moves to an enabled load-more button.
                            if (!actorsController.failed) {
                                actorsController.loadNextPage();
                            }
                            if (loadMoreButton.isEnabled()) {
                                loadMoreButton.requestFocus();
                                return true;
                            }
                        }
                    }
                }
            }
        } else {
            // Each right press from a column control offers every later target in order: the upper
            // control, notification button, download button, download accent, actor button,
            // trailer button, then the first focusable child of the list and of the row.
            // FocusNavigator.firstFocus picks among them, so controls that are not available are
            // skipped.
            View actionButton = navigator.actionButton;
            ViewGroup rowContainer = navigator.rowContainer;
            View upperToken = navigator.upperToken;
            View favoriteButton = navigator.favoriteButton;
            View downloadAccent = navigator.downloadAccent;
            View downloadButton = navigator.downloadButton;
            View trailerButton = navigator.trailerButton;
            View actorButton = navigator.actorButton;
            View firstFocus = null;
            // DPAD_RIGHT moves to the next available target in the action column
            if (currentFocus == actionButton && keyEvent.getKeyCode() == 22) {
                firstFocus = FocusNavigator.firstFocus(upperToken, favoriteButton, downloadButton, downloadAccent, actorButton,
                        trailerButton, FocusNavigator.firstFocusableChild(listContainer), FocusNavigator.firstFocusableChild(rowContainer));
            } else if (currentFocus == upperToken && keyEvent.getKeyCode() == 22) {
                firstFocus = FocusNavigator.firstFocus(favoriteButton, downloadButton, downloadAccent, actorButton, trailerButton,
                        FocusNavigator.firstFocusableChild(listContainer), FocusNavigator.firstFocusableChild(rowContainer));
            } else if (currentFocus == favoriteButton && keyEvent.getKeyCode() == 22) {
                firstFocus = FocusNavigator.firstFocus(downloadButton, downloadAccent, actorButton, trailerButton,
                        FocusNavigator.firstFocusableChild(listContainer), FocusNavigator.firstFocusableChild(rowContainer));
            } else if (currentFocus == downloadButton && keyEvent.getKeyCode() == 22) {
                firstFocus = FocusNavigator.firstFocus(downloadAccent, actorButton, trailerButton,
                        FocusNavigator.firstFocusableChild(listContainer), FocusNavigator.firstFocusableChild(rowContainer));
            } else if (currentFocus == downloadAccent && keyEvent.getKeyCode() == 22) {
                firstFocus = FocusNavigator.firstFocus(actorButton, trailerButton,
                        FocusNavigator.firstFocusableChild(listContainer), FocusNavigator.firstFocusableChild(rowContainer));
            } else if (currentFocus == actorButton && keyEvent.getKeyCode() == 22) {
                firstFocus = FocusNavigator.firstFocus(trailerButton,
                        FocusNavigator.firstFocusableChild(listContainer), FocusNavigator.firstFocusableChild(rowContainer));
            } else if (currentFocus == trailerButton && keyEvent.getKeyCode() == 22) {
                firstFocus = FocusNavigator.firstFocus(FocusNavigator.firstFocusableChild(listContainer),
                        FocusNavigator.firstFocusableChild(rowContainer));
            } else {
                // Any other key, or focus outside the lower row, is left to default handling.
                if (rowContainer.indexOfChild(currentFocus) < 0 || keyEvent.getKeyCode() != 22) {
                    return false;
                }
                int indexOfChild = rowContainer.indexOfChild(currentFocus);
                if (indexOfChild >= 0) {
                    int childCount = rowContainer.getChildCount();
                    // Right in the lower row moves to the next focusable sibling; at the row's end
                    // firstFocus stays null and is still passed to focusView.
                    for (int i = indexOfChild + 1; i < childCount; i++) {
                        View childAt = rowContainer.getChildAt(i);
                        if (FocusNavigator.isFocusableView(childAt)) {
                            firstFocus = childAt;
                            break;
                        }
                    }
                }
            }
            if (!navigator.isRepeatKey(keyEvent)) {
                navigator.focusView(firstFocus);
                return true;
            }
        }
        return true;
    }

    /** A scheduled episode's number for ordering: unnumbered episodes ("special", none) go last. */
    private static Double episodeNumber(ScheduledEpisodeButton button) {
        Double number = button.episode == null ? null : StringsKt.toDoubleOrNull(button.episode);
        return number == null ? Double.MAX_VALUE : number;
    }
}
