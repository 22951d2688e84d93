package app.catalog.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import app.ui2.Ui2JobNamesKt;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.cache.util.CollectionUtils;
import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.download.NativeDownloadPlaybackProgress;
import app.download.NativeDownloadStorageInfo;
import app.download2.DownloadUtils;
import app.media3.ViewUtils;
import app.poster.PosterLoader;
import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;
import app.host.HostActivity;

public final class DownloadsView {
    public static final int secondaryTextColor = Color.rgb(155, 170, 192);
    public static final int accentColor = Color.rgb(78, 183, 245);
    public static final int progressColor = Color.rgb(176, 104, 255);

    public final HostActivity context;
    public final DelegateFunction downloadManager;
    public LinearLayout listLayout;
    public Object items;
    public NativeDownloadStorageInfo storageInfo;
    public String emptyMessage;
    public String selectedSeriesKey;
    public String renderedKey;
    public LinearLayout storageLayout;
    public String storageKey;
    public final LinkedHashMap cardViews;
    public final LinkedHashMap posterViews;
    public final LinkedHashMap posterUrls;
    public final LinkedHashMap cardHolders;
    public final LinkedHashMap groupHolders;

    public DownloadsView(HostActivity context, DelegateFunction downloadManager) {
        this.context = context;
        this.downloadManager = downloadManager;
        this.cardViews = new LinkedHashMap();
        this.posterViews = new LinkedHashMap();
        this.posterUrls = new LinkedHashMap();
        this.cardHolders = new LinkedHashMap();
        this.groupHolders = new LinkedHashMap();
        this.items = kotlin.collections.CollectionsKt.emptyList();
        this.emptyMessage = "";
    }

    public static int statusColor(String status) {
        if (status.equals("completed")) {
            return Color.argb(90, 55, 191, 122);
        }

        if (status.equals("failed")) {
            return Color.argb(95, 222, 90, 90);
        }

        return Color.argb(35, 255, 255, 255);
    }

    public static String statusLabel(String status) {
        switch (status) {
            case "stopped":
                return "Приостановлено";
            case "restarting":
                return "Возобновляется";
            case "completed":
                return "Скачано";
            case "failed":
                return "Ошибка";
            case "downloading":
                return "Загружается";
            case "queued":
                return "В очереди";
            case "removing":
                return "Удаляется";
            default:
                break;
        }

        return "Подготовка";
    }

    public static String storageSummary(NativeDownloadStorageInfo storage) {
        long total = storage.totalBytes;

        if (total < 0L) {
            total = 0L;
        }

        long available = kotlin.ranges.RangesKt.coerceIn(storage.availableBytes, 0L, total);
        int percent = total > 0L
                ? kotlin.ranges.RangesKt.coerceIn(CollectionUtils.roundToInt((total - available) * 100.0 / total), 0, 100)
                : 0;
        long downloads = storage.downloadsBytes;

        return kotlin.collections.CollectionsKt.joinToString(
                kotlin.collections.ArraysKt.asList(new String[]{
                        formatBytes(available),
                        formatBytes(total),
                        String.valueOf(percent),
                        downloads > 0L ? formatBytes(downloads) : "hidden"
                }),
                "|", "", "", -1, "...", null);
    }

    public static String formatBytes(long bytes) {
        if (bytes < 1024L) {
            return bytes + " Б";
        }

        double amount = (double) bytes / 1024.0;
        int index = 0;

        while (amount >= 1024.0 && index < 3) {
            amount /= 1024.0;
            index++;
        }

        return String.format(
                Locale.US,
                amount >= 10.0 ? "%.0f %s" : "%.1f %s",
                new Object[]{Double.valueOf(amount), new String[]{"КБ", "МБ", "ГБ", "ТБ"}[index]}
        );
    }

    public static String formatDuration(long durationMs) {
        long totalSeconds = (durationMs < 0L ? 0L : durationMs) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = totalSeconds % 3600L / 60L;
        long seconds = totalSeconds % 60L;

        if (hours > 0L) {
            return String.format(
                    Locale.US,
                    "%d:%02d:%02d",
                    new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}
            );
        }

        return String.format(Locale.US, "%d:%02d", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)});
    }

    public static String downloadKey(String id) {
        return ViewUtils.appendString("download:", id);
    }

    public static String groupKey(String seriesKey) {
        return ViewUtils.appendString("group:", seriesKey);
    }

    public static String episodesCountText(int count) {
        String suffix;
        int count100 = count % 100;
        int count10 = count % 10;

        if (11 <= count100 && count100 < 15) {
            return HashUtils.numberWithSuffix(count, " серий");
        }

        if (count10 == 1) {
            suffix = " серия";
        } else if (2 <= count10 && count10 < 5) {
            suffix = " серии";
        } else {
            return HashUtils.numberWithSuffix(count, " серий");
        }

        return HashUtils.numberWithSuffix(count, suffix);
    }

    public static String seriesTitle(DownloadMetadata metadata) {
        String episode = metadata.episode;
        String episodeTitle = "";

        if (episode == null) {
            episode = "";
        }

        String rawEpisodeTitle = metadata.episodeTitle;

        if (rawEpisodeTitle != null) {
            episodeTitle = rawEpisodeTitle;
        }

        if (!kotlin.text.StringsKt.isBlank(episodeTitle) && !kotlin.text.StringsKt.isBlank(episode)) {
            return "Серия " + episode + " • " + episodeTitle;
        }

        if (!kotlin.text.StringsKt.isBlank(episodeTitle)) {
            return episodeTitle;
        }

        if (!kotlin.text.StringsKt.isBlank(episode)) {
            return "Серия ".concat(episode);
        }

        String title = metadata.title;
        return kotlin.text.StringsKt.isBlank(title) ? "Без названия" : title;
    }

    public static DownloadSummary computeStats(List list) {
        int completed = 0;

        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                if (((DownloadItem) iterator.next()).isCompleted() && ++completed < 0) {
                    kotlin.collections.CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }

        int active = 0;

        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                if (((DownloadItem) iterator.next()).isActive() && ++active < 0) {
                    kotlin.collections.CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }

        int paused = 0;

        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                if (((DownloadItem) iterator.next()).state.equals("stopped") && ++paused < 0) {
                    kotlin.collections.CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }

        int failed = 0;

        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                if (((DownloadItem) iterator.next()).state.equals("failed") && ++failed < 0) {
                    kotlin.collections.CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }

        ArrayList knownItems = new ArrayList();

        for (Object element : list) {
            if (((DownloadItem) element).contentLength > 0L) {
                knownItems.add(element);
            }
        }

        long totalKnown = 0L;

        for (Object itemObj : knownItems) {
            totalKnown += ((DownloadItem) itemObj).contentLength;
        }

        Iterator knownDownloaded = knownItems.iterator();
        long completedKnown = 0L;

        while (knownDownloaded.hasNext()) {
            DownloadItem item = (DownloadItem) knownDownloaded.next();
            long remaining = item.isCompleted() ? item.contentLength : item.bytesDownloaded;
            long maxKnown = item.contentLength;

            if (remaining > maxKnown) {
                remaining = maxKnown;
            }

            completedKnown += remaining;
        }

        int percent;
        if (knownItems.size() == list.size() && totalKnown > 0L) {
            percent = CollectionUtils.roundToInt(completedKnown * 100.0 / totalKnown);
        } else {
            ArrayList percentages = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));

            for (DownloadItem media : (List<DownloadItem>) list) {
                percentages.add(Integer.valueOf(media.isCompleted() ? 100 : media.progress));
            }

            percent = CollectionUtils.roundToInt(kotlin.collections.CollectionsKt.averageOfInt(percentages));
        }

        return new DownloadSummary(
                list.size(),
                completed,
                active,
                paused,
                failed,
                completedKnown,
                totalKnown,
                knownItems.size() == list.size(),
                kotlin.ranges.RangesKt.coerceIn(percent, 0, 100)
        );
    }

    public static final double parseDecimal(DownloadsView view, String value) {
        String normalizedValue = kotlin.text.StringsKt.replace(value == null ? "" : value, ',', '.', false);
        Double nullable = kotlin.text.StringsKt.toDoubleOrNull(normalizedValue);

        if (nullable != null) {
            return nullable;
        }

        return Double.MAX_VALUE;
    }

    public static String progressText(DownloadItem item) {
        long downloaded = item.bytesDownloaded;
        long length = item.contentLength;

        if (downloaded > 0L && length > 0L) {
            return ViewUtils.concatThree(formatBytes(downloaded), " из ", formatBytes(length));
        }

        return downloaded > 0L ? formatBytes(downloaded) : "";
    }

    public static String itemDescription(DownloadItem item) {
        int progress;
        DownloadMetadata metadata = item.metadata;

        if (metadata == null) {
            return "Загрузка";
        }

        if (!item.isCompleted()) {
            progress = item.progress;
        } else {
            progress = 100;
        }

        int clampedProgress = kotlin.ranges.RangesKt.coerceIn(progress, 0, 100);
        return seriesTitle(metadata)
                + ". "
                + statusLabel(item.state)
                + ". "
                + clampedProgress
                + " процентов";
    }

    public static String groupStatus(DownloadSummary stats) {
        if (stats.active > 0) {
            return "downloading";
        }

        if (stats.paused > 0) {
            return "stopped";
        }

        if (stats.failed > 0) {
            return "failed";
        }

        return stats.completed == stats.total ? "completed" : "queued";
    }

    public static String groupSummary(List group, DownloadSummary stats) {
        ArrayList seasonSource = new ArrayList();

        for (Object objSeason : group) {
            DownloadMetadata season = ((DownloadItem) objSeason).metadata;
            Integer seasonNumber = season != null ? season.season : null;

            if (seasonNumber != null) {
                seasonSource.add(seasonNumber);
            }
        }

        ArrayList seasonValues = new ArrayList();

        for (Object positiveSeason : seasonSource) {
            if (((Number) positiveSeason).intValue() > 0) {
                seasonValues.add(positiveSeason);
            }
        }

        int totalPositiveSeasons = kotlin.collections.CollectionsKt.distinct(seasonValues).size();
        int watched = 0;

        if (!group.isEmpty()) {
            Iterator watchedIterator = group.iterator();

            while (watchedIterator.hasNext()) {
                NativeDownloadPlaybackProgress progress = ((DownloadItem) watchedIterator.next()).playbackProgress;

                if (progress != null && progress.hasReachedThreshold() && ++watched < 0) {
                    kotlin.collections.CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }

        List parts = CollectionUtils.newMutableList();

        if (totalPositiveSeasons > 0) {
            int count100 = totalPositiveSeasons % 100;
            int count10 = totalPositiveSeasons % 10;
            String seasonsText;

            if (11 > count100 || count100 >= 15) {
                if (count10 == 1) {
                    seasonsText = HashUtils.numberWithSuffix(totalPositiveSeasons, " сезон");
                } else if (2 > count10 || count10 >= 5) {
                    seasonsText = HashUtils.numberWithSuffix(totalPositiveSeasons, " сезонов");
                } else {
                    seasonsText = HashUtils.numberWithSuffix(totalPositiveSeasons, " сезона");
                }
            } else {
                seasonsText = HashUtils.numberWithSuffix(totalPositiveSeasons, " сезонов");
            }

            parts.add(seasonsText);
        }

        parts.add(episodesCountText(group.size()));

        if (stats.completed > 0) {
            parts.add("скачано " + stats.completed);
        }

        parts.add("просмотрено " + watched + " из " + group.size());

        if (stats.active > 0) {
            parts.add("загружается " + stats.active);
        }

        if (stats.paused > 0) {
            parts.add("на паузе " + stats.paused);
        }

        if (stats.failed > 0) {
            parts.add("с ошибкой " + stats.failed);
        }

        return kotlin.collections.CollectionsKt.joinToString(CollectionUtils.toList(parts), " • ", "", "", -1, "...", null);
    }

    public static String itemSignature(DownloadItem item) {
        DownloadMetadata metadata = item.metadata;
        Integer seasonNumber;
        String season;

        if (metadata != null && (seasonNumber = metadata.season) != null) {
            season = seasonNumber.toString();
        } else {
            season = null;
        }

        if (season == null) {
            season = "";
        }

        String episode = metadata != null ? metadata.episode : null;

        if (episode == null) {
            episode = "";
        }

        String poster = metadata != null ? metadata.poster : null;

        if (poster == null) {
            poster = "";
        }

        return kotlin.collections.CollectionsKt.joinToString(
                kotlin.collections.ArraysKt.asList(new String[]{item.downloadId, season, episode, poster}),
                "\u0001", "", "", -1, "...", null);
    }

    public final void render(String focusedKey, boolean requestFocus) {
        LinearLayout list = this.listLayout;

        if (list == null) {
            return;
        }

        ArrayList rows = new ArrayList();
        LinkedHashMap grouped = new LinkedHashMap();

        // Episodes with a season and an episode number are grouped into series
        for (Object itemObj : (Iterable) this.items) {
            DownloadItem item = (DownloadItem) itemObj;
            DownloadMetadata metadata = item.metadata;
            Integer seasonValue;
            int season = metadata != null && (seasonValue = metadata.season) != null
                    ? seasonValue
                    : 0;
            String episode = metadata != null ? metadata.episode : null;

            if (season <= 0 || episode == null || kotlin.text.StringsKt.isBlank(episode)) {
                rows.add(new Single(item));
                continue;
            }

            DownloadMetadata metadataObj = item.metadata;
            String downloadId = item.downloadId;
            String key;

            if (metadataObj == null) {
                key = ViewUtils.appendString("download:", downloadId);
            } else if (metadataObj.franchiseId > 0) {
                key = HashUtils.keyWithId("franchise:", metadataObj.franchiseId);
            } else {
                String title = metadataObj.title;

                if (!kotlin.text.StringsKt.isBlank(title)) {
                    String trimmedTitle = kotlin.text.StringsKt.trim(title).toString();
                    Locale locale = Locale.ROOT;
                    String titleKey = HashUtils.toLowerCase(locale, "ROOT", trimmedTitle, locale, "toLowerCase(...)");
                    String poster = metadataObj.poster;

                    if (poster == null) {
                        poster = "";
                    }

                    key = "title:" + titleKey + ":" + kotlin.text.StringsKt.trim(poster).toString();
                } else if (metadataObj.playlistId > 0) {
                    key = HashUtils.keyWithId("playlist:", metadataObj.playlistId);
                } else {
                    String contentId = metadataObj.contentId;

                    if (!kotlin.text.StringsKt.isBlank(contentId)) {
                        key = "content:".concat(contentId);
                    } else {
                        key = ViewUtils.appendString("download:", downloadId);
                    }
                }
            }

            List group = (List) grouped.get(key);

            if (group == null) {
                group = new ArrayList();
                grouped.put(key, group);
            }

            group.add(item);
        }

        for (Map.Entry entry : (Set<Map.Entry>) grouped.entrySet()) {
            String key = (String) entry.getKey();
            List groupItems = (List) entry.getValue();
            ItemComparator seasonComparator = new ItemComparator(1);
            SeriesItemComparator episodeComparator = new SeriesItemComparator(seasonComparator, this);
            List sortedItems = kotlin.collections.CollectionsKt.sortedWith(groupItems, new DownloadIdTieBreak(episodeComparator));
            rows.add(new Series(key, sortedItems));
        }

        List rawItems = kotlin.collections.CollectionsKt.sortedWith(rows, new ItemComparator(0));
        String selectedKey = this.selectedSeriesKey;
        Series selectedSeries = null;

        if (selectedKey != null) {
            ArrayList seriesItems = new ArrayList();

            for (Object rowObj : rawItems) {
                if (rowObj instanceof Series) {
                    seriesItems.add(rowObj);
                }
            }

            for (Object rowObj : seriesItems) {
                Series row = (Series) rowObj;

                if (Intrinsics.areEqual(row.key, selectedKey)) {
                    selectedSeries = row;
                    break;
                }
            }
        }

        if (this.selectedSeriesKey != null && selectedSeries == null) {
            this.selectedSeriesKey = null;
        }

        String storageState = this.storageInfo == null ? "without-storage" : "with-storage";
        String layoutKey;

        // Views are only rebuilt when this key changes
        if (((List) this.items).isEmpty()) {
            layoutKey = "empty:".concat(storageState);
        } else if (selectedSeries != null) {
            StringBuilder builder = new StringBuilder("series:").append(selectedSeries.key).append(':');
            ArrayList signatures = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selectedSeries.items, 10));

            for (DownloadItem item : (Iterable<DownloadItem>) selectedSeries.items) {
                signatures.add(itemSignature(item));
            }

            layoutKey = builder.append(
                    kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.sorted(signatures), "|", "", "", -1, "...", null)
            ).toString();
        } else {
            StringBuilder builder = new StringBuilder("root:").append(storageState).append(':');
            ArrayList signatures = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(rawItems, 10));

            for (Object rowObj : rawItems) {
                String signature;

                if (rowObj instanceof Single) {
                    signature = ViewUtils.appendString("single:", itemSignature(((Single) rowObj).item));
                } else {
                    if (!(rowObj instanceof Series)) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }

                    Series series = (Series) rowObj;
                    StringBuilder groupBuilder = new StringBuilder("group:").append(series.key).append(':');
                    ArrayList itemSignatures = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(series.items, 10));

                    for (DownloadItem item : (Iterable<DownloadItem>) series.items) {
                        itemSignatures.add(itemSignature(item));
                    }

                    signature = groupBuilder.append(
                            kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.sorted(itemSignatures), ",", "", "", -1, "...", null)
                    ).toString();
                }

                signatures.add(signature);
            }

            layoutKey = builder.append(
                    kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.sorted(signatures), "|", "", "", -1, "...", null)
            ).toString();
        }

        LinkedHashMap groups = this.groupHolders;
        LinkedHashMap cards = this.cardHolders;
        LinkedHashMap cards1 = this.cardViews;

        if (Intrinsics.areEqual(layoutKey, this.renderedKey) && list.getChildCount() > 0) {
            NativeDownloadStorageInfo storage = this.storageInfo;

            if (storage != null) {
                LinearLayout storageCard = this.storageLayout;

                if (storageCard != null) {
                    String summary = storageSummary(storage);

                    if (!Intrinsics.areEqual(summary, this.storageKey)) {
                        this.addStorageDetails(storageCard, storage);
                        this.storageKey = summary;
                    }
                }
            }

            if (((List) this.items).isEmpty()) {
                Object emptyView = cards1.get("empty");
                TextView text = emptyView instanceof TextView ? (TextView) emptyView : null;

                if (text != null) {
                    text.setText(this.emptyMessage);
                }

                return;
            }

            if (selectedSeries != null) {
                GroupCardBinding group = (GroupCardBinding) groups.get(groupKey(selectedSeries.key));

                if (group != null) {
                    this.bindGroup(group, selectedSeries);
                }

                List children = selectedSeries.items;

                for (DownloadItem item : (List<DownloadItem>) children) {
                    DownloadCardBinding card = (DownloadCardBinding) cards.get(downloadKey(item.downloadId));

                    if (card != null) {
                        this.bindItem(card, item);
                    }
                }

                DownloadItem firstEpisode = (DownloadItem) kotlin.collections.CollectionsKt.firstOrNull(children);

                if (firstEpisode != null) {
                    DownloadMetadata metadata = firstEpisode.metadata;

                    if (metadata != null) {
                        View container = this.listLayout;

                        if (container != null) {
                            String episodeCountText = episodesCountText(children.size());
                            container.setContentDescription(metadata.title + ". " + episodeCountText);
                        }
                    }
                }

                return;
            }

            for (Object rowObj : rawItems) {
                if (rowObj instanceof Single) {
                    Single single = (Single) rowObj;
                    DownloadCardBinding card = (DownloadCardBinding) cards.get(downloadKey(single.item.downloadId));

                    if (card != null) {
                        this.bindItem(card, single.item);
                    }

                    continue;
                }

                if (!(rowObj instanceof Series)) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }

                Series series = (Series) rowObj;
                GroupCardBinding group = (GroupCardBinding) groups.get(groupKey(series.key));

                if (group != null) {
                    this.bindGroup(group, series);
                }
            }

            return;
        }

        list.removeAllViews();
        list.setContentDescription(null);
        cards1.clear();
        cards.clear();
        groups.clear();
        this.storageLayout = null;
        this.storageKey = null;

        HostActivity context = this.context;

        if (((List) this.items).isEmpty()) {
            NativeDownloadStorageInfo storage = this.storageInfo;

            if (storage != null) {
                this.addStorageCard(list, storage);
            }

            TextView emptyText = new TextView(context);
            emptyText.setText(this.emptyMessage);
            emptyText.setTextColor(secondaryTextColor);
            emptyText.setTextSize(20.0F);
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setPadding(this.dp(24), this.dp(40), this.dp(24), this.dp(40));
            emptyText.setFocusable(true);
            emptyText.setBackground(context.getDrawable(2131230942));
            cards1.put("empty", emptyText);

            LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(-1, this.dp(150));
            list.addView(emptyText, emptyParams);
        } else if (selectedSeries != null) {
            List childrenRaw = selectedSeries.items;
            DownloadMetadata metaRaw = ((DownloadItem) kotlin.collections.CollectionsKt.first(childrenRaw)).metadata;

            if (metaRaw != null) {
                TextView backRow = new TextView(context);
                backRow.setText("‹  Назад к скачанному");
                backRow.setTextColor(-1);
                backRow.setTextSize(20.0F);
                backRow.setTypeface(Typeface.DEFAULT_BOLD);
                backRow.setGravity(16);
                backRow.setPadding(this.dp(20), 0, this.dp(20), 0);
                backRow.setFocusable(true);
                backRow.setClickable(true);
                backRow.setBackground(context.getDrawable(2131230942));
                backRow.setOnClickListener(new SeriesBackClick(this));
                cards1.put("detail:back", backRow);
                LinearLayout.LayoutParams backRowParams = new LinearLayout.LayoutParams(-1, this.dp(58));
                backRowParams.bottomMargin = this.dp(16);
                list.addView(backRow, backRowParams);

                LinearLayout hero = this.createGroupCard(selectedSeries, false);
                LinearLayout.LayoutParams heroParams = new LinearLayout.LayoutParams(-1, -2);
                heroParams.bottomMargin = this.dp(24);
                list.addView(hero, heroParams);

                LinkedHashMap bySeason = new LinkedHashMap();

                for (DownloadItem item : (List<DownloadItem>) childrenRaw) {
                    DownloadMetadata metadata = item.metadata;
                    Integer seasonValue;
                    int seasonNumber = metadata != null && (seasonValue = metadata.season) != null
                            ? seasonValue
                            : 0;
                    Integer key = Integer.valueOf(seasonNumber);
                    List episodes = (List) bySeason.get(key);

                    if (episodes == null) {
                        episodes = new ArrayList();
                        bySeason.put(key, episodes);
                    }

                    episodes.add(item);
                }

                TreeMap sortedBySeason = new TreeMap(bySeason);

                for (Map.Entry seasonEntry : (Set<Map.Entry>) sortedBySeason.entrySet()) {
                    int seasonNumber = ((Integer) seasonEntry.getKey()).intValue();
                    List episodes = (List) seasonEntry.getValue();
                    TextView seasonHeader = new TextView(context);
                    seasonHeader.setText(seasonNumber > 0 ? "Сезон " + seasonNumber : "Серии");
                    seasonHeader.setTextColor(-1);
                    seasonHeader.setTextSize(23.0F);
                    seasonHeader.setTypeface(Typeface.DEFAULT_BOLD);
                    seasonHeader.setIncludeFontPadding(false);
                    LinearLayout.LayoutParams seasonHeaderParams = new LinearLayout.LayoutParams(-1, -2);
                    seasonHeaderParams.leftMargin = this.dp(6);
                    seasonHeaderParams.bottomMargin = this.dp(12);
                    list.addView(seasonHeader, seasonHeaderParams);

                    int columns = context.getResources().getConfiguration().screenWidthDp < 900 ? 1 : 2;
                    int gridWidth = Math.max(
                            320,
                            context.getResources().getConfiguration().screenWidthDp - 144
                    );
                    int cardWidth = (gridWidth - ((columns - 1) * 12)) / columns;
                    GridLayout grid = new GridLayout(context);
                    grid.setColumnCount(columns);
                    grid.setAlignmentMode(GridLayout.ALIGN_MARGINS);
                    grid.setClipChildren(false);
                    grid.setClipToPadding(false);

                    int index = 0;

                    for (Object episodeObj : episodes) {
                        int currentIndex = index++;
                        if (currentIndex < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }

                        LinearLayout card = this.createItemCard((DownloadItem) episodeObj, true);
                        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                        params.width = this.dp(cardWidth);
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.columnSpec = GridLayout.spec(currentIndex % columns);
                        params.rowSpec = GridLayout.spec(currentIndex / columns);
                        params.setMarginEnd((currentIndex % columns) < (columns - 1) ? this.dp(12) : 0);
                        params.bottomMargin = this.dp(12);
                        grid.addView(card, params);
                    }

                    LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(-1, -2);
                    gridParams.bottomMargin = this.dp(22);
                    list.addView(grid, gridParams);
                }

                String infoText = episodesCountText(childrenRaw.size());
                list.setContentDescription(metaRaw.title + ". " + infoText);
            }
        } else {
            NativeDownloadStorageInfo storage = this.storageInfo;

            if (storage != null) {
                this.addStorageCard(list, storage);
            }

            for (Object rowObj : rawItems) {
                View card;

                if (rowObj instanceof Single) {
                    card = this.createItemCard(((Single) rowObj).item, false);
                } else if (rowObj instanceof Series) {
                    Series groupRow = (Series) rowObj;
                    DownloadMetadata metadata = ((DownloadItem) kotlin.collections.CollectionsKt.first(groupRow.items)).metadata;

                    if (metadata == null) {
                        card = new LinearLayout(context);
                    } else {
                        LinearLayout groupCard = this.createGroupCard(groupRow, true);
                        String countText = episodesCountText(groupRow.items.size());
                        groupCard.setContentDescription("Открыть " + metadata.title + ". " + countText);
                        groupCard.setOnClickListener(v -> { selectedSeriesKey = groupRow.key; render(DownloadsView.downloadKey(((DownloadItem) kotlin.collections.CollectionsKt.first(groupRow.items)).downloadId), true); });
                        card = groupCard;
                    }
                } else {
                    throw new kotlin.NoWhenBranchMatchedException();
                }

                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
                cardParams.bottomMargin = this.dp(16);
                list.addView(card, cardParams);
            }
        }

        ArrayList keySource = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(rawItems, 10));

        for (Object rowObj : rawItems) {
            String key;

            if (rowObj instanceof Single) {
                key = downloadKey(((Single) rowObj).item.downloadId);
            } else if (rowObj instanceof Series) {
                key = groupKey(((Series) rowObj).key);
            } else {
                throw new kotlin.NoWhenBranchMatchedException();
            }

            keySource.add(key);
        }

        Set valid = kotlin.collections.CollectionsKt.toSet(keySource);
        ArrayList staleKeys = new ArrayList();

        for (Object posterKey : this.posterViews.keySet()) {
            if (!valid.contains((String) posterKey)) {
                staleKeys.add(posterKey);
            }
        }

        for (Object staleKey : staleKeys) {
            String processedKey = (String) staleKey;
            this.posterViews.remove(processedKey);
            this.posterUrls.remove(processedKey);
        }

        this.renderedKey = layoutKey;
        View focusView = focusedKey != null ? (View) cards1.get(focusedKey) : null;

        View target;
        if (focusView != null) {
            target = focusView;
        } else if (requestFocus) {
            if (this.selectedSeriesKey != null) {
                Iterator it = cards1.entrySet().iterator();
                Map.Entry firstDownloadEntry = null;

                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String entryKey = (String) entry.getKey();

                    if (kotlin.text.StringsKt.startsWith(entryKey, "download:", false)) {
                        firstDownloadEntry = entry;
                        break;
                    }
                }

                if (firstDownloadEntry != null) {
                    target = (View) firstDownloadEntry.getValue();

                    if (target == null) {
                        target = this.firstCardView();
                    }
                } else {
                    target = this.firstCardView();
                }
            } else {
                target = this.firstCardView();
            }
        } else {
            target = null;
        }

        if (target != null) {
            target.post(new FocusRequestTask(target, 0));
        }
    }

    public final GradientDrawable roundedBackground(int color, int cornerDp, Integer borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(0);
        drawable.setCornerRadius((float) dp(cornerDp));
        drawable.setColor(color);

        if (borderColor != null) {
            drawable.setStroke(dp(1), borderColor.intValue());
        }

        return drawable;
    }

    public final TextView titleView(String text, float textSizeSp) {
        TextView view = new TextView(this.context);
        view.setText(text);
        view.setTextColor(-1);
        view.setTextSize(textSizeSp);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setIncludeFontPadding(false);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public final void addSeriesProgress(LinearLayout parent, String label, int percent, String state) {
        int value = kotlin.ranges.RangesKt.coerceIn(percent, 0, 100);
        LinearLayout row = new LinearLayout(this.context);
        row.setOrientation(0);
        row.setGravity(16);

        TextView title = new TextView(this.context);
        title.setText(label);
        title.setTextColor(Color.argb(220, 255, 255, 255));
        title.setTextSize(16.0F);
        title.setMaxLines(2);
        row.addView(title, new LinearLayout.LayoutParams(0, -2, 1.0F));

        TextView percent_view = new TextView(this.context);
        percent_view.setText(value + "%");
        percent_view.setTextColor(-1);
        percent_view.setTextSize(16.0F);
        percent_view.setTypeface(Typeface.DEFAULT_BOLD);
        percent_view.setGravity(Gravity.END);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMarginStart(this.dp(12));
        row.addView(percent_view, params);

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        rowParams.topMargin = this.dp(12);
        parent.addView(row, rowParams);

        int color;
        if (state.equals("completed")) {
            color = Color.rgb(55, 191, 122);
        } else if (state.equals("failed")) {
            color = Color.rgb(222, 90, 90);
        } else {
            color = accentColor;
        }

        LinearLayout bar = this.progressBar(value, color, 6);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(-1, this.dp(6));
        barParams.topMargin = this.dp(7);
        parent.addView(bar, barParams);
    }

    public final void addStorageCard(LinearLayout parent, NativeDownloadStorageInfo storage) {
        LinearLayout card = new LinearLayout(this.context);
        card.setOrientation(1);
        card.setPadding(this.dp(20), this.dp(16), this.dp(20), this.dp(16));
        card.setBackground(
                this.roundedBackground(
                        Color.argb(18, 255, 255, 255),
                        16,
                        Color.argb(31, 255, 255, 255)
                )
        );
        this.addStorageDetails(card, storage);
        this.storageLayout = card;
        this.storageKey = storageSummary(storage);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = this.dp(18);
        parent.addView(card, params);
    }

    public final void bindItem(DownloadCardBinding binding, DownloadItem item) {
        DownloadMetadata metadata = item.metadata;

        if (metadata == null) {
            return;
        }

        String episode = metadata.episode;

        if (episode == null) {
            episode = "";
        }

        String episodeTitle = metadata.episodeTitle;

        if (episodeTitle == null) {
            episodeTitle = "";
        }

        String quality = metadata.quality;

        if (quality == null) {
            quality = "";
        }

        String codec = metadata.codec;

        if (codec == null) {
            codec = "";
        }

        String audio = metadata.audioTitle;

        if (audio == null) {
            audio = "";
        }

        String stopReason = String.valueOf(item.stopReason);
        String progressValue = item.isCompleted() ? "100" : String.valueOf(item.progress);
        String progressText = progressText(item);
        NativeDownloadPlaybackProgress playbackProgress = item.playbackProgress;
        String position = playbackProgress != null ? Long.valueOf(playbackProgress.positionMs).toString() : null;

        if (position == null) {
            position = "";
        }

        String duration = playbackProgress != null ? Long.valueOf(playbackProgress.durationMs).toString() : null;

        if (duration == null) {
            duration = "";
        }

        String key = kotlin.collections.CollectionsKt.joinToString(
                kotlin.collections.ArraysKt.asList(new String[]{
                        metadata.title,
                        episode,
                        episodeTitle,
                        quality,
                        codec,
                        audio,
                        item.state,
                        stopReason,
                        progressValue,
                        progressText,
                        position,
                        duration
                }),
                "\u0001", "", "", -1, "...", null);

        if (binding.uiKey.equals(key)) {
            return;
        }

        binding.uiKey = key;
        binding.card.setContentDescription(itemDescription(item));
        LinearLayout details = binding.details;
        details.removeAllViews();

        String rawTitle = binding.nested ? seriesTitle(metadata) : metadata.title;

        if (kotlin.text.StringsKt.isBlank(rawTitle)) {
            rawTitle = "Без названия";
        }

        TextView title = this.titleView(rawTitle, binding.nested ? 20.0F : 24.0F);
        LinearLayout header = new LinearLayout(this.context);
        header.setOrientation(0);
        header.setGravity(48);
        header.addView(title, new LinearLayout.LayoutParams(0, -2, 1.0F));
        DownloadMetadata badgeMetadata = item.metadata;
        TextView badge = Ui2JobNamesKt.qualityBadge(this.context, badgeMetadata != null ? badgeMetadata.quality : null, true);

        if (badge != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMarginStart(this.dp(8));
            header.addView(badge, params);
        }

        TextView local = new TextView(this.context);
        local.setText(DownloadUtils.isExportItem(item) ? "Файл" : "Офлайн");
        local.setTextSize(13.0F);
        local.setTextColor(Color.rgb(173, 216, 245));
        local.setTypeface(Typeface.DEFAULT_BOLD);
        local.setIncludeFontPadding(false);
        local.setGravity(Gravity.CENTER);
        local.setSingleLine(true);
        local.setPadding(this.dp(8), this.dp(4), this.dp(8), this.dp(4));
        local.setBackground(this.roundedBackground(Color.argb(28, 78, 183, 245), 7, null));
        local.setFocusable(false);
        local.setClickable(false);
        LinearLayout.LayoutParams localParams = new LinearLayout.LayoutParams(-2, -2);
        localParams.setMarginStart(this.dp(8));
        header.addView(local, localParams);
        details.addView(header, new LinearLayout.LayoutParams(-1, -2));

        List descriptions = CollectionUtils.newMutableList();
        Integer season = metadata.season;
        int seasonNumber = season != null ? season.intValue() : 0;

        if (!binding.nested && seasonNumber > 0 && !kotlin.text.StringsKt.isBlank(episode)) {
            descriptions.add(seasonNumber + " сезон, " + episode + " серия");
        }

        if (codec != null) {
            if (kotlin.text.StringsKt.isBlank(codec)) {
                codec = null;
            }

            if (codec != null) {
                String uppercaseCodec = codec.toUpperCase(Locale.US);
                descriptions.add(uppercaseCodec);
            }
        }

        if (audio != null) {
            String audioText = kotlin.text.StringsKt.isBlank(audio) ? null : audio;

            if (audioText != null) {
                descriptions.add(audioText);
            }
        }

        String descriptionText = kotlin.collections.CollectionsKt.joinToString(
                CollectionUtils.toList(descriptions),
                " • ", "", "", -1, "...", null);

        if (!kotlin.text.StringsKt.isBlank(descriptionText)) {
            TextView episodeView = this.subtitleView(descriptionText);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.topMargin = this.dp(6);
            details.addView(episodeView, params);
        }

        String progressLabel;
        if (item.state.equals("stopped") && item.stopReason == 1002) {
            progressLabel = "Остановлено: мало свободного места";
        } else {
            progressLabel = statusLabel(item.state);
        }

        this.addSeriesProgress(
                details,
                progressLabel,
                item.isCompleted() ? 100 : item.progress,
                item.state
        );

        if (!kotlin.text.StringsKt.isBlank(progressText)) {
            TextView progressDescription = this.subtitleView(progressText);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.topMargin = this.dp(6);
            details.addView(progressDescription, params);
        }

        if (item.isCompleted()) {
            boolean seasonContent = seasonNumber > 0 && !kotlin.text.StringsKt.isBlank(episode);
            int watchedPercent = playbackProgress != null ? playbackProgress.percentWatched() : 0;
            LinearLayout watched = new LinearLayout(this.context);
            watched.setOrientation(0);
            watched.setGravity(16);

            TextView watchedTitle = new TextView(this.context);
            String watchedTitleText;

            if (playbackProgress != null && playbackProgress.hasReachedThreshold()) {
                watchedTitleText = seasonContent ? "Серия просмотрена" : "Фильм просмотрен";
            } else {
                watchedTitleText = seasonContent ? "Серия не просмотрена" : "Фильм не просмотрен";
                String detailsText = playbackProgress == null || !playbackProgress.isStarted()
                        ? ""
                        : " • " + formatDuration(playbackProgress.positionMs)
                        + " из "
                        + formatDuration(playbackProgress.durationMs);
                watchedTitleText = ViewUtils.concatTwo(watchedTitleText, detailsText);
            }

            watchedTitle.setText(watchedTitleText);
            watchedTitle.setTextColor(Color.argb(220, 255, 255, 255));
            watchedTitle.setTextSize(16.0F);
            watchedTitle.setMaxLines(1);
            watchedTitle.setEllipsize(TextUtils.TruncateAt.END);
            watched.addView(watchedTitle, new LinearLayout.LayoutParams(0, -2, 1.0F));

            TextView watchedPercentView = new TextView(this.context);
            watchedPercentView.setText(watchedPercent + "%");
            watchedPercentView.setTextColor(-1);
            watchedPercentView.setTextSize(16.0F);
            watchedPercentView.setTypeface(Typeface.DEFAULT_BOLD);
            watchedPercentView.setGravity(Gravity.END);
            LinearLayout.LayoutParams watchedPercentParams = new LinearLayout.LayoutParams(-2, -2);
            watchedPercentParams.setMarginStart(this.dp(12));
            watched.addView(watchedPercentView, watchedPercentParams);

            LinearLayout.LayoutParams watchedParams = new LinearLayout.LayoutParams(-1, -2);
            watchedParams.topMargin = this.dp(12);
            details.addView(watched, watchedParams);

            LinearLayout watchedBar = this.progressBar(watchedPercent, progressColor, 6);
            LinearLayout.LayoutParams watchedBarParams = new LinearLayout.LayoutParams(-1, this.dp(6));
            watchedBarParams.topMargin = this.dp(7);
            details.addView(watchedBar, watchedBarParams);
        }
    }

    public final void bindGroup(GroupCardBinding binding, Series series) {
        DownloadItem first = (DownloadItem) kotlin.collections.CollectionsKt.firstOrNull(series.items);

        if (first == null) {
            return;
        }

        DownloadMetadata metadata = first.metadata;

        if (metadata == null) {
            return;
        }

        List children = series.items;
        DownloadSummary stats = computeStats(children);
        String status = groupStatus(stats);
        DownloadItem lastWatch = null;

        ArrayList watched = new ArrayList();

        for (Object obj : children) {
            NativeDownloadPlaybackProgress p = ((DownloadItem) obj).playbackProgress;

            if (p != null && p.isStarted()) {
                watched.add(obj);
            }
        }

        Iterator it = watched.iterator();

        if (it.hasNext()) {
            Object max = it.next();

            if (it.hasNext()) {
                NativeDownloadPlaybackProgress p = ((DownloadItem) max).playbackProgress;
                long maxUpdatedAt = p != null ? p.updatedAt : 0L;

                do {
                    Object candidate = it.next();
                    NativeDownloadPlaybackProgress cp = ((DownloadItem) candidate).playbackProgress;
                    long candidateUpdatedAt = cp != null ? cp.updatedAt : 0L;

                    if (maxUpdatedAt < candidateUpdatedAt) {
                        max = candidate;
                        maxUpdatedAt = candidateUpdatedAt;
                    }
                } while (it.hasNext());
            }

            lastWatch = (DownloadItem) max;
        }

        String infoLine = groupSummary(children, stats);
        String lastWatchId = lastWatch != null ? lastWatch.downloadId : null;

        if (lastWatchId == null) {
            lastWatchId = "";
        }

        NativeDownloadPlaybackProgress lastProgress;
        String lastUpdatedAt;

        if (lastWatch != null && (lastProgress = lastWatch.playbackProgress) != null) {
            lastUpdatedAt = Long.valueOf(lastProgress.updatedAt).toString();
        } else {
            lastUpdatedAt = null;
        }

        if (lastUpdatedAt == null) {
            lastUpdatedAt = "";
        }

        String key = kotlin.collections.CollectionsKt.joinToString(
                kotlin.collections.ArraysKt.asList(new String[]{
                        metadata.title,
                        infoLine,
                        status,
                        String.valueOf(stats.percent),
                        formatBytes(stats.downloadedBytes),
                        formatBytes(stats.totalBytes),
                        String.valueOf(stats.hasCompleteSize),
                        lastWatchId,
                        lastUpdatedAt
                }),
                "\u0001", "", "", -1, "...", null);

        if (binding.uiKey.equals(key)) {
            return;
        }

        binding.uiKey = key;
        String title = metadata.title;
        String description;

        if (binding.focusable) {
            description = "Открыть " + title + ". " + episodesCountText(children.size());
        } else {
            description = null;
        }

        binding.card.setContentDescription(description);

        if (!binding.focusable) {
            binding.card.setBackground(
                    this.roundedBackground(
                            Color.argb(18, 255, 255, 255),
                            22,
                            Integer.valueOf(statusColor(status))
                    )
            );
        }

        LinearLayout details = binding.details;
        details.removeAllViews();

        TextView titleView = this.titleView(
                kotlin.text.StringsKt.isBlank(title) ? "Без названия" : title,
                24.0F
        );
        details.addView(titleView, new LinearLayout.LayoutParams(-1, -2));

        TextView infoView = this.subtitleView(groupSummary(children, stats));
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(-1, -2);
        infoParams.topMargin = this.dp(7);
        details.addView(infoView, infoParams);

        this.addSeriesProgress(details, statusLabel(status), stats.percent, status);

        if (stats.hasCompleteSize && stats.totalBytes > 0L) {
            TextView sizeView = this.subtitleView(
                    formatBytes(stats.downloadedBytes)
                            + " из "
                            + formatBytes(stats.totalBytes)
            );
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.topMargin = this.dp(6);
            details.addView(sizeView, params);
        }

        if (lastWatch != null) {
            DownloadMetadata watchMetadata = lastWatch.metadata;

            if (watchMetadata != null) {
                NativeDownloadPlaybackProgress progress = lastWatch.playbackProgress;

                if (progress != null) {
                    Integer watchSeason = watchMetadata.season;
                    int seasonNumber = watchSeason != null ? watchSeason : 0;
                    String episode = watchMetadata.episode;

                    if (episode == null) {
                        episode = "";
                    }

                    boolean episodeContent = seasonNumber > 0 && !kotlin.text.StringsKt.isBlank(episode);
                    String lastTitle = episodeContent
                            ? seasonNumber + " сезон, " + episode + " серия"
                            : seriesTitle(watchMetadata);
                    String lastStatus = progress.hasReachedThreshold()
                            ? "просмотрена"
                            : HashUtils.withPercent(
                            progress.percentWatched(),
                            "просмотрено ",
                            "%"
                    );
                    TextView lastView = this.subtitleView(
                            "Последняя: " + lastTitle + " • " + lastStatus
                    );
                    LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(-1, -2);
                    lastParams.topMargin = this.dp(10);
                    details.addView(lastView, lastParams);
                }
            }
        }
    }

    public final void addStorageDetails(LinearLayout parent, NativeDownloadStorageInfo storage) {
        long total = storage.totalBytes;

        if (total < 0L) {
            total = 0L;
        }

        long available = kotlin.ranges.RangesKt.coerceIn(storage.availableBytes, 0L, total);
        int percent = total > 0L
                ? kotlin.ranges.RangesKt.coerceIn(CollectionUtils.roundToInt((total - available) * 100.0 / total), 0, 100)
                : 0;

        parent.removeAllViews();
        LinearLayout header = new LinearLayout(this.context);
        header.setOrientation(0);
        header.setGravity(16);

        TextView title = new TextView(this.context);
        title.setText("Память устройства");
        title.setTextColor(secondaryTextColor);
        title.setTextSize(17.0F);
        header.addView(title, new LinearLayout.LayoutParams(0, -2, 1.0F));

        TextView caption = new TextView(this.context);
        caption.setText("Свободно " + formatBytes(available) + " из " + formatBytes(total));
        caption.setTextColor(-1);
        caption.setTextSize(17.0F);
        caption.setTypeface(Typeface.DEFAULT_BOLD);
        caption.setGravity(Gravity.END);
        header.addView(caption, new LinearLayout.LayoutParams(-2, -2));

        parent.addView(header, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout bar = this.progressBar(percent, accentColor, 7);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(-1, this.dp(7));
        barParams.topMargin = this.dp(12);
        parent.addView(bar, barParams);

        long downloadsBytes = storage.downloadsBytes;

        if (downloadsBytes > 0L) {
            TextView offline = new TextView(this.context);
            offline.setText("Офлайн-копии занимают " + formatBytes(downloadsBytes));
            offline.setTextColor(secondaryTextColor);
            offline.setTextSize(16.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.topMargin = this.dp(9);
            parent.addView(offline, params);
        }
    }

    public final LinearLayout createItemCard(DownloadItem item, boolean nested) {
        DownloadMetadata metadata = item.metadata;
        Context context = this.context;

        if (metadata == null) {
            return new LinearLayout(context);
        }

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(0);
        card.setGravity(16);
        card.setMinimumHeight(this.dp(nested ? 158 : 168));
        card.setPadding(this.dp(16), this.dp(14), this.dp(16), this.dp(14));
        card.setClickable(true);
        card.setFocusable(true);
        card.setBackground(context.getDrawable(2131230942));
        card.setContentDescription(itemDescription(item));
        card.setOnClickListener(new DownloadRemoveClick(this, item));

        this.cardViews.put(downloadKey(item.downloadId), card);

        if (!nested) {
            card.addView(this.posterView(metadata, downloadKey(item.downloadId)), new LinearLayout.LayoutParams(this.dp(96), this.dp(140)));
        }

        LinearLayout details = new LinearLayout(context);
        details.setOrientation(1);
        LinearLayout.LayoutParams detailsParams = new LinearLayout.LayoutParams(0, -2, 1.0F);

        if (!nested) {
            detailsParams.setMarginStart(this.dp(18));
        }

        card.addView(details, detailsParams);

        TextView chevron = new TextView(context);
        chevron.setText("›");
        chevron.setTextColor(Color.argb(200, 255, 255, 255));
        chevron.setTextSize(32.0F);
        chevron.setGravity(Gravity.CENTER);
        chevron.setIncludeFontPadding(false);
        LinearLayout.LayoutParams chevronParams = new LinearLayout.LayoutParams(this.dp(32), this.dp(40));
        chevronParams.setMarginStart(this.dp(10));
        card.addView(chevron, chevronParams);

        DownloadCardBinding binding = new DownloadCardBinding(card, details, nested);
        this.cardHolders.put(downloadKey(item.downloadId), binding);
        this.bindItem(binding, item);
        return card;
    }

    public final LinearLayout createGroupCard(Series series, boolean focusable) {
        List children = series.items;
        DownloadMetadata metadata = ((DownloadItem) kotlin.collections.CollectionsKt.first(children)).metadata;
        Context context = this.context;

        if (metadata == null) {
            return new LinearLayout(context);
        }

        String key = groupKey(series.key);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(0);
        card.setGravity(16);
        card.setPadding(this.dp(16), this.dp(14), this.dp(18), this.dp(14));
        card.setClickable(focusable);
        card.setFocusable(focusable);
        card.setBackground(
                focusable
                        ? context.getDrawable(2131230942)
                        : this.roundedBackground(
                        Color.argb(18, 255, 255, 255),
                        22,
                        Integer.valueOf(statusColor(groupStatus(computeStats(children))))
                )
        );

        if (focusable) {
            this.cardViews.put(key, card);
        }

        card.addView(this.posterView(metadata, key), new LinearLayout.LayoutParams(this.dp(96), this.dp(140)));

        LinearLayout details = new LinearLayout(context);
        details.setOrientation(1);
        LinearLayout.LayoutParams detailsParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
        detailsParams.setMarginStart(this.dp(18));
        card.addView(details, detailsParams);

        if (focusable) {
            TextView chevron = new TextView(context);
            chevron.setText("›");
            chevron.setTextColor(Color.argb(210, 255, 255, 255));
            chevron.setTextSize(36.0F);
            chevron.setGravity(Gravity.CENTER);
            chevron.setIncludeFontPadding(false);
            LinearLayout.LayoutParams chevronParams = new LinearLayout.LayoutParams(this.dp(38), this.dp(42));
            chevronParams.setMarginStart(this.dp(12));
            card.addView(chevron, chevronParams);
        }

        GroupCardBinding binding = new GroupCardBinding(card, details, focusable);
        this.groupHolders.put(key, binding);
        this.bindGroup(binding, series);
        return card;
    }

    public final FrameLayout posterView(DownloadMetadata metadata, String key) {
        String posterUrl = metadata.poster;
        String posterUrlValue = posterUrl != null ? kotlin.text.StringsKt.trim(posterUrl).toString() : null;

        if (posterUrlValue == null) {
            posterUrlValue = "";
        }

        FrameLayout existing = (FrameLayout) this.posterViews.get(key);

        if (existing != null && Intrinsics.areEqual(this.posterUrls.get(key), posterUrlValue)) {
            ViewParent parent = existing.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;

            if (viewGroup != null) {
                viewGroup.removeView(existing);
            }

            return existing;
        }

        if (existing != null) {
            ViewParent parent = existing.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;

            if (viewGroup != null) {
                viewGroup.removeView(existing);
            }

            this.posterViews.remove(key);
            this.posterUrls.remove(key);
        }

        FrameLayout frame = new FrameLayout(this.context);
        frame.setBackground(this.roundedBackground(Color.rgb(7, 23, 48), 12, null));
        frame.setClipToOutline(true);
        ImageView image = new ImageView(this.context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.rgb(7, 23, 48));
        image.setContentDescription(null);
        frame.addView(
                image,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
        PosterLoader.loadSquare(posterUrlValue, image, 720);
        this.posterViews.put(key, frame);
        this.posterUrls.put(key, posterUrlValue);
        return frame;
    }

    public final String focusedKey() {
        Iterator iterator = this.cardViews.entrySet().iterator();
        Map.Entry focused = null;

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            if (((View) entry.getValue()).hasFocus()) {
                focused = entry;
                break;
            }
        }

        return focused != null ? (String) focused.getKey() : null;
    }

    public final int dp(int value) {
        return CollectionUtils.roundFloatToInt(value * this.context.getResources().getDisplayMetrics().density);
    }

    public final View firstCardView() {
        Collection values = this.cardViews.values();
        return (View) kotlin.collections.CollectionsKt.firstOrNull(values);
    }

    public final TextView subtitleView(String text) {
        TextView view = new TextView(this.context);
        view.setText(text);
        view.setTextColor(secondaryTextColor);
        view.setTextSize(15.0F);
        view.setIncludeFontPadding(false);
        view.setMaxLines(2);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public final LinearLayout progressBar(int percent, int fillColor, int heightDp) {
        LinearLayout bar = new LinearLayout(this.context);
        int filled = kotlin.ranges.RangesKt.coerceIn(percent, 0, 100);
        bar.setOrientation(0);
        bar.setWeightSum(100.0F);
        bar.setBackground(this.roundedBackground(
                Color.argb(31, 255, 255, 255),
                999,
                null
        ));
        bar.setClipToOutline(true);

        View fill = new View(this.context);
        fill.setBackground(this.roundedBackground(fillColor, 999, null));
        bar.addView(fill, new LinearLayout.LayoutParams(0, this.dp(heightDp), (float) filled));
        bar.addView(
                new Space(this.context),
                new LinearLayout.LayoutParams(0, this.dp(heightDp), (float) (100 - filled))
        );

        return bar;
    }

    public final View show(
            LinearLayout container,
            ArrayList downloadItems,
            NativeDownloadStorageInfo storage,
            String empty
    ) {
        String currentFocus = this.focusedKey();
        this.listLayout = container;
        this.items = downloadItems;
        this.storageInfo = storage;
        this.emptyMessage = empty;
        this.render(currentFocus, currentFocus != null);
        return this.firstCardView();
    }
}
