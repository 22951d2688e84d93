package io.lift.app.torrent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import app.host.HostActivity;
import app.nordavio.LoadStage;
import app.nordavio.PluginServiceConnection;
import app.nordavio.ServerEntry;
import app.nordavio.ServerStore;
import app.nordavio.TorrentVideoFile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Job;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The torrent search screen (started by PlayerUtils.startTorrentSearch): searches the API's
 * /torrents/search for the franchise, filters the releases (tracker, quality, voice, season,
 * episode, zero seeders, sort), lists a release's files and plays one in the app's player or an
 * external one. The nordavio package's loaders and listeners read and write its state directly.
 */
public class TorrentSearchActivity extends HostActivity {
    /** Class-initialisation markers read by the callers (R8 kept the reads). */
    public static final int DEFAULT_VALUE = 0, REQUEST_CODE = 0, INIT_MARKER = 0, ZERO = 0,
            DEFAULT_INDEX = 0, DEFAULT_FLAGS = 0;
    public static int requestCode, initToken;

    // Views (lateinit: null until onCreate).
    public TextView query, status, session;
    public ViewGroup releases, files;
    public ScrollView scroll;
    public View install, retryButton, sessionPanel;
    public Button trackerFilter, outputPlayer, zeroFilter, qualityFilter, sortFilter, seasonFilter,
            episodeFilter, voiceFilter;
    public int textColor = 0xFFFFFFFF, accentColor = 0xFF4C8DFF;
    public Object focusTag;

    // Search state.
    public boolean searchLoading, searchLoaded, reloading, altListMode, metaLoaded, filesLoaded;
    public String warningsText = "";
    public List<JSONObject> releaseItems = Collections.emptyList();
    public JSONObject releaseJson;
    public Map<String, String> trackers = new LinkedHashMap<>();
    public List<Integer> availableQualities = new ArrayList<>();
    public Set<Integer> selectedQualities = Collections.emptySet();
    public Set<String> selectedTrackers;
    public Set selectedItems = Collections.emptySet();
    public int sortMode;
    public Integer selectedSeason, selectedEpisode;
    public Long selectedVoiceId;
    public String selectedVoiceName = "";
    public Integer choiceId;
    public String choiceLabel;
    public String pendingRequest;
    public List<TorrentVideoFile> fileList = Collections.emptyList();
    public boolean externalPlayer;

    // Playback session (plugin Lift Torrent or a NordaVio server).
    public Messenger messenger;
    public Object boundService;
    public final PluginServiceConnection serviceConnection = new PluginServiceConnection(this);
    public boolean serviceBound, serviceReady, startAfterConnect, pluginBusy, pingConfirmed;
    public String pluginPackageName, serviceMessage = "";
    public LoadStage loadStage = LoadStage.IDLE;
    public JSONObject activeSession, pendingTorrent, remoteTorrent, sessionTorrent, selectedTorrent;
    public TorrentVideoFile pendingSelection;
    public boolean openCancelled, sessionActive, sessionStarted, torrentAdded, remoteAdded,
            filesReceived, playRequested, autoPlay, autoResume, resolving, stateSaved;
    public String magnetUri = "", torrentHash = "", sessionHash = "", proxyUrl = "", proxyToken = "";
    public int lastCommand, connectedPeers, statusRequestCount, statusReplyCount;
    public long lastReplyAt, lastProbeAt, connectStartedAt, lastCheckMillis;
    public Job statusJob, sessionJob, filesJob, installJob, connectJob;
    public boolean nordaVioRunning, nordaVioStopped, serverSelected;
    public Object nordaVioEngine;
    public ServerEntry activeServer;
    public String serverAddress = "";
    public final Lazy<ServerStore> serverStore = LazyKt.lazy(() -> new ServerStore(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = prefs();
        // The engine chosen in settings: a NordaVio server streams the torrents, else the plugin.
        app.nordavio.NordaVioConfiguration engines = serverStore.getValue().loadServers();
        activeServer = "nordavio".equals(engines.engine) ? engines.getActiveServer() : null;
        serverSelected = activeServer != null;
        serverAddress = serverSelected ? activeServer.url : "";
        externalPlayer = prefs.getBoolean("external_player", false);
        Integer season = getIntent().getIntExtra("targetSeason", 0);
        selectedSeason = season == 0 ? null : season;
        // PlayerUtils.startTorrentSearch passes the episode as text (the details' episode label).
        String episodeText = getIntent().getStringExtra("targetEpisode");
        Integer episode = episodeText == null ? null : kotlin.text.StringsKt.toIntOrNull(episodeText.trim());
        selectedEpisode = episode == null || episode == 0 ? null : episode;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        query = new android.widget.EditText(this);
        query.setText(getIntent().getStringExtra("title"));
        query.setOnEditorActionListener(new app.nordavio.SearchEditorListener(this));
        // On TV the query is typed on the app's keyboard (or the system one, as set), its text searched by onSearchInput.
        if (isTvMode()) keyboard.SoftKeyboardHelper.attachKeyboard(this, (android.widget.EditText) query, keyboard.KeyboardInputType.TEXT, 200, null, null,
                new app.catalog.ui.DelegateFunction(1, this, TorrentSearchActivity.class, "onSearchInput", "onSearchInput(Ljava/lang/String;)Lkotlin/Unit;", 0, 13), 176);
        root.addView(query);
        LinearLayout bar = new LinearLayout(this);
        trackerFilter = filterButton(bar, "Трекеры");
        qualityFilter = filterButton(bar, "Качество");
        voiceFilter = filterButton(bar, "Озвучка");
        seasonFilter = filterButton(bar, "Сезон");
        episodeFilter = filterButton(bar, "Серия");
        sortFilter = filterButton(bar, "Сортировка");
        zeroFilter = filterButton(bar, "Без сидов");
        outputPlayer = filterButton(bar, externalPlayer ? "Плеер: сторонний" : "Плеер: Lift");
        // The filter buttons' actions (the first commit's SearchAction kinds, below).
        trackerFilter.setOnClickListener(v -> pickTrackers());
        qualityFilter.setOnClickListener(v -> pickQualities());
        voiceFilter.setOnClickListener(v -> pickVoice());
        seasonFilter.setOnClickListener(v -> pickSeason());
        episodeFilter.setOnClickListener(v -> pickEpisode());
        outputPlayer.setOnClickListener(v -> togglePlayer());
        zeroFilter.setOnClickListener(v -> {
            zeroFilter.setSelected(!zeroFilter.isSelected());
            renderReleases();
        });
        android.widget.HorizontalScrollView barScroll = new android.widget.HorizontalScrollView(this);
        barScroll.addView(bar);
        root.addView(barScroll);
        status = addText(root, "", 14);
        sessionPanel = session = addText(root, "", 14);
        install = new Button(this);
        ((Button) install).setText("Установить Lift Torrent");
        install.setOnClickListener(v -> installJob = launch((scope, cont) -> app.nordavio.TorrentSessionJobsKt.installPlugin(this, (Continuation) cont)));
        install.setVisibility(View.GONE);
        root.addView(install);
        retryButton = new Button(this);
        retryButton.setVisibility(View.GONE);
        root.addView(retryButton);
        releases = new LinearLayout(this);
        ((LinearLayout) releases).setOrientation(LinearLayout.VERTICAL);
        files = new LinearLayout(this);
        ((LinearLayout) files).setOrientation(LinearLayout.VERTICAL);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(releases);
        content.addView(files);
        scroll = new ScrollView(this);
        scroll.addView(content);
        root.addView(scroll);
        setContentView(root);
        loadReleases(false);
        // The session line from the NordaVio settings (the chosen server, or the plugin's install offer), once the
        // screen shows.
        androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this).launchWhenResumed(
                (scope, cont) -> new app.nordavio.ServerSetupCoroutine(this).invoke((Continuation) cont));
    }

    private Button filterButton(ViewGroup parent, String label) {
        Button button = new Button(this);
        button.setText(label);
        parent.addView(button);
        return button;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
    }

    @Override
    protected void onDestroy() {
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        for (Job job : new Job[] {statusJob, sessionJob, filesJob, installJob, connectJob}) {
            if (job != null) job.cancel(null);
        }
        super.onDestroy();
    }

    public int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public SharedPreferences prefs() {
        return getSharedPreferences("torrent_search", Context.MODE_PRIVATE);
    }

    public boolean isTvMode() {
        return getIntent().getBooleanExtra("tv", false);
    }

    public TextView addText(ViewGroup parent, String text, int sizeSp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(textColor);
        parent.addView(view);
        return view;
    }

    public Button addButton(ViewGroup parent, String text, kotlin.jvm.functions.Function0<?> onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> onClick.invoke());
        parent.addView(button);
        return button;
    }

    public void showError(String message) {
        setLoadStage(LoadStage.IDLE);
        sessionPanel.setVisibility(View.VISIBLE);
        session.setText(message);
    }

    /** GETs a path of the API given in the "api" extra and parses the reply. Blocking. */
    public JSONObject fetchJson(String path) throws Exception {
        String base = getIntent().getStringExtra("api");
        HttpURLConnection connection = (HttpURLConnection) new URL(trimSlash(base) + path).openConnection();
        try {
            int code = connection.getResponseCode();
            StringBuilder body = new StringBuilder();
            java.io.InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                    for (String line; (line = reader.readLine()) != null; ) body.append(line).append('\n');
                }
            }
            if (code >= 400) throw new IllegalStateException("HTTP " + code);
            return new JSONObject(body.toString());
        } finally {
            connection.disconnect();
        }
    }

    private static String trimSlash(String s) {
        s = s == null ? "" : s;
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    public static Object requestJson(TorrentSearchActivity activity, String path) throws Exception {
        return activity.fetchJson(path);
    }

    public JSONObject fetchPluginInfo(String path) throws Exception {
        return fetchJson(path);
    }

    /** Turns a server error into the text shown; a blank one gives a generic message. */
    public static String localizeError(TorrentSearchActivity activity, String error) {
        return error == null || error.trim().isEmpty() ? "Не удалось получить ссылку на раздачу" : error;
    }

    public static String qualityLabel(int height) {
        return height >= 2160 ? "4K (" + height + "p)" : height + "p";
    }

    public static String formatValue(TorrentSearchActivity activity, String value) {
        return value == null || value.isEmpty() ? "все" : value;
    }

    public String trackerLabel(String key) {
        String label = trackers.get(key);
        return label == null || label.isEmpty() ? key : label;
    }

    /** The label a release's metadata field is shown with: the tracker's title or the name itself. */
    public String labelFor(String name) {
        return trackerLabel(name);
    }

    public void startSearch(boolean hideKeyboard) {
        if (hideKeyboard) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(query.getWindowToken(), 0);
        }
        loadReleases(false);
    }

    public void startSearch(String text) {
        query.setText(text);
        startSearch(true);
    }

    /** Text typed in the TV keyboard dialog: it becomes the query and is searched (FilterCallback kind 0). */
    public kotlin.Unit onSearchInput(String text) {
        return (kotlin.Unit) new app.nordavio.FilterCallback(this, 0).invoke(text);
    }

    public void loadReleases(boolean includeWarnings) {
        if (searchLoading) return;
        searchLoading = true;
        searchLoaded = false;
        releases.removeAllViews();
        status.setText("Ищем раздачи…");
        String text = String.valueOf(query.getText()).trim();
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this),
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, cont) -> app.nordavio.TorrentSearchLoaderKt.loadTorrentSearch(
                        scope, this, !text.isEmpty(), text, includeWarnings, (Continuation) cont));
    }

    /** Reads the filter values the search reply offers (trackers, qualities). */
    public void applySearchMeta(JSONObject response) {
        JSONObject trackersJson = response.optJSONObject("trackers");
        trackers = new LinkedHashMap<>();
        if (trackersJson != null) {
            for (java.util.Iterator<String> it = trackersJson.keys(); it.hasNext(); ) {
                String key = it.next();
                trackers.put(key, trackersJson.optString(key, key));
            }
        }
        JSONArray qualities = response.optJSONArray("qualities");
        availableQualities = new ArrayList<>();
        for (int i = 0; qualities != null && i < qualities.length(); i++) availableQualities.add(qualities.optInt(i));
        metaLoaded = true;
    }

    public Map<Long, String> voiceNames() {
        Map<Long, String> names = new LinkedHashMap<>();
        for (JSONObject item : releaseItems) {
            JSONArray voices = item.optJSONArray("voices");
            for (int i = 0; voices != null && i < voices.length(); i++) {
                JSONObject voice = voices.optJSONObject(i);
                if (voice != null) names.put(voice.optLong("id"), voice.optString("name"));
            }
        }
        return names;
    }

    /** Season -> episodes from the "episodes" extra (JSON object of season -> array). */
    public Map<Integer, Set<Integer>> seasonEpisodes() {
        Map<Integer, Set<Integer>> result = new LinkedHashMap<>();
        try {
            String json = getIntent().getStringExtra("episodes");
            JSONObject episodes = new JSONObject(json == null ? "{}" : json);
            for (java.util.Iterator<String> it = episodes.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONArray list = episodes.optJSONArray(key);
                Set<Integer> set = new LinkedHashSet<>();
                for (int i = 0; list != null && i < list.length(); i++) set.add(list.optInt(i));
                result.put(Integer.parseInt(key), set);
            }
        } catch (Exception ignored) {
            // A malformed extra gives no episode list.
        }
        return result;
    }

    private boolean matches(JSONObject item) {
        if (selectedTrackers != null && !selectedTrackers.contains(item.optString("tracker"))) return false;
        if (!selectedQualities.isEmpty() && !selectedQualities.contains(item.optInt("quality"))) return false;
        if (zeroFilter != null && zeroFilter.isSelected() && item.optInt("seeders") == 0) return false;
        if (selectedSeason != null && item.has("season") && item.optInt("season") != selectedSeason) return false;
        return true;
    }

    public void renderReleases() {
        releases.removeAllViews();
        files.removeAllViews();
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject item : releaseItems) if (matches(item)) shown.add(item);
        if (sortMode == 1) shown.sort((a, b) -> Integer.compare(b.optInt("seeders"), a.optInt("seeders")));
        else if (sortMode == 2) shown.sort((a, b) -> Long.compare(b.optLong("size"), a.optLong("size")));
        status.setText(shown.isEmpty() ? "Раздачи не найдены" : "Раздач: " + shown.size());
        for (JSONObject item : shown) {
            addButton(releases, item.optString("title"), () -> { openResult(item); return kotlin.Unit.INSTANCE; });
        }
        if (!warningsText.isEmpty()) addText(releases, warningsText, 12);
        updateFilterButtons();
        scroll.post(new app.nordavio.FocusRunnable(this, 0));
    }

    public void refreshResults() { renderReleases(); }
    public void applyContentFilters() { saveFilters(); renderReleases(); }
    public void refreshContent() { renderReleases(); }
    // The TV tracker dialog's listeners (DialogChoiceListener kind 2, DialogClickListener2 kind 1) set
    // selectedItems / selectedTorrent and then call these in the order of FilterSelectListener kind 3.
    public void updateEmptyState() { saveFilters(); }
    public void updateSelection() { selectedTrackers = selectedItems; updateFilterButtons(); }
    public void updateHeader() { saveFilters(); }

    public void updateFilterButtons() {
        qualityFilter.setText(selectedQualities.isEmpty() ? "Качество" : "Качество: " + selectedQualities.size());
        trackerFilter.setText(selectedTrackers == null ? "Трекеры" : "Трекеры: " + selectedTrackers.size());
        seasonFilter.setText(selectedSeason == null ? "Сезон" : "Сезон " + selectedSeason);
        episodeFilter.setText(selectedEpisode == null ? "Серия" : "Серия " + selectedEpisode);
        voiceFilter.setText(selectedVoiceId == null ? "Озвучка" : selectedVoiceName);
        outputPlayer.setText(externalPlayer ? "Плеер: сторонний" : "Плеер: Lift");
    }

    public void saveFilters() {
        prefs().edit().putInt("sort_mode", sortMode).putBoolean("external_player", externalPlayer).apply();
    }

    /** The TV tracker dialog's "Все": no tracker filter. */
    public void resetResults() {
        selectedTrackers = null;
        updateFilterButtons();
    }

    public void openResult(JSONObject item) { openRelease(item); }

    /** SearchAction kind 1: flips the player choice and saves it. */
    private void togglePlayer() {
        externalPlayer = !externalPlayer;
        SharedPreferences.Editor edit = prefs().edit();
        edit.putBoolean("external_player", externalPlayer);
        edit.apply();
        outputPlayer.setText(externalPlayer ? "Плеер: сторонний" : "Плеер: Lift");
        outputPlayer.setContentDescription(outputPlayer.getText() + ". Нажмите для переключения");
    }

    /** SearchAction kind 2: the tracker filter (a popup on a phone, a multi-choice dialog on TV). */
    private void pickTrackers() {
        List<String> list = new ArrayList<>(trackers.keySet());
        if (list.isEmpty()) {
            android.widget.Toast.makeText(getApplicationContext(), "Список трекеров пока недоступен", 0).show();
            return;
        }
        List<String> labels = new ArrayList<>();
        for (String key : list) labels.add(trackerLabel(key));
        if (!isTvMode()) {
            Set<Integer> checked = new LinkedHashSet<>();
            for (int i = 0; i < list.size(); i++) if (selectedTrackers == null || selectedTrackers.contains(list.get(i))) checked.add(i);
            app.helpers.LiftHelpers.showOptionsPopup(trackerFilter, labels, checked, true, false, new app.nordavio.FilterSelectListener(this, list, 3));
        } else {
            boolean[] zArr = new boolean[list.size()];
            for (int i = 0; i < zArr.length; i++) zArr[i] = selectedTrackers == null || selectedTrackers.contains(list.get(i));
            showDialog(new android.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert).setTitle("Трекеры")
                    .setMultiChoiceItems(labels.toArray(new String[0]), zArr, new app.nordavio.MultiChoiceListener(zArr))
                    .setPositiveButton("Применить", new app.playback.DialogChoiceListener(this, zArr, list, 2))
                    .setNeutralButton("Все", new app.settings.DialogClickListener2(1, this)).setNegativeButton("Отмена", null).create());
        }
    }

    /** SearchAction kind 9: the quality filter; position 0 is "any quality", so a quality's position is its index + 1. */
    private void pickQualities() {
        List<String> labels = new ArrayList<>(Collections.singletonList("Любое качество"));
        for (int height : availableQualities) labels.add(height == 480 ? "SD (480/576p)" : qualityLabel(height));
        Set<Integer> positions = new LinkedHashSet<>();
        for (Integer height : selectedQualities) {
            int index = availableQualities.indexOf(height);
            if (index >= 0) positions.add(index + 1);
        }
        if (!isTvMode()) app.helpers.LiftHelpers.showOptionsPopup(qualityFilter, labels, positions, true, true, new app.nordavio.FilterCallback(this, 1));
        else app.helpers.ChoiceDialogs.showMultiChoiceDialog(this, labels, positions, qualityFilter, true, new app.nordavio.FilterCallback(this, 2));
    }

    /** SearchAction kind 10: the voice filter, voices with a name first, then by name ignoring case. */
    @SuppressWarnings("unchecked")
    private void pickVoice() {
        List<Map.Entry<Long, String>> sorted = new ArrayList<>(voiceNames().entrySet());
        sorted.sort(((java.util.Comparator<Map.Entry<Long, String>>) new app.compat.ViewComparator(20)).thenComparing((a, b) -> app.torrent.TorrentPlaybackUtils.compareNullable(
                a.getValue().toLowerCase(java.util.Locale.ROOT), b.getValue().toLowerCase(java.util.Locale.ROOT))));
        List<String> labels = new ArrayList<>(Collections.singletonList("Все озвучки"));
        int selected = -1;
        for (int i = 0; i < sorted.size(); i++) {
            labels.add(sorted.get(i).getValue());
            if (selected < 0 && selectedVoiceId != null && sorted.get(i).getKey() == selectedVoiceId.longValue()) selected = i;
        }
        showChoicePopup(selected + 1, voiceFilter, new app.nordavio.FilterSelectListener(sorted, this), labels);
    }

    /** SearchAction kind 12: the season filter over the details' seasons (and the chosen one). */
    private void pickSeason() {
        Set<Integer> all = new LinkedHashSet<>(seasonEpisodes().keySet());
        if (selectedSeason != null) all.add(selectedSeason);
        List<Integer> seasons = new ArrayList<>(all);
        Collections.sort(seasons);
        List<String> labels = new ArrayList<>(Collections.singletonList("Все сезоны"));
        for (int season : seasons) labels.add("Сезон " + season);
        showChoicePopup(seasons.indexOf(selectedSeason) + 1, seasonFilter, new app.nordavio.FilterSelectListener(this, seasons, 4), labels);
    }

    /** SearchAction kind 13: the episode filter over the chosen season's episodes (and the chosen one). */
    @SuppressWarnings("unchecked")
    private void pickEpisode() {
        Set<Integer> set5 = seasonEpisodes().get(selectedSeason);
        Set<Integer> all = new LinkedHashSet<>(set5 == null ? Collections.<Integer>emptySet() : set5);
        if (selectedEpisode != null) all.add(selectedEpisode);
        List<Integer> episodes = new ArrayList<>(all);
        episodes.sort(((java.util.Comparator<Integer>) new app.compat.ViewComparator(19)).thenComparing((a, b) -> app.torrent.TorrentPlaybackUtils.compareNullable(a, b)));
        List<String> labels = new ArrayList<>(Collections.singletonList("Все серии"));
        for (int episode : episodes) labels.add("Серия " + episode);
        showChoicePopup(episodes.indexOf(selectedEpisode) + 1, episodeFilter, new app.nordavio.FilterSelectListener(this, episodes, 5), labels);
    }

    /** Resolves the release's magnet, then starts the session for it (MagnetFetchCoroutine). */
    public void openRelease(JSONObject item) {
        selectedTorrent = item;
        releaseJson = item;
        openCancelled = false;
        setLoadStage(LoadStage.MAGNET);
        sessionJob = launch((scope, cont) -> app.nordavio.TorrentSessionJobsKt.openTorrentResult(
                (kotlinx.coroutines.CoroutineScope) scope, this, item, (Continuation) cont));
    }

    private Job launch(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, Continuation<? super kotlin.Unit>, Object> block) {
        return kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this),
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
    }

    public static void startMagnet(TorrentSearchActivity activity, String magnet) {
        activity.magnetUri = magnet;
        activity.sessionPanel.setVisibility(View.VISIBLE);
        if (activity.serverSelected) {
            // The NordaVio server adds the torrent and lists its files; a picked file streams from it.
            ServerEntry server = activity.activeServer;
            activity.setLoadStage(LoadStage.CONNECTING);
            activity.filesJob = activity.launch((scope, cont) -> app.nordavio.TorrentSessionJobsKt.startServerSession(
                    scope, activity, server, magnet, (Continuation) cont));
        } else if (activity.externalPlayer) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(magnet)));
        } else {
            activity.setLoadStage(LoadStage.CONNECTING);
        }
    }

    public void setLoadStage(LoadStage stage) {
        loadStage = stage;
        sessionActive = stage != LoadStage.IDLE;
        if (stage == LoadStage.CONNECTING) connectStartedAt = SystemClock.elapsedRealtime();
        if (session != null && !stage.message.isEmpty()) session.setText(stage.message);
    }

    public boolean shouldPoll() { return !isFinishing() && !isDestroyed() && !openCancelled; }
    public boolean isRemoteSession() { return nordaVioRunning && !nordaVioStopped; }

    public void updateSession() { sessionPanel.setVisibility(sessionActive ? View.VISIBLE : View.GONE); }

    public void sendCommand(int what) {
        if (messenger == null) return;
        lastCommand = what;
        try {
            messenger.send(android.os.Message.obtain(null, what));
            statusRequestCount++;
        } catch (android.os.RemoteException e) {
            showError("Связь с плагином Lift Torrent потеряна.");
        }
    }

    public void refreshStatus() { sendCommand(3); }

    public void onPluginReady() {
        serviceReady = true;
        setLoadStage(LoadStage.STATUS);
        refreshStatus();
    }

    public void showInstallPrompt() {
        install.setVisibility(View.VISIBLE);
        sessionPanel.setVisibility(View.VISIBLE);
        session.setText("Для просмотра установите плагин Lift Torrent.");
    }

    /** A single-choice list anchored on a filter button; picking a row passes its index on. */
    public void showChoicePopup(int selected, Button anchor, kotlin.jvm.functions.Function1<Object, ?> onPick, List<String> labels) {
        showDialog(new android.app.AlertDialog.Builder(this)
                .setTitle(anchor.getText())
                .setSingleChoiceItems(labels.toArray(new CharSequence[0]), selected, (dialog, which) -> {
                    dialog.dismiss();
                    onPick.invoke(which);
                })
                .create());
    }

    public boolean isTv() {
        return isTvMode();
    }

    /** Closes the soft keyboard of the query field before a dialog covers the screen. */
    public void beforeShowDialog() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && query != null) imm.hideSoftInputFromWindow(query.getWindowToken(), 0);
    }

    public void showDialog(android.app.Dialog dialog) {
        if (!isFinishing() && !isDestroyed()) dialog.show();
    }

    /**
     * Lists the release's video files (FileNamePatterns) under their titles (getDisplayTitle): extras last, then by
     * season, episode (a missing number last) and name, as the first commit's ItemComparator kind 21 and
     * SortComparator kinds 2-4 order them; picking one calls onFileSelected.
     */
    @SuppressWarnings("unchecked")
    public void showFiles(JSONObject data) {
        filesLoaded = true;
        files.removeAllViews();
        JSONArray list = data.optJSONArray("files");
        List<TorrentVideoFile> result = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject file = list.optJSONObject(i);
            TorrentVideoFile video = file == null ? null : app.nordavio.FileNamePatterns.videoFile(file.optInt("index"), file.optString("name"), file.optLong("size"));
            if (video != null) result.add(video);
        }
        result.sort(((java.util.Comparator<TorrentVideoFile>) new app.compat.ViewComparator(21))
                .thenComparing(f -> f.season == null ? Integer.MAX_VALUE : f.season)
                .thenComparing(f -> f.firstEpisode == null ? Integer.MAX_VALUE : f.firstEpisode)
                .thenComparing(f -> f.name));
        for (TorrentVideoFile video : result) {
            addButton(files, video.getDisplayTitle(), () -> { onFileSelected(video); return kotlin.Unit.INSTANCE; });
        }
        fileList = result;
    }

    public void onFileSelected(TorrentVideoFile file) {
        pendingSelection = file;
        playRequested = true;
        setLoadStage(LoadStage.STREAM);
        if (serverSelected && torrentAdded) {
            playStream(activeServer.url + "/stream?link=" + torrentHash + "&index=" + file.index + "&play", activeServer.id, file.name);
        }
    }

    /** Plays a torrent stream in the app's player (torrent_* extras) or hands it to an external one. */
    public void playStream(String url, String serverId, String title) {
        if (externalPlayer) {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
            return;
        }
        Class<?> player = isTvMode() ? io.lift.app.player.tv.TvNativePlayerActivity.class
                : io.lift.app.player.mobile.MobileNativePlayerActivity.class;
        JSONObject release = releaseJson == null ? new JSONObject() : releaseJson;
        startActivity(app.player.PlayerUtils.createPlaybackIntent(this, player, new app.playback.NativePlayerLaunchParams(
                getIntent().getIntExtra("franchise", 0), getIntent().getStringExtra("api"), selectedSeason,
                selectedEpisode == null ? null : String.valueOf(selectedEpisode), url, title,
                release.optString("quality"), serverId, null, null)));
    }

    public static void stopEngine(TorrentSearchActivity activity, int command) {
        activity.sendCommand(command);
        activity.nordaVioStopped = true;
        activity.nordaVioRunning = false;
        activity.setLoadStage(LoadStage.IDLE);
    }

    /** Suspends until the file list arrives; resumes at once when it is already known. */
    public static Object awaitTorrentList(TorrentSearchActivity activity, Object unused, Continuation<? super Object> continuation) {
        return activity.fileList;
    }
}
