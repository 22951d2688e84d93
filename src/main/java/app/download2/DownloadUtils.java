/*
 * Turns exported files and whole-file download jobs into DownloadItem values and handles user
 * actions on them. createItem fills a missing season, episode, series title or quality by parsing
 * the file name, and gives each download id a stable first-seen time kept in startTimes.
 * handleAction routes by id prefix. For export:file: items it looks the file up in
 * DownloadSettings' current list. For export:job: items it calls WholeFileDownloads or shows a
 * confirmation dialog.
 */
package app.download2;





import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.text.MatchResult;
import kotlin.text.Regex;


import app.callbacks.RemoveJobConfirmation;

import app.download.DownloadItem;
import app.download.DownloadMetadata;

import app.media.WholeFileDownloads;


import app.lift.util.BrowseFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import io.lift.app.cast.WholeFileDownloadService;
import io.lift.app.downloads.DownloadFilePlayerActivity;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadUtils {
    /**
     * The last file list the loader saw, compared by equality to decide whether cachedFiles must
     * be rebuilt.
     */
    public static List lastFiles;
    public static final DownloadUtils INSTANCE = new DownloadUtils();
    public static List cachedFiles = CollectionsKt.emptyList();
    /**
     * Maps download id to first-seen time in milliseconds; the loader prunes it to the ids it
     * lists.
     */
    public static final ConcurrentHashMap startTimes = new ConcurrentHashMap<>();
    /**
     * Uris of exported files being removed; the loader shows these as removing.
     */
    public static final ConcurrentHashMap.KeySetView removingUris = ConcurrentHashMap.newKeySet();
    /**
     * Captured when the class loads; file items use it plus their list index as their creation
     * time.
     */
    public static final long processStartMs = System.currentTimeMillis();
    /**
     * Matches names like "Show S2E5.5 1080p.mkv" with group 1 "Show", group 2 "2" and group 3
     * "5.5". The episode may have a dot or comma decimal and must be followed by a space or the
     * end.
     */
    public static final Regex episodeTitleRegex = new Regex("^(.+?) S([0-9]+)E([0-9]+(?:[.,][0-9]+)?)(?: |$)");

    public static final DownloadItem createItem(String downloadId, String manifestUrl, String mimeType, String fileName,
            String seriesTitle, String title, int playlist, int season, String episode, String state, int progress,
            long bytesDownloaded, long totalBytes, long createdAtOffset) {
        // Explicit arguments win. The file name is parsed only for missing values: a season at or
        // below 0, a blank episode or a blank series title.
        MatchResult match = episodeTitleRegex.find(fileName, 0);
        Integer seasonNumber = season;
        String noQuality = null;
        if (season <= 0) {
            seasonNumber = null;
        }
        if (seasonNumber == null) {
            if (match != null) {
                // toIntOrNull yields null for digits too large for an int, which leaves the season
                // unknown.
                String seasonText = (String) ((List) match.getGroupValues()).get(2);
                if (seasonText != null) {
                    seasonNumber = StringsKt.toIntOrNull(seasonText);
                } else {
                    seasonNumber = null;
                }
            } else {
                seasonNumber = null;
            }
        }
        String episodeText;
        if (StringsKt.isBlank(episode)) {
            if (match != null) {
                episodeText = (String) ((List) match.getGroupValues()).get(3);
            } else {
                episodeText = null;
            }
            if (episodeText == null) {
                episodeText = "";
            }
        } else {
            episodeText = episode;
        }
        // A blank episode becomes null; for example, "Film 720p.mp4" has no match and so no
        // episode.
        String episodeOrNull = !StringsKt.isBlank(episodeText) ? episodeText : null;
        String resolvedSeriesTitle;
        if (StringsKt.isBlank(seriesTitle)) {
            if (match == null || (resolvedSeriesTitle = (String) ((List) match.getGroupValues()).get(1)) == null) {
                // Without a match, the series title is the name with a trailing quality and
                // extension removed, ignoring case: "Film 720p.mp4" becomes "Film". A name without
                // that suffix is kept whole.
                Pattern pattern = Pattern.compile("(?i) [0-9]+p\\.(mkv|mp4)$");
                resolvedSeriesTitle = pattern.matcher(fileName).replaceAll("");
            }
        } else {
            resolvedSeriesTitle = seriesTitle;
        }
        ConcurrentHashMap startTimes = DownloadUtils.startTimes;
        Object startTime = startTimes.get(downloadId);
        if (startTime == null) {
            // 4611686018427387903L marks items that take the current time instead of an offset from process start
            startTime = createdAtOffset == 4611686018427387903L ? System.currentTimeMillis() : processStartMs + createdAtOffset;
            // putIfAbsent lets concurrent callers agree: the first value stored wins and the other
            // caller adopts it.
            Object existing = startTimes.putIfAbsent(downloadId, startTime);
            if (existing != null) {
                startTime = existing;
            }
        }
        Long startTimeMs = (Long) startTime;
        long createdAtMs = startTimeMs;
        long updatedAtMs = startTimeMs;
        // An item is a serial exactly when a season number was given or parsed; an episode alone
        // does not count.
        String kind = seasonNumber != null ? "serial" : "movie";
        Pattern qualityPattern = Pattern.compile(" ([0-9]+)p(?:\\.|$)");
        Matcher matcher = qualityPattern.matcher(fileName);
        MatchResult qualityMatch = new Regex(qualityPattern).find(fileName, 0);
        // Quality is the digits of the first " NNNp" followed by a dot or the end, such as "720",
        // and null if there is none.
        String quality = qualityMatch != null ? (String) ((List) qualityMatch.getGroupValues()).get(1) : noQuality;
        long addedAtMs = startTimeMs;
        DownloadMetadata metadata = new DownloadMetadata(playlist, 0, "", kind, null, resolvedSeriesTitle, title, null, seasonNumber, episodeOrNull, null, quality, null, null, null, addedAtMs,
                null, 387361);
        return new DownloadItem(downloadId, manifestUrl, mimeType, state, progress, bytesDownloaded, totalBytes, 0, 0, createdAtMs, updatedAtMs, metadata, null);
    }

    public static void handleAction(DownloadItem item, Context context, Function0 onChanged, String action) {
        // Items that are not export items are ignored here.
        if (isExportItem(item)) {
            String downloadId = item.downloadId;
            boolean isJob = StringsKt.startsWith(downloadId, "export:job:", false);
            String missingTitle = null;
            if (!isJob) {
                String uri = StringsKt.removePrefix(downloadId, "export:file:");
                DownloadSettings exportedFiles = DownloadSettings.INSTANCE;
                // The entry is read again from DownloadSettings. If the file is no longer listed,
                // onChanged refreshes the caller and no action runs.
                Iterator iterator = DownloadSettings.getFiles(context).iterator();
                Object found;
                do {
                    if (!iterator.hasNext()) {
                        found = null;
                        break;
                    }
                    found = iterator.next();
                } while (!Intrinsics.areEqual(((FileEntry) found).uri, uri));
                FileEntry entry = (FileEntry) found;
                if (entry == null) {
                    onChanged.invoke();
                    return;
                }
                // Hash codes of "REMOVE", "CAST" and "OPEN"
                int hashCode = action.hashCode();
                if (hashCode != -1881281404) {
                    if (hashCode != 2061119) {
                        // OPEN, CAST and REMOVE are the only file actions; any other action string
                        // returns without effect.
                        if (hashCode != 2432586 || !action.equals("OPEN")) {
                            return;
                        }
                        int requestCode = DownloadFilePlayerActivity.requestCode;
                        BrowseFragment.openDownloadedFile(context, uri);
                        return;
                    }
                    if (!action.equals("CAST")) {
                        return;
                    }
                    Dialog dialog = new AlertDialog.Builder(context)
                            .setTitle("Cast · поиск телевизоров…")
                            .setMessage("Телефон и телевизор должны быть в одной сети.")
                            .setNegativeButton("Отмена", null).create();
                    dialog.show();
                    // The cast search runs on a new thread and receives the dialog, so the calling
                    // thread is not blocked.
                    new Thread(new ExportCastSearch(context, dialog, entry)).start();
                    return;
                }
                if (!action.equals("REMOVE")) {
                    return;
                }
                // The file is removed only if the user confirms; the removal callback carries the
                // uri and onChanged.
                ExportFileRemoval removeFile = new ExportFileRemoval(uri, context, onChanged);
                DownloadUi.showDialog(context, "Удалить файл?", entry.name, "Удалить", removeFile);
                return;
            }
            String jobKey = StringsKt.removePrefix(downloadId, "export:job:");
            // Jobs support RETRY, which restarts the job by key and refreshes at once, and REMOVE,
            // which asks for confirmation first; other actions do nothing.
            if (action.equals("RETRY")) {
                String tag = WholeFileDownloadService.TAG;
                WholeFileDownloads.retry(context, jobKey);
                onChanged.invoke();
                return;
            }
            if (action.equals("REMOVE")) {
                DownloadMetadata metadata = item.metadata;
                DownloadUi.showDialog(context,
                        "Удалить загрузку?",
                        (metadata != null ? metadata.title : missingTitle)
                                + "\nЭта загрузка будет отменена, незавершённый файл удалён.",
                        "Удалить", new RemoveJobConfirmation(item, context, onChanged, jobKey));
                return;
            }
        }
    }

    /**
     * True for both finished-file ids and job ids.
     */
    public static boolean isExportItem(DownloadItem item) {
        String downloadId = item.downloadId;
        return StringsKt.startsWith(downloadId, "export:file:", false) || StringsKt.startsWith(downloadId, "export:job:", false);
    }
}
