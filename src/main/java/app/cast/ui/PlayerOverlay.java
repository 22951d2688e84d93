package app.cast.ui;

import app.playback.ContentTypeFilter;
import app.playback.NativeAudioTrackUi;
import app.playback.NativePlayerUiState;
import app.playback.PlaybackHostController;
import app.playback.PlayerGlobalPreferences;
import app.playback.ResultMapper;
import app.playback.SubtitleTrackUi;
import app.playback.UiType;
import app.playback.VideoTrackUi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import keyboard.InputActionFunction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The mobile player's controls overlay, built in code over the activity's FrameLayout: a top bar
 * (title, message, clock), centre buttons (seek back, play/pause, seek forward), a bottom bar
 * (position, seek bar, duration, track, speed and settings buttons), a side panel for choices, an episode
 * panel, a lock row and a centre label for gesture feedback. host gives the activity and its
 * playerComponent; onSeekCallback closes the player, onTrackCallback enters picture-in-picture,
 * callbacks applies the fullscreen (cutout) setting when the menu toggles it.
 */
public final class PlayerOverlay {
    public final FrameLayout root;
    public final PipEnterTask host;
    public final kotlin.jvm.functions.Function0 onSeekCallback;
    public final kotlin.jvm.functions.Function0 onTrackCallback;
    public final kotlin.jvm.functions.Function1 callbacks;
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AudioManager audioManager;

    public final FrameLayout controlsContainer;
    public final TextView titleText;
    public final TextView messageText;
    public final TextView clockText;
    public final ImageButton playPauseButton;
    public final TextView positionText;
    public final TextView durationText;
    public final SeekBar seekBar;
    public final TextView audioLabelText;
    public final TextView subtitleLabelText;
    public final TextView modeLabelText;
    public final TextView qualityLabel;
    public final ProgressBar loadingView;
    public final ScrollView panel;
    public final LinearLayout panelList;
    public final ScrollView episodePanel;
    public final LinearLayout lockRow;
    public final TextView lockButton;
    public View debugScroll;
    public TextView debugText;
    public LinearLayout seriesList;
    public View focusedSeriesRow;

    public final ControllerTask progressTask = new ControllerTask(this, 0);
    public final ControllerTask clockTask = new ControllerTask(this, 2);
    public final ControllerTask hideTaskTwo = new ControllerTask(this, 4);
    public final ControllerTask showControlsTask = new ControllerTask(this, 3);
    public final Runnable titleUpdater;
    public final Runnable progressUpdater;
    public final Runnable buttonsUpdater;
    public final Runnable overlayUpdater;

    public NativePlayerUiState lastState;
    public kotlin.jvm.functions.Function0 pendingCallback;
    public kotlin.jvm.functions.Function1 optionCallback;
    /** Rebuilds the open list's labels on each refresh (the settings menu and its skip list show each state). */
    public kotlin.jvm.functions.Function0 optionSource;
    public String[] optionLabels;
    public int optionSelected = -1;
    public String optionTitle;
    public String audioLabel;
    public String subtitleLabel;
    public Set hiddenItems = Collections.emptySet();
    public AdjustKind pendingPlayerState;
    public Float savedBrightness;
    public Integer savedVolume;
    public float brightnessFactor;
    public float brightnessLevel;
    public float volumeLevel;
    public float seekFraction;
    public int defaultVolumeLevel;
    public int retryCount;
    public int lastClockMinute;
    public long lastSeekMs;
    public long pendingSeekMs = -1L;
    public long lastSeekTimeMs;
    public boolean controlsLocked;
    public boolean panelOpen;
    public boolean settingsOpen;
    public boolean pendingRelayout;
    public boolean sleepBlocked;
    public boolean seekingDisabled;
    public boolean userSeeking;
    public boolean filterTracks;
    public boolean ready;
    public boolean active = true;

    public PlayerOverlay(FrameLayout root, PipEnterTask host, kotlin.jvm.functions.Function0 onSeekCallback, kotlin.jvm.functions.Function0 onTrackCallback, kotlin.jvm.functions.Function1 callbacks) {
        this.root = root;
        this.host = host;
        this.onSeekCallback = onSeekCallback;
        this.onTrackCallback = onTrackCallback;
        this.callbacks = callbacks;
        this.context = root.getContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.titleUpdater = () -> refreshLabels();
        this.progressUpdater = () -> updateProgress();
        this.buttonsUpdater = () -> refreshControls();
        this.overlayUpdater = () -> refreshOverlay();

        controlsContainer = new FrameLayout(context);
        controlsContainer.setBackgroundColor(0x66000000);
        controlsContainer.setOnClickListener(new ControllerClickListener(this, 0));
        controlsContainer.setOnTouchListener(new PlayerTouchListener(0, this));

        LinearLayout top = row();
        TextView back = label("\u2190");
        back.setOnClickListener(new ControllerClickListener(this, 13));
        top.addView(back);
        titleText = label("");
        top.addView(titleText, new LinearLayout.LayoutParams(0, -2, 1.0f));
        clockText = label("");
        top.addView(clockText);
        TextView pip = label("\u29c9");
        pip.setOnClickListener(new ControllerClickListener(this, 14));
        top.addView(pip);
        TextView lock = label("\ud83d\udd12");
        lock.setOnClickListener(v -> lock());
        top.addView(lock);
        controlsContainer.addView(top, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));

        messageText = label("");
        messageText.setVisibility(View.GONE);
        controlsContainer.addView(messageText, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.TOP));

        LinearLayout centre = row();
        TextView previous = label("\u23ee");
        previous.setOnClickListener(new ControllerClickListener(this, 19));
        centre.addView(previous);
        TextView rewind = label("\u00ab");
        rewind.setOnClickListener(new ControllerClickListener(this, 17));
        centre.addView(rewind);
        playPauseButton = new ImageButton(context);
        playPauseButton.setBackgroundColor(Color.TRANSPARENT);
        playPauseButton.setImageResource(2131231261);
        playPauseButton.setOnClickListener(new ControllerClickListener(this, 16));
        centre.addView(playPauseButton, new LinearLayout.LayoutParams(dp(64), dp(64)));
        TextView forward = label("\u00bb");
        forward.setOnClickListener(new ControllerClickListener(this, 18));
        centre.addView(forward);
        TextView next = label("\u23ed");
        next.setOnClickListener(new ControllerClickListener(this, 20));
        centre.addView(next);
        controlsContainer.addView(centre, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        LinearLayout timeline = row();
        positionText = label(formatTime(0L));
        timeline.addView(positionText);
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        timeline.addView(seekBar, new LinearLayout.LayoutParams(0, -2, 1.0f));
        durationText = label(formatTime(0L));
        timeline.addView(durationText);
        bottom.addView(timeline);
        LinearLayout buttons = row();
        HorizontalScrollView buttonScroll = new HorizontalScrollView(context);
        audioLabelText = label("");
        audioLabelText.setOnClickListener(new ControllerClickListener(this, 3));
        buttons.addView(audioLabelText);
        subtitleLabelText = label("");
        subtitleLabelText.setOnClickListener(new ControllerClickListener(this, 5));
        buttons.addView(subtitleLabelText);
        TextView speed = label("\u0421\u043a\u043e\u0440\u043e\u0441\u0442\u044c");
        speed.setOnClickListener(new ControllerClickListener(this, 7));
        buttons.addView(speed);
        modeLabelText = label("");
        modeLabelText.setOnClickListener(new ControllerClickListener(this, 10));
        buttons.addView(modeLabelText);
        TextView episodes = label("\u0421\u0435\u0440\u0438\u0438");
        episodes.setOnClickListener(new ControllerClickListener(this, 15));
        buttons.addView(episodes);
        TextView settings = label("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438");
        settings.setOnClickListener(v -> {
            restartHideTimer();
            openSettingsMenu();
        });
        buttons.addView(settings);
        buttonScroll.addView(buttons);
        bottom.addView(buttonScroll);
        controlsContainer.addView(bottom, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));

        qualityLabel = label("");
        qualityLabel.setTextSize(28.0f);
        qualityLabel.setVisibility(View.GONE);
        loadingView = new ProgressBar(context);

        panelList = new LinearLayout(context);
        panelList.setOrientation(LinearLayout.VERTICAL);
        panel = new ScrollView(context);
        panel.setBackgroundColor(0xE0101010);
        panel.addView(panelList);
        panel.setVisibility(View.GONE);

        seriesList = new LinearLayout(context);
        seriesList.setOrientation(LinearLayout.VERTICAL);
        episodePanel = new ScrollView(context);
        episodePanel.setBackgroundColor(0xE0101010);
        episodePanel.addView(seriesList);
        episodePanel.setVisibility(View.GONE);

        lockRow = new LinearLayout(context);
        lockRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lockRow.setOnTouchListener(new PlayerTouchListener(0, this));
        lockButton = label("\ud83d\udd13");
        lockButton.setOnClickListener(v -> unlock());
        lockButton.setVisibility(View.GONE);
        lockRow.addView(lockButton);
        lockRow.setVisibility(View.GONE);

        root.addView(controlsContainer, new FrameLayout.LayoutParams(-1, -1));
        root.addView(qualityLabel, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        root.addView(loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        root.addView(panel, new FrameLayout.LayoutParams(dp(320), -1, Gravity.END));
        root.addView(episodePanel, new FrameLayout.LayoutParams(dp(320), -1, Gravity.END));
        root.addView(lockRow, new FrameLayout.LayoutParams(-1, -1));
        root.addOnLayoutChangeListener((changed, newLeft, newTop, newRight, newBottom, oldLeft, oldTop, oldRight, oldBottom) -> { if (newRight - newLeft != oldRight - oldLeft || newBottom - newTop != oldBottom - oldTop) relayout(false); });
        root.post(new ControllerTask(this, 6));
        updateClock();
        updateProgress();
    }

    /** A horizontal, vertically centred row. */
    private LinearLayout row() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    /** A white label with the overlay's padding. */
    private TextView label(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16.0f);
        view.setPadding(dp(10), dp(8), dp(10), dp(8));
        return view;
    }

    private void lock() {
        controlsLocked = true;
        closePanels();
        hideControls();
        toggleControls();
    }

    private void unlock() {
        controlsLocked = false;
        lockButton.setVisibility(View.GONE);
        lockRow.setVisibility(View.GONE);
        showControls();
    }

    public final PlaybackHostController controller() {
        return host.activity.playerComponent;
    }

    private ExoPlayer player() {
        PlaybackHostController playerComponent = host.activity.playerComponent;
        return playerComponent != null ? playerComponent.playerHolder.player : null;
    }

    public final int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public final int toPx(int value) {
        return dp(value);
    }

    /** h:mm:ss from one hour on, m:ss below it; negative counts as 0. */
    public static String formatTime(long ms) {
        long seconds = Math.max(ms, 0L) / 1000L;
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.ROOT, "%d:%02d", minutes, secs);
    }

    /** A track label for a button: trimmed, at most 24 characters. */
    public static String formatLabel(String label) {
        String text = label == null ? "" : label.trim();
        return text.length() > 24 ? text.substring(0, 23) + "\u2026" : text;
    }

    public final String describeTrack(NativeAudioTrackUi track) {
        String label = track.label != null && !track.label.trim().isEmpty() ? track.label.trim() : "#" + (track.trackIndex + 1);
        return track.channelCount > 0 ? label + " (" + track.channelCount + "ch)" : label;
    }

    public final String audioTrackLabel(NativeAudioTrackUi track) {
        return describeTrack(track);
    }

    public final void setTitle(String title) {
        titleText.setText(title);
    }

    public final void setMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private final Runnable clearMessageTask = () -> setMessage(null);

    public final void showMessage(String message) {
        setMessage(message);
        handler.removeCallbacks(clearMessageTask);
        handler.postDelayed(clearMessageTask, 3000L);
    }

    public final void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
        if (ready) {
            refreshLabels();
        }
    }

    /** Off while stopped or in picture-in-picture: timers stop and the overlay hides. */
    public final void setControlsActive(boolean active) {
        this.active = active;
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(clockTask);
        if (active) {
            updateProgress();
            updateClock();
        } else {
            closePanels();
        }
    }

    public final void setBrightness(float brightness) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        Window window = activity != null ? activity.getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.screenBrightness = brightness;
            window.setAttributes(attributes);
        }
    }

    public final void showControls() {
        if (controlsLocked) {
            return;
        }
        controlsContainer.setVisibility(View.VISIBLE);
        refreshControls();
        scheduleAutoHide();
    }

    public final void hideControls() {
        handler.removeCallbacks(showControlsTask);
        controlsContainer.setVisibility(View.INVISIBLE);
    }

    /** After a failed picture-in-picture attempt. */
    public final void restoreControls() {
        showControls();
    }

    /** While locked only the unlock button flashes; otherwise the controls show or hide. */
    public final void toggleControls() {
        if (controlsLocked) {
            lockRow.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
            handler.removeCallbacks(lockHideTask);
            handler.postDelayed(lockHideTask, 2500L);
        } else if (controlsContainer.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    private final ControllerTask lockHideTask = new ControllerTask(this, 5);

    public final void refreshControls() {
        ExoPlayer player = player();
        playPauseButton.setImageResource(player != null && player.getPlayWhenReady() ? 2131231259 : 2131231261);
    }

    public final void scheduleHide(long delayMs) {
        handler.removeCallbacks(showControlsTask);
        handler.postDelayed(showControlsTask, 3500L + delayMs);
    }

    public final void scheduleAutoHide() {
        handler.removeCallbacks(showControlsTask);
        handler.postDelayed(showControlsTask, 4000L);
    }

    public final void cancelAutoHide() {
        handler.removeCallbacks(showControlsTask);
    }

    public final void restartHideTimer() {
        cancelAutoHide();
        scheduleAutoHide();
    }

    public final void relayout() {
        relayout(true);
    }

    /** Fits the side panels to the root's size; force also refits when the width is unchanged. */
    public final void relayout(boolean force) {
        int width = root.getWidth();
        if (width <= 0) {
            return;
        }
        int panelWidth = Math.min(dp(360), width * 2 / 3);
        if (!force && panel.getLayoutParams().width == panelWidth) {
            return;
        }
        panel.getLayoutParams().width = panelWidth;
        episodePanel.getLayoutParams().width = panelWidth;
        panel.requestLayout();
        episodePanel.requestLayout();
    }

    public final void updateProgress() {
        handler.removeCallbacks(progressTask);
        ExoPlayer player = player();
        if (player != null) {
            long duration = Math.max(player.getDuration(), 0L);
            long position = player.getCurrentPosition();
            long buffered = player.getBufferedPosition();
            lastState = new NativePlayerUiState(player.isPlaying(), player.getPlaybackState() == 2, player.getPlaybackState() == 4, position, duration, buffered, player.getCurrentMediaItemIndex(), player.getMediaItemCount(), duration > 0 ? (float) position / duration : 0.0f, duration > 0 ? (float) buffered / duration : 0.0f);
            setLoadingVisible(lastState.isBuffering);
            if (!userSeeking) {
                positionText.setText(formatTime(position));
                if (duration > 0) {
                    seekBar.setProgress((int) (position * seekBar.getMax() / duration));
                    seekBar.setSecondaryProgress((int) (buffered * seekBar.getMax() / duration));
                }
            }
            durationText.setText(formatTime(duration));
        }
        if (active) {
            handler.postDelayed(progressTask, 500L);
        }
    }

    public final void updateClock() {
        handler.removeCallbacks(clockTask);
        Calendar now = Calendar.getInstance();
        clockText.setText(String.format(Locale.ROOT, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
        if (active) {
            handler.postDelayed(clockTask, 60000L - now.get(Calendar.SECOND) * 1000L);
        }
    }

    /**
     * Ends a brightness or volume drag: with "remember" on, the drag's brightness (0.01..1) and volume are stored for the
     * next player (null, or a negative volume, keeps the stored one); the level label goes after 650 ms and the clock resumes.
     */
    public final void endGesture() {
        pendingPlayerState = null;
        PlaybackHostController playerComponent = controller();
        Float brightness = savedBrightness;
        Integer volume = savedVolume;
        if (playerComponent != null) {
            playerComponent.settings.update(old -> !old.mobileRememberGestureValuesEnabled ? old : PlayerGlobalPreferences.copy(old, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false,
                    brightness != null ? Float.valueOf(kotlin.ranges.RangesKt.coerceIn(brightness.floatValue(), 0.01f, 1.0f)) : old.mobileRememberedBrightness,
                    volume != null && volume.intValue() >= 0 ? volume : old.mobileRememberedVolume, null, null, 0.0f, false, false, null, 132644863));
        }
        handler.postDelayed(new ControllerTask(this, 1), 650L);
        handler.post(clockTask);
    }

    /** A double tap: the side in lastClockMinute picks the arrow. */
    public final void showSeekFeedback() {
        qualityLabel.setText(lastClockMinute >= 0 ? "\u00bb" : "\u00ab");
        qualityLabel.setVisibility(View.VISIBLE);
        handler.postDelayed(new ControllerTask(this, 1), 650L);
    }

    public final void refreshLabels() {
        audioLabelText.setText(formatLabel(audioLabel != null ? audioLabel : "\u0410\u0443\u0434\u0438\u043e"));
        subtitleLabelText.setText(formatLabel(subtitleLabel != null ? subtitleLabel : "\u0421\u0443\u0431\u0442\u0438\u0442\u0440\u044b"));
        updateModeLabel();
    }

    /** The quality button shows the selected video track. */
    public final void updateModeLabel() {
        PlaybackHostController playerComponent = controller();
        String label = null;
        if (playerComponent != null) {
            for (Object track : playerComponent.playerHolder.getVideoTracks()) {
                if (((VideoTrackUi) track).selected) {
                    label = ((VideoTrackUi) track).label;
                }
            }
        }
        modeLabelText.setText(formatLabel(label != null && !label.isEmpty() ? label : "\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e"));
    }

    public final void refreshOverlay() {
        refreshLabels();
        refreshControls();
        if (debugText != null) {
            debugText.setText(lastState != null ? lastState.toString() : "");
        }
    }

    public final void refreshToggles(RefreshAction action) {
        perform(action);
    }

    /** Runs a refresh action that re-renders the open panel. */
    public final void perform(RefreshAction action) {
        action.invoke();
    }

    /** Re-renders the open choice panel with the controller's current state. */
    public final void refresh() {
        refreshLabels();
        refreshMenu();
    }

    public final void refreshMenu() {
        if (panelOpen && optionLabels != null) {
            if (optionSource != null) {
                // The rebuilt labels show each row's state, so no row is marked as chosen.
                optionLabels = (String[]) optionSource.invoke();
                optionSelected = -1;
            }
            renderOptions();
        }
    }

    /** Shows a choice list; a pick runs onPick with its index, then onDone re-renders. */
    public static void showChoice(PlayerOverlay overlay, String title, String[] labels, int selected, kotlin.jvm.functions.Function0 onDone, kotlin.jvm.functions.Function1 onPick, int flags) {
        overlay.optionTitle = title;
        overlay.optionLabels = labels;
        overlay.optionSelected = selected;
        overlay.optionSource = null;
        overlay.optionCallback = index -> {
            onPick.invoke(index);
            if (onDone != null) {
                onDone.invoke();
            }
            return kotlin.Unit.INSTANCE;
        };
        overlay.pendingCallback = onDone;
        overlay.panelOpen = true;
        overlay.episodePanel.setVisibility(View.GONE);
        overlay.panel.setVisibility(View.VISIBLE);
        overlay.renderOptions();
    }

    private void renderOptions() {
        panelList.removeAllViews();
        TextView header = label(optionTitle);
        header.setTextSize(18.0f);
        header.setOnClickListener(new ControllerClickListener(this, 1));
        panelList.addView(header);
        for (int i = 0; i < optionLabels.length; i++) {
            TextView item = label((i == optionSelected ? "\u2713 " : "   ") + optionLabels[i]);
            final int index = i;
            item.setOnClickListener(v -> selectOption(index));
            panelList.addView(item);
        }
    }

    public final void selectOption(int index) {
        optionSelected = index;
        restartHideTimer();
        if (optionCallback != null) {
            optionCallback.invoke(Integer.valueOf(index));
        }
        refreshMenu();
    }

    public final void closePanels() {
        panelOpen = false;
        pendingCallback = null;
        optionCallback = null;
        optionLabels = null;
        panel.setVisibility(View.GONE);
        episodePanel.setVisibility(View.GONE);
    }

    public final void openAudioPanel() {
        PlaybackHostController playerComponent = controller();
        if (playerComponent == null) {
            return;
        }
        List tracks = new ArrayList(playerComponent.playableSessions());
        String[] labels = new String[tracks.size()];
        int selected = -1;
        for (int i = 0; i < labels.length; i++) {
            NativeAudioTrackUi track = (NativeAudioTrackUi) tracks.get(i);
            labels[i] = describeTrack(track);
            if (track.selected) {
                selected = i;
            }
        }
        TrackListener listener = new TrackListener(this, 0);
        showChoice(this, "\u0410\u0443\u0434\u0438\u043e", labels, selected, null, index -> listener.invoke(tracks.get((Integer) index)), 0);
    }

    public final Object onTrackSelected(NativeAudioTrackUi track) {
        PlaybackHostController playerComponent = controller();
        if (playerComponent != null && playerComponent.selectAudioTrack(track.trackIndex, true)) {
            audioLabel = describeTrack(track);
            refreshLabels();
            closePanels();
        } else {
            showMessage("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0432\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0430\u0443\u0434\u0438\u043e\u0434\u043e\u0440\u043e\u0436\u043a\u0443");
        }
        return kotlin.Unit.INSTANCE;
    }

    /** Entry 0 turns subtitles off; the others pick a subtitle track. */
    public final void openSubtitlePanel() {
        PlaybackHostController playerComponent = controller();
        if (playerComponent == null) {
            return;
        }
        List tracks = new ArrayList(playerComponent.playerHolder.getSubtitleTracks());
        String[] labels = new String[tracks.size() + 1];
        labels[0] = "\u0412\u044b\u043a\u043b";
        int selected = playerComponent.currentSettings().subtitlesDisabled ? 0 : -1;
        for (int i = 0; i < tracks.size(); i++) {
            SubtitleTrackUi track = (SubtitleTrackUi) tracks.get(i);
            labels[i + 1] = track.label;
            if (track.selected && selected != 0) {
                selected = i + 1;
            }
        }
        showChoice(this, "\u0421\u0443\u0431\u0442\u0438\u0442\u0440\u044b", labels, selected, null, index -> {
            int i = (Integer) index;
            if (i == 0) {
                playerComponent.disableSubtitles();
            } else {
                SubtitleTrackUi track = (SubtitleTrackUi) tracks.get(i - 1);
                playerComponent.selectSubtitle(track.groupIndex, track.trackIndex);
            }
            subtitleLabel = labels[i];
            refreshLabels();
            closePanels();
            return kotlin.Unit.INSTANCE;
        }, 0);
    }

    public final void openSpeedPanel() {
        PlaybackHostController playerComponent = controller();
        ExoPlayer player = player();
        if (playerComponent == null || player == null) {
            return;
        }
        List speeds = java.util.Arrays.asList(0.5f, 0.75f, 1.0f, 1.1f, 1.2f, 1.35f, 1.5f, 1.75f, 2.0f);
        String[] labels = new String[speeds.size()];
        int selected = 2;
        float current = player.getPlaybackParameters().speed;
        for (int i = 0; i < labels.length; i++) {
            float speed = (Float) speeds.get(i);
            labels[i] = speed == 1.0f ? "1x" : speed + "x";
            if (Math.abs(speed - current) < Math.abs((Float) speeds.get(selected) - current)) {
                selected = i;
            }
        }
        showChoice(this, "\u0421\u043a\u043e\u0440\u043e\u0441\u0442\u044c", labels, selected, new RefreshAction(this, 1), new IndexedSetter(playerComponent, speeds, 0), 0);
    }

    public final void openQualityPanel() {
        PlaybackHostController playerComponent = controller();
        if (playerComponent == null) {
            return;
        }
        List tracks = new ArrayList(playerComponent.playerHolder.getVideoTracks());
        String[] labels = new String[tracks.size()];
        int selected = -1;
        for (int i = 0; i < labels.length; i++) {
            VideoTrackUi track = (VideoTrackUi) tracks.get(i);
            labels[i] = track.isHdr ? track.label + " HDR" : track.label;
            if (track.selected) {
                selected = i;
            }
        }
        showChoice(this, "\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e", labels, selected, null, index -> {
            VideoTrackUi track = (VideoTrackUi) tracks.get((Integer) index);
            if (!playerComponent.selectQuality(track.groupIndex, track.trackIndex)) {
                showMessage("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0432\u044b\u0431\u0440\u0430\u0442\u044c \u043a\u0430\u0447\u0435\u0441\u0442\u0432\u043e");
            }
            updateModeLabel();
            closePanels();
            return kotlin.Unit.INSTANCE;
        }, 0);
    }

    /**
     * The settings menu: gestures, their remembered values, video under the camera cut-out and the VP9 decoder are
     * switched by ResultMapper kinds 12, 10, 13 and 11 (the cut-out also goes to the window); the last row lists the section types to skip.
     */
    public final void openSettingsMenu() {
        PlaybackHostController playerComponent = controller();
        if (playerComponent == null) {
            return;
        }
        showChoice(this, "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", settingsLabels(playerComponent.settings.current), -1, null, index -> {
            int i = (Integer) index;
            if (i == 4) {
                openSkipTypes(playerComponent);
                return kotlin.Unit.INSTANCE;
            }
            PlayerGlobalPreferences updated = playerComponent.settings.update(new ResultMapper(new int[]{12, 10, 13, 11}[i]));
            if (i == 2) {
                callbacks.invoke(updated.mobileUnderCameraEnabled);
            }
            return kotlin.Unit.INSTANCE;
        }, 0);
        optionSource = () -> settingsLabels(playerComponent.settings.current);
    }

    private static String[] settingsLabels(PlayerGlobalPreferences current) {
        return new String[]{"\u0416\u0435\u0441\u0442\u044b: " + (current.mobileGesturesEnabled ? "\u0432\u043a\u043b" : "\u0432\u044b\u043a\u043b"),
                "\u0417\u0430\u043f\u043e\u043c\u0438\u043d\u0430\u0442\u044c \u044f\u0440\u043a\u043e\u0441\u0442\u044c \u0438 \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u044c: " + (current.mobileRememberGestureValuesEnabled ? "\u0432\u043a\u043b" : "\u0432\u044b\u043a\u043b"),
                "\u0412\u0438\u0434\u0435\u043e \u043f\u043e\u0434 \u043a\u0430\u043c\u0435\u0440\u043e\u0439: " + (current.mobileUnderCameraEnabled ? "\u0432\u043a\u043b" : "\u0432\u044b\u043a\u043b"),
                current.mobileVp9LibvpxOnly ? "VP9 decoder: libvpx only" : "VP9 decoder: auto/hardware", "\u041f\u0440\u043e\u043f\u0443\u0441\u043a\u0438"};
    }

    /** The section types to skip, each marked when on; a pick switches it (InputActionFunction kind 6) and redraws the list. */
    public final void openSkipTypes(PlaybackHostController playerComponent) {
        showChoice(this, "\u041f\u0440\u043e\u043f\u0443\u0441\u043a\u0438", skipLabels(playerComponent), -1, null, new InputActionFunction(playerComponent, this, new RefreshAction(this, 0), 6), 0);
        optionSource = () -> skipLabels(playerComponent);
    }

    private static String[] skipLabels(PlaybackHostController playerComponent) {
        Set enabled = ContentTypeFilter.normalizeTypes(playerComponent.settings.skipTypes());
        List types = ContentTypeFilter.typeLabels;
        String[] labels = new String[types.size()];
        for (int i = 0; i < labels.length; i++) {
            UiType type = (UiType) types.get(i);
            labels[i] = (enabled.contains(type.key) ? "\u2713 " : "\u25a1 ") + type.title;
        }
        return labels;
    }

    /** The subtitle list as a sub-panel of the menu: back runs the menu's refresh. */
    public final void openPanel(RefreshAction back) {
        openSubtitlePanel();
        pendingCallback = back;
    }

    /** The quality list as a sub-panel of the menu: back runs the menu's refresh. */
    public final void openSecondaryPanel(RefreshAction back) {
        openQualityPanel();
        pendingCallback = back;
    }

    public final void openEpisodePanel() {
        ExoPlayer player = player();
        closePanels();
        panelOpen = true;
        episodePanel.setVisibility(View.VISIBLE);
        refreshEpisodes(player != null ? player.getCurrentMediaItemIndex() : 0);
    }

    /** One row per playlist item; watched ones (hiddenItems) are dimmed; focus goes to index. */
    public final void refreshEpisodes(int index) {
        if (seriesList == null) {
            return;
        }
        seriesList.removeAllViews();
        focusedSeriesRow = null;
        ExoPlayer player = player();
        int count = player != null ? player.getMediaItemCount() : 0;
        for (int i = 0; i < count; i++) {
            MediaItem item = player.getMediaItemAt(i);
            CharSequence title = item.mediaMetadata.title;
            TextView row = label(title != null ? title.toString() : String.valueOf(i + 1));
            if (hiddenItems.contains(Integer.valueOf(i))) {
                row.setAlpha(0.5f);
            }
            int episodeIndex = i;
            row.setOnClickListener(v -> {
                PlaybackHostController playerComponent = controller();
                if (playerComponent != null) {
                    playerComponent.selectEpisode(episodeIndex);
                }
                closePanels();
            });
            seriesList.addView(row);
            if (i == index) {
                focusedSeriesRow = row;
            }
        }
        if (focusedSeriesRow != null) {
            View row = focusedSeriesRow;
            episodePanel.post(() -> episodePanel.smoothScrollTo(0, row.getTop()));
        }
    }

    /** A filter field: rows after fieldIndex stay visible when their key contains the text. */
    public final void onFieldChanged(LinearLayout container, int fieldIndex, List keys, String text) {
        String query = text.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < keys.size(); i++) {
            View row = container.getChildAt(fieldIndex + 1 + i);
            if (row != null) {
                boolean match = query.isEmpty() || String.valueOf(keys.get(i)).toLowerCase(Locale.ROOT).contains(query);
                row.setVisibility(match ? View.VISIBLE : View.GONE);
            }
        }
    }
}
