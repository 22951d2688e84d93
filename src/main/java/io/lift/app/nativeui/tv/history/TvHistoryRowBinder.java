package io.lift.app.nativeui.tv.history;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cards.FocusChangeAdapter;
import app.catalog.CatalogItem;
import app.history.TvActionClickListener;
import app.history.TvFocusVisibilityUpdater;
import app.history.TvHistoryRow;
import app.history.TvRowKeyListener;
import app.history.WatchProgress;
import app.tv.nav.DpadKeyListener;
import app.ui.TvFocusChangeListener;
import io.lift.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Binds one row of the TV history list: title, watched-at time, season/episode and progress text,
 * progress bar, and the focus, key and click handlers of the row and its (initially hidden) delete
 * button.
 */
public final class TvHistoryRowBinder implements Function2 {
    private final NativeTvHistoryActivity activity;

    public TvHistoryRowBinder(NativeTvHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object v, Object r) {
        View view = (View) v;
        TvHistoryRow row = (TvHistoryRow) r;
        Intrinsics.checkNotNullParameter(view, "v");
        Intrinsics.checkNotNullParameter(row, "row");
        CatalogItem item = row.item;
        String id = item.id;
        // Row and delete button both carry the item id as tag. The posted updater receives the row's tag.
        view.setTag(id);
        String title = item.title;
        view.setContentDescription(title);
        view.setNextFocusLeftId(R.id.nativePosterView);
        ((TextView) view.findViewById(R.id.tvHistoryRowTitle)).setText(title);
        TextView watchedAt = (TextView) view.findViewById(R.id.tvHistoryRowWatchedAt);
        WatchProgress progress = row.progress;
        long updatedAt = progress.updatedAtMs;
        // A timestamp of zero or below shows the placeholder rather than an epoch date.
        String when = updatedAt > 0 ? new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault()).format(new Date(updatedAt)) : activity.getString(R.string.value_placeholder);
        watchedAt.setText(activity.getString(R.string.tv_history_watched_at, when));
        TextView progressText = (TextView) view.findViewById(R.id.tvHistoryRowProgress);
        ArrayList parts = new ArrayList();
        ArrayList episodeParts = new ArrayList();
        int season = progress.season;
        // Season 0 or below is omitted. Season and episode parts are joined with ", ".
        if (season > 0) {
            episodeParts.add(activity.getString(R.string.tv_history_season, Integer.valueOf(season)));
        }
        String episode = progress.episode;
        if (!kotlin.text.StringsKt.isBlank(episode)) {
            episodeParts.add(activity.getString(R.string.tv_history_episode, episode));
        }
        if (!episodeParts.isEmpty()) {
            parts.add(CollectionsKt.joinToString(episodeParts, ", ", "", "", -1, "...", null));
        }
        long position = progress.positionMs;
        long duration = progress.durationMs;
        // Time text appears only when position or duration is positive; the percentage is added in both cases.
        if (position > 0 || duration > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(NativeTvHistoryActivity.formatDuration(position));
            if (duration > 0) {
                sb.append(" / ");
                sb.append(NativeTvHistoryActivity.formatDuration(duration));
            }
            parts.add(sb.toString());
            parts.add(progress.percentWatched() + "%");
        }
        // With no parts the no-progress string is shown; otherwise parts are joined with a middle dot.
        String text = parts.isEmpty() ? activity.getString(R.string.tv_history_no_progress) : CollectionsKt.joinToString(parts, " · ", "", "", -1, "...", null);
        progressText.setText(text);
        ((ProgressBar) view.findViewById(R.id.tvHistoryRowProgressBar)).setProgress(progress.percentWatched());
        ImageButton deleteButton = (ImageButton) view.findViewById(R.id.tvHistoryRowDeleteButton);
        deleteButton.setEnabled(true);
        deleteButton.setTag(id);
        // The delete button starts enabled but GONE (8).
        deleteButton.setVisibility(8);
        view.setOnFocusChangeListener(new TvFocusChangeListener(view, deleteButton, activity));
        deleteButton.setOnFocusChangeListener(new FocusChangeAdapter(view, deleteButton, activity));
        view.setOnKeyListener(new TvRowKeyListener(view, deleteButton, activity));
        deleteButton.setOnKeyListener(new DpadKeyListener(view, activity, 1));
        view.setOnClickListener(new TvActionClickListener(activity, item, 0));
        deleteButton.setOnClickListener(new app.history.HistoryDeleteClick(activity, row, deleteButton));
        Object tag = view.getTag();
        // Posted, so it runs from the view's message queue after this binding returns.
        view.post(new TvFocusVisibilityUpdater(view, tag, deleteButton, 0));
        return Unit.INSTANCE;
    }
}
