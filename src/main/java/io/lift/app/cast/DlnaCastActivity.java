package io.lift.app.cast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import app.host.HostActivity;
import app.media.CastEpisodeSource;
import app.media.ResolveSourceTask;
import app.media.DlnaCastAction;
import app.media.DlnaCastRunnable;
import app.media.DlnaDevice;
import app.media.FranchiseCatalog;
import app.media.SeekBarListener;
import app.media.SelectionCallback;
import app.media.StepperViews;
import app.media.CastOptions;
import app.media.PendingItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;
import org.json.JSONObject;

/**
 * The cast screen: finds DLNA renderers (or serves the browser receiver in web mode), lets the user
 * pick source, quality and audio of the entry it was opened with, and drives DlnaRelayService /
 * WebCastService. Extras: franchise_playlist, franchise_title, franchise_api, selected_season
 * (NO_SEASON_FLAG = none), selected_episode, offline_cast, web_mode.
 */
public final class DlnaCastActivity extends HostActivity {
    public static final int NO_SEASON_FLAG = Integer.MIN_VALUE;
    /** Bumped on every screen start, so work queued by an older screen can tell. */
    public static int sharedState;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Lazy prefsLazy = LazyKt.lazy(new DlnaCastAction(this, 13));
    public final Lazy defaultSettings = LazyKt.lazy(new DlnaCastAction(this, 14));

    public boolean webMode;
    public boolean offlineCast;
    public boolean active;
    public boolean ready;
    public boolean audioPreferenceLoaded;
    public boolean sourceChanged;
    public boolean skipStreamCache;
    public boolean dragging;
    public boolean seekPending;
    public boolean seekCancelled;
    public boolean seekRequested;
    public String mode = "choose";
    public String castMode = "dlna";
    public String statusMessage = "";
    public String screenMessage = "";
    public String pendingStatus = "";
    public String statusText = "";
    public String errorMessage = "";
    public String seenSessionKey = "";
    public String pairRequestId = "";
    public String audioTitle;
    public String desiredAudioTitle;
    public String selectedCodec;
    public int requestId;
    public int height;
    public int audioIndex = -1;
    public int audioTrack = -1;
    public int sourceIndex;
    public int episodeIndex;
    /** Preferred height, or null for the first offered quality. */
    public Integer selectedHeight;
    public long lastAutoTransition;
    public long seekHoldUntil;
    public Intent entry;
    public Intent seekEntry;
    public Intent seekIntent;
    public DlnaDevice castDevice;
    public FranchiseCatalog catalog;
    public CastOptions trackOptions = new CastOptions(Collections.emptyList(), Collections.emptyList());
    public List playlistSources = new ArrayList();
    public List codecs = new ArrayList();
    public ArrayList audioNames = new ArrayList();
    public ArrayList sourceUrls = new ArrayList();
    public ArrayList sourceTypes = new ArrayList();
    public ArrayList sourceLabels = new ArrayList();
    public Dialog pairDialog;
    public TextView status;
    public TextView transfer;
    public TextView pairingInfo;
    public TextView findButton;
    public TextView sourceModeButton;
    public TextView applyButton;
    private TextView codecButton;
    public TextView seekTitle;
    public TextView seekTime;
    public SeekBar seekBar;
    public View seekPanel;
    public View playbackControls;
    public View stopButton;
    public StepperViews seasonStepper;
    public StepperViews episodeStepper;
    private LinearLayout root;
    private boolean testRunning;
    private final Runnable poll = new CastStatusPoll(this);
    public final Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            applySeek();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedState++;
        entry = new Intent(getIntent());
        webMode = entry.getBooleanExtra("web_mode", false);
        offlineCast = entry.getBooleanExtra("offline_cast", false);
        castMode = webMode ? "web" : "dlna";
        mode = entry.getIntExtra("franchise_playlist", 0) > 0 ? "play" : "choose";
        selectedHeight = getPrefs().contains("height") ? getPrefs().getInt("height", 0) : null;
        if (selectedHeight != null && selectedHeight <= 0) {
            selectedHeight = null;
        }
        selectedCodec = getPrefs().getString("codec", null);
        buildUi();
        reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    @Override
    protected void onPause() {
        active = false;
        handler.removeCallbacks(poll);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (pairDialog != null) {
            pairDialog.dismiss();
        }
        executor.shutdownNow();
        super.onDestroy();
    }

    private void buildUi() {
        ScrollView scroll = new ScrollView(this);
        scroll.setBackground(createBackground(this, Color.rgb(12, 24, 44)));
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(16), dp(16), dp(16));
        scroll.addView(root);
        String title = entry.getStringExtra("franchise_title");
        root.addView(createTextView(this, webMode ? "Трансляция в браузер" : "Трансляция на телевизор", 20.0f, 0));
        if (title != null) {
            root.addView(createTextView(this, title, 16.0f, 2));
        }
        status = createTextView(this, "", 14.0f, 4);
        root.addView(status);
        pairingInfo = createTextView(this, "", 14.0f, 4);
        pairingInfo.setVisibility(webMode ? View.VISIBLE : View.GONE);
        root.addView(pairingInfo);
        findButton = button(webMode ? "Локальный адрес телефона" : "Найти телевизор", 9);
        sourceModeButton = button(offlineCast ? "Источник: загрузки" : "Источник: сеть", 10);
        codecButton = button("Кодек", 11);
        button("Качество", 12);
        button("Звук", 15);
        // Season and episode steps: SelectionCallback 2 moves by seasons, any other kind by episodes of the season.
        seasonStepper = stepper(new SelectionCallback(this, 2));
        episodeStepper = stepper(new SelectionCallback(this, 3));
        applyButton = button("Включить на телевизоре", 16);
        CheckBox autoNext = new CheckBox(this);
        autoNext.setText("Следующая серия автоматически");
        autoNext.setTextColor(Color.WHITE);
        autoNext.setChecked(getApplicationContext().getSharedPreferences("cast_playback", 0).getBoolean("auto_next", true));
        autoNext.setOnCheckedChangeListener((button, isChecked) -> getApplicationContext().getSharedPreferences("cast_playback", 0).edit().putBoolean("auto_next", isChecked).apply());
        root.addView(autoNext);
        LinearLayout controls = new LinearLayout(this);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.addView(smallButton("−30", 0));
        controls.addView(smallButton("▶", 1));
        controls.addView(smallButton("❚❚", 2));
        controls.addView(smallButton("+30", 3));
        playbackControls = controls;
        root.addView(controls);
        stopButton = button("Остановить", 4);
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        seekTitle = createTextView(this, "", 14.0f, 2);
        seekBar = new SeekBar(this);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(seekBar, this));
        seekTime = createTextView(this, "", 14.0f, 2);
        panel.addView(seekTitle);
        panel.addView(seekBar);
        panel.addView(seekTime);
        seekPanel = panel;
        root.addView(panel);
        transfer = createTextView(this, "", 13.0f, 4);
        root.addView(transfer);
        button("Тест телевизора", 5);
        button("Диагностика", 6);
        if (webMode) {
            button("Подключение через браузер ТВ", 7);
            button("Порт браузера ТВ", 8);
        }
        setContentView(scroll);
    }

    private TextView button(String label, int action) {
        TextView view = smallButton(label, action);
        root.addView(view);
        return view;
    }

    private TextView smallButton(String label, final int action) {
        final DlnaCastAction click = new DlnaCastAction(this, action);
        return smallButton(label, v -> click.invoke());
    }

    private TextView smallButton(String label, View.OnClickListener click) {
        TextView view = createTextView(this, label, 16.0f, 0);
        view.setPadding(dp(12), dp(10), dp(12), dp(10));
        view.setFocusable(true);
        view.setBackground(createBackground(this, Color.rgb(32, 56, 96)));
        view.setOnClickListener(click);
        return view;
    }

    /** A "− value +" row whose buttons hand the step -1 or +1 to the callback; refreshSteppers shows it. */
    private StepperViews stepper(final SelectionCallback step) {
        LinearLayout row = new LinearLayout(this);
        TextView value = createTextView(this, "", 16.0f, 0);
        value.setPadding(dp(12), dp(10), dp(12), dp(10));
        StepperViews views = new StepperViews(row, value, smallButton("−", v -> step.invoke(-1)), smallButton("+", v -> step.invoke(1)));
        row.addView(views.minus);
        row.addView(value);
        row.addView(views.plus);
        row.setVisibility(View.GONE);
        root.addView(row);
        return views;
    }

    /** The current episode's season and episode; the season row for a catalog with seasons, the episode row for more than one item. */
    private void refreshSteppers() {
        CastEpisodeSource source = (CastEpisodeSource) catalog.items.get(episodeIndex);
        seasonStepper.row.setVisibility(source.season != null ? View.VISIBLE : View.GONE);
        seasonStepper.value.setText("Сезон " + source.season);
        episodeStepper.row.setVisibility(catalog.items.size() > 1 ? View.VISIBLE : View.GONE);
        episodeStepper.value.setText("Серия " + source.episode);
    }

    /** The intent of the cast that is running now in the service of this screen's mode. */
    public final Intent getCastEntry() {
        return webMode ? WebCastService.lastIntent : DlnaRelayService.Companion.getLastIntent();
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) prefsLazy.getValue();
    }

    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Reloads the entry's playlist (or the offline downloads) and its tracks. */
    public final void reload() {
        refresh();
    }

    public final void refresh() {
        int playlistId = entry.getIntExtra("franchise_playlist", 0);
        refreshBrowserUi();
        if (playlistId <= 0) {
            return;
        }
        int request = ++requestId;
        ready = false;
        statusMessage = "Загрузка серий…";
        sourceModeButton.setEnabled(false);
        executor.execute(new DlnaCastRunnable(this, request, 0));
        refreshCastState();
    }

    /** Takes over the options of the cast that the service moved to on its own (next episode). */
    public final void applyEntry() {
        Intent castEntry = entry;
        ArrayList<String> urls = castEntry.getStringArrayListExtra("source_urls");
        if (urls != null) {
            sourceUrls = new ArrayList(urls);
            ArrayList<String> types = castEntry.getStringArrayListExtra("source_types");
            sourceTypes = types != null ? new ArrayList(types) : new ArrayList();
            ArrayList<String> labels = castEntry.getStringArrayListExtra("source_labels");
            sourceLabels = labels != null ? new ArrayList(labels) : new ArrayList();
            sourceIndex = Math.max(0, urls.indexOf(castEntry.getStringExtra("url")));
        }
        if (catalog != null) {
            String episode = castEntry.getStringExtra("selected_episode");
            for (int i = 0; i < catalog.items.size(); i++) {
                if (((CastEpisodeSource) catalog.items.get(i)).episode.equals(episode)) {
                    episodeIndex = i;
                    break;
                }
            }
            refreshSteppers();
        }
        refreshCodecLabel();
        refreshCastState();
    }

    /** Selects an episode of the loaded catalog and reads its sources. */
    public final void applySeasonEpisode(int index, boolean initial) {
        if (catalog == null || index < 0 || index >= catalog.items.size()) {
            return;
        }
        CastEpisodeSource source = (CastEpisodeSource) catalog.items.get(index);
        if (!initial && index != episodeIndex) {
            sourceChanged = true;
        }
        episodeIndex = index;
        entry.putExtra("selected_season", source.season != null ? source.season : NO_SEASON_FLAG)
                .putExtra("selected_episode", source.episode);
        sourceUrls = new ArrayList(source.urls);
        sourceTypes = new ArrayList(source.types);
        sourceLabels = new ArrayList(source.formats);
        audioNames = new ArrayList(source.audioNames);
        refreshSteppers();
        int codecPosition = selectedCodec != null ? sourceLabels.indexOf(selectedCodec) : -1;
        sourceIndex = codecPosition >= 0 ? codecPosition : 0;
        refreshCodecLabel();
        loadTracks();
    }

    /** Reads the qualities and audio tracks of the current source; the result arrives in TaskRunnable kind 1. */
    private void loadTracks() {
        ready = false;
        int request = ++requestId;
        if (sourceIndex >= sourceUrls.size()) {
            statusMessage = "Нет доступного источника";
            refreshCastState();
            return;
        }
        statusMessage = "Чтение потока…";
        String api = entry.getStringExtra("franchise_api");
        executor.execute(new ResolveSourceTask(this, (String) sourceUrls.get(sourceIndex), catalog.videoDomains,
                catalog.videoDomainsReserve, api == null ? "" : api, false, audioNames, request));
        refreshCastState();
    }

    /** Whether the browser receiver reported the variant key ("q"/"a" + source + "_" + value) as playable. */
    public final boolean isVariantReady(String key) {
        try {
            return new JSONObject(WebCastService.statusJson).optBoolean(key, true);
        } catch (Exception e) {
            return true;
        }
    }

    /** Sends the seek bar position to the running cast. */
    public final void applySeek() {
        handler.removeCallbacks(seekRunnable);
        Intent castEntry = getCastEntry();
        if (!seekRequested || castEntry == null || castEntry != seekIntent) {
            seekRequested = false;
            return;
        }
        seekRequested = false;
        seekPending = true;
        seekHoldUntil = System.currentTimeMillis() + 5000L;
        long target = seekBar.getProgress();
        startService(new Intent(this, webMode ? WebCastService.class : DlnaRelayService.class).setAction("seek").putExtra("target_seconds", target)
                .putExtra("delta", target - (webMode ? WebCastService.resumePosition : DlnaRelayService.resumePosition)));
    }

    /** Sends a transport command (play, pause, stop, seek by delta seconds) to the service of this mode. */
    public final void sendCommand(long delta, String action) {
        Intent intent = new Intent(this, webMode ? WebCastService.class : DlnaRelayService.class).setAction(action);
        if ("seek".equals(action)) {
            // Both services seek by "delta" seconds from the position the TV reported last.
            intent.putExtra("delta", delta);
        }
        startService(intent);
    }

    /** Searches the local network for DLNA renderers; the result arrives in DlnaDevicesResult. */
    public final void selectDevice(boolean userRequest) {
        if (webMode) {
            return;
        }
        final int request = ++requestId;
        statusMessage = "Поиск телевизора…";
        refreshBrowserUi();
        findButton.setEnabled(false);
        // Discovery runs on the executor; DlnaCastRunnable hands its result to the main thread.
        executor.execute(new DlnaCastRunnable(this, request, 1));
    }

    /** Plays the chosen source on the selected device with the other settings of the screen. */
    public final void castDevice() {
        if (ready) {
            new DlnaCastAction(this, 16).invoke();
        }
    }

    public final void showChoiceDialog(String title, List labels, int checked, final Function1 onChoice) {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle(title)
                .setSingleChoiceItems((CharSequence[]) labels.toArray(new CharSequence[0]), checked, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onChoice.invoke(which);
                    }
                })
                .setNegativeButton("Отмена", null)
                .show();
    }

    /** Positions in sourceUrls that may be offered as codecs: all of them except in web mode those the browser can't play. */
    public final ArrayList codecIndices() {
        ArrayList result = new ArrayList();
        for (int i = 0; i < sourceUrls.size(); i++) {
            if (!webMode || isVariantReady("s" + i)) {
                result.add(i);
            }
        }
        return result;
    }

    public final void refreshCodecLabel() {
        Object label = selectedCodec;
        if (sourceIndex >= 0 && sourceIndex < sourceLabels.size()) {
            label = sourceLabels.get(sourceIndex);
        }
        codecButton.setText(label != null ? "Кодек: " + label : "Кодек");
    }

    public final void refreshCastState() {
        // Without a TV chosen yet the button opens the TV search (DlnaCastAction 16).
        applyButton.setEnabled(ready);
        refreshBrowserUi();
    }

    public final void refreshBrowserUi() {
        String text = !pendingStatus.isEmpty() ? pendingStatus : statusMessage;
        if (!errorMessage.isEmpty()) {
            text = errorMessage;
        }
        if (!webMode && castDevice != null) {
            text = "Телевизор: " + castDevice.name + (text.isEmpty() ? "" : "\n" + text);
        }
        status.setText(text);
        findButton.setEnabled(!testRunning);
        if (webMode) {
            String address = WebCastService.localAddress;
            pairingInfo.setText(address.isEmpty() ? screenMessage : address);
        }
    }

    public final void hideLoading() {
        applyButton.setEnabled(true);
        refreshCastState();
    }

    public final void setTestRunning(boolean running) {
        testRunning = running;
        refreshBrowserUi();
    }

    public final void handleBack() {
        finish();
    }

    public static final String formatTime(long seconds) {
        return DlnaRelayService.Companion.formatTime(seconds);
    }

    public static final Drawable createBackground(DlnaCastActivity activity, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(activity.dp(12));
        return drawable;
    }

    public static final TextView createTextView(Context context, String text, float sizeSp, int paddingDp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        int padding = Math.round(paddingDp * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    public static final void applySeekTitle(DlnaCastActivity activity, int progress) {
        showSeekPosition(activity, progress);
    }

    public static final void showSeekPosition(DlnaCastActivity activity, int progress) {
        activity.seekTitle.setText("Перейти к " + formatTime(progress));
    }

    /** Starts the cast intent at position (seconds, 0 = from the start) in the service of the screen's mode. */
    public static final void launchPlayback(long position, Intent intent, DlnaCastActivity activity) {
        Intent start = new Intent(intent).putExtra("resume_seconds", position);
        activity.startService(start);
        activity.mode = "play";
        activity.statusMessage = activity.webMode ? "Откройте адрес приёмника в браузере телевизора." : "Запуск трансляции…";
        activity.refreshCastState();
    }

    /**
     * Sends the user's allow or deny choice for one pairing request to WebCastService, keyed by the
     * request id.
     */
    public static final void sendPairDecision(DlnaCastActivity activity, PendingItem pendingItem, boolean allow) {
        activity.startService(new Intent(activity, WebCastService.class).setAction("pair_decide").putExtra("request_id", pendingItem.id).putExtra("allow", allow));
    }
}
