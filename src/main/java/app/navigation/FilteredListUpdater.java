/*
 * Rebuilds the current season's episode rows inside `container` on every `invoke`. It shows the
 * search field only for long seasons and filters episodes by the lowercased, trimmed query. It
 * then clears the container and adds either an empty-state text or one `IconButton` per matching
 * episode. Each row's label, alpha, icon and selected state come from `favorites`,
 * `selectionState` and `resumeInfo`. The finished (episode, button) pairs go into `resultsHolder`,
 * the same ref every row's `KeyNavListener` holds. All state is read through shared `Ref` holders
 * at call time, so the newest season and selection are always used.
 */
package app.navigation;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.lift.app.R;
import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;
import app.favorites.PlaybackEpisodeKey;
import app.favorites.Series;
import app.lift.util.AppHelpers;
import app.nativeui.tv.TvDialog;
import app.host.HostActivity;
import kotlin.Pair;
import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public final class FilteredListUpdater implements Function0<Object> {
    public final Ref.ObjectRef itemsState;
    public final View hintView;
    public final EditText searchField;
    /**
     * Set to true only while `invoke` clears the search field itself, then reset to false.
     */
    public final Ref.BooleanRef queryGuard;
    public final LinearLayout container;
    public final HostActivity context;
    /**
     * Receives either the list of (episode, button) pairs or `EmptyList` at the end of every run.
     */
    public final Ref.ObjectRef resultsHolder;
    public final Set favorites;
    public final Ref.ObjectRef selectionState;
    public final Series resumeInfo;
    public final ActorCardBinder onItemClick;
    public final TvDialog onItemAction;
    public final ActorCardBinder onItemFocus;
    public final ScrollView scrollContainer;
    public final TextView hintText;
    public final Ref.ObjectRef keyState;
    public FilteredListUpdater(Ref.ObjectRef itemsState, View hintView, EditText searchField, Ref.BooleanRef queryGuard,
                             LinearLayout container, HostActivity context, Ref.ObjectRef resultsHolder, Set favorites, Ref.ObjectRef selectionState,
                             Series resumeInfo, ActorCardBinder onItemClick, TvDialog onItemAction, ActorCardBinder onItemFocus,
                             ScrollView scrollContainer, TextView hintText, Ref.ObjectRef keyState) {
        this.itemsState = itemsState;
        this.hintView = hintView;
        this.searchField = searchField;
        this.queryGuard = queryGuard;
        this.container = container;
        this.context = context;
        this.resultsHolder = resultsHolder;
        this.favorites = favorites;
        this.selectionState = selectionState;
        this.resumeInfo = resumeInfo;
        this.onItemClick = onItemClick;
        this.onItemAction = onItemAction;
        this.onItemFocus = onItemFocus;
        this.scrollContainer = scrollContainer;
        this.hintText = hintText;
        this.keyState = keyState;
    }

    @Override
    public Object invoke() {
        NativeDetailsSeason seasonData = (NativeDetailsSeason) this.itemsState.element;
        // The search field is only offered for long episode lists
        boolean needsFilter = seasonData.episodes.size() > 40;
        this.hintView.setVisibility(needsFilter ? View.VISIBLE : View.GONE);

        // A query left in a now hidden field would still filter nothing, but it is cleared anyway
        // so the field starts empty if it appears again. The guard is raised only around this
        // `setText`.
        if (!needsFilter && this.searchField.getText().length() > 0) {
            this.queryGuard.element = true;
            this.searchField.setText("");
            this.queryGuard.element = false;
        }

        // For example, "  Pilot " becomes "pilot". Without the filter the query is "", which lets
        // every episode through.
        String queryText = needsFilter ? StringsKt.trim(this.searchField.getText().toString()).toString().toLowerCase(Locale.getDefault()) : "";

        List<NativeDetailsEpisode> visibleEpisodes = new ArrayList<>();
        for (NativeDetailsEpisode episode : seasonData.episodes) {
            String title = episode.title;
            // An episode matches on its lowercased number or title, or on the raw release date
            // string, which is not lowercased. A query of "12" keeps episode "12" and any title
            // containing "12".
            if (StringsKt.isBlank(queryText) || StringsKt.contains(episode.episode.toLowerCase(Locale.getDefault()), queryText, false) || StringsKt.contains(title.toLowerCase(Locale.getDefault()), queryText, false) || StringsKt.contains(episode.releaseDate, queryText, false)) {
                visibleEpisodes.add(episode);
            }
        }

        // The old rows are cleared before either branch, so buttons from an earlier query never
        // remain.
        this.container.removeAllViews();

        // Nothing matched: one hint text replaces the rows and the holder gets an empty list, so
        // key listeners find no rows.
        if (visibleEpisodes.isEmpty()) {
            TextView emptyText = new TextView(this.context);
            emptyText.setText(this.context.getString(R.string.episodes_search_not_found));
            emptyText.setTextColor(Color.parseColor("#94FFFFFF"));
            emptyText.setTextSize(17.0f);
            emptyText.setPadding(ButtonFocusUtil.dpToPx(this.context, 4), ButtonFocusUtil.dpToPx(this.context, 20), ButtonFocusUtil.dpToPx(this.context, 4), ButtonFocusUtil.dpToPx(this.context, 20));
            this.container.addView(emptyText);
            this.resultsHolder.element = EmptyList.INSTANCE;
            return Unit.INSTANCE;
        }

        List<Pair<NativeDetailsEpisode, View>> boundList = new ArrayList<>();

        for (NativeDetailsEpisode episode : visibleEpisodes) {
            String epTitle = episode.episode;
            boolean isWatched = false;
            // Only playable episodes can count as watched. The key is this season plus the trimmed
            // episode number.
            if (episode.isPlayable) {
                if (this.favorites.contains(new PlaybackEpisodeKey(((NativeDetailsSeason) this.itemsState.element).season, StringsKt.trim(epTitle).toString()))) {
                    isWatched = true;
                }
            }

            Drawable icon = null;
            if (isWatched) {
                Drawable drawable = this.context.getDrawable(R.drawable.ic_episode_done_menu_row);
                if (drawable != null) {
                    // `mutate()` gives this row a drawable whose state is not shared with other
                    // users of the same resource. A null resource leaves the row without an icon.
                    icon = drawable.mutate();
                }
            }

            IconButton button = new IconButton(this.context, icon, ButtonFocusUtil.dpToPx(this.context, 20));
            button.setId(View.generateViewId());
            int heightPx = ButtonFocusUtil.dpToPx(this.context, 54);
            // -1 is `MATCH_PARENT`. Each row is 54dp tall with a 10dp gap below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, heightPx);
            params.bottomMargin = ButtonFocusUtil.dpToPx(this.context, 10);
            button.setLayoutParams(params);
            ButtonFocusUtil.styleButton(this.context, button);

            // Only rows with an icon get 16dp left and 48dp right padding; the others keep the
            // padding set by `styleButton`.
            if (icon != null) {
                button.setPadding(ButtonFocusUtil.dpToPx(this.context, 16), 0, ButtonFocusUtil.dpToPx(this.context, 48), 0);
            }

            boolean isSelected = false;
            if (episode.isPlayable) {
                // `selectionState` must hold a `NativeDetailsEpisode` here. The match is on the
                // episode number string alone, within the current season list.
                isSelected = Intrinsics.areEqual(epTitle, ((NativeDetailsEpisode) this.selectionState.element).episode);
            }
            button.setSelected(isSelected);

            // Offer "continue" when a saved position for this episode is past 5 seconds
            boolean isCurrentlyPlaying = false;
            if (episode.isPlayable && this.resumeInfo != null) {
                // The season and episode must both match. A position of 5000 ms shows no marker;
                // 5001 ms does.
                if (this.resumeInfo.season == ((NativeDetailsSeason) this.itemsState.element).season && Intrinsics.areEqual(this.resumeInfo.episode, epTitle) && this.resumeInfo.positionMs > 5000) {
                    isCurrentlyPlaying = true;
                }
            }

            StringBuilder label = new StringBuilder();
            String display;
            // For unplayable episodes the release date is parsed strictly as yyyy-MM-dd in UTC. It
            // is then formatted in UTC with Russian month names, so the day cannot shift between
            // the two steps. For example, "2024-03-05" shows as day 5, the March name, then 2024.
            if (!episode.isPlayable) {
                String upcomingDate = episode.releaseDate;
                SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                isoFormat.setLenient(false);
                isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Object parsedDate;
                try {
                    parsedDate = isoFormat.parse(upcomingDate);
                } catch (Throwable e) {
                    // Any `Throwable`, including a rejected date such as "2024-02-30" under
                    // non-lenient parsing, becomes a `Failure`. In that case the raw release
                    // string is shown unchanged.
                    parsedDate = AppHelpers.createFailure(e);
                }
                Date dateObj = (parsedDate instanceof Failure) ? null : (Date) parsedDate;
                if (dateObj != null) {
                    SimpleDateFormat displayFormat = new SimpleDateFormat("d MMMM yyyy", new Locale("ru"));
                    displayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    upcomingDate = displayFormat.format(dateObj);
                }
                display = this.context.getString(R.string.episodes_coming_on_date, epTitle, upcomingDate);
            } else {
                String epName = episode.title;
                // A blank title falls back to the text that shows only the episode number.
                if (StringsKt.isBlank(epName)) {
                    display = this.context.getString(R.string.episodes_no_name_available, epTitle);
                } else {
                    display = this.context.getString(R.string.episodes_name_for_episode, epTitle, epName);
                }
            }

            label.append(display);
            // The suffixes are added in a fixed order: the continue marker first, then the play
            // mark for the selected row.
            if (isCurrentlyPlaying) {
                label.append("   ·   Продолжить");
            }
            if (button.isSelected()) {
                label.append("   ▶");
            }

            button.setText(label.toString());
            // Unplayable rows are never watched, so the 0.5 alpha set below always replaces this
            // 1.0 for them.
            button.setAlpha(isWatched ? 0.55f : 1.0f);
            // Every row stays focusable, so the D-pad can pass over unplayable ones; only playable
            // rows are clickable.
            button.setFocusable(true);
            button.setFocusableInTouchMode(true);
            button.setEnabled(true);
            button.setClickable(episode.isPlayable);

            if (!episode.isPlayable) {
                button.setAlpha(0.5f);
            }

            if (episode.isPlayable) {
                // Only playable rows get a click listener.
                button.setOnClickListener(new SeasonClickListener(this.selectionState, episode, this.onItemClick, this.itemsState, this.onItemAction, this.onItemFocus));
            }

            button.setOnFocusChangeListener(new FocusAlphaListener(episode, isWatched, this.scrollContainer));
            button.setOnKeyListener(new KeyNavListener(this.resultsHolder, this.hintText, episode, this.keyState, this.itemsState));

            this.container.addView(button);
            // The pairs keep display order, matching the order of the container's children.
            boundList.add(new Pair<>(episode, button));
        }

        // The holder is filled only after every button has been added.
        this.resultsHolder.element = boundList;
        return Unit.INSTANCE;
    }
}
