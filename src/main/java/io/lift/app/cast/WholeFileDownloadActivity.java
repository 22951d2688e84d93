/*
 * An Android screen for choosing an episode, codec, quality and audio track from a catalog, then
 * starting a single-file download that WholeFileDownloadService carries out. Views are built in
 * code. A single background executor runs PlaylistLoader once at start and a LoadQualitiesTask
 * after each episode or codec change, and each task receives the requestCounter value current when
 * it was submitted. While the screen is resumed, a main-thread runnable calls updateUi every
 * second. updateUi reads the service's static fields (active, statusText, progress, errorCount,
 * currentUri) to set button states, labels, status text and progress.
 */
package io.lift.app.cast;

import app.task.HashUtils;

import app.settings.DialogClickListener2;

import kotlin.collections.CollectionsKt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dialog.EditTextFactory;

import app.media.CastChoice;
import app.media.CastEpisodeSource;
import app.media.CastOptions;
import app.media.ChoiceClickListener;
import app.media.DownloadActionHandler;
import app.media.FranchiseCatalog;
import app.media.LoadQualitiesTask;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.download2.CoroutineHolder;
import app.download2.DownloadSettings;
import app.download2.FileEntry;
import app.download2.VideoCodecs;


import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.player.PlayerUtils;

import kotlin.text.StringsKt;

import app.loader.PlaylistLoader;

public final class WholeFileDownloadActivity extends Activity {
    public static final int UNSET_INDEX = 0;

    /**
     * One worker thread, so catalog and quality loads run one at a time in submission order;
     * onDestroy shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays null until the catalog arrives; updateUi keeps the episode and codec buttons disabled
     * while it is null.
     */
    public FranchiseCatalog playlist = null;
    /**
     * Starts with empty quality and audio lists, so those buttons show the "original" fallback
     * labels until tracks load.
     */
    public CastOptions tracks = new CastOptions(CollectionsKt.emptyList(), CollectionsKt.emptyList());
    /**
     * Gates the quality, audio and save buttons in updateUi.
     */
    public boolean trackListReady = false;
    public int episodeIndex = 0;
    /**
     * Indexes episode.urls, episode.formats and episode.types in parallel, so the same position
     * must describe one stream in all three lists.
     */
    public int codecIndex = 0;
    /**
     * Matched against CastChoice.value in tracks.qualities; onCreate sets it to 0 on a fresh
     * start.
     */
    public int selectedHeight;
    /**
     * Matched against CastChoice.value in tracks.audios; onCreate sets it to -1 on a fresh start.
     */
    public int selectedAudioId;
    /**
     * A non-null value counts as running in updateUi and locks all selection buttons; it is saved
     * across recreation.
     */
    public Intent pendingIntent = null;
    public int requestCounter = 0;
    /**
     * When true, the status line prefers the service's status text over statusMessage.
     */
    public boolean showJob = false;
    public String statusMessage = "Загрузка параметров…";
    public String codecPreference;
    /**
     * Reposts itself every 1000 ms. onResume posts it and onPause removes it, so the loop runs
     * only while the screen is resumed.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateUi();
            mainHandler.postDelayed(this, 1000L);
        }
    };

    public TextView statusView;
    public Button episodeButton;
    public Button codecButton;
    public Button qualityButton;
    public Button audioButton;
    public ProgressBar progressBar;
    public Button saveButton;
    public Button retryButton;
    public Button cancelButton;
    public Button openButton;

    /**
     * Appends the button to the layout, so the order of calls sets the vertical order; clicks call
     * onClick with no arguments.
     */
    public static final Button addButton(
            WholeFileDownloadActivity activity,
            LinearLayout layout,
            String text,
            Function0 onClick) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(v -> onClick.invoke());
        layout.addView(button);
        return button;
    }

    /**
     * Returns null, rather than throwing, when there is no catalog, no item list, or episodeIndex
     * is outside the list.
     */
    public final CastEpisodeSource getSelectedEpisode() {
        FranchiseCatalog catalog = playlist;
        if (catalog != null) {
            List episodes = catalog.items;
            if (episodes != null) {
                return (CastEpisodeSource) CollectionsKt.getOrNull(episodes, episodeIndex);
            }
        }
        return null;
    }

    /**
     * Picks the stream for the selected episode and starts loading its qualities and audios. In
     * "ask" mode the user's codecIndex is clamped into the URL list, e.g. 3 URLs and index 5
     * become 2. Otherwise the index is the preferred format's position in episode.formats, e.g.
     * "vp9" in [h264, vp9] gives 1.
     */
    public final void prepareDownload() {
        CastEpisodeSource episode = getSelectedEpisode();
        if (episode == null || playlist == null) return;
        codecPreference = VideoCodecs.getVideoCodec(this);
        ArrayList<String> urls = episode.urls;
        if (codecPreference.equals("ask")) {
            // With no URLs lastIndex is -1, so the range becomes [0, 0]; getOrNull then yields
            // null and the method returns.
            int lastIndex = urls.size() - 1;
            codecIndex = kotlin.ranges.RangesKt.coerceIn(codecIndex, 0, lastIndex < 0 ? 0 : lastIndex);
        }
        if (!codecPreference.equals("ask")) {
            // "h264" is shown as "H.264"; any other value is upper-cased, e.g. "av1" becomes
            // "AV1".
            String preferredLabel = codecPreference.equals("h264")
                    ? "H.264" : codecPreference.toUpperCase(Locale.ROOT);
            Integer preferredIndex = episode.formats.indexOf(codecPreference);
            // indexOf gives -1 when the episode has no stream in the preferred format.
            codecIndex = preferredIndex != null ? preferredIndex : -1;
            // No load is started: the counter is bumped, the track list is marked not ready and
            // the user sees why.
            if (codecIndex < 0) {
                requestCounter++;
                trackListReady = false;
                showJob = false;
                statusMessage = HashUtils.formatMessage(
                        "Для выбранного видео нет потока ", preferredLabel,
                        ". Выберите другой кодек в настройках скачивания.");
                updateUi();
                return;
            }
        }

        String url = (String) CollectionsKt.getOrNull(urls, codecIndex);
        if (url == null) return;
        // The DASH check uses the URL together with the type at the same index.
        boolean dash = PlayerUtils.isDashUrl(url,
                (String) CollectionsKt.getOrNull(episode.types, codecIndex));
        // The task gets this value; clearing trackListReady disables quality, audio and save until
        // the tracks are ready again.
        int request = ++requestCounter;
        trackListReady = false;
        showJob = false;
        statusMessage = "Получение качества и озвучек…";
        updateUi();
        executor.execute(new LoadQualitiesTask(this, url, playlist, dash, episode, request));
    }

    /**
     * Does nothing when there are no labels. selected marks the checked row, and a tap is passed
     * to onSelected through ChoiceClickListener.
     */
    public final void showChoiceDialog(
            String title,
            ArrayList<String> labels,
            int selected,
            Function1 onSelected) {
        if (labels.isEmpty()) return;
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(labels.toArray(new String[0]), selected,
                        new ChoiceClickListener(onSelected, 1))
                .setNegativeButton("Отмена", null)
                .show();
    }

    /**
     * Recomputes every button state, label and status line from the fields and the service's
     * static state. It runs every second and after each state change. A running service or a
     * pending intent locks all selection and save buttons.
     */
    public final void updateUi() {
        boolean running = WholeFileDownloadService.active || pendingIntent != null;
        for (Button button : CollectionsKt.listOf(episodeButton, codecButton)) {
            button.setEnabled(!running && playlist != null);
        }
        for (Button button : CollectionsKt.listOf(qualityButton, audioButton)) {
            button.setEnabled(!running && trackListReady);
        }
        saveButton.setEnabled(!running && trackListReady);

        CastEpisodeSource episode = getSelectedEpisode();
        String episodeLabel;
        if (episode != null) {
            // A seasonal item reads "Сезон 2, серия 5" for season 2, episode 5; otherwise its own
            // label is used, and a null label falls back to a generic title.
            episodeLabel = episode.season != null
                    ? "Сезон " + episode.season + ", серия " + episode.episode
                    : episode.label;
            if (episodeLabel == null) {
                episodeLabel = "Фильм / серия";
            }
        } else {
            episodeLabel = "Фильм / серия";
        }
        episodeButton.setText(episodeLabel);
        // The codec button is shown only when the codec setting is "ask".
        codecButton.setVisibility(VideoCodecs.getVideoCodec(this).equals("ask")
                ? View.VISIBLE : View.GONE);
        String codecLabel = episode != null
                ? (String) CollectionsKt.getOrNull(episode.formats, codecIndex)
                : null;
        codecButton.setText("Кодек: " + (codecLabel != null ? codecLabel : "—"));

        // First quality with the selected height; missing entry or title falls back to the source.
        String qualityTitle = null;
        for (Object item : tracks.qualities) {
            CastChoice choice = (CastChoice) item;
            if (choice.value == selectedHeight) {
                qualityTitle = choice.title;
                break;
            }
        }
        qualityButton.setText("Качество: " + (qualityTitle != null ? qualityTitle : "Исходное"));

        // Same matching as for quality; the default id -1 shows "Исходная" unless some audio
        // choice has value -1.
        String audioTitle = null;
        for (Object item : tracks.audios) {
            CastChoice choice = (CastChoice) item;
            if (choice.value == selectedAudioId) {
                audioTitle = choice.title;
                break;
            }
        }
        audioButton.setText("Озвучка: " + (audioTitle != null ? audioTitle : "Исходная"));

        // Latched: once the service has been seen active, showJob stays true, so the service's
        // last status keeps showing after it stops.
        if (WholeFileDownloadService.active) {
            showJob = true;
        }
        String serviceStatus = WholeFileDownloadService.statusText;
        // A blank service status falls back to the screen's own statusMessage.
        statusView.setText(showJob && !StringsKt.isBlank(serviceStatus)
                ? serviceStatus
                : statusMessage);

        progressBar.setProgress(WholeFileDownloadService.progress);

        // Shown only when there are failed items; disabled while CoroutineHolder.started is set.
        retryButton.setVisibility(WholeFileDownloadService.errorCount > 0
                ? View.VISIBLE : View.GONE);
        retryButton.setText("Повторить неудачные ("
                + WholeFileDownloadService.errorCount + ")");
        retryButton.setEnabled(!CoroutineHolder.started.get());
        cancelButton.setEnabled(WholeFileDownloadService.active);

        // The finished file can be opened only when it is among the saved downloads.
        boolean canOpen = false;
        // Compares the string form of the current URI with each saved entry's uri. While the
        // service is active, the button stays disabled.
        if (!WholeFileDownloadService.active) {
            for (Object item : DownloadSettings.getFiles(this)) {
                Uri currentUri = WholeFileDownloadService.currentUri;
                if (Objects.equals(((FileEntry) item).uri,
                        currentUri != null ? currentUri.toString() : null)) {
                    canOpen = true;
                    break;
                }
            }
        }
        openButton.setEnabled(canOpen);
    }

    /**
     * A no-op when nothing is downloading or the activity is finishing or destroyed, so no dialog
     * is shown on a window that is going away.
     */
    public final void showCancelDialog() {
        if (!WholeFileDownloadService.active || isFinishing() || isDestroyed()) return;
        new AlertDialog.Builder(this)
                .setTitle("Отменить все загрузки файлов?")
                .setMessage("Активные и ожидающие загрузки будут отменены. "
                        + "Незавершённые файлы будут удалены, готовые останутся.")
                .setNegativeButton("Назад", null)
                .setPositiveButton("Отменить загрузки", new DialogClickListener2(3, this))
                .show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the defaults are: no pending intent, showJob false, codec 0, height 0,
        // audio -1.
        pendingIntent = savedInstanceState != null ? (Intent) savedInstanceState.getParcelable("pending") : null;
        showJob = savedInstanceState != null && savedInstanceState.getBoolean("show_job");
        codecIndex = savedInstanceState != null ? savedInstanceState.getInt("codec") : 0;
        selectedHeight = savedInstanceState != null ? savedInstanceState.getInt("height") : 0;
        selectedAudioId = savedInstanceState != null ? savedInstanceState.getInt("audio") : -1;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        root.setBackgroundColor(Color.rgb(10, 20, 35));

        TextView title = new TextView(this);
        title.setText("Скачать одним файлом");
        title.setTextSize(24);
        title.setTextColor(Color.WHITE);
        title.setPadding(0, 16, 0, 16);
        root.addView(title);

        TextView hint = new TextView(this);
        hint.setText(
                "H.264 → MP4 · VP9/AV1 + Opus → MKV\n"
                        + "Файл можно открыть любым совместимым плеером. Для сборки временно потребуется " + "место и под готовый файл, и под его копию в выбранной папке.");
        hint.setTextSize(16);
        hint.setTextColor(Color.WHITE);
        hint.setPadding(0, 16, 0, 16);
        root.addView(hint);

        // Each button gets its own DownloadActionHandler code, which selects the action run on
        // click.
        episodeButton = addButton(this, root, "Фильм / серия", new DownloadActionHandler(this, 3));
        codecButton = addButton(this, root, "Кодек", new DownloadActionHandler(this, 4));
        qualityButton = addButton(this, root, "Качество", new DownloadActionHandler(this, 5));
        audioButton = addButton(this, root, "Озвучка", new DownloadActionHandler(this, 6));

        TextView settingsHint = new TextView(this);
        settingsHint.setText("Число одновременных загрузок задаётся в настройках скачивания. "
                + "Без паузы и докачки файлов после перезапуска приложения.");
        settingsHint.setTextSize(16);
        settingsHint.setTextColor(Color.WHITE);
        settingsHint.setPadding(0, 16, 0, 16);
        root.addView(settingsHint);

        statusView = new TextView(this);
        statusView.setText("");
        statusView.setTextSize(16);
        statusView.setTextColor(Color.WHITE);
        statusView.setPadding(0, 16, 0, 16);
        root.addView(statusView);

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar);

        saveButton = addButton(this, root, "Скачать в выбранную папку",
                new DownloadActionHandler(this, 7));
        retryButton = addButton(this, root, "Повторить неудачные",
                new DownloadActionHandler(this, 8));
        cancelButton = addButton(this, root, "Отменить все загрузки файлов",
                new DownloadActionHandler(this, 9));
        openButton = addButton(this, root, "Открыть готовый файл",
                new DownloadActionHandler(this, 0));
        addButton(this, root, "Настройки скачивания / скачанные файлы",
                new DownloadActionHandler(this, 1));
        addButton(this, root, "Назад", new DownloadActionHandler(this, 2));

        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);

        // A positive playlist id starts the catalog load in the background. Without one, showJob
        // is set so that any service status still shows next to the hint.
        int restoredPlaylist = getIntent().getIntExtra("playlist", 0);
        if (restoredPlaylist > 0) {
            executor.execute(new PlaylistLoader(restoredPlaylist, 4, this));
        } else {
            showJob = true;
            statusMessage = "Откройте скачивание из карточки фильма.";
        }

        if ("confirm_cancel".equals(getIntent().getAction())) {
            // Clearing the action means later checks of this intent do not open the cancel dialog
            // again.
            getIntent().setAction(null);
            showCancelDialog();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Starts the one-second refresh loop; onPause stops it.
        mainHandler.post(refreshTask);
        // Reload the tracks when the codec setting changed while the activity was in the background.
        if (playlist != null && pendingIntent == null && !WholeFileDownloadService.active
                && !Objects.equals(codecPreference, VideoCodecs.getVideoCodec(this))) {
            prepareDownload();
        }
    }

    @Override
    public final void onPause() {
        // Removed before super.onPause so no refresh runs while the screen is paused.
        mainHandler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("pending", pendingIntent);
        outState.putBoolean("show_job", showJob);
        outState.putInt("codec", codecIndex);
        outState.putInt("height", selectedHeight);
        outState.putInt("audio", selectedAudioId);
        CastEpisodeSource episode = getSelectedEpisode();
        if (episode != null) {
            Integer season = episode.season;
            // Writes the current episode into the activity's intent; Integer.MIN_VALUE stands for
            // an item without a season.
            getIntent()
                    .putExtra("season", season != null ? season.intValue() : Integer.MIN_VALUE)
                    .putExtra("episode", episode.episode);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        // Bumping the counter makes any tag held by a running task differ from the current value.
        // shutdownNow interrupts the running task and drops queued ones.
        requestCounter++;
        executor.shutdownNow();
        super.onDestroy();
    }
}
