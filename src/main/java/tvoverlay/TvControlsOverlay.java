/*
 * Builds and runs a TV player overlay inside rootContainer. It has a bottom control bar (title,
 * episode counter, timeline, times, quality and sound info, and a row of nine buttons) plus
 * full-screen options, value-list and episode panels; only one is visible at a time, and
 * overlayState records which. Remote keys arrive through handleKeyEvent and touches through
 * handleTouchEvent, and both route to the show methods, to activateControl, activateOption,
 * activateValue and applyValueSelection, and to the seek helpers. A value list is a list of (text,
 * value) pairs opened by showValueListPanel under a key that applyValueSelection dispatches on,
 * with savedRootKey naming the menu to return to. Most settings go through the providers and
 * setters passed to the constructor, a few through SharedPreferences, and playback through
 * PlaybackHostController; views are built lazily by ensureControlBar, which every show method
 * calls first.
 */
package tvoverlay;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import kotlin.ranges.RangesKt;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import app.media3.ViewUtils;
import app.favorites.PlaybackEpisodeKey;
import kotlin.NoWhenBranchMatchedException;
import io.lift.app.player.tv.TvNativePlayerActivity;
import app.playback.EngineCallback;
import app.playback.NativeAudioTrackUi;
import app.playback.PlaybackController;
import kotlin.jvm.functions.Function1;
import app.playback.PlaybackHostController;
import app.playback.PlaybackValueSupplier;
import app.playback.UiType;
import app.playback.ContentTypeFilter;
import app.playback.SubtitleTrackUi;
import app.playback.TrackLabels;
import app.playback.VideoTrackUi;
import app.tv.display.OverlayLabelProvider;
import app.tv.display.StreamSelectionAction;
import app.tv.display.SubtitleSettingsSetter;
import app.tv.display.TvPlayerInfoProvider;
import kotlin.jvm.internal.Intrinsics;
import java.util.Comparator;
import kotlin.text.StringsKt;
import app.task.HashUtils;
import app.cast.ui.PlayerTouchListener;
import app.torrent.TorrentPlaybackUtils;
import tuples.ControlButton;
import kotlin.Pair;
import app.settings.DialogLayoutTask;
import app.settings.TvUiPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TvControlsOverlay {
    /**
     * Created by ensureControlBar as a 46 dp strip that holds progressTrack, seekTimeLabel and
     * seekThumb. Its touch listener is a PlayerTouchListener, and updateSeekThumbPosition posts
     * layout work on it. Like every view field here it is nulled by resetViews and rebuilt on the
     * next ensureControlBar, so any code reading it must accept null.
     */
    public FrameLayout timelineTouchArea;
    /**
     * A 4 dp bar pinned to the bottom of timelineTouchArea, with progressPlayed and
     * progressBuffered as children that both start at zero width. updateTimeLabels posts a
     * KeyboardMode task that receives this track, both fractions and both child views.
     */
    public FrameLayout progressTrack;
    public View progressBuffered;
    public View progressPlayed;
    /**
     * Receives the label of a subtitle track when the subtitles list applies an override for that
     * track.
     */
    public String savedTitle;
    public View seekThumb;
    /**
     * Set to true when the subtitles list turns subtitles off, and to false when a subtitle track
     * override is applied.
     */
    public boolean hasSeekPreview;
    public TextView seekTimeLabel;
    /**
     * Set when an OK or Enter down toggled playback while the overlay was hidden. The next OK or
     * Enter up clears it and is consumed, so the release does not also open the bar.
     */
    public boolean okHeldPending;
    /**
     * Position in ms that key seeks have built up but not yet applied, or null when none is
     * pending. seekBy adds to it, updateTimeLabels shows it instead of the player position, and
     * commitPendingSeek seeks to it. clearPendingSeek(true) drops it, which any fresh non-seek key
     * on the timeline also triggers.
     */
    public Long seekTarget;
    /**
     * The commit task that seekBy posts on mainHandler. It is kept so clearPendingSeek can remove
     * it before a newer one is posted or when the seek is abandoned.
     */
    public DelayedAction seekCommitRunnable;
    /**
     * The last step passed to seekBy. updateTimeLabels shows it after the seek time as a signed
     * suffix such as +10 or +1 with the matching unit letter. It is cleared together with
     * seekTarget.
     */
    public Long seekDeltaMs;
    /**
     * Together with keyDownTime and lastRepeatTime, tracks one held left or right key: its code,
     * the down time that identifies the press, and the event time of the last repeat that produced
     * a step. The repeat handler uses them to allow at most one seek step per 75 ms.
     */
    public Integer lastKeyCode;
    public long keyDownTime;
    public long lastRepeatTime;
    public TextView qualityLabel;
    public TextView soundLabel;
    /**
     * Row of optionViews drawn as focused. showOptionsPanel clamps it into range each time, and up
     * and down wrap it around the ends.
     */
    public int optionsSelectedIndex;
    public TextView valueListTitle;
    public ScrollView valueListScroll;
    public LinearLayout valueListContainer;
    /**
     * Key of the menu the current value list belongs to: audio_settings, subtitle_settings or
     * null. After a choice applyValueSelection reopens that menu, and Back on the list does the
     * same. With null they fall back to showControlBar and showOptionsPanel respectively.
     */
    public String savedRootKey;
    /**
     * Focused row in valueViews and valueItems. showValueListPanel resets it to 0, so a caller
     * that wants another row assigns it after that call and then calls updateValueStyles.
     */
    public int valueListSelected;
    /**
     * savedAudioIndex and savedSubtitleIndex remember which row of the audio or subtitle menu
     * opened a submenu, so returning to that menu focuses the same row. Both are clamped into the
     * menu's range when read.
     */
    public int savedAudioIndex;
    public int savedSubtitleIndex;
    public TextView episodeTitleLabel;
    public ScrollView episodeScroll;
    public LinearLayout episodeContainer;
    /**
     * Focused row in episodeViews. In the season picker it indexes the sorted season numbers; in
     * an episode list it indexes that season's episode names. That is how activateValue turns it
     * back into a season or an episode.
     */
    public int episodeFocusIndex;
    /**
     * Uptime in ms until which handleKeyEvent swallows OK and Enter. Most touches handled outside
     * the panels set it 700 ms ahead, resetTouchState clears it, and an OK or Enter up inside the
     * window sets it to 0.
     */
    public long controlsHideAt;
    /**
     * Season whose episodes are listed, or the season preselected when the picker opens. The
     * episodes button starts it from savedSeason or, lacking that, the lowest season number.
     */
    public Integer selectedSeason;
    /**
     * lastTouchTime, lastTouchX and lastTouchY record the last touch-down that was processed. A
     * second down within 120 ms and 170 px of it is absorbed without acting.
     */
    public long lastTouchTime;
    /**
     * False while the episode panel shows the season picker and true while it lists one season's
     * episodes. OK and Back on that panel branch on it, and the watched-set callback only redraws
     * when it is true.
     */
    public boolean seasonSelected;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Season and episode name of the item that is playing, assigned from outside this class. They
     * drive the episode counter, the default season in the picker and the initial focus in the
     * episode list.
     */
    public Integer savedSeason;
    /**
     * lastTapTime, lastTapDirection, lastTapX and lastTapY hold the previous tap on a seek side of
     * the screen. A second tap on the same side within 420 ms and 170 px counts as a double tap.
     */
    public long lastTapTime;
    public int lastTapDirection;
    public float lastTapX;
    public float lastTapY;
    public String savedEpisodeKey;
    /**
     * Runnable that showControlBar posts once on mainHandler. While the field is non-null no
     * second one is posted; cancelDeferredRunnable removes it and clears the field.
     */
    public Runnable deferredRunnable;
    public FrameLayout controlBar;
    public FrameLayout optionsPanel;
    public ScrollView optionsScroll;
    /**
     * Manifest track index of the audio track last chosen from the sound list. It is set only
     * after controller.selectAudioTrack returned true.
     */
    public Integer selectedSoundIdValue;
    public FrameLayout valueListPanel;
    public FrameLayout episodePanel;
    public TextView titleLabel;
    /**
     * hasSubtitles, hasPrevious and hasNext gate the subtitles, prev and next buttons through
     * isControlEnabled. hasSubtitles is recomputed from the player's subtitle track list on every
     * showControlBar.
     */
    public boolean hasSubtitles;
    public TextView episodeCounterLabel;
    public boolean hasPrevious;
    public TextView positionLabel;
    public boolean hasNext;
    public TextView durationLabel;
    /**
     * Auto-hide task posted on delayedHandler 4500 ms after the last scheduleControlsHide.
     * cancelControlsHide removes it and nulls the field.
     */
    public DelayedAction controlsHideRunnable;
    public final TvNativePlayerActivity activity;
    public final FrameLayout rootContainer;
    public final PlaybackHostController playbackController;
    public final TvPlayerInfoProvider onCollapse;
    /**
     * Invoked with the season number and the episode name when an episode row is activated.
     */
    public final EngineCallback episodeSaver;
    /**
     * Invoked by the episodes button with a callback that receives the watched-episode set. The
     * callback stores the set and redraws an open episode list so its watched marks appear.
     */
    public final Function1 uiPoster;
    public final OverlayLabelProvider nextAction;
    public final OverlayLabelProvider prevAction;
    public final PlaybackValueSupplier scaleValue;
    public final Function1 scaleSetter;
    public final TvPlayerInfoProvider subtitlePositionValue;
    public final SubtitleSettingsSetter subtitlePositionSetter;
    public final TvPlayerInfoProvider subtitleSizeValue;
    public final SubtitleSettingsSetter subtitleSizeSetter;
    public final TvPlayerInfoProvider subtitleFontSource;
    public final SubtitleSettingsSetter subtitleFontSetter;
    public final TvPlayerInfoProvider subtitleBackgroundValue;
    public final SubtitleSettingsSetter subtitleBackgroundSetter;
    public final TvPlayerInfoProvider audioOffsetValue;
    public final kotlin.jvm.functions.Function1 audioOffsetSetter;
    public final PlaybackValueSupplier afrLabel;
    public final StreamSelectionAction afrToggler;
    public final PlaybackValueSupplier hdrLabel;
    public final StreamSelectionAction hdrToggler;
    public final PlaybackValueSupplier debugStatsLabel;
    public final TvPlayerInfoProvider debugStatsToggler;
    public final PlaybackValueSupplier tvVp9Label;
    public final PlaybackValueSupplier tvVp9Toggler;
    public final PlaybackValueSupplier audioBoostLabel;
    public final PlaybackValueSupplier audioBoostValue;
    public final Function1 audioBoostSetter;
    public final PlaybackValueSupplier audioDynamicsLabel;
    public final PlaybackValueSupplier audioDynamicsValue;
    public final Function1 audioDynamicsSetter;
    public final PlaybackValueSupplier bluetoothGestureLabel;
    public final PlaybackValueSupplier bluetoothGestureToggler;
    public final PlaybackValueSupplier pcmOutputLabel;
    public final PlaybackValueSupplier pcmOutputValue;
    public final Function1 pcmOutputSetter;
    public final StreamSelectionAction externalPlayerAction;
    public final TvPlayerInfoProvider externalPlayerDiagnostics;
    public final OverlayLabelProvider autoEpisodeLabel;
    public final OverlayLabelProvider autoEpisodeToggler;
    public final OverlayLabelProvider screenClockLabel;
    public final TvPlayerInfoProvider screenClockToggler;
    public final SubtitleSettingsSetter keepScreenOnSetter;
    public final OverlayLabelProvider seekBackStepMs;
    public final OverlayLabelProvider seekForwardStepMs;
    public final OverlayLabelProvider skipSectionsLabel;
    public final OverlayLabelProvider skipSectionsValue;
    public final Function1 skipSectionsSetter;
    public final Function1 seekBackSetter;
    public final Function1 seekForwardSetter;
    /**
     * Both handlers are bound to the main looper, so their tasks run on the UI thread with the
     * views. mainHandler carries the seek commit and deferredRunnable, and delayedHandler carries
     * the auto-hide task, so removeCallbacks on one never cancels work on the other.
     */
    public final Handler mainHandler;
    public final Handler delayedHandler;
    /**
     * Which panel is shown. It is set only by showControlBar, showOptionsPanel,
     * showValueListPanel, showSeasonPicker, showEpisodesForSeason and hideOverlay. Each of them
     * also sets the visibility of all four panels to match, so the field and the screen stay in
     * step.
     */
    public DisplayMode overlayState;
    /**
     * Two taps on the same seek side count as a double tap only if the second comes within this
     * many ms of the first.
     */
    public final long doubleTapTimeoutMs;
    /**
     * Largest distance, in raw screen pixels on each axis, between two touches for them to count
     * as the same spot. Both the 120 ms absorb check and the double-tap check use it.
     */
    public final float touchSlop;
    /**
     * After a touch, OK and Enter are swallowed for this many ms, via controlsHideAt.
     */
    public final long controlsTimeoutMs;
    /**
     * A touch-down this many ms or less after the previous processed one, at the same spot, is
     * absorbed without acting.
     */
    public final long swipeWindowMs;
    /**
     * Inside the control bar, decides whether left, right and OK act on the timeline (seeking) or
     * on the button row. hideOverlay resets it to CONTROLS.
     */
    public FocusArea focusArea;
    /**
     * Button views in the order ensureControlBar creates them, each tagged with its String key.
     * Index 4 is play/pause, which is the initial focusedControlIndex and the fallback in
     * resetFocusIndex.
     */
    public final ArrayList controlViews;
    public int focusedControlIndex;
    public final ArrayList optionViews;
    public final ArrayList valueViews;
    /**
     * (text, value) pairs of the list in valueListPanel, in row order. applyValueSelection reads
     * the second element of the focused pair and treats it as a String or compares it with String
     * literals.
     */
    public ArrayList valueItems;
    /**
     * Key of the open value list; applyValueSelection dispatches on it.
     */
    public String valueListKey;
    public final ArrayList episodeViews;
    public String overlayTitle;
    /**
     * Map from "season:episode" to a zero-based position across the whole series, since the
     * counter shows it plus one. When it has entries its size is the counter's total, and a hit
     * for the current item gives the position directly.
     */
    public Map episodeIndexCache;
    /**
     * Map from "season:episode" to a title shown instead of the raw episode name. A blank title
     * falls back to the name.
     */
    public Object episodeTitleOverrides;
    /**
     * Set of PlaybackEpisodeKey(season, trimmed episode name) for watched episodes. The uiPoster
     * callback replaces it, and each use of the episodes button empties it first.
     */
    public Set watchedEpisodes;
    /**
     * Map from season number to its list of episode names. Its sorted key set gives the season
     * picker's order, and its flattened order gives the counter's fallback position. An empty map
     * disables the episodes button.
     */
    public Object seasonsByNumber;
    /**
     * audioTrackLabel receives the chosen audio track's name and is what the sound option and the
     * sound info label show. audioTrackName receives the track's label from TrackOption or
     * TrackLabels.trackLabel.
     */
    public String audioTrackLabel;
    public String audioTrackName;
    /**
     * Quality text for the quality option and info label, always passed through
     * formatQualityLabel. It is "-" when the intent carries no quality.
     */
    public String qualityName;
    /**
     * Speed text for the speed option: the chosen list value with an x appended.
     */
    public String speedLabel;
    /**
     * Language, codec and layout filters passed to TrackLabels when sound tracks are filtered,
     * sorted and labelled. All start empty.
     */
    public List audioLanguageFilter;
    public List audioCodecFilter;
    public List audioLayoutFilter;

    /**
     * Only stores the collaborators and sets defaults. No view is created until ensureControlBar
     * runs, which every show method does first.
     */
    public TvControlsOverlay(TvNativePlayerActivity activity, FrameLayout fullscreenContainer,
            PlaybackHostController playbackController, TvPlayerInfoProvider onCollapse, EngineCallback episodeSaver,
            Function1 uiPoster, OverlayLabelProvider nextAction, OverlayLabelProvider prevAction,
            PlaybackValueSupplier scaleValue, Function1 scaleSetter,
            TvPlayerInfoProvider subtitlePositionValue, SubtitleSettingsSetter subtitlePositionSetter,
            TvPlayerInfoProvider subtitleSizeValue, SubtitleSettingsSetter subtitleSizeSetter,
            TvPlayerInfoProvider subtitleFontSource, SubtitleSettingsSetter subtitleFontSetter,
            TvPlayerInfoProvider subtitleBackgroundValue, SubtitleSettingsSetter subtitleBackgroundSetter,
            TvPlayerInfoProvider audioOffsetValue, kotlin.jvm.functions.Function1 audioOffsetSetter,
            PlaybackValueSupplier afrLabel, StreamSelectionAction afrToggler,
            PlaybackValueSupplier hdrLabel, StreamSelectionAction hdrToggler,
            PlaybackValueSupplier debugStatsLabel, TvPlayerInfoProvider debugStatsToggler,
            PlaybackValueSupplier tvVp9Label, PlaybackValueSupplier tvVp9Toggler,
            PlaybackValueSupplier audioBoostLabel, PlaybackValueSupplier audioBoostValue,
            Function1 audioBoostSetter, PlaybackValueSupplier audioDynamicsLabel,
            PlaybackValueSupplier audioDynamicsValue, Function1 audioDynamicsSetter,
            PlaybackValueSupplier bluetoothGestureLabel, PlaybackValueSupplier bluetoothGestureToggler,
            PlaybackValueSupplier pcmOutputLabel, PlaybackValueSupplier pcmOutputValue,
            Function1 pcmOutputSetter, StreamSelectionAction externalPlayerAction,
            TvPlayerInfoProvider externalPlayerDiagnostics, OverlayLabelProvider autoEpisodeLabel,
            OverlayLabelProvider autoEpisodeToggler, OverlayLabelProvider screenClockLabel,
            TvPlayerInfoProvider screenClockToggler, SubtitleSettingsSetter keepScreenOnSetter,
            OverlayLabelProvider seekBackStepMs, OverlayLabelProvider seekForwardStepMs,
            OverlayLabelProvider skipSectionsLabel, OverlayLabelProvider skipSectionsValue,
            Function1 skipSectionsSetter, Function1 seekBackSetter,
            Function1 seekForwardSetter) {
        this.activity = activity;
        this.rootContainer = fullscreenContainer;
        this.playbackController = playbackController;
        this.onCollapse = onCollapse;
        this.episodeSaver = episodeSaver;
        this.uiPoster = uiPoster;
        this.nextAction = nextAction;
        this.prevAction = prevAction;
        this.scaleValue = scaleValue;
        this.scaleSetter = scaleSetter;
        this.subtitlePositionValue = subtitlePositionValue;
        this.subtitlePositionSetter = subtitlePositionSetter;
        this.subtitleSizeValue = subtitleSizeValue;
        this.subtitleSizeSetter = subtitleSizeSetter;
        this.subtitleFontSource = subtitleFontSource;
        this.subtitleFontSetter = subtitleFontSetter;
        this.subtitleBackgroundValue = subtitleBackgroundValue;
        this.subtitleBackgroundSetter = subtitleBackgroundSetter;
        this.audioOffsetValue = audioOffsetValue;
        this.audioOffsetSetter = audioOffsetSetter;
        this.afrLabel = afrLabel;
        this.afrToggler = afrToggler;
        this.hdrLabel = hdrLabel;
        this.hdrToggler = hdrToggler;
        this.debugStatsLabel = debugStatsLabel;
        this.debugStatsToggler = debugStatsToggler;
        this.tvVp9Label = tvVp9Label;
        this.tvVp9Toggler = tvVp9Toggler;
        this.audioBoostLabel = audioBoostLabel;
        this.audioBoostValue = audioBoostValue;
        this.audioBoostSetter = audioBoostSetter;
        this.audioDynamicsLabel = audioDynamicsLabel;
        this.audioDynamicsValue = audioDynamicsValue;
        this.audioDynamicsSetter = audioDynamicsSetter;
        this.bluetoothGestureLabel = bluetoothGestureLabel;
        this.bluetoothGestureToggler = bluetoothGestureToggler;
        this.pcmOutputLabel = pcmOutputLabel;
        this.pcmOutputValue = pcmOutputValue;
        this.pcmOutputSetter = pcmOutputSetter;
        this.externalPlayerAction = externalPlayerAction;
        this.externalPlayerDiagnostics = externalPlayerDiagnostics;
        this.autoEpisodeLabel = autoEpisodeLabel;
        this.autoEpisodeToggler = autoEpisodeToggler;
        this.screenClockLabel = screenClockLabel;
        this.screenClockToggler = screenClockToggler;
        this.keepScreenOnSetter = keepScreenOnSetter;
        this.seekBackStepMs = seekBackStepMs;
        this.seekForwardStepMs = seekForwardStepMs;
        this.skipSectionsLabel = skipSectionsLabel;
        this.skipSectionsValue = skipSectionsValue;
        this.skipSectionsSetter = skipSectionsSetter;
        this.seekBackSetter = seekBackSetter;
        this.seekForwardSetter = seekForwardSetter;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.delayedHandler = new Handler(Looper.getMainLooper());
        new Handler(Looper.getMainLooper());
        // The overlay starts hidden, with the button row as focus area and focus on index 4,
        // play/pause.
        this.overlayState = DisplayMode.HIDDEN;
        this.doubleTapTimeoutMs = 420L;
        this.touchSlop = 170.0F;
        this.controlsTimeoutMs = 700L;
        this.swipeWindowMs = 120L;
        this.focusArea = FocusArea.CONTROLS;
        this.controlViews = new ArrayList();
        this.focusedControlIndex = 4;
        this.optionViews = new ArrayList();
        this.valueViews = new ArrayList();
        this.valueItems = new ArrayList();
        this.valueListKey = "";
        this.episodeViews = new ArrayList();
        this.overlayTitle = "";
        this.episodeIndexCache = MapsKt.emptyMap();
        this.episodeTitleOverrides = MapsKt.emptyMap();
        this.watchedEpisodes = EmptySet.INSTANCE;
        this.seasonsByNumber = MapsKt.emptyMap();
        this.audioTrackLabel = "";
        this.audioTrackName = "";
        // The quality label starts from the quality carried by the activity intent, if any.
        // Choosing a video track later replaces it only when the intent carries none.
        String intentQuality = TorrentPlaybackUtils.getQualityFromIntent(activity.getIntent());
        this.qualityName = intentQuality != null ? formatQualityLabel(intentQuality) : "-";
        this.speedLabel = "1.0x";
        this.audioLanguageFilter = CollectionsKt.emptyList();
        this.audioCodecFilter = CollectionsKt.emptyList();
        this.audioLayoutFilter = CollectionsKt.emptyList();
    }

    /**
     * Reduces a quality description to a short tag. 4K or 2160p anywhere in the head
     * (case-sensitive) gives 4K; otherwise the result is the first 3 or 4 digits followed by p,
     * matched ignoring case and returned as written. Examples: "1080p WEB-DL • 4 GB" gives 1080p,
     * "UHD 2160p" gives 4K, and "720P" stays 720P.
     */
    public static String formatQualityLabel(String quality) {
        // Blank input gives an em dash rather than an empty tag.
        if (StringsKt.isBlank(quality)) {
            return "\u2014";
        }
        // Only the part before the bullet separator is relevant
        String head = StringsKt.trim(StringsKt.substringBefore(quality, "\u2022", quality)).toString();
        if (!StringsKt.contains(head, "4K", false) && !StringsKt.contains(head, "2160p", false)) {
            // Flags 66 combine CASE_INSENSITIVE and UNICODE_CASE, so 1080P also matches.
            Pattern pattern = Pattern.compile("(\\d{3,4})p", 66);
            Matcher matcher = pattern.matcher(head);
            kotlin.text.MatchResult match = new kotlin.text.Regex(pattern).find(head, 0);
            if (match != null) {
                return match.getValue();
            }
            // With no resolution found, the head is returned as is, or the whole input when the
            // head is blank, as with a string that starts with the bullet.
            if (StringsKt.isBlank(head)) {
                return quality;
            }
            return head;
        }
        return "4K";
    }

    /**
     * Detaches a view from its parent when that parent is a ViewGroup. Null views and detached
     * views are ignored, so resetViews and showValueListPanel can call it on panels that were
     * never added.
     */
    public static void removeFromParent(View view) {
        ViewGroup group = null;
        ViewParent parent;
        if (view != null) {
            parent = view.getParent();
        } else {
            parent = null;
        }
        if (parent instanceof ViewGroup) {
            group = (ViewGroup) parent;
        }
        if (group == null) {
            return;
        }
        group.removeView(view);
    }

    /**
     * Joins an option title and a step. For 10000 ms it gives the title, a colon and 10 with the
     * seconds letter.
     */
    public static String formatSeekLabel(long stepMs, String title) {
        return ViewUtils.concat(title, ": ", formatDurationShort(stepMs));
    }

    /**
     * Renders a step as whole seconds, or as minutes when it is a whole number of minutes of at
     * least one. Examples: 400 ms is raised to 1 s, 45000 gives 45 s, 90000 gives 90 s, and 120000
     * gives 2 minutes; the unit letter follows from the branch that returns. updateTimeLabels
     * applies the same rule inline to the seek delta.
     */
    public static String formatDurationShort(long ms) {
        long seconds = ms / 1000L;
        if (seconds < 1L) {
            seconds = 1L;
        }
        if (seconds >= 60L && seconds % 60L == 0L) {
            return seconds / 60L + "\u043c";
        }
        return seconds + "\u0441";
    }

    /**
     * Formats seconds as zero-padded hours, minutes and seconds. 3725 gives 01:02:05, negative
     * input gives 00:00:00, and hours are not wrapped, so 360000 gives 100:00:00.
     */
    public static String formatHms(int totalSeconds) {
        if (totalSeconds < 0) {
            totalSeconds = 0;
        }
        Object[] parts = new Object[3];
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        parts[0] = hours;
        parts[1] = minutes;
        parts[2] = seconds;
        return String.format("%02d:%02d:%02d", Arrays.copyOf(parts, 3));
    }

    /**
     * Hit test in raw screen coordinates: the view's on-screen rectangle from getLocationOnScreen
     * is compared with the event's raw point. Views that are null, not VISIBLE or not yet measured
     * never match, so hidden panels never capture touches.
     */
    public static boolean isTouchInside(FrameLayout layout, float rawX, float rawY) {
        if (layout != null && layout.getVisibility() == 0 && layout.getWidth() > 0 && layout.getHeight() > 0) {
            int[] location = new int[2];
            layout.getLocationOnScreen(location);
            float left = location[0];
            return new RectF(left, location[1], layout.getWidth() + left, (float) location[1] + layout.getHeight())
                    .contains(rawX, rawY);
        }
        return false;
    }

    /**
     * Lists three boolean preferences from the private native_player_sleep file as check-box rows
     * whose value is the preference key. applyValueSelection flips the chosen key and calls this
     * method again to redraw the boxes.
     */
    public final void showSleepMenu() {
        SharedPreferences sharedPreferences = activity.getApplicationContext()
                .getSharedPreferences("native_player_sleep", 0);
        List options = CollectionsKt.listOf(new Pair[]{new Pair("allow_sleep_on_pause",
                "\u0420\u0430\u0437\u0440\u0435\u0448\u0430\u0442\u044c \u0441\u043e\u043d \u043d\u0430 \u043f\u0430\u0443\u0437\u0435"),
                new Pair("allow_sleep_on_end",
                "\u0420\u0430\u0437\u0440\u0435\u0448\u0430\u0442\u044c \u0441\u043e\u043d \u043f\u043e\u0441\u043b\u0435 \u043e\u043a\u043e\u043d\u0447\u0430\u043d\u0438\u044f \u0432\u0438\u0434\u0435\u043e"),
                new Pair("dim_screen_on_pause",
                "\u0417\u0430\u0442\u0435\u043c\u043d\u044f\u0442\u044c \u044d\u043a\u0440\u0430\u043d \u043d\u0430 \u043f\u0430\u0443\u0437\u0435")});
        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
        for (Pair option : (Iterable<Pair>) options) {
            String key = (String) option.getFirst();
            String title = (String) option.getSecond();
            // A preference that was never written reads as false, so its row starts with the empty
            // box.
            String text = ViewUtils.concat(sharedPreferences.getBoolean(key, false) ? "\u2713" : "\u25a1", " ", title);
            items.add(new Pair(text, key));
        }
        showValueListPanel("sleep_mode", "\u0421\u043f\u044f\u0449\u0438\u0439 \u0440\u0435\u0436\u0438\u043c", null, items);
        // The explanatory note reuses the skip note's style with its own text and goes above the
        // rows. It is not in valueViews, so row indexes stay aligned with valueItems and the note
        // never takes focus.
        ViewGroup group = valueListContainer;
        if (group != null) {
            TextView note = createSkipNote();
            note.setText("\u0421\u043e\u043d \u0440\u0430\u0437\u0440\u0435\u0448\u0430\u0435\u0442 \u0432\u044b\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u044d\u043a\u0440\u0430\u043d\u0430 \u043f\u043e \u0441\u0438\u0441\u0442\u0435\u043c\u043d\u043e\u043c\u0443 \u0442\u0430\u0439\u043c\u0435\u0440\u0443. \u0417\u0430\u0442\u0435\u043c\u043d\u0435\u043d\u0438\u0435 \u0434\u0435\u043b\u0430\u0435\u0442 \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u0435 \u0442\u0435\u043c\u043d\u0435\u0435 \u043d\u0430 \u043f\u0430\u0443\u0437\u0435, \u043d\u0435 \u0441\u043a\u0440\u044b\u0432\u0430\u044f \u044d\u043b\u0435\u043c\u0435\u043d\u0442\u044b \u0443\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u044f.");
            group.addView(note, 0);
        }
    }

    /**
     * Builds the four-row subtitle menu; each row's value is a sub-key that applyValueSelection's
     * subtitle_settings case turns into a submenu with this menu as its parent. The font key is
     * read from subtitleFontSource.activity.subtitleFont and mapped to a display name, and unknown
     * keys show the default name.
     */
    public final void buildSubtitleMenu() {
        Map fontNames = MapsKt.mapOf(new Pair("default", "\u0421\u0442\u0430\u043d\u0434\u0430\u0440\u0442\u043d\u044b\u0439"),
                new Pair("sans", "\u0411\u0435\u0437 \u0437\u0430\u0441\u0435\u0447\u0435\u043a"),
                new Pair("serif", "\u0421 \u0437\u0430\u0441\u0435\u0447\u043a\u0430\u043c\u0438"),
                new Pair("mono", "\u041c\u043e\u043d\u043e\u0448\u0438\u0440\u0438\u043d\u043d\u044b\u0439"));
        String sizeText = "\u0420\u0430\u0437\u043c\u0435\u0440: " + subtitleSizeValue.invoke() + "%";
        Pair sizeItem = new Pair(sizeText, "subtitle_size");
        String fontName = (String) fontNames.get(subtitleFontSource.activity.subtitleFont);
        String fontText = "\u0428\u0440\u0438\u0444\u0442: "
                .concat(fontName != null ? fontName : "\u0421\u0442\u0430\u043d\u0434\u0430\u0440\u0442\u043d\u044b\u0439");
        Pair fontItem = new Pair(fontText, "subtitle_font");
        String positionText = "\u041f\u043e\u043b\u043e\u0436\u0435\u043d\u0438\u0435: +" + subtitlePositionValue.invoke() + "%";
        Pair positionItem = new Pair(positionText, "subtitle_position");
        String backgroundState = ((Boolean) subtitleBackgroundValue.invoke()).booleanValue()
                ? "\u0432\u043a\u043b" : "\u0432\u044b\u043a\u043b";
        Pair[] items = new Pair[4];
        items[0] = sizeItem;
        items[1] = fontItem;
        items[2] = positionItem;
        String backgroundText = "\u0424\u043e\u043d: ".concat(backgroundState);
        items[3] = new Pair(backgroundText, "subtitle_background");
        List list = CollectionsKt.listOf(items);
        showValueListPanel("subtitle_settings",
                "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0441\u0443\u0431\u0442\u0438\u0442\u0440\u043e\u0432",
                null, list);
        // Restores the row that last opened a submenu, clamped to 0..3 so that an index saved from
        // a longer list cannot overrun.
        valueListSelected = RangesKt.coerceIn(savedSubtitleIndex, 0, CollectionsKt.getLastIndex(list));
        updateValueStyles();
    }

    /**
     * Single-line white label sized in sp and ellipsized at the end; the panels use it for titles,
     * times and info text.
     */
    public final TextView createLabel(String text, float textSizeSp, boolean bold) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(-1);
        view.setTextSize(2, textSizeSp);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    /**
     * Runs the action of the focused button, identified by its String tag. Disabled buttons and
     * views without a tag do nothing, so a focus index left on a disabled control is harmless.
     * Play/pause, rewind and forward end in showControlBar, which also restarts the auto-hide.
     */
    public final void activateControl() {
        View view = (View) CollectionsKt.getOrNull(controlViews, focusedControlIndex);
        Object tag = view != null ? view.getTag() : null;
        String key = tag instanceof String ? (String) tag : null;
        // key != null is tested separately because isControlEnabled treats null as enabled.
        if (isControlEnabled(key) && key != null) {
            PlaybackHostController controller = playbackController;
            switch (key) {
                case "playpause":
                    controller.togglePlayPause();
                    showControlBar();
                    break;
                case "rewind":
                    // The rewind and forward buttons always move 30000 ms, independent of the
                    // configurable key steps.
                    controller.seekBack(30000L);
                    showControlBar();
                    return;
                case "forward":
                    controller.seekForward(30000L);
                    showControlBar();
                    return;
                case "episodes": {
                    // Makes sure the episode panel exists before the season picker fills it.
                    ensureControlBar();
                    // Clears the watched marks before asking for fresh ones, so an episode list
                    // never shows marks left from an earlier request.
                    watchedEpisodes = EmptySet.INSTANCE;
                    Integer season = savedSeason;
                    // Preselects the playing season or, when none is known, the lowest season
                    // number; with no seasons it stays null.
                    selectedSeason = season == null
                            ? (Integer) CollectionsKt.firstOrNull(CollectionsKt.sorted(((Map) seasonsByNumber).keySet()))
                            : season;
                    showSeasonPicker();
                    // The callback may run after the picker is shown. It redraws only when an
                    // episode list is open, since season rows carry no watched marks.
                    uiPoster.invoke((Function1) watched -> { watchedEpisodes = (Set) watched; if (seasonSelected && selectedSeason != null) { showEpisodesForSeason(selectedSeason); } return kotlin.Unit.INSTANCE; });
                    return;
                }
                case "collapse":
                    // Collapse pauses before handing over to onCollapse, the same sequence Back
                    // uses while nothing is shown.
                    controller.pause();
                    onCollapse.invoke();
                    return;
                case "next":
                    nextAction.invoke();
                    return;
                case "prev":
                    prevAction.invoke();
                    return;
                case "subtitles": {
                    // Finds the position of the selected subtitle track, or -1 when no track is
                    // selected.
                    ArrayList tracks = controller.playerHolder.getSubtitleTracks();
                    int selectedIndex = 0;
                    int size = tracks.size();
                    int i = 0;
                    while (true) {
                        if (i >= size) {
                            selectedIndex = -1;
                            break;
                        }
                        Object track = tracks.get(i);
                        i++;
                        if (((SubtitleTrackUi) track).selected) {
                            break;
                        }
                        selectedIndex++;
                    }
                    String offText = selectedIndex < 0 ? "\u2713 \u0412\u044b\u043a\u043b" : "\u0412\u044b\u043a\u043b";
                    // Row 0 is always the off row with value -1, followed by one row per track
                    // valued groupIndex:trackIndex. The off row carries the check mark only when
                    // no track is selected.
                    ArrayList items = CollectionsKt.arrayListOf(new Pair[]{new Pair(offText, "-1")});
                    ArrayList trackItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(tracks, 10));
                    for (int j = 0; j < tracks.size(); j++) {
                        SubtitleTrackUi track = (SubtitleTrackUi) tracks.get(j);
                        String label = track.label;
                        if (track.selected) {
                            label = ViewUtils.appendString("\u2713 ", label);
                        }
                        String trackKey = track.groupIndex + ":" + track.trackIndex;
                        trackItems.add(new Pair(label, trackKey));
                    }
                    CollectionsKt.addAll(items, trackItems);
                    showValueListPanel("subtitles", "\u0421\u0443\u0431\u0442\u0438\u0442\u0440\u044b", null, items);
                    // Shifted by one for the off row. With tracks [A, B] and B selected,
                    // selectedIndex 1 focuses row 2; with none selected, -1 focuses the off row.
                    valueListSelected = selectedIndex + 1;
                    updateValueStyles();
                    return;
                }
                case "settings":
                    showOptionsPanel();
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * OK on the episode panel. In the season picker the focused index is looked up in the sorted
     * season numbers and that season's episodes are listed. In an episode list the season and
     * episode name go to episodeSaver and the bar is shown. An index beyond the list does nothing.
     */
    public final void activateValue() {
        if (!seasonSelected) {
            List seasons = CollectionsKt.sorted(((Map) seasonsByNumber).keySet());
            Integer season = (Integer) CollectionsKt.getOrNull(seasons, episodeFocusIndex);
            if (season != null) {
                showEpisodesForSeason(season);
                return;
            }
        } else {
            Integer season = selectedSeason;
            if (season != null) {
                List list = (List) ((Map) seasonsByNumber).get(season);
                // A season missing from the map is treated as having no episodes, so OK then does
                // nothing.
                List episodes = list == null ? (List) CollectionsKt.emptyList() : list;
                String episode = (String) CollectionsKt.getOrNull(episodes, episodeFocusIndex);
                if (episode != null) {
                    episodeSaver.invoke(season, episode);
                    showControlBar();
                }
            }
        }
    }

    /**
     * OK on the options panel, dispatched on the focused row's tag. Toggle options call their
     * toggler, then refresh every option text and the styles so the new state shows at once. List
     * options build a value list whose key later routes the choice in applyValueSelection.
     */
    public final void activateOption() {
        TextView view = (TextView) CollectionsKt.getOrNull(optionViews, optionsSelectedIndex);
        Object tag = view != null ? view.getTag() : null;
        String key = tag instanceof String ? (String) tag : null;
        if (key == null) {
            return;
        }
        PlaybackHostController controller = playbackController;
        PlaybackController holder = controller.playerHolder;
        switch (key) {
            case "seek_forward_step":
                openSeekStepList("seek_forward_step",
                        "\u041f\u0435\u0440\u0435\u043c\u043e\u0442\u043a\u0430 \u0432\u043f\u0435\u0440\u0451\u0434");
                break;
            case "skip_sections":
                showSkipSections();
                return;
            case "screen_clock":
                screenClockToggler.invoke();
                refreshOptionLabels();
                updateOptionStyles();
                return;
            case "debug_stats":
                debugStatsToggler.invoke();
                refreshOptionLabels();
                updateOptionStyles();
                return;
            case "tv_vp9_libvpx_only":
                tvVp9Toggler.invoke();
                refreshOptionLabels();
                updateOptionStyles();
                return;
            case "direct_ok": {
                // The direct-OK flag lives in TvUiPreferences under player_ok_toggles_playback_v1.
                // It is read, inverted and written back, and handleKeyEvent reads the same key to
                // decide whether OK toggles playback while hidden.
                TvUiPreferences preferences = new TvUiPreferences(activity);
                boolean enabled = !new TvUiPreferences(activity).prefs.getBoolean("player_ok_toggles_playback_v1", false);
                preferences.prefs.edit().putBoolean("player_ok_toggles_playback_v1", enabled).apply();
                refreshOptionLabels();
                updateOptionStyles();
                return;
            }
            case "seek_back_step":
                openSeekStepList("seek_back_step",
                        "\u041f\u0435\u0440\u0435\u043c\u043e\u0442\u043a\u0430 \u043d\u0430\u0437\u0430\u0434");
                return;
            case "sleep_mode":
                showSleepMenu();
                return;
            case "subtitle_settings":
                buildSubtitleMenu();
                return;
            case "audio_settings":
                showAudioSettings();
                return;
            case "bluetooth_headset_gestures":
                bluetoothGestureToggler.invoke();
                refreshOptionLabels();
                updateOptionStyles();
                return;
            case "afr":
                afrToggler.invoke();
                refreshOptionLabels();
                updateOptionStyles();
                return;
            case "hdr":
                hdrToggler.invoke();
                refreshOptionLabels();
                updateOptionStyles();
                return;
            case "scale": {
                List options = CollectionsKt.listOf(new Pair[]{
                        new Pair("\u041f\u043e \u0440\u0430\u0437\u043c\u0435\u0440\u0443", "fit"),
                        new Pair("\u0423\u0431\u0440\u0430\u0442\u044c \u043f\u043e\u043b\u043e\u0441\u044b", "crop_active"),
                        new Pair("\u0417\u0430\u043f\u043e\u043b\u043d\u0438\u0442\u044c", "fill"),
                        new Pair("\u0420\u0430\u0441\u0442\u044f\u043d\u0443\u0442\u044c", "stretch")});
                // The current scale from scaleValue is compared with each row's display text (the
                // first element), not with its key. When nothing matches, selected stays -1, so no
                // row is checked and row 0 is focused.
                String current = (String) scaleValue.invoke();
                int selected = -1;
                int index = 0;
                for (Pair option : (List<Pair>) options) {
                    if (Intrinsics.areEqual(option.getFirst(), current)) {
                        selected = index;
                        break;
                    }
                    index++;
                }
                showValueList("scale", "\u041c\u0430\u0441\u0448\u0442\u0430\u0431", options, selected);
                return;
            }
            case "sound": {
                // Prefers the filtered and sorted tracks from buildSoundTracks. If the filters
                // leave none, every playable session is listed with de-duplicated labels. In both
                // cases a row's value is the manifest track index as text.
                ArrayList soundTracks = buildSoundTracks();
                ArrayList items;
                if (!soundTracks.isEmpty()) {
                    items = new ArrayList(CollectionsKt.collectionSizeOrDefault(soundTracks, 10));
                    for (int i = 0; i < soundTracks.size(); i++) {
                        TrackOption option = (TrackOption) soundTracks.get(i);
                        String name = option.name;
                        String id = String.valueOf(option.id);
                        items.add(new Pair(name, id));
                    }
                } else {
                    ArrayList sessions = controller.playableSessions();
                    LinkedHashMap labels = TrackLabels.uniqueTrackLabels(sessions, track -> ((NativeAudioTrackUi) track).label);
                    items = new ArrayList(CollectionsKt.collectionSizeOrDefault(sessions, 10));
                    for (int i = 0; i < sessions.size(); i++) {
                        NativeAudioTrackUi track = (NativeAudioTrackUi) sessions.get(i);
                        Object label = MapsKt.getValue(labels, track.manifestTrackIndex);
                        String id = String.valueOf(track.manifestTrackIndex);
                        items.add(new Pair(label, id));
                    }
                }
                // With no audio tracks at all, the list is not opened and the options panel stays
                // as it is.
                if (items.isEmpty()) {
                    break;
                }
                ArrayList sessions = controller.playableSessions();
                NativeAudioTrackUi activeTrack = null;
                for (int i = 0; i < sessions.size(); i++) {
                    NativeAudioTrackUi track = (NativeAudioTrackUi) sessions.get(i);
                    if (track.selected) {
                        activeTrack = track;
                        break;
                    }
                }
                // The active track is the first playable session flagged selected. Its manifest
                // index is compared with each row's parsed value to place the check mark and the
                // focus; with no match both fall back, to no mark and row 0.
                Integer activeId;
                if (activeTrack != null) {
                    activeId = activeTrack.manifestTrackIndex;
                } else {
                    activeId = null;
                }
                ArrayList marked = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                for (int i = 0; i < items.size(); i++) {
                    Pair item = (Pair) items.get(i);
                    boolean isActive = Intrinsics.areEqual(StringsKt.toIntOrNull((String) item.getSecond()), activeId);
                    Object label = item.getFirst();
                    String text = isActive ? "\u2713 " + label : (String) label;
                    marked.add(new Pair(text, item.getSecond()));
                }
                showValueListPanel("sound", "\u041e\u0437\u0432\u0443\u0447\u043a\u0430", null, marked);
                int selected = -1;
                for (int i = 0; i < items.size(); i++) {
                    Pair item = (Pair) items.get(i);
                    if (Intrinsics.areEqual(StringsKt.toIntOrNull((String) item.getSecond()), activeId)) {
                        selected = i;
                        break;
                    }
                }
                valueListSelected = selected >= 0 ? selected : 0;
                updateValueStyles();
                return;
            }
            case "speed": {
                Pair[] speeds = new Pair[9];
                speeds[0] = new Pair("0.5x", "0.5");
                speeds[1] = new Pair("0.75x", "0.75");
                speeds[2] = new Pair("1.0x", "1.0");
                speeds[3] = new Pair("1.1x", "1.1");
                speeds[4] = new Pair("1.2x", "1.2");
                speeds[5] = new Pair("1.35x", "1.35");
                speeds[6] = new Pair("1.5x", "1.5");
                speeds[7] = new Pair("1.75x", "1.75");
                speeds[8] = new Pair("2.0x", "2.0");
                List options = CollectionsKt.listOf(speeds);
                // The player's exact speed is compared with the parsed list values. A speed not in
                // the list, such as 1.25, leaves no row checked and focuses row 0.
                float currentSpeed = holder.player.getPlaybackParameters().speed;
                int selected = -1;
                int index = 0;
                for (Pair option : (List<Pair>) options) {
                    Float speed = StringsKt.toFloatOrNull((String) option.getSecond());
                    if (speed != null && speed.floatValue() == currentSpeed) {
                        selected = index;
                        break;
                    }
                    index++;
                }
                showValueList("speed", "\u0421\u043a\u043e\u0440\u043e\u0441\u0442\u044c", options, selected);
                return;
            }
            case "external_player":
                externalPlayerAction.invoke();
                return;
            case "quality": {
                // With a quality in the intent the list has one checked row valued torrent. That
                // value does not split into group:track, so picking it selects no track and only
                // returns to the bar.
                String torrentQuality = TorrentPlaybackUtils.getQualityFromIntent(activity.getIntent());
                if (torrentQuality != null) {
                    String text = "\u2713 ".concat(torrentQuality);
                    showValueListPanel("quality", "\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e", null,
                            CollectionsKt.listOf(new Pair(text, "torrent")));
                    valueListSelected = 0;
                    updateValueStyles();
                    return;
                }
                // One row per video track, valued groupIndex:trackIndex with its formatted
                // quality. Rows and tracks share indexes, so the selected track's index is also
                // the row to focus.
                ArrayList tracks = holder.getVideoTracks();
                ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(tracks, 10));
                for (int i = 0; i < tracks.size(); i++) {
                    VideoTrackUi track = (VideoTrackUi) tracks.get(i);
                    String text = formatQualityLabel(track.label);
                    if (track.selected) {
                        text = "\u2713 ".concat(text);
                    }
                    String trackKey = track.groupIndex + ":" + track.trackIndex;
                    items.add(new Pair(text, trackKey));
                }
                if (items.isEmpty()) {
                    break;
                }
                showValueListPanel("quality", "\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e", null, items);
                int selected = -1;
                for (int i = 0; i < tracks.size(); i++) {
                    if (((VideoTrackUi) tracks.get(i)).selected) {
                        selected = i;
                        break;
                    }
                }
                valueListSelected = selected >= 0 ? selected : 0;
                updateValueStyles();
                return;
            }
            case "auto_episode_switch":
                autoEpisodeToggler.invoke();
                refreshOptionLabels();
                updateOptionStyles();
                return;
            case "external_player_diagnostics":
                externalPlayerDiagnostics.invoke();
                return;
            default:
                break;
        }
    }

    /**
     * OK on a value list: reads the focused pair and dispatches on valueListKey. Cases that break
     * reach the common tail, which refreshes option texts and returns to the menu in savedRootKey,
     * or to the bar when there is none. Cases that return either redraw a list themselves or give
     * up on a value that does not parse or match. An index outside valueItems does nothing.
     */
    public final void applyValueSelection() {
        Pair selection = (Pair) CollectionsKt.getOrNull(valueItems, valueListSelected);
        if (selection == null) {
            return;
        }
        String key = valueListKey;
        PlaybackHostController controller = playbackController;
        PlaybackController holder = controller.playerHolder;
        Object value = selection.getSecond();
        switch (key) {
            case "seek_forward_step": {
                // A value that is not a number returns early and leaves the list open unchanged;
                // the same holds for the back step below.
                Long step = StringsKt.toLongOrNull((String) value);
                if (step != null) {
                    seekForwardSetter.invoke(step);
                    break;
                }
                return;
            }
            case "skip_sections":
                // The section key goes to skipSectionsSetter, and the list is rebuilt from
                // skipSectionsValue so the check marks follow the new set.
                skipSectionsSetter.invoke(value);
                showSkipSections();
                return;
            case "audio_offset": {
                Integer delta = StringsKt.toIntOrNull((String) value);
                if (delta != null) {
                    // The row's value is a delta added to the current offset and clamped to
                    // -2000..2000 ms. Example: an offset of 1800 and the +500 row give 2300,
                    // stored as 2000. The reset row's value is minus the current offset, so it
                    // always lands on 0.
                    Integer offset = RangesKt.coerceIn(((Number) audioOffsetValue.invoke()).intValue() + delta.intValue(), -2000, 2000);
                    audioOffsetSetter.invoke(offset);
                    // Rebuilding the list resets the focus to row 0, so the focused row is saved
                    // before buildSoundTracksAudio and restored after it.
                    int selected = valueListSelected;
                    refreshOptionLabels();
                    buildSoundTracksAudio();
                    valueListSelected = selected;
                    updateValueStyles();
                }
                return;
            }
            case "tv_pcm_output": {
                Integer mode = StringsKt.toIntOrNull((String) value);
                if (mode != null) {
                    pcmOutputSetter.invoke(Integer.valueOf(mode.intValue()));
                }
                break;
            }
            case "subtitle_position": {
                Integer position = StringsKt.toIntOrNull((String) value);
                if (position != null) {
                    subtitlePositionSetter.invoke(position);
                }
                break;
            }
            case "seek_back_step": {
                Long step = StringsKt.toLongOrNull((String) value);
                if (step != null) {
                    seekBackSetter.invoke(step);
                    break;
                }
                return;
            }
            case "sleep_mode": {
                SharedPreferences sharedPreferences = activity.getApplicationContext()
                        .getSharedPreferences("native_player_sleep", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                String prefKey = (String) value;
                editor.putBoolean(prefKey, !sharedPreferences.getBoolean(prefKey, false)).apply();
                showSleepMenu();
                return;
            }
            case "subtitle_settings": {
                // Remembers which subtitle row opened the submenu so that buildSubtitleMenu can
                // restore it on return.
                savedSubtitleIndex = valueListSelected;
                String subKey = (String) value;
                switch (subKey) {
                    case "subtitle_position": {
                        // Six steps: 0, 5, 10, 15, 20 and 25 percent. Only 0 gets the fixed
                        // default text; the others are built by HashUtils.joinWithNumber.
                        kotlin.ranges.IntProgression percents = RangesKt.step(new kotlin.ranges.IntRange(0, 25), 5);
                        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(percents, 10));
                        Iterator iterator = percents.iterator();
                        while (iterator.hasNext()) {
                            int percent = ((IntIterator) iterator).nextInt();
                            String text = percent == 0
                                    ? "\u041f\u043e \u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e"
                                    : HashUtils.joinWithNumber(percent,
                                    "\u041f\u043e\u0434\u043d\u044f\u0442\u044c \u043d\u0430 ", "%");
                            items.add(new Pair(text, String.valueOf(percent)));
                        }
                        showValueListPanel("subtitle_position",
                                "\u041f\u043e\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0441\u0443\u0431\u0442\u0438\u0442\u0440\u043e\u0432",
                                "subtitle_settings", items);
                        int selected = -1;
                        for (int i = 0; i < items.size(); i++) {
                            Integer itemValue = StringsKt.toIntOrNull((String) ((Pair) items.get(i)).getSecond());
                            int current = ((Number) subtitlePositionValue.invoke()).intValue();
                            if (itemValue != null && itemValue.intValue() == current) {
                                selected = i;
                                break;
                            }
                        }
                        // Focus follows the stored position, and a value outside the steps focuses
                        // row 0.
                        valueListSelected = selected < 0 ? 0 : selected;
                        updateValueStyles();
                        return;
                    }
                    case "subtitle_background": {
                        // Row 0 is off and row 1 is on, so the boolean as 0 or 1 is also the row
                        // to focus.
                        int enabled = ((Boolean) subtitleBackgroundValue.invoke()).booleanValue() ? 1 : 0;
                        String offText = (enabled == 0 ? "\u2713" : "\u25a1")
                                .concat(" \u0411\u0435\u0437 \u0444\u043e\u043d\u0430");
                        Pair offItem = new Pair(offText, "off");
                        String onMark = enabled != 0 ? "\u2713" : "\u25a1";
                        Pair[] items = new Pair[2];
                        items[0] = offItem;
                        String onText = onMark.concat(" \u0422\u0451\u043c\u043d\u044b\u0439 \u0444\u043e\u043d");
                        items[1] = new Pair(onText, "on");
                        showValueListPanel("subtitle_background",
                                "\u0424\u043e\u043d \u0441\u0443\u0431\u0442\u0438\u0442\u0440\u043e\u0432",
                                "subtitle_settings", CollectionsKt.listOf(items));
                        valueListSelected = enabled;
                        updateValueStyles();
                        return;
                    }
                    case "subtitle_font": {
                        String currentFont = subtitleFontSource.activity.subtitleFont;
                        List fonts = CollectionsKt.listOf(new Pair[]{
                                new Pair("default", "\u0421\u0442\u0430\u043d\u0434\u0430\u0440\u0442\u043d\u044b\u0439"),
                                new Pair("sans", "\u0411\u0435\u0437 \u0437\u0430\u0441\u0435\u0447\u0435\u043a"),
                                new Pair("serif", "\u0421 \u0437\u0430\u0441\u0435\u0447\u043a\u0430\u043c\u0438"),
                                new Pair("mono", "\u041c\u043e\u043d\u043e\u0448\u0438\u0440\u0438\u043d\u043d\u044b\u0439")});
                        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(fonts, 10));
                        // A font key that matches none of the four leaves every box empty and
                        // focuses row 0.
                        for (Pair font : (List<Pair>) fonts) {
                            String fontKey = (String) font.getFirst();
                            String fontTitle = (String) font.getSecond();
                            String text = ViewUtils.concat(Intrinsics.areEqual(fontKey, currentFont) ? "\u2713" : "\u25a1", " ",
                                    fontTitle);
                            items.add(new Pair(text, fontKey));
                        }
                        showValueListPanel("subtitle_font",
                                "\u0428\u0440\u0438\u0444\u0442 \u0441\u0443\u0431\u0442\u0438\u0442\u0440\u043e\u0432",
                                "subtitle_settings", items);
                        int selected = -1;
                        int index = 0;
                        for (Pair font : (List<Pair>) fonts) {
                            if (Intrinsics.areEqual(font.getFirst(), currentFont)) {
                                selected = index;
                                break;
                            }
                            index++;
                        }
                        valueListSelected = selected < 0 ? 0 : selected;
                        updateValueStyles();
                        return;
                    }
                    case "subtitle_size": {
                        int currentSize = ((Number) subtitleSizeValue.invoke()).intValue();
                        List sizes = CollectionsKt.listOf(new Integer[]{70, 85, 100, 115, 130, 150});
                        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(sizes, 10));
                        Iterator iterator = sizes.iterator();
                        while (iterator.hasNext()) {
                            int size = ((Number) iterator.next()).intValue();
                            String text = (size == currentSize ? "\u2713" : "\u25a1") + " " + size + "%";
                            items.add(new Pair(text, String.valueOf(size)));
                        }
                        showValueListPanel("subtitle_size",
                                "\u0420\u0430\u0437\u043c\u0435\u0440 \u0441\u0443\u0431\u0442\u0438\u0442\u0440\u043e\u0432",
                                "subtitle_settings", items);
                        // indexOf compares Integer values, so a size outside the six steps gives
                        // -1 and row 0 is focused.
                        int indexOf = sizes.indexOf(currentSize);
                        valueListSelected = indexOf < 0 ? 0 : indexOf;
                        updateValueStyles();
                        return;
                    }
                    default:
                        return;
                }
            }
            case "audio_settings": {
                // Remembers which audio row opened the submenu so that showAudioSettings can
                // restore it on return.
                savedAudioIndex = valueListSelected;
                String subKey = (String) value;
                switch (subKey) {
                    case "audio_offset":
                        buildSoundTracksAudio();
                        return;
                    case "tv_pcm_output": {
                        int currentMode = ((Number) pcmOutputValue.invoke()).intValue();
                        // Any stored mode other than 0 to 3 is shown and focused as mode 0.
                        if (currentMode != 0 && currentMode != 1 && currentMode != 2 && currentMode != 3) {
                            currentMode = 0;
                        }
                        Pair[] modes = new Pair[4];
                        modes[0] = new Pair(0, "\u0421\u0438\u0441\u0442\u0435\u043c\u043d\u044b\u0439");
                        modes[1] = new Pair(1, "PCM 2.0");
                        modes[2] = new Pair(2, "PCM 5.1");
                        modes[3] = new Pair(3, "Dolby Digital 5.1 (\u0442\u0435\u0441\u0442)");
                        List options = CollectionsKt.listOf(modes);
                        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
                        for (Pair option : (List<Pair>) options) {
                            int mode = ((Number) option.getFirst()).intValue();
                            String text = ViewUtils.concat(mode == currentMode ? "\u2713" : "\u25a1", " ",
                                    (String) option.getSecond());
                            items.add(new Pair(text, String.valueOf(mode)));
                        }
                        showValueListPanel("tv_pcm_output", "\u0412\u044b\u0432\u043e\u0434 \u0430\u0443\u0434\u0438\u043e",
                                "audio_settings", items);
                        // Every audio submenu except the offset list carries the Dolby note above
                        // its rows.
                        addDolbyNote();
                        int selected = -1;
                        int index = 0;
                        for (Pair option : (List<Pair>) options) {
                            if (((Number) option.getFirst()).intValue() == currentMode) {
                                selected = index;
                                break;
                            }
                            index++;
                        }
                        valueListSelected = selected < 0 ? 0 : selected;
                        updateValueStyles();
                        return;
                    }
                    case "audio_dynamics": {
                        // Clamped to 0..5 so that an out-of-range stored level still checks and
                        // focuses a row.
                        int currentLevel = RangesKt.coerceIn(((Number) audioDynamicsValue.invoke()).intValue(), 0, 5);
                        Pair[] levels = new Pair[6];
                        levels[0] = new Pair(0, "\u0412\u044b\u043a\u043b");
                        levels[1] = new Pair(1, "\u0421\u043b\u0430\u0431\u043e\u0435");
                        levels[2] = new Pair(2, "\u0421\u0440\u0435\u0434\u043d\u0435\u0435");
                        levels[3] = new Pair(3, "\u0421\u0438\u043b\u044c\u043d\u043e\u0435");
                        levels[4] = new Pair(4, "\u0414\u0438\u0430\u043b\u043e\u0433\u0438");
                        levels[5] = new Pair(5, "\u041c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u043e\u0435");
                        List options = CollectionsKt.listOf(levels);
                        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
                        for (Pair option : (List<Pair>) options) {
                            int level = ((Number) option.getFirst()).intValue();
                            String text = ViewUtils.concat(level == currentLevel ? "\u2713" : "\u25a1", " ",
                                    (String) option.getSecond());
                            items.add(new Pair(text, String.valueOf(level)));
                        }
                        showValueListPanel("audio_dynamics",
                                "\u0421\u0433\u043b\u0430\u0436\u0438\u0432\u0430\u043d\u0438\u0435 \u0437\u0432\u0443\u043a\u0430",
                                "audio_settings", items);
                        addDolbyNote();
                        int selected = -1;
                        int index = 0;
                        for (Pair option : (List<Pair>) options) {
                            if (((Number) option.getFirst()).intValue() == currentLevel) {
                                selected = index;
                                break;
                            }
                            index++;
                        }
                        valueListSelected = selected < 0 ? 0 : selected;
                        updateValueStyles();
                        return;
                    }
                    case "audio_boost": {
                        // Rows run 0, +1..+5, then -1..-5, while stored values run -5..5, so the
                        // row to focus is found by value: a boost of -2 is row 7 and +3 is row 3.
                        int currentBoost = RangesKt.coerceIn(((Number) audioBoostValue.invoke()).intValue(), -5, 5);
                        Pair[] boosts = new Pair[11];
                        boosts[0] = new Pair(0, "\u0412\u044b\u043a\u043b");
                        boosts[1] = new Pair(1, "+3 dB");
                        boosts[2] = new Pair(2, "+6 dB");
                        boosts[3] = new Pair(3, "+9 dB");
                        boosts[4] = new Pair(4, "+12 dB");
                        boosts[5] = new Pair(5, "+15 dB");
                        boosts[6] = new Pair(-1, "-3 dB");
                        boosts[7] = new Pair(-2, "-6 dB");
                        boosts[8] = new Pair(-3, "-9 dB");
                        boosts[9] = new Pair(-4, "-12 dB");
                        boosts[10] = new Pair(-5, "-15 dB");
                        List options = CollectionsKt.listOf(boosts);
                        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
                        for (Pair option : (List<Pair>) options) {
                            int boost = ((Number) option.getFirst()).intValue();
                            String text = ViewUtils.concat(boost == currentBoost ? "\u2713" : "\u25a1", " ",
                                    (String) option.getSecond());
                            items.add(new Pair(text, String.valueOf(boost)));
                        }
                        showValueListPanel("audio_boost",
                                "\u041a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438",
                                "audio_settings", items);
                        addDolbyNote();
                        int selected = -1;
                        int index = 0;
                        for (Pair option : (List<Pair>) options) {
                            if (((Number) option.getFirst()).intValue() == currentBoost) {
                                selected = index;
                                break;
                            }
                            index++;
                        }
                        valueListSelected = selected < 0 ? 0 : selected;
                        updateValueStyles();
                        return;
                    }
                    default:
                        return;
                }
            }
            case "audio_dynamics": {
                Integer level = StringsKt.toIntOrNull((String) value);
                if (level != null) {
                    audioDynamicsSetter.invoke(Integer.valueOf(level.intValue()));
                }
                break;
            }
            case "scale":
                StringsKt.isBlank((String) scaleSetter.invoke(value));
                break;
            case "sound": {
                Integer soundId = StringsKt.toIntOrNull((String) value);
                if (soundId != null) {
                    int id = soundId.intValue();
                    // The track details are recorded only when selectAudioTrack reports success;
                    // otherwise the shown name stays as it was.
                    if (controller.selectAudioTrack(id, true)) {
                        ArrayList options = buildSoundTracks();
                        TrackOption option = null;
                        for (int i = 0; i < options.size(); i++) {
                            TrackOption candidate = (TrackOption) options.get(i);
                            if (candidate.id == id) {
                                option = candidate;
                                break;
                            }
                        }
                        ArrayList sessions = controller.playableSessions();
                        NativeAudioTrackUi track = null;
                        for (int i = 0; i < sessions.size(); i++) {
                            NativeAudioTrackUi candidate = (NativeAudioTrackUi) sessions.get(i);
                            if (candidate.manifestTrackIndex == id) {
                                track = candidate;
                                break;
                            }
                        }
                        Object shownText = selection.getFirst();
                        String name;
                        // Name and label come from the matching TrackOption when buildSoundTracks
                        // still lists the id. Otherwise the name is the row text without its check
                        // mark, and the label comes from TrackLabels.trackLabel for the matching
                        // session or, lacking that, from the same row text.
                        if (option == null || (name = option.name) == null) {
                            name = StringsKt.removePrefix((String) shownText, "\u2713 ");
                        }
                        audioTrackLabel = name;
                        String label;
                        if (option == null || (label = option.label) == null) {
                            if (track != null) {
                                label = TrackLabels.trackLabel(track, audioLanguageFilter, audioCodecFilter);
                            } else {
                                label = StringsKt.removePrefix((String) shownText, "\u2713 ");
                            }
                        }
                        audioTrackName = label;
                        selectedSoundIdValue = id;
                    }
                }
                break;
            }
            case "speed": {
                Float speed = StringsKt.toFloatOrNull((String) value);
                // An unparsable value plays at 1.0, while speedLabel still takes the raw value
                // with x appended.
                controller.setPlaybackSpeed(speed != null ? speed.floatValue() : 1.0F);
                speedLabel = value + "x";
                break;
            }
            case "subtitle_background": {
                Boolean on = Intrinsics.areEqual(value, "on");
                subtitleBackgroundSetter.invoke(on);
                break;
            }
            case "subtitles": {
                // -1 is the off row, and all overrides are cleared. Other values are group:track
                // pairs that must name a current subtitle track; if that track has gone, the
                // method returns before refreshing anything.
                if (Intrinsics.areEqual(value, "-1")) {
                    controller.disableOverrides();
                    hasSeekPreview = true;
                } else {
                    // split with limit 0 keeps every part, so a value with two colons gives three
                    // parts and is ignored.
                    List parts = StringsKt.split((CharSequence) value, new String[]{":"}, false, 0);
                    if (parts.size() == 2) {
                        Integer groupIndex = StringsKt.toIntOrNull((String) parts.get(0));
                        Integer trackIndex = StringsKt.toIntOrNull((String) parts.get(1));
                        if (groupIndex != null && trackIndex != null) {
                            ArrayList tracks = holder.getSubtitleTracks();
                            SubtitleTrackUi track = null;
                            for (int i = 0; i < tracks.size(); i++) {
                                SubtitleTrackUi candidate = (SubtitleTrackUi) tracks.get(i);
                                if (candidate.groupIndex == groupIndex.intValue()
                                        && candidate.trackIndex == trackIndex.intValue()) {
                                    track = candidate;
                                    break;
                                }
                            }
                            if (track == null) {
                                return;
                            }
                            controller.applyTrackOverride(groupIndex, trackIndex);
                            savedTitle = track.label;
                            hasSeekPreview = false;
                        }
                    }
                }
                refreshOptionLabels();
                refreshInfoLabels();
                break;
            }
            case "quality": {
                // A value that is not of the form group:track falls through to the common tail. A
                // pair that names no current video track returns at once.
                List parts = StringsKt.split((CharSequence) value, new String[]{":"}, false, 0);
                if (parts.size() == 2) {
                    Integer groupIndex = StringsKt.toIntOrNull((String) parts.get(0));
                    Integer trackIndex = StringsKt.toIntOrNull((String) parts.get(1));
                    if (groupIndex != null && trackIndex != null) {
                        ArrayList tracks = holder.getVideoTracks();
                        VideoTrackUi track = null;
                        for (int i = 0; i < tracks.size(); i++) {
                            VideoTrackUi candidate = (VideoTrackUi) tracks.get(i);
                            if (candidate.groupIndex == groupIndex.intValue()
                                    && candidate.trackIndex == trackIndex.intValue()) {
                                track = candidate;
                                break;
                            }
                        }
                        if (track == null) {
                            return;
                        }
                        // The indices go to controller.selectSubtitleLanguage, and qualityName is
                        // updated only when it returns true, preferring the intent's quality over
                        // the track's. Running formatQualityLabel a second time leaves a short tag
                        // such as 1080p or 4K as it is.
                        if (controller.selectSubtitleLanguage(groupIndex, trackIndex)) {
                            String label = formatQualityLabel(track.label);
                            String torrentQuality = TorrentPlaybackUtils.getQualityFromIntent(activity.getIntent());
                            qualityName = formatQualityLabel(torrentQuality != null ? torrentQuality : label);
                            refreshOptionLabels();
                            refreshInfoLabels();
                        }
                    }
                }
                break;
            }
            case "audio_boost": {
                Integer boost = StringsKt.toIntOrNull((String) value);
                if (boost != null) {
                    audioBoostSetter.invoke(Integer.valueOf(boost.intValue()));
                }
                break;
            }
            case "subtitle_font":
                subtitleFontSetter.invoke(value);
                break;
            case "subtitle_size": {
                Integer size = StringsKt.toIntOrNull((String) value);
                if (size != null) {
                    subtitleSizeSetter.invoke(size);
                }
                break;
            }
            default:
                break;
        }
        // Common tail for every case that breaks out of the switch.
        refreshOptionLabels();
        String parentKey = savedRootKey;
        // Returning to a parent menu rebuilds it, and that menu refocuses the row saved when its
        // submenu opened.
        if (Intrinsics.areEqual(parentKey, "audio_settings")) {
            showAudioSettings();
            return;
        }
        if (Intrinsics.areEqual(parentKey, "subtitle_settings")) {
            buildSubtitleMenu();
            return;
        }
        showControlBar();
    }

    /**
     * Builds up a key seek without touching the player. The base is the pending target when one
     * exists, otherwise the current position, raised to 0 if negative. The result is clamped to
     * [0, duration] when the duration is known, and only to at least 0 otherwise. Example: at
     * 60000 ms, two +10000 presses give 70000 and then 80000; with a 75000 duration the second
     * gives 75000.
     */
    public final void seekBy(long deltaMs) {
        PlaybackHostController controller = playbackController;
        long duration = controller.activeDuration();
        Long pending = seekTarget;
        long base;
        if (pending != null) {
            base = pending;
        } else {
            base = controller.playerHolder.player.getCurrentPosition();
            if (base < 0L) {
                base = 0L;
            }
        }
        long target = base + deltaMs;
        seekTarget = duration > 0L ? RangesKt.coerceIn(target, 0L, duration) : (target >= 0L ? target : 0L);
        // The raw delta is kept even when clamping shortened the actual move, so the label shows
        // the step that was pressed.
        seekDeltaMs = deltaMs;
        showControlBar();
        focusArea = FocusArea.TIMELINE;
        updateControlStyles();
        updateTimeLabels();
        // Cancels the previous commit but keeps seekTarget, so each press restarts the 750 ms wait
        // and the steps keep adding up.
        clearPendingSeek(false);
        // The accumulated seek is applied after a short pause in key presses
        DelayedAction commit = new DelayedAction(this, 0);
        seekCommitRunnable = commit;
        mainHandler.postDelayed(commit, 750L);
    }

    /**
     * Detaches all four panels, drops every view reference and clears every view list, then
     * rebuilds. ensureControlBar runs in full because controlBar is now null, and it ends with
     * everything hidden.
     */
    public final void resetViews() {
        removeFromParent(controlBar);
        removeFromParent(optionsPanel);
        removeFromParent(valueListPanel);
        removeFromParent(episodePanel);
        controlBar = null;
        optionsPanel = null;
        optionsScroll = null;
        valueListPanel = null;
        episodePanel = null;
        timelineTouchArea = null;
        progressTrack = null;
        progressBuffered = null;
        progressPlayed = null;
        seekThumb = null;
        seekTimeLabel = null;
        controlViews.clear();
        optionViews.clear();
        valueViews.clear();
        episodeViews.clear();
        ensureControlBar();
    }

    /**
     * Rewrites each option row's text from the current sources, keyed by its tag. Rows whose tag
     * has no case here keep the text they were built with; audio_settings, subtitle_settings and
     * sleep_mode have fixed texts.
     */
    public final void refreshOptionLabels() {
        ArrayList views = optionViews;
        for (int i = 0; i < views.size(); i++) {
            TextView view = (TextView) views.get(i);
            Object tag = view.getTag();
            String key = tag instanceof String ? (String) tag : null;
            if (key == null) {
                continue;
            }
            switch (key) {
                case "seek_forward_step":
                    view.setText(formatSeekLabel(((Number) seekForwardStepMs.invoke()).longValue(),
                            "\u041f\u0435\u0440\u0435\u043c\u043e\u0442\u043a\u0430 \u0432\u043f\u0435\u0440\u0451\u0434"));
                    break;
                case "skip_sections":
                    view.setText((CharSequence) skipSectionsLabel.invoke());
                    break;
                case "screen_clock":
                    view.setText((CharSequence) screenClockLabel.invoke());
                    break;
                case "debug_stats":
                    view.setText((CharSequence) debugStatsLabel.invoke());
                    break;
                case "tv_vp9_libvpx_only":
                    view.setText((CharSequence) tvVp9Label.invoke());
                    break;
                case "direct_ok":
                    view.setText("\u041e\u041a \u2014 \u043f\u0430\u0443\u0437\u0430 \u0431\u0435\u0437 \u043c\u0435\u043d\u044e: "
                            .concat(new TvUiPreferences(activity).prefs.getBoolean("player_ok_toggles_playback_v1", false)
                            ? "\u0432\u043a\u043b" : "\u0432\u044b\u043a\u043b"));
                    break;
                case "seek_back_step":
                    view.setText(formatSeekLabel(((Number) seekBackStepMs.invoke()).longValue(),
                            "\u041f\u0435\u0440\u0435\u043c\u043e\u0442\u043a\u0430 \u043d\u0430\u0437\u0430\u0434"));
                    break;
                case "bluetooth_headset_gestures":
                    view.setText((CharSequence) bluetoothGestureLabel.invoke());
                    break;
                case "afr":
                    view.setText((CharSequence) afrLabel.invoke());
                    break;
                case "hdr":
                    view.setText((CharSequence) hdrLabel.invoke());
                    break;
                case "scale":
                    view.setText("\u041c\u0430\u0441\u0448\u0442\u0430\u0431: " + scaleValue.invoke());
                    break;
                case "sound":
                    view.setText(!StringsKt.isBlank(audioTrackLabel)
                            ? ViewUtils.appendString("\u041e\u0437\u0432\u0443\u0447\u043a\u0430 - \u0442\u0435\u043a\u0443\u0449\u0430\u044f ",
                            audioTrackLabel) : "\u041e\u0437\u0432\u0443\u0447\u043a\u0430");
                    break;
                case "speed":
                    view.setText("\u0421\u043a\u043e\u0440\u043e\u0441\u0442\u044c: " + speedLabel);
                    break;
                case "quality":
                    view.setText("\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e: " + qualityName);
                    break;
                case "auto_episode_switch":
                    view.setText((CharSequence) autoEpisodeLabel.invoke());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Restyles the whole bar from focusArea, focusedControlIndex and player state, so callers run
     * it after changing any of these. The thumb shows only with the timeline focused, and the
     * seek-time label only while a key seek is also pending.
     */
    public final void updateControlStyles() {
        boolean timelineFocused = focusArea == FocusArea.TIMELINE;
        View track = progressTrack;
        TextView playPauseLabel = null;
        if (track != null) {
            // The track's size and position are reapplied on every call: 4 dp high, gravity 80
            // (bottom), and 6 dp above the bottom edge.
            track.setBackgroundColor(Color.parseColor("#3F3F3F"));
            ViewGroup.LayoutParams layoutParams = track.getLayoutParams();
            FrameLayout.LayoutParams params;
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                params = (FrameLayout.LayoutParams) layoutParams;
            } else {
                params = null;
            }
            if (params != null) {
                params.height = dp(4);
                params.gravity = 80;
                params.bottomMargin = dp(6);
                track.setLayoutParams(params);
            }
        }
        View played = progressPlayed;
        if (played != null) {
            played.setBackgroundColor(Color.parseColor("#6A6A6A"));
        }
        View buffered = progressBuffered;
        if (buffered != null) {
            buffered.setBackgroundColor(Color.parseColor("#D3D3D3"));
        }
        View thumb = seekThumb;
        if (thumb != null) {
            thumb.setVisibility(timelineFocused ? 0 : 8);
        }
        View seekLabel = seekTimeLabel;
        if (seekLabel != null) {
            seekLabel.setVisibility(timelineFocused && seekTarget != null ? 0 : 8);
        }
        updateSeekThumbPosition();
        // Time labels turn white with the timeline focused and grey otherwise.
        int timeColor = Color.parseColor(timelineFocused ? "#FFFFFF" : "#A8A8A8");
        TextView position = positionLabel;
        if (position != null) {
            position.setTextColor(timeColor);
        }
        TextView duration = durationLabel;
        if (duration != null) {
            duration.setTextColor(timeColor);
        }
        ArrayList views = controlViews;
        for (int index = 0; index < views.size(); index++) {
            View button = (View) views.get(index);
            Object tag = button.getTag();
            String key = tag instanceof String ? (String) tag : null;
            // A button is drawn focused only when the button row has focus, it is the focused
            // index and it is enabled. Disabled buttons get 45% alpha and grey content; the
            // focused one gets black content on the light background; all others are white.
            boolean focused = focusArea == FocusArea.CONTROLS && index == focusedControlIndex;
            boolean enabled = isControlEnabled(key);
            button.setBackground(controlBackground(focused && enabled));
            button.setAlpha(enabled ? 1.0F : 0.45F);
            if (button instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) button;
                int childCount = group.getChildCount();
                for (int child = 0; child < childCount; child++) {
                    View childAt = group.getChildAt(child);
                    int color = -1;
                    if (childAt instanceof TextView) {
                        if (!enabled) {
                            color = Color.parseColor("#7A7A7A");
                        } else if (focused) {
                            color = -16777216;
                        }
                        ((TextView) childAt).setTextColor(color);
                    } else if (childAt instanceof ImageView) {
                        if (!enabled) {
                            color = Color.parseColor("#7A7A7A");
                        } else if (focused) {
                            color = -16777216;
                        }
                        ((ImageView) childAt).setImageTintList(ColorStateList.valueOf(color));
                    }
                }
            }
        }
        Object playPause = null;
        for (int i = 0; i < views.size(); i++) {
            Object candidate = views.get(i);
            if (Intrinsics.areEqual(((View) candidate).getTag(), "playpause")) {
                playPause = candidate;
                break;
            }
        }
        ViewGroup group;
        if (playPause instanceof ViewGroup) {
            group = (ViewGroup) playPause;
        } else {
            group = null;
        }
        if (group != null) {
            // The play/pause button's first child is its icon and its second is its label. Both
            // follow isPlaying on every restyle, so callers must restyle after toggling playback.
            boolean playing = playbackController.playerHolder.player.isPlaying();
            View first = group.getChildAt(0);
            ImageView icon;
            if (first instanceof ImageView) {
                icon = (ImageView) first;
            } else {
                icon = null;
            }
            View second = group.getChildAt(1);
            if (second instanceof TextView) {
                playPauseLabel = (TextView) second;
            }
            if (icon != null) {
                int drawableId = playing ? 2131231259 : 2131231261;
                icon.setImageDrawable(activity.getDrawable(drawableId));
            }
            if (playPauseLabel != null) {
                playPauseLabel.setText(playing ? "\u041f\u0430\u0443\u0437\u0430" : "Play");
            }
        }
    }

    /**
     * Highlights the focused episode or season row, dims watched rows through their Boolean tag,
     * and posts a ScrollIntoViewTask for the focused row on the scroll view.
     */
    public final void updateEpisodeStyles() {
        ArrayList views = episodeViews;
        for (int index = 0; index < views.size(); index++) {
            TextView view = (TextView) views.get(index);
            boolean focused = index == episodeFocusIndex;
            view.setBackground(optionBackground(focused));
            view.setTextColor(focused ? -16777216 : -1);
            // Watched episodes are dimmed unless focused
            view.setAlpha(!focused && Intrinsics.areEqual(view.getTag(), Boolean.TRUE) ? 0.55F : 1.0F);
        }
        View scroll = episodeScroll;
        if (scroll != null) {
            TextView view = (TextView) CollectionsKt.getOrNull(views, episodeFocusIndex);
            if (view != null) {
                scroll.post(new ScrollIntoViewTask(view, (ScrollView) scroll));
            }
        }
    }

    /**
     * Highlights optionsSelectedIndex, then posts the scroll check on the scroll view so that it
     * runs after pending layout.
     */
    public final void updateOptionStyles() {
        ArrayList views = optionViews;
        for (int index = 0; index < views.size(); index++) {
            TextView view = (TextView) views.get(index);
            boolean focused = index == optionsSelectedIndex;
            view.setBackground(optionBackground(focused));
            view.setTextColor(focused ? -16777216 : -1);
        }
        View scroll = optionsScroll;
        if (scroll != null) {
            TextView view = (TextView) CollectionsKt.getOrNull(views, optionsSelectedIndex);
            if (view != null) {
                scroll.post(() -> {
                    // Keeps the selected option inside the visible part of the options list.
                    int scrollY = scroll.getScrollY();
                    // Scrolls only as far as needed: to the row's top when it is above the visible
                    // part, or so its bottom meets the bottom edge when it is below.
                    if (view.getTop() < scrollY) {
                        scroll.scrollTo(0, view.getTop());
                    } else if (view.getBottom() > scrollY + scroll.getHeight()) {
                        scroll.scrollTo(0, view.getBottom() - scroll.getHeight());
                    }
                });
            }
        }
    }

    /**
     * Highlights valueListSelected and scrolls it into view. When the row has not been laid out
     * yet or is waiting for a new layout, the work is handed to a GroupKeyComparator layout
     * listener and this call ends there.
     */
    public final void updateValueStyles() {
        ArrayList views = valueViews;
        for (int index = 0; index < views.size(); index++) {
            TextView view = (TextView) views.get(index);
            boolean focused = index == valueListSelected;
            view.setBackground(optionBackground(focused));
            view.setTextColor(focused ? -16777216 : -1);
        }
        ScrollView scroll = valueListScroll;
        if (scroll != null) {
            TextView selected = (TextView) CollectionsKt.getOrNull(views, valueListSelected);
            if (selected != null) {
                if (!selected.isLaidOut() || selected.isLayoutRequested()) {
                    // Scroll once the item has been measured
                    selected.addOnLayoutChangeListener(new GroupKeyComparator(this, scroll, selected));
                    return;
                }
                // Scrolls only while this is still the shown value list and the row still belongs
                // to the current container.
                if (valueListScroll == scroll && CollectionsKt.getOrNull(views, valueListSelected) == selected
                        && overlayState == DisplayMode.VALUE_LIST && selected.getParent() == valueListContainer) {
                    int top = selected.getTop();
                    int bottom = selected.getBottom();
                    int scrollY = scroll.getScrollY();
                    int visibleBottom = scroll.getHeight() + scrollY;
                    if (top < scrollY) {
                        scroll.scrollTo(0, top);
                        return;
                    }
                    if (bottom > visibleBottom) {
                        // A row below the visible part is brought up with 24 dp to spare under it.
                        // Example: a row bottom of 900 px, a scroll height of 600 px and density 2
                        // give 300 + 48 = 348.
                        int target = dp(24) + (bottom - scroll.getHeight());
                        scroll.scrollTo(0, target < 0 ? 0 : target);
                    }
                }
            }
        }
    }

    /**
     * Puts button focus on play/pause, found by its tag with index 4 as fallback. When that button
     * is disabled, focus moves forward to the next enabled one.
     */
    public final void resetFocusIndex() {
        ArrayList views = controlViews;
        int found = -1;
        for (int i = 0; i < views.size(); i++) {
            if (Intrinsics.areEqual(((View) views.get(i)).getTag(), "playpause")) {
                found = i;
                break;
            }
        }
        int start = found >= 0 ? found : 4;
        View view = (View) CollectionsKt.getOrNull(views, start);
        Object tag = view != null ? view.getTag() : null;
        focusedControlIndex = !isControlEnabled(tag instanceof String ? (String) tag : null)
                ? findNextFocusable(start, 1) : start;
    }

    /**
     * Forgets the last tap and the last touch, and clears the OK suppression deadline.
     */
    public final void resetTouchState() {
        lastTapTime = 0L;
        lastTapDirection = 0;
        lastTapX = 0.0F;
        lastTapY = 0.0F;
        lastTouchTime = 0L;
        lastTouchX = 0.0F;
        lastTouchY = 0.0F;
        controlsHideAt = 0L;
    }

    /**
     * Restarts the 4500 ms auto-hide: any pending hide task is removed before a fresh
     * DelayedAction is posted on delayedHandler.
     */
    public final void scheduleControlsHide() {
        cancelControlsHide();
        DelayedAction hide = new DelayedAction(this, 1);
        controlsHideRunnable = hide;
        delayedHandler.postDelayed(hide, 4500L);
    }

    /**
     * Seeks straight to the touched fraction of the view's width. Example: x 250 on a 1000 px view
     * of a 3600000 ms video gives 900000 ms. With an unknown duration or zero width nothing
     * happens. Any pending key seek is dropped right after, so its delayed commit cannot override
     * the touch.
     */
    public final void seekToTouch(View view, float x) {
        PlaybackHostController controller = playbackController;
        long duration = controller.activeDuration();
        int width = view.getWidth();
        if (duration > 0L && width > 0) {
            controller.seekTo(RangesKt.coerceIn((long) (duration * RangesKt.coerceIn(x / width, 0.0F, 1.0F)), 0L, duration));
            clearPendingSeek(true);
            showControlBar();
            updateControlStyles();
            updateTimeLabels();
        }
    }

    /**
     * Shows the bar, hides the other panels, and refreshes the bar's content. Every call
     * reschedules the auto-hide, so each key or touch that ends here keeps the bar for another
     * 4500 ms.
     */
    public final void showControlBar() {
        ensureControlBar();
        View bar = controlBar;
        if (bar != null) {
            bar.setVisibility(0);
        }
        View options = optionsPanel;
        if (options != null) {
            options.setVisibility(8);
        }
        View values = valueListPanel;
        if (values != null) {
            values.setVisibility(8);
        }
        View episodes = episodePanel;
        if (episodes != null) {
            episodes.setVisibility(8);
        }
        overlayState = DisplayMode.BAR;
        keepScreenOnSetter.invoke(Boolean.TRUE);
        // The subtitles button is enabled only while the player reports at least one subtitle
        // track.
        hasSubtitles = !playbackController.playerHolder.getSubtitleTracks().isEmpty();
        updateTimeLabels();
        refreshInfoLabels();
        updateControlStyles();
        // The runnable is posted only when none is outstanding; hideOverlay cancels it.
        if (deferredRunnable == null) {
            Runnable task = new TimeLabelTicker(this);
            deferredRunnable = task;
            mainHandler.post(task);
        }
        scheduleControlsHide();
    }

    /**
     * Replaces the episode panel's rows with the given season's episodes and shows the panel. Each
     * row's tag is a Boolean watched flag, which updateEpisodeStyles reads to dim it.
     */
    public final void showEpisodesForSeason(int season) {
        selectedSeason = season;
        seasonSelected = true;
        ArrayList views = episodeViews;
        views.clear();
        episodeFocusIndex = 0;
        ViewGroup container = episodeContainer;
        if (container != null) {
            container.removeAllViews();
        }
        TextView title = episodeTitleLabel;
        if (title != null) {
            title.setText("\u0421\u0435\u0437\u043e\u043d " + season);
        }
        List episodes = (List) ((Map) seasonsByNumber).get(season);
        List items = episodes == null ? (List) CollectionsKt.emptyList() : episodes;
        int index = 0;
        for (Object item : items) {
            Integer iconId = null;
            String episode = (String) item;
            // Watched status is looked up with the trimmed episode name, while title overrides and
            // the counter use the name as stored.
            boolean watched = watchedEpisodes.contains(new PlaybackEpisodeKey(season, StringsKt.trim(episode).toString()));
            String episodeTitle = (String) ((Map) episodeTitleOverrides).get(season + ":" + episode);
            if (episodeTitle != null) {
                if (StringsKt.isBlank(episodeTitle)) {
                    episodeTitle = null;
                }
                if (episodeTitle == null) {
                    episodeTitle = episode;
                }
            } else {
                episodeTitle = episode;
            }
            String text = "\u0421\u0435\u0440\u0438\u044f ".concat(episodeTitle);
            if (watched) {
                iconId = 2131231146;
            }
            ControlLabel view = createListItem(iconId, text);
            view.setFocusable(true);
            view.setClickable(true);
            view.setTag(Boolean.valueOf(watched));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(68));
            params.bottomMargin = dp(10);
            view.setLayoutParams(params);
            // The last listener argument differs per list: 0 for episodes, 1 for seasons, 2 for
            // options and 3 for value rows.
            view.setOnHoverListener(new FileListRequest(this, index, 0));
            view.setOnClickListener(new BundledEncoders(this, index, 0));
            views.add(view);
            ViewGroup target = episodeContainer;
            if (target != null) {
                target.addView(view);
            }
            Integer saved = savedSeason;
            // Focus starts on the playing episode when this is its season, and on row 0 otherwise.
            if (saved != null && season == saved.intValue() && episode.equals(savedEpisodeKey)) {
                episodeFocusIndex = index;
            }
            index++;
        }
        View bar = controlBar;
        if (bar != null) {
            bar.setVisibility(8);
        }
        View options = optionsPanel;
        if (options != null) {
            options.setVisibility(8);
        }
        View values = valueListPanel;
        if (values != null) {
            values.setVisibility(8);
        }
        View episodesPanel = episodePanel;
        if (episodesPanel != null) {
            episodesPanel.setVisibility(0);
        }
        overlayState = DisplayMode.EPISODES;
        keepScreenOnSetter.invoke(Boolean.TRUE);
        updateEpisodeStyles();
    }

    /**
     * Shows a list with no parent menu, with the row at selectedIndex checked and focused; -1
     * checks nothing and focuses row 0.
     */
    public final void showValueList(String key, String title, List options, int selectedIndex) {
        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
        Iterator iterator = options.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Pair option = (Pair) iterator.next();
            String text = index == selectedIndex ? "\u2713 " + option.getFirst() : (String) option.getFirst();
            items.add(new Pair(text, option.getSecond()));
            index++;
        }
        showValueListPanel(key, title, null, items);
        valueListSelected = selectedIndex < 0 ? 0 : selectedIndex;
        updateValueStyles();
    }

    /**
     * Shows the options panel with fresh texts and the previous row focused.
     */
    public final void showOptionsPanel() {
        ensureControlBar();
        refreshOptionLabels();
        View bar = controlBar;
        if (bar != null) {
            bar.setVisibility(8);
        }
        View options = optionsPanel;
        if (options != null) {
            options.setVisibility(0);
        }
        View values = valueListPanel;
        if (values != null) {
            values.setVisibility(8);
        }
        View episodes = episodePanel;
        if (episodes != null) {
            episodes.setVisibility(8);
        }
        overlayState = DisplayMode.OPTIONS;
        keepScreenOnSetter.invoke(Boolean.TRUE);
        // lastIndex is -1 with no rows, so the upper bound is raised to 0 before clamping.
        int lastIndex = optionViews.size() - 1;
        optionsSelectedIndex = RangesKt.coerceIn(optionsSelectedIndex, 0, lastIndex < 0 ? 0 : lastIndex);
        updateOptionStyles();
        // The options panel stays on screen: the pending auto-hide is cancelled.
        cancelControlsHide();
    }

    /**
     * Rebuilds the episode panel as one row per season in ascending order. It focuses
     * selectedSeason's row, or row 0 when that season is not among them.
     */
    public final void showSeasonPicker() {
        seasonSelected = false;
        ArrayList views = episodeViews;
        views.clear();
        episodeFocusIndex = 0;
        ViewGroup container = episodeContainer;
        if (container != null) {
            container.removeAllViews();
        }
        TextView title = episodeTitleLabel;
        if (title != null) {
            title.setText("\u0412\u044b\u0431\u043e\u0440 \u0441\u0435\u0437\u043e\u043d\u0430");
        }
        Iterator iterator = CollectionsKt.sorted(((Map) seasonsByNumber).keySet()).iterator();
        int index = 0;
        while (iterator.hasNext()) {
            int season = ((Number) iterator.next()).intValue();
            ControlLabel view = createListItem(null, "\u0421\u0435\u0437\u043e\u043d " + season);
            view.setFocusable(true);
            view.setClickable(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(68));
            params.bottomMargin = dp(10);
            view.setLayoutParams(params);
            view.setOnHoverListener(new FileListRequest(this, index, 1));
            view.setOnClickListener(new BundledEncoders(this, index, 1));
            views.add(view);
            ViewGroup target = episodeContainer;
            if (target != null) {
                target.addView(view);
            }
            Integer selected = selectedSeason;
            if (selected != null && season == selected.intValue()) {
                episodeFocusIndex = index;
            }
            index++;
        }
        View bar = controlBar;
        if (bar != null) {
            bar.setVisibility(8);
        }
        View options = optionsPanel;
        if (options != null) {
            options.setVisibility(8);
        }
        View values = valueListPanel;
        if (values != null) {
            values.setVisibility(8);
        }
        View episodes = episodePanel;
        if (episodes != null) {
            episodes.setVisibility(0);
        }
        overlayState = DisplayMode.EPISODES;
        keepScreenOnSetter.invoke(Boolean.TRUE);
        updateEpisodeStyles();
    }

    /**
     * Inserts a non-focusable note above the rows. It is not in valueViews, so it never takes
     * focus and the row indexes stay the same.
     */
    public final void addDolbyNote() {
        ViewGroup group = valueListContainer;
        if (group != null) {
            TextView note = new TextView(activity);
            note.setText("\u0412 \u0440\u0435\u0436\u0438\u043c\u0435 Dolby Digital 5.1 \u043a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438 \u0438 \u0441\u0433\u043b\u0430\u0436\u0438\u0432\u0430\u043d\u0438\u0435 \u0437\u0432\u0443\u043a\u0430 \u043d\u0435 \u0440\u0430\u0431\u043e\u0442\u0430\u044e\u0442. \u0412 Dolby Server \u044d\u0444\u0444\u0435\u043a\u0442\u044b \u043f\u0440\u0438\u043c\u0435\u043d\u044f\u044e\u0442\u0441\u044f \u0434\u043e AC3; \u0438\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u0435 \u0441\u043b\u044b\u0448\u043d\u043e \u043f\u043e\u0441\u043b\u0435 \u0443\u0436\u0435 \u0437\u0430\u0433\u0440\u0443\u0436\u0435\u043d\u043d\u043e\u0433\u043e \u0431\u0443\u0444\u0435\u0440\u0430.");
            note.setTextColor(Color.parseColor("#B7C9E8"));
            note.setTextSize(2, 19.0F);
            note.setTypeface(Typeface.DEFAULT_BOLD);
            note.setGravity(16);
            note.setPadding(dp(22), 0, dp(22), 0);
            note.setFocusable(false);
            note.setClickable(false);
            note.setBackground(optionBackground(false));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.bottomMargin = dp(16);
            note.setLayoutParams(params);
            group.addView(note, 0);
        }
    }

    /**
     * Offers twelve steps from 5 to 60 s in 5 s increments, valued in ms. The current step comes
     * from seekBackStepMs for seek_back_step and from seekForwardStepMs otherwise. 15000 focuses
     * row 2, while a step not in the list checks nothing and focuses row 0.
     */
    public final void openSeekStepList(String key, String title) {
        List steps = CollectionsKt.listOf(new Long[]{5000L, 10000L, 15000L, 20000L, 25000L, 30000L, 35000L, 40000L,
                45000L, 50000L, 55000L, 60000L});
        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(steps, 10));
        for (Number step : (Iterable<Number>) steps) {
            long stepMs = step.longValue();
            items.add(new Pair(formatDurationShort(stepMs), String.valueOf(stepMs)));
        }
        long current = key.equals("seek_back_step")
                ? ((Number) seekBackStepMs.invoke()).longValue()
                : ((Number) seekForwardStepMs.invoke()).longValue();
        int selected = -1;
        for (int i = 0; i < items.size(); i++) {
            Long stepMs = StringsKt.toLongOrNull((String) ((Pair) items.get(i)).getSecond());
            if (stepMs != null && stepMs.longValue() == current) {
                selected = i;
                break;
            }
        }
        showValueList(key, title, items, selected);
    }

    /**
     * Builds the offset text with its own prefix and suffix for positive and for negative values,
     * and a fixed text for zero. Only the positive prefix carries the plus sign; a negative value
     * shows its own sign.
     */
    public final String formatAudioOffset() {
        int offset = ((Number) audioOffsetValue.invoke()).intValue();
        if (offset > 0) {
            return HashUtils.joinWithNumber(offset,
                    "\u0421\u043c\u0435\u0449\u0435\u043d\u0438\u0435 \u0437\u0432\u0443\u043a\u0430: +",
                    " \u043c\u0441 (\u043f\u043e\u0437\u0436\u0435)");
        }
        if (offset < 0) {
            return HashUtils.joinWithNumber(offset,
                    "\u0421\u043c\u0435\u0449\u0435\u043d\u0438\u0435 \u0437\u0432\u0443\u043a\u0430: ",
                    " \u043c\u0441 (\u0440\u0430\u043d\u044c\u0448\u0435)");
        }
        return "\u0421\u043c\u0435\u0449\u0435\u043d\u0438\u0435 \u0437\u0432\u0443\u043a\u0430: 0 \u043c\u0441";
    }

    /**
     * Opens a value list. The old panel is detached, and a new one is built and added to
     * rootContainer, so valueListTitle, valueListScroll and valueListContainer always point into
     * the panel on screen. The items are copied into valueItems, one focusable row is made per
     * item with its index, focus is reset to row 0, and parentKey is stored for Back and
     * applyValueSelection.
     */
    public final void showValueListPanel(String key, String title, String parentKey, List items) {
        ensureControlBar();
        removeFromParent(valueListPanel);
        FrameLayout panel = createValueListPanel();
        // Added last, the new panel is drawn above the other children of rootContainer.
        rootContainer.addView(panel);
        valueListPanel = panel;
        valueListKey = key;
        savedRootKey = parentKey;
        // toMutableList makes a new list, so valueItems does not share the caller's list.
        valueItems = (ArrayList) CollectionsKt.toMutableList(items);
        TextView titleView = valueListTitle;
        if (titleView != null) {
            titleView.setText(title);
        }
        ViewGroup container = valueListContainer;
        if (container != null) {
            container.removeAllViews();
        }
        ArrayList views = valueViews;
        views.clear();
        Iterator iterator = items.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            String text = (String) ((Pair) iterator.next()).getFirst();
            TextView view = new TextView(activity);
            view.setText(text);
            view.setTextColor(-1);
            view.setTextSize(2, 20.0F);
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setGravity(16);
            view.setPadding(dp(22), 0, dp(22), 0);
            view.setBackground(optionBackground(false));
            view.setFocusable(true);
            view.setClickable(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(76));
            params.bottomMargin = dp(16);
            view.setLayoutParams(params);
            view.setOnHoverListener(new FileListRequest(this, index, 3));
            view.setOnClickListener(new BundledEncoders(this, index, 3));
            views.add(view);
            ViewGroup target = valueListContainer;
            if (target != null) {
                target.addView(view);
            }
            index++;
        }
        valueListSelected = 0;
        View bar = controlBar;
        if (bar != null) {
            bar.setVisibility(8);
        }
        View options = optionsPanel;
        if (options != null) {
            options.setVisibility(8);
        }
        View values = valueListPanel;
        if (values != null) {
            values.setVisibility(0);
        }
        View episodes = episodePanel;
        if (episodes != null) {
            episodes.setVisibility(8);
        }
        overlayState = DisplayMode.VALUE_LIST;
        keepScreenOnSetter.invoke(Boolean.TRUE);
        updateValueStyles();
    }

    /**
     * Returns the playable audio sessions that pass TrackLabels.isTrackVisible for the layout and
     * codec filters. They are ordered by TrackLabels.sortIndex, then by whether the track has at
     * least six channels, then by manifest index. Each becomes a TrackOption with its
     * de-duplicated name and its long label; the id is the manifest track index, which the sound
     * list uses as its row value.
     */
    public final ArrayList buildSoundTracks() {
        ArrayList sessions = playbackController.playableSessions();
        ArrayList filtered = new ArrayList();
        for (int i = 0; i < sessions.size(); i++) {
            Object track = sessions.get(i);
            if (TrackLabels.isTrackVisible((NativeAudioTrackUi) track, audioLayoutFilter, audioCodecFilter)) {
                filtered.add(track);
            }
        }
        Comparator primary = (a, b) -> TorrentPlaybackUtils.compareNullable(TrackLabels.sortIndex((NativeAudioTrackUi) a, audioCodecFilter), TrackLabels.sortIndex((NativeAudioTrackUi) b, audioCodecFilter));
        Comparator secondary = primary.thenComparing((a, b) -> TorrentPlaybackUtils.compareNullable(((NativeAudioTrackUi) a).channelCount >= 6 ? 1 : 0, ((NativeAudioTrackUi) b).channelCount >= 6 ? 1 : 0));
        List sorted = CollectionsKt.sortedWith(filtered, secondary.thenComparing((a, b) -> TorrentPlaybackUtils.compareNullable(((NativeAudioTrackUi) a).manifestTrackIndex, ((NativeAudioTrackUi) b).manifestTrackIndex)));
        LinkedHashMap names = TrackLabels.uniqueTrackLabels(sorted, track -> ((NativeAudioTrackUi) track).label);
        ArrayList options = new ArrayList(CollectionsKt.collectionSizeOrDefault(sorted, 10));
        for (NativeAudioTrackUi track : (List<NativeAudioTrackUi>) sorted) {
            String name = (String) MapsKt.getValue(names, track.manifestTrackIndex);
            String label = TrackLabels.trackLabel(track, audioLanguageFilter, audioCodecFilter);
            int id = track.manifestTrackIndex;
            options.add(new TrackOption(id, name, label));
        }
        return options;
    }

    /**
     * Builds a non-focusable, non-clickable note in the row style with wrap-content height.
     * showSkipSections uses it as is, and showSleepMenu replaces its text.
     */
    public final TextView createSkipNote() {
        TextView view = new TextView(activity);
        view.setText("\u041f\u0440\u043e\u043f\u0443\u0441\u043a\u0438 \u0440\u0430\u0431\u043e\u0442\u0430\u044e\u0442 \u0442\u043e\u043b\u044c\u043a\u043e \u043d\u0430 \u0432\u0438\u0434\u0435\u043e, \u0433\u0434\u0435 \u043e\u0442\u043c\u0435\u0447\u0435\u043d\u044b \u0441\u043e\u043e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0443\u044e\u0449\u0438\u0435 \u0443\u0447\u0430\u0441\u0442\u043a\u0438.");
        view.setTextColor(-1);
        view.setTextSize(2, 20.0F);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(16);
        view.setPadding(dp(22), 0, dp(22), 0);
        view.setFocusable(false);
        view.setClickable(false);
        view.setBackground(optionBackground(false));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = dp(16);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Builds an empty full-screen list panel and points valueListTitle, valueListScroll and
     * valueListContainer at its parts. The scroll view takes the height left under the title
     * through weight 1, so long lists scroll inside the panel.
     */
    public final FrameLayout createValueListPanel() {
        TvNativePlayerActivity activity = this.activity;
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        overlay.setBackgroundColor(Color.parseColor("#D9272727"));
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(1);
        content.setPadding(dp(56), dp(36), dp(56), dp(36));
        content.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        overlay.addView(content);
        TextView title = createLabel("", 28.0F, true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.bottomMargin = dp(20);
        title.setLayoutParams(titleParams);
        valueListTitle = title;
        content.addView(title);
        ScrollView scroll = new ScrollView(activity);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
        valueListScroll = scroll;
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(1);
        valueListContainer = container;
        valueListScroll.addView(valueListContainer, new ViewGroup.LayoutParams(-1, -2));
        content.addView(valueListScroll);
        return overlay;
    }

    /**
     * Removes the posted runnable from mainHandler, if any, and clears the field so that
     * showControlBar may post a new one.
     */
    public final void cancelDeferredRunnable() {
        Runnable task = deferredRunnable;
        if (task != null) {
            mainHandler.removeCallbacks(task);
        }
        deferredRunnable = null;
    }

    /**
     * Rounded rectangle for buttons, light when focused and dark otherwise. A new drawable is made
     * on each call, so buttons never share one.
     */
    public final GradientDrawable controlBackground(boolean focused) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(0);
        drawable.setCornerRadius(dp(12));
        if (focused) {
            drawable.setColor(Color.parseColor("#F2F2F2"));
            drawable.setStroke(dp(1), Color.parseColor("#FFFFFF"));
            return drawable;
        }
        drawable.setColor(Color.parseColor("#2B2B2B"));
        drawable.setStroke(dp(1), Color.parseColor("#5A5A5A"));
        return drawable;
    }

    /**
     * Refreshes the title, the episode counter, and the quality and sound texts, then the time
     * labels. A blank overlayTitle shows a fixed default title.
     */
    public final void refreshInfoLabels() {
        TextView title = titleLabel;
        if (title != null) {
            String text = overlayTitle;
            title.setText(StringsKt.isBlank(text) ? "\u0412\u0438\u0434\u0435\u043e" : text);
        }
        TextView counter = episodeCounterLabel;
        if (counter != null) {
            Integer season = savedSeason;
            String text = "";
            if (season != null) {
                int seasonNumber = season;
                String episode = savedEpisodeKey;
                if (episode != null) {
                    String counterText = null;
                    if (StringsKt.isBlank(episode)) {
                        episode = null;
                    }
                    if (episode != null) {
                        // The counter reads position/total, both counted across all seasons. The
                        // total is the size of episodeIndexCache when it has entries, otherwise
                        // the sum of all season list sizes.
                        int cacheSize = episodeIndexCache.size();
                        int total;
                        if (cacheSize > 0) {
                            total = cacheSize;
                        } else {
                            // Without a cached index, count all known episodes
                            Iterator iterator = ((Map) seasonsByNumber).values().iterator();
                            total = 0;
                            while (iterator.hasNext()) {
                                total += ((List) iterator.next()).size();
                            }
                        }
                        if (total > 0) {
                            // Without a cached position, seasons are walked in ascending order and
                            // their episodes flattened. Example: seasons {1: [a, b, c], 2: [a, b]}
                            // with current item 2:b give index 4, shown as 5/5. If the item is not
                            // found, the counter stays empty.
                            Number position = (Integer) episodeIndexCache.get(seasonNumber + ":" + episode);
                            if (position == null) {
                                List seasons = CollectionsKt.sorted(((Map) seasonsByNumber).keySet());
                                ArrayList all = new ArrayList();
                                for (Number seasonKey : (Iterable<Number>) seasons) {
                                    int seasonValue = seasonKey.intValue();
                                    Iterable episodes = (List) ((Map) seasonsByNumber).get(seasonValue);
                                    if (episodes == null) {
                                        episodes = CollectionsKt.emptyList();
                                    }
                                    ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(episodes, 10));
                                    for (String name : (Iterable<String>) episodes) {
                                        pairs.add(new Pair(seasonValue, name));
                                    }
                                    CollectionsKt.addAll(all, pairs);
                                }
                                int found = -1;
                                for (int i = 0; i < all.size(); i++) {
                                    Pair pair = (Pair) all.get(i);
                                    if (((Number) pair.getFirst()).intValue() == seasonNumber && Intrinsics.areEqual(pair.getSecond(), episode)) {
                                        found = i;
                                        break;
                                    }
                                }
                                position = found < 0 ? null : Integer.valueOf(found);
                            }
                            if (position != null) {
                                counterText = position.intValue() + 1 + "/" + total;
                            }
                            if (counterText != null) {
                                text = counterText;
                            }
                        }
                    }
                }
            }
            // Empty when no season or episode is known, the episode name is blank, the total is 0,
            // or the item is not found.
            counter.setText(text);
        }
        TextView quality = qualityLabel;
        if (quality != null) {
            quality.setText("\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e: " + qualityName);
        }
        TextView sound = soundLabel;
        if (sound != null) {
            String name = audioTrackLabel;
            sound.setText("\u041e\u0437\u0432\u0443\u0447\u043a\u0430: " + String.valueOf(StringsKt.isBlank(name) ? "\u2014" : name));
        }
        updateTimeLabels();
    }

    /**
     * Removes the pending auto-hide from delayedHandler, if any, and clears the field.
     */
    public final void cancelControlsHide() {
        DelayedAction hide = controlsHideRunnable;
        if (hide != null) {
            delayedHandler.removeCallbacks(hide);
        }
        controlsHideRunnable = null;
    }

    /**
     * Computes position, shown time and buffered time from the player and pushes them to the
     * labels and the progress bar. Position is at least 0, and it is pinned to the duration once
     * playback state is 4 (Player.STATE_ENDED) or when it passes the duration. The shown time is
     * the pending seek target if there is one and playback has not ended.
     */
    public final void updateTimeLabels() {
        PlaybackHostController controller = playbackController;
        ExoPlayer player = controller.playerHolder.player;
        long duration = controller.activeDuration();
        ExoPlayer engine = player;
        long position = engine.getCurrentPosition();
        if (position < 0L) {
            position = 0L;
        }
        boolean ended = engine.getPlaybackState() == 4;
        if (duration > 0L && (ended || position > duration)) {
            position = duration;
        }
        long shown;
        if (ended) {
            shown = position;
        } else {
            Long pending = seekTarget;
            if (pending != null) {
                shown = pending;
            } else {
                shown = position;
            }
            if (shown < 0L) {
                shown = 0L;
            }
        }
        if (duration > 0L && shown > duration) {
            shown = duration;
        }
        long buffered = engine.getBufferedPosition();
        if (buffered < 0L) {
            buffered = 0L;
        }
        // Buffered time is clamped like the position, so the bar never runs past its track.
        if (duration > 0L && buffered > duration) {
            buffered = duration;
        }
        // Milliseconds are truncated to whole seconds for display, so 59999 ms shows as 00:00:59.
        int positionSeconds = (int) (position / 1000L);
        int shownSeconds = (int) (shown / 1000L);
        int durationSeconds = (int) (duration / 1000L);
        TextView positionView = positionLabel;
        if (positionView != null) {
            positionView.setText(formatHms(positionSeconds));
        }
        TextView durationView = durationLabel;
        if (durationView != null) {
            durationView.setText(formatHms(durationSeconds));
        }
        TextView seekLabel = seekTimeLabel;
        if (seekLabel != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(formatHms(shownSeconds));
            Long delta = seekDeltaMs;
            if (delta != null) {
                long deltaMs = delta.longValue();
                builder.append(" \u00b7 ");
                // The delta suffix applies formatDurationShort's rule to the magnitude and puts a
                // minus-sign character or a plus in front. -30000 shows as minus 30 with the
                // seconds letter, and 60000 as plus 1 with the minutes letter.
                long absSeconds = Math.abs(deltaMs) / 1000L;
                long seconds = 1L;
                if (absSeconds >= 1L) {
                    seconds = absSeconds;
                }
                String step;
                if (seconds >= 60L && seconds % 60L == 0L) {
                    step = seconds / 60L + "\u043c";
                } else {
                    step = seconds + "\u0441";
                }
                builder.append(deltaMs < 0L ? ViewUtils.appendString("\u2212", step) : ViewUtils.appendString("+", step));
            }
            seekLabel.setText(builder.toString());
        }
        // Both fractions of the duration are clamped to 0..1, and both are 0 while the duration is
        // unknown.
        float shownFraction = duration > 0L ? RangesKt.coerceIn((float) shown / duration, 0.0F, 1.0F) : 0.0F;
        float bufferedFraction = duration > 0L ? RangesKt.coerceIn((float) buffered / duration, 0.0F, 1.0F) : 0.0F;
        FrameLayout track = progressTrack;
        View playedView = progressPlayed;
        View bufferedView = progressBuffered;
        if (track != null && playedView != null && bufferedView != null) {
            // Posted to the track rather than run now; the task receives the track, both
            // fractions, both child views and this overlay.
            track.post(new KeyboardMode(track, bufferedFraction, shownFraction, playedView, bufferedView, this));
        }
    }

    /**
     * Always cancels the posted commit. With resetKeyRepeat true it also forgets the target, the
     * delta and the held-key tracking. seekBy passes false, so the target keeps adding up.
     */
    public final void clearPendingSeek(boolean resetKeyRepeat) {
        DelayedAction commit = seekCommitRunnable;
        if (commit != null) {
            mainHandler.removeCallbacks(commit);
        }
        seekCommitRunnable = null;
        if (resetKeyRepeat) {
            seekTarget = null;
            seekDeltaMs = null;
            lastKeyCode = null;
            keyDownTime = 0L;
            lastRepeatTime = 0L;
        }
    }

    /**
     * Posts a DialogLayoutTask with the touch area, this overlay, the buffered bar, the thumb and
     * the seek label. It posts only when the area, bar and thumb exist and the thumb is visible.
     */
    public final void updateSeekThumbPosition() {
        View area = timelineTouchArea;
        if (area != null) {
            View bar = progressBuffered;
            if (bar != null) {
                View thumb = seekThumb;
                if (thumb != null) {
                    TextView label = seekTimeLabel;
                    if (thumb.getVisibility() == 0) {
                        area.post(new DialogLayoutTask(area, this, bar, thumb, label, 1));
                    }
                }
            }
        }
    }

    /**
     * Seeks to the pending target and clears it along with the key tracking, then shows the bar
     * and restyles. With no pending seek it does nothing.
     */
    public final void commitPendingSeek() {
        Long target = seekTarget;
        if (target != null) {
            long targetMs = target;
            clearPendingSeek(true);
            playbackController.seekTo(targetMs);
            clearPendingSeek(true);
            showControlBar();
            updateControlStyles();
            updateTimeLabels();
        }
    }

    /**
     * Fraction of the display height in pixels, truncated: 0.035 of 1080 gives 37.
     */
    public final int percentOfHeight(float fraction) {
        return (int) (activity.getResources().getDisplayMetrics().heightPixels * fraction);
    }

    /**
     * Converts density pixels to pixels, truncated: dp(4) at density 1.5 gives 6, and at density
     * 1.33 gives 5.
     */
    public final int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds every overlay view once: the bar, the options panel, a first value list panel and the
     * episode panel, added to rootContainer in that order and then hidden. It returns at once
     * while controlBar exists, which is why each show method can call it first.
     */
    public final void ensureControlBar() {
        if (this.controlBar != null) {
            return;
        }
        TvNativePlayerActivity activity = this.activity;
        FrameLayout bar = new FrameLayout(activity);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(-1, -2, 80);
        // Side margins are 4% of the screen width clamped to 32..72 dp. Example: 1920 px at
        // density 2 gives 76 px, which lies inside 64..144 px.
        barParams.setMarginStart(RangesKt.coerceIn((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.04F),
                dp(32), dp(72)));
        barParams.setMarginEnd(RangesKt.coerceIn((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.04F),
                dp(32), dp(72)));
        // The bottom margin is 3.5% of the height clamped to 24..48 dp. At 1080 px and density 2
        // that is 37 px, raised to 48.
        barParams.bottomMargin = RangesKt.coerceIn(percentOfHeight(0.035F), dp(24), dp(48));
        bar.setLayoutParams(barParams);
        bar.setBackgroundColor(0);
        bar.setClickable(false);
        bar.setFocusable(false);
        this.controlBar = bar;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(1);
        panel.setClickable(true);
        panel.setFocusable(true);
        // Horizontal padding is 3.5% of the width clamped to 28..52 dp; vertical padding is 1.8%
        // of the height clamped to 14..24 dp.
        panel.setPadding(RangesKt.coerceIn((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.035F), dp(28), dp(52)),
                RangesKt.coerceIn(percentOfHeight(0.018F), dp(14), dp(24)),
                RangesKt.coerceIn((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.035F), dp(28), dp(52)),
                RangesKt.coerceIn(percentOfHeight(0.018F), dp(14), dp(24)));
        GradientDrawable panelBackground = new GradientDrawable();
        panelBackground.setShape(0);
        panelBackground.setCornerRadius(dp(18));
        panelBackground.setColor(Color.parseColor("#D91A1A1A"));
        panel.setBackground(panelBackground);
        panel.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        this.controlBar.addView(panel);

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(0);
        header.setGravity(16);
        TextView title = createLabel("\u0412\u0438\u0434\u0435\u043e", 18.0F, true);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
        titleLabel = title;
        TextView counter = createLabel("", 16.0F, false);
        counter.setGravity(8388613);
        episodeCounterLabel = counter;
        header.addView(titleLabel);
        header.addView(episodeCounterLabel);
        panel.addView(header);

        FrameLayout timeline = new FrameLayout(activity);
        timeline.setClickable(true);
        timeline.setFocusable(false);
        LinearLayout.LayoutParams timelineParams = new LinearLayout.LayoutParams(-1, dp(46));
        timelineParams.topMargin = dp(8);
        timeline.setLayoutParams(timelineParams);
        // Touches on the timeline go to a PlayerTouchListener created with 2 and this overlay.
        timeline.setOnTouchListener(new PlayerTouchListener(2, this));
        timelineTouchArea = timeline;
        FrameLayout track = new FrameLayout(activity);
        track.setBackgroundColor(Color.parseColor("#3F3F3F"));
        FrameLayout.LayoutParams trackParams = new FrameLayout.LayoutParams(-1, dp(4), 80);
        trackParams.bottomMargin = dp(6);
        track.setLayoutParams(trackParams);
        progressTrack = track;
        View played = new View(activity);
        played.setBackgroundColor(Color.parseColor("#6A6A6A"));
        played.setLayoutParams(new FrameLayout.LayoutParams(0, -1));
        progressPlayed = played;
        View buffered = new View(activity);
        buffered.setBackgroundColor(Color.parseColor("#D3D3D3"));
        buffered.setLayoutParams(new FrameLayout.LayoutParams(0, -1));
        progressBuffered = buffered;
        View thumb = new View(activity);
        thumb.setVisibility(8);
        GradientDrawable thumbShape = new GradientDrawable();
        thumbShape.setShape(1);
        thumbShape.setColor(-1);
        thumb.setBackground(thumbShape);
        FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(dp(12), dp(12), 8388691);
        thumbParams.bottomMargin = dp(2);
        thumb.setLayoutParams(thumbParams);
        seekThumb = thumb;
        TextView seekLabel = new TextView(activity);
        seekLabel.setVisibility(8);
        seekLabel.setText("00:00:00");
        seekLabel.setTextColor(-1);
        seekLabel.setTextSize(2, 16.0F);
        seekLabel.setTypeface(Typeface.DEFAULT);
        seekLabel.setGravity(17);
        seekLabel.setIncludeFontPadding(false);
        seekLabel.setPadding(0, 0, 0, 0);
        seekLabel.setBackground(null);
        seekLabel.setLayoutParams(new FrameLayout.LayoutParams(-2, dp(24), 8388659));
        seekTimeLabel = seekLabel;
        progressTrack.addView(progressPlayed);
        progressTrack.addView(progressBuffered);
        timeline.addView(progressTrack);
        timeline.addView(seekTimeLabel);
        timeline.addView(seekThumb);
        panel.addView(timeline);

        LinearLayout timeRow = new LinearLayout(activity);
        timeRow.setOrientation(0);
        timeRow.setGravity(16);
        LinearLayout.LayoutParams timeRowParams = new LinearLayout.LayoutParams(-1, -2);
        timeRowParams.topMargin = dp(10);
        timeRow.setLayoutParams(timeRowParams);
        TextView position = createLabel("00:00:00", 16.0F, false);
        position.setTextColor(Color.parseColor("#A8A8A8"));
        position.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
        positionLabel = position;
        TextView duration = createLabel("00:00:00", 16.0F, false);
        duration.setTextColor(Color.parseColor("#A8A8A8"));
        duration.setGravity(8388613);
        durationLabel = duration;
        timeRow.addView(positionLabel);
        timeRow.addView(durationLabel);
        panel.addView(timeRow);

        LinearLayout infoRow = new LinearLayout(activity);
        infoRow.setOrientation(0);
        infoRow.setGravity(16);
        LinearLayout.LayoutParams infoRowParams = new LinearLayout.LayoutParams(-1, -2);
        infoRowParams.topMargin = dp(10);
        infoRow.setLayoutParams(infoRowParams);
        TextView quality = createLabel("\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e: \u2014", 15.0F, true);
        quality.setTextColor(Color.parseColor("#DADADA"));
        quality.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
        qualityLabel = quality;
        TextView sound = createLabel("\u041e\u0437\u0432\u0443\u0447\u043a\u0430: \u2014", 15.0F, true);
        sound.setTextColor(Color.parseColor("#DADADA"));
        sound.setGravity(8388613);
        sound.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
        soundLabel = sound;
        infoRow.addView(qualityLabel);
        infoRow.addView(soundLabel);
        panel.addView(infoRow);

        LinearLayout buttonRow = new LinearLayout(activity);
        buttonRow.setOrientation(0);
        buttonRow.setGravity(16);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(-1, -2);
        buttonRowParams.topMargin = dp(14);
        buttonRow.setLayoutParams(buttonRowParams);
        // This order sets the button indexes: settings 0, episodes 1, prev 2, rewind 3, playpause
        // 4, forward 5, next 6, subtitles 7, collapse 8. Changing it moves the default focus,
        // which expects play/pause at 4.
        ControlButton[] buttons = new ControlButton[]{
                new ControlButton("settings", "\u041d\u0430\u0441\u0442\u0440.", 2131231271),
                new ControlButton("episodes", "\u0421\u0435\u0437\u043e\u043d\u044b", 2131231262),
                new ControlButton("prev", "\u041f\u0440\u0435\u0434.", 2131231263),
                new ControlButton("rewind", "-30", 2131231266),
                new ControlButton("playpause", "Play", 2131231261),
                new ControlButton("forward", "+30", 2131231109),
                new ControlButton("next", "\u0421\u043b\u0435\u0434.", 2131231258),
                new ControlButton("subtitles", "\u0421\u0443\u0431\u0442.", 2131231273),
                new ControlButton("collapse", "\u0412\u044b\u0445\u043e\u0434", 2131231098)};
        Iterator buttonIterator = CollectionsKt.listOf(buttons).iterator();
        int buttonIndex = 0;
        while (buttonIterator.hasNext()) {
            ControlButton button = (ControlButton) buttonIterator.next();
            String label = (String) button.label;
            int iconId = ((Number) button.icon).intValue();
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(1);
            item.setGravity(17);
            item.setPadding(dp(8), dp(4), dp(8), dp(4));
            item.setBackground(controlBackground(false));
            ImageView icon = new ImageView(activity);
            icon.setImageDrawable(activity.getDrawable(iconId));
            icon.setImageTintList(ColorStateList.valueOf(-1));
            // Icons are 2.4% of the display height, clamped to 18..24 dp on each side.
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    RangesKt.coerceIn(percentOfHeight(0.024F), dp(18), dp(24)),
                    RangesKt.coerceIn(percentOfHeight(0.024F), dp(18), dp(24)));
            iconParams.bottomMargin = dp(4);
            icon.setLayoutParams(iconParams);
            TextView text = new TextView(activity);
            text.setText(label);
            text.setGravity(17);
            text.setTextColor(-1);
            text.setTextSize(2, 11.0F);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setMaxLines(1);
            text.setEllipsize(TextUtils.TruncateAt.END);
            item.addView(icon);
            item.addView(text);
            Object tag = button.tag;
            item.setTag(tag);
            item.setFocusable(true);
            item.setClickable(true);
            ViewGroup.MarginLayoutParams itemParams = new LinearLayout.LayoutParams(0,
                    RangesKt.coerceIn(percentOfHeight(0.06F), dp(48), dp(66)),
                    Intrinsics.areEqual(tag, "playpause") ? 1.2F : 1.0F);
            if (buttonIndex > 0) {
                itemParams.setMarginStart(dp(10));
            }
            item.setLayoutParams(itemParams);
            // The hover and click listeners receive the button and its index in controlViews.
            item.setOnHoverListener(new AddTorrentBlock(this, button, buttonIndex));
            item.setOnClickListener(new AudioTrack2(this, button, buttonIndex, 0));
            controlViews.add(item);
            buttonRow.addView(item);
            buttonIndex++;
        }
        panel.addView(buttonRow);

        FrameLayout options = new FrameLayout(activity);
        options.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        options.setBackgroundColor(Color.parseColor("#D9272727"));
        LinearLayout optionsContent = new LinearLayout(activity);
        optionsContent.setOrientation(1);
        optionsContent.setPadding(dp(56), dp(36), dp(56), dp(36));
        optionsContent.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        options.addView(optionsContent);
        View optionsTitle = createLabel("\u041e\u043f\u0446\u0438\u0438", 28.0F, true);
        LinearLayout.LayoutParams optionsTitleParams = new LinearLayout.LayoutParams(-2, -2);
        optionsTitleParams.bottomMargin = dp(20);
        optionsTitle.setLayoutParams(optionsTitleParams);
        optionsContent.addView(optionsTitle);
        ScrollView scroll = new ScrollView(activity);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.setFocusable(false);
        scroll.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
        optionsScroll = scroll;
        LinearLayout optionList = new LinearLayout(activity);
        optionList.setOrientation(1);
        optionList.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        scroll.addView(optionList, new ViewGroup.LayoutParams(-1, -2));
        optionsContent.addView(scroll);
        ArrayList views = optionViews;
        views.clear();
        // The option rows and their tags. activateOption and refreshOptionLabels dispatch on these
        // tags, and the row order is the up/down order.
        String soundText = !StringsKt.isBlank(audioTrackLabel)
                ? ViewUtils.appendString("\u041e\u0437\u0432\u0443\u0447\u043a\u0430 - \u0442\u0435\u043a\u0443\u0449\u0430\u044f ", audioTrackLabel)
                : "\u041e\u0437\u0432\u0443\u0447\u043a\u0430";
        Pair[] optionItems = new Pair[]{
                new Pair(ViewUtils.appendString("\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e: ", qualityName), "quality"),
                new Pair(soundText, "sound"),
                new Pair("\u0417\u0432\u0443\u043a", "audio_settings"),
                new Pair("\u0421\u0443\u0431\u0442\u0438\u0442\u0440\u044b", "subtitle_settings"),
                new Pair(ViewUtils.appendString("\u0421\u043a\u043e\u0440\u043e\u0441\u0442\u044c: ", speedLabel), "speed"),
                new Pair("\u041c\u0430\u0441\u0448\u0442\u0430\u0431: " + scaleValue.invoke(), "scale"),
                new Pair(afrLabel.invoke(), "afr"),
                new Pair(hdrLabel.invoke(), "hdr"),
                new Pair(skipSectionsLabel.invoke(), "skip_sections"),
                new Pair(formatSeekLabel(((Number) seekBackStepMs.invoke()).longValue(),
                        "\u041f\u0435\u0440\u0435\u043c\u043e\u0442\u043a\u0430 \u043d\u0430\u0437\u0430\u0434"), "seek_back_step"),
                new Pair(formatSeekLabel(((Number) seekForwardStepMs.invoke()).longValue(),
                        "\u041f\u0435\u0440\u0435\u043c\u043e\u0442\u043a\u0430 \u0432\u043f\u0435\u0440\u0451\u0434"), "seek_forward_step"),
                new Pair(bluetoothGestureLabel.invoke(), "bluetooth_headset_gestures"),
                new Pair(autoEpisodeLabel.invoke(), "auto_episode_switch"),
                new Pair(screenClockLabel.invoke(), "screen_clock"),
                new Pair(tvVp9Label.invoke(), "tv_vp9_libvpx_only"),
                new Pair("\u041e\u041a \u2014 \u043f\u0430\u0443\u0437\u0430 \u0431\u0435\u0437 \u043c\u0435\u043d\u044e: "
                        .concat(new TvUiPreferences(activity).prefs.getBoolean("player_ok_toggles_playback_v1", false)
                        ? "\u0432\u043a\u043b" : "\u0432\u044b\u043a\u043b"), "direct_ok"),
                new Pair("\u0421\u043f\u044f\u0449\u0438\u0439 \u0440\u0435\u0436\u0438\u043c", "sleep_mode"),
                new Pair(debugStatsLabel.invoke(), "debug_stats")};
        List optionList2 = CollectionsKt.listOf(optionItems);
        Iterator optionIterator = optionList2.iterator();
        int optionIndex = 0;
        while (optionIterator.hasNext()) {
            Pair option = (Pair) optionIterator.next();
            ControlLabel view = createListItem(null, (String) option.getFirst());
            view.setTag(option.getSecond());
            view.setFocusable(true);
            view.setClickable(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(76));
            // Every row except the last gets an 18 dp gap below it.
            params.bottomMargin = optionIndex < CollectionsKt.getLastIndex(optionList2) ? dp(18) : 0;
            view.setLayoutParams(params);
            view.setOnHoverListener(new FileListRequest(this, optionIndex, 2));
            view.setOnClickListener(new BundledEncoders(this, optionIndex, 2));
            views.add(view);
            optionList.addView(view);
            optionIndex++;
        }
        optionsPanel = options;
        // A first value list panel, so that all four panels exist from the start;
        // showValueListPanel replaces it on every use.
        valueListPanel = createValueListPanel();

        FrameLayout episodes = new FrameLayout(activity);
        episodes.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        episodes.setBackgroundColor(Color.parseColor("#D9272727"));
        LinearLayout episodesContent = new LinearLayout(activity);
        episodesContent.setOrientation(1);
        episodesContent.setPadding(dp(56), dp(36), dp(56), dp(36));
        episodesContent.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        episodes.addView(episodesContent);
        TextView episodesTitle = createLabel("\u0412\u044b\u0431\u043e\u0440 \u0441\u0435\u0437\u043e\u043d\u0430", 28.0F, true);
        LinearLayout.LayoutParams episodesTitleParams = new LinearLayout.LayoutParams(-2, -2);
        episodesTitleParams.bottomMargin = dp(20);
        episodesTitle.setLayoutParams(episodesTitleParams);
        episodeTitleLabel = episodesTitle;
        episodesContent.addView(episodesTitle);
        ScrollView episodesScroll = new ScrollView(activity);
        episodesScroll.setVerticalScrollBarEnabled(false);
        episodesScroll.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
        this.episodeScroll = episodesScroll;
        LinearLayout episodesList = new LinearLayout(activity);
        episodesList.setOrientation(1);
        episodeContainer = episodesList;
        this.episodeScroll.addView(episodeContainer, new ViewGroup.LayoutParams(-1, -2));
        episodesContent.addView(this.episodeScroll);
        episodePanel = episodes;

        ViewGroup root = this.rootContainer;
        root.addView(this.controlBar);
        root.addView(optionsPanel);
        root.addView(valueListPanel);
        root.addView(episodePanel);
        // Leaves everything hidden; callers that want a panel show it after this returns.
        hideOverlay();
    }

    /**
     * Walks from startIndex in steps of step, skipping controls that isControlEnabled rejects, and
     * returns the first enabled one. There is no wrap-around: at either end it returns the last
     * index it reached, which is startIndex itself when that is already at the edge. Example: from
     * play/pause (4) moving left, rewind (3) is enabled and returned.
     */
    public final int findNextFocusable(int startIndex, int step) {
        ArrayList views = controlViews;
        if (views.isEmpty() || step == 0) {
            return startIndex;
        }
        while (true) {
            int candidate = startIndex + step;
            if (candidate < 0 || candidate >= views.size()) {
                return startIndex;
            }
            Object tag = ((View) views.get(candidate)).getTag();
            if (isControlEnabled(tag instanceof String ? (String) tag : null)) {
                return candidate;
            }
            startIndex = candidate;
        }
    }

    /**
     * Moves focus to the timeline, restyles so the thumb appears, and restarts the auto-hide.
     */
    public final void enterTimelineMode() {
        focusArea = FocusArea.TIMELINE;
        updateControlStyles();
        scheduleControlsHide();
    }

    /**
     * Entry for remote key events; returns true when the event is consumed. Key codes are Android
     * KeyEvent values: 19 to 22 up, down, left and right, 23 center, 66 Enter, 82 Menu, 176
     * Settings, 4 Back, 111 Escape. Action 0 is down and 1 is up. In each switch on overlayState's
     * ordinal, the branches treat 0 as nothing shown and 1 as the bar, and 2, 3 and 4 act on the
     * options, value list and episode panels.
     */
    public final boolean handleKeyEvent(KeyEvent event) {
        // OK presses shortly after a touch are swallowed
        if (event.getKeyCode() != 23 && event.getKeyCode() != 66 || SystemClock.uptimeMillis() > controlsHideAt) {
            // okHeldPending matters only for OK and Enter. Their up after a direct toggle is
            // consumed here, and their downs while it is set fall through to the final return
            // true.
            boolean isOk = event.getKeyCode() == 23 || event.getKeyCode() == 66;
            if (isOk && okHeldPending) {
                if (event.getAction() == 1) {
                    okHeldPending = false;
                    return true;
                }
            } else {
                PlaybackHostController controller = playbackController;
                DisplayMode hidden = DisplayMode.HIDDEN;
                // Taken unless this is an OK or Enter down while nothing is shown and the
                // direct-OK preference is on; that case toggles playback at the bottom.
                if (!isOk || event.getAction() != 0 || overlayState != hidden
                        || !new TvUiPreferences(activity).prefs.getBoolean("player_ok_toggles_playback_v1", false)) {
                    // Releasing left or right commits a pending key seek at once instead of
                    // waiting for the delayed commit. Without a pending seek, the held-key
                    // tracking is reset.
                    if (event.getAction() == 1) {
                        int keyCode = event.getKeyCode();
                        boolean handled;
                        if (keyCode != 21 && keyCode != 22) {
                            handled = false;
                        } else {
                            handled = seekTarget != null;
                            if (handled) {
                                commitPendingSeek();
                            } else {
                                lastKeyCode = null;
                                keyDownTime = 0L;
                                lastRepeatTime = 0L;
                            }
                        }
                        if (handled) {
                            return true;
                        }
                    }
                    navigation:
                    {
                        if (event.getAction() == 0) {
                            // A fresh left or right press starts the held-key tracking.
                            if (event.getRepeatCount() == 0) {
                                int keyCode = event.getKeyCode();
                                if (keyCode == 21 || keyCode == 22) {
                                    lastKeyCode = event.getKeyCode();
                                    keyDownTime = event.getDownTime();
                                    lastRepeatTime = event.getEventTime();
                                }
                            }
                            int action = event.getAction();
                            FocusArea timeline = FocusArea.TIMELINE;
                            // Any other fresh key on the timeline with a seek pending discards
                            // that seek. Left, right, center and Enter keep it.
                            if (action == 0 && event.getRepeatCount() <= 0 && seekTarget != null
                                    && overlayState == DisplayMode.BAR && focusArea == timeline) {
                                int keyCode = event.getKeyCode();
                                if (keyCode != 66) {
                                    switch (keyCode) {
                                        case 21:
                                        case 22:
                                        case 23:
                                            break;
                                        default:
                                            if (seekTarget == null) {
                                                break;
                                            }
                                            clearPendingSeek(true);
                                            updateTimeLabels();
                                            updateControlStyles();
                                            break;
                                    }
                                }
                            }
                            int repeatCount = event.getRepeatCount();
                            OverlayLabelProvider forwardStep = seekForwardStepMs;
                            OverlayLabelProvider backStep = seekBackStepMs;
                            boolean repeatHandled;
                            repeat:
                            {
                                // Auto-repeats of left and right seek in growing steps. With
                                // nothing shown, the bar first opens on the timeline. On the bar
                                // they act only with the timeline focused; otherwise, and in the
                                // other panels, they fall through to normal navigation.
                                if (repeatCount > 0) {
                                    int keyCode = event.getKeyCode();
                                    int direction;
                                    if (keyCode != 21) {
                                        if (keyCode != 22) {
                                            repeatHandled = false;
                                            break repeat;
                                        }
                                        direction = 1;
                                    } else {
                                        direction = -1;
                                    }
                                    int ordinal = overlayState.ordinal();
                                    if (ordinal != 0) {
                                        if (ordinal != 1 || focusArea != timeline) {
                                            repeatHandled = false;
                                            break repeat;
                                        }
                                    } else {
                                        showControlBar();
                                        enterTimelineMode();
                                    }
                                    long baseStep = direction < 0
                                            ? ((Number) backStep.invoke()).longValue()
                                            : ((Number) forwardStep.invoke()).longValue();
                                    Integer previousKey = lastKeyCode;
                                    int currentKey = event.getKeyCode();
                                    // A new press, recognised by key code and down time, sets
                                    // lastRepeatTime 75 ms back so that its first repeat already
                                    // produces a step.
                                    if (previousKey == null || previousKey.intValue() != currentKey
                                            || keyDownTime != event.getDownTime()) {
                                        lastKeyCode = event.getKeyCode();
                                        keyDownTime = event.getDownTime();
                                        lastRepeatTime = event.getEventTime();
                                        lastRepeatTime = event.getEventTime() - 75L;
                                    }
                                    long eventTime = event.getEventTime();
                                    long held = 0L;
                                    Long step;
                                    // At most one step per 75 ms of repeats; the others are
                                    // consumed without seeking.
                                    if (eventTime - lastRepeatTime < 75L) {
                                        step = null;
                                    } else {
                                        lastRepeatTime = event.getEventTime();
                                        long elapsed = event.getEventTime() - event.getDownTime();
                                        if (elapsed >= 0L) {
                                            held = elapsed;
                                        }
                                        // Holding the key longer accelerates the seek
                                        long multiplier = held >= 7000L ? 16L
                                                : held >= 5000L ? 8L : held >= 3000L ? 4L : held >= 1500L ? 2L : 1L;
                                        // Multiplier: ×2 from 1.5 s held, ×4 from 3 s, ×8 from 5
                                        // s, ×16 from 7 s. The base is clamped to 1..160 s before
                                        // multiplying, and the product is capped at 160000 ms.
                                        // Examples: a 10000 ms step held 3200 ms gives 40000, and
                                        // held 8000 ms gives 160000; a 30000 ms step held 5000 ms
                                        // would be 240000 and is capped.
                                        long scaled = RangesKt.coerceIn(baseStep, 1000L, 160000L) * multiplier;
                                        step = scaled > 160000L ? 160000L : scaled;
                                    }
                                    if (step != null) {
                                        long stepMs = step;
                                        seekBy(direction < 0 ? -stepMs : stepMs);
                                    }
                                    repeatHandled = true;
                                } else {
                                    repeatHandled = false;
                                }
                            }
                            if (repeatHandled) {
                                return true;
                            }
                            int keyCode = event.getKeyCode();
                            // Enter (66) skips the switch and activates like the center key.
                            if (keyCode != 66) {
                                // Menu and Settings open the options panel with nothing shown or
                                // from the bar, and are consumed without effect in the other
                                // panels.
                                if (keyCode == 82 || keyCode == 176) {
                                    int ordinal = overlayState.ordinal();
                                    if (ordinal != 0 && ordinal != 1) {
                                        return true;
                                    }
                                    showOptionsPanel();
                                    return true;
                                }
                                ArrayList options = optionViews;
                                ArrayList values = valueViews;
                                ArrayList episodes = episodeViews;
                                ArrayList controls = controlViews;
                                switch (keyCode) {
                                    // Up: with nothing shown it opens the bar on the timeline, on
                                    // the bar it moves to the timeline, and in the three lists it
                                    // moves one row up, wrapping from the first row to the last.
                                    case 19: {
                                        int ordinal = overlayState.ordinal();
                                        if (ordinal != 0) {
                                            if (ordinal != 1) {
                                                if (ordinal != 2) {
                                                    if (ordinal != 3) {
                                                        if (ordinal != 4) {
                                                            throw new NoWhenBranchMatchedException();
                                                        }
                                                        if (episodes.isEmpty()) {
                                                            return true;
                                                        }
                                                        int size = episodes.size();
                                                        int next;
                                                        if (size > 0) {
                                                            next = episodeFocusIndex - 1;
                                                            if (next < 0) {
                                                                next = size - 1;
                                                            } else if (next >= size) {
                                                                next = 0;
                                                            }
                                                        } else {
                                                            next = 0;
                                                        }
                                                        episodeFocusIndex = next;
                                                        updateEpisodeStyles();
                                                        return true;
                                                    }
                                                    if (values.isEmpty()) {
                                                        return true;
                                                    }
                                                    int size = values.size();
                                                    int next;
                                                    if (size > 0) {
                                                        next = valueListSelected - 1;
                                                        if (next < 0) {
                                                            next = size - 1;
                                                        } else if (next >= size) {
                                                            next = 0;
                                                        }
                                                    } else {
                                                        next = 0;
                                                    }
                                                    valueListSelected = next;
                                                    updateValueStyles();
                                                    return true;
                                                }
                                                if (options.isEmpty()) {
                                                    return true;
                                                }
                                                int size = options.size();
                                                int next;
                                                if (size > 0) {
                                                    next = optionsSelectedIndex - 1;
                                                    if (next < 0) {
                                                        next = size - 1;
                                                    } else if (next >= size) {
                                                        next = 0;
                                                    }
                                                } else {
                                                    next = 0;
                                                }
                                                optionsSelectedIndex = next;
                                                updateOptionStyles();
                                                return true;
                                            }
                                            enterTimelineMode();
                                            return true;
                                        }
                                        showControlBar();
                                        enterTimelineMode();
                                        return true;
                                    }
                                    // Down: with nothing shown it opens the bar with play/pause
                                    // focused, on the bar it returns to the buttons and drops any
                                    // pending seek, and in the lists it moves one row down,
                                    // wrapping from the last row to the first.
                                    case 20: {
                                        int ordinal = overlayState.ordinal();
                                        FocusArea controlsArea = FocusArea.CONTROLS;
                                        if (ordinal != 0) {
                                            if (ordinal != 1) {
                                                if (ordinal != 2) {
                                                    if (ordinal != 3) {
                                                        if (ordinal != 4) {
                                                            throw new NoWhenBranchMatchedException();
                                                        }
                                                        if (episodes.isEmpty()) {
                                                            return true;
                                                        }
                                                        int size = episodes.size();
                                                        int next;
                                                        if (size > 0) {
                                                            next = episodeFocusIndex + 1;
                                                            if (next < 0) {
                                                                next = size - 1;
                                                            } else if (next >= size) {
                                                                next = 0;
                                                            }
                                                        } else {
                                                            next = 0;
                                                        }
                                                        episodeFocusIndex = next;
                                                        updateEpisodeStyles();
                                                        return true;
                                                    }
                                                    if (values.isEmpty()) {
                                                        return true;
                                                    }
                                                    int size = values.size();
                                                    int next;
                                                    if (size > 0) {
                                                        next = valueListSelected + 1;
                                                        if (next < 0) {
                                                            next = size - 1;
                                                        } else if (next >= size) {
                                                            next = 0;
                                                        }
                                                    } else {
                                                        next = 0;
                                                    }
                                                    valueListSelected = next;
                                                    updateValueStyles();
                                                    return true;
                                                }
                                                if (options.isEmpty()) {
                                                    return true;
                                                }
                                                int size = options.size();
                                                int next;
                                                if (size > 0) {
                                                    next = optionsSelectedIndex + 1;
                                                    if (next < 0) {
                                                        next = size - 1;
                                                    } else if (next >= size) {
                                                        next = 0;
                                                    }
                                                } else {
                                                    next = 0;
                                                }
                                                optionsSelectedIndex = next;
                                                updateOptionStyles();
                                                return true;
                                            }
                                            clearPendingSeek(true);
                                            focusArea = controlsArea;
                                            updateControlStyles();
                                            scheduleControlsHide();
                                            return true;
                                        }
                                        showControlBar();
                                        clearPendingSeek(true);
                                        focusArea = controlsArea;
                                        resetFocusIndex();
                                        updateControlStyles();
                                        scheduleControlsHide();
                                        return true;
                                    }
                                    // Left: with nothing shown it seeks back one step at once
                                    // without showing the bar. On the timeline it adds a step to
                                    // the pending seek, and on the buttons it moves to the
                                    // previous enabled one. In the other panels the key is not
                                    // consumed.
                                    case 21: {
                                        int ordinal = overlayState.ordinal();
                                        if (ordinal != 0) {
                                            if (ordinal != 1) {
                                                return false;
                                            }
                                            if (focusArea == timeline) {
                                                seekBy(-((Number) backStep.invoke()).longValue());
                                                return true;
                                            }
                                            if (!controls.isEmpty()) {
                                                focusedControlIndex = findNextFocusable(focusedControlIndex, -1);
                                                updateControlStyles();
                                            }
                                            showControlBar();
                                            return true;
                                        }
                                        controller.seekBack(((Number) backStep.invoke()).longValue());
                                        updateTimeLabels();
                                        return true;
                                    }
                                    // Right mirrors left with the forward step.
                                    case 22: {
                                        int ordinal = overlayState.ordinal();
                                        if (ordinal != 0) {
                                            if (ordinal != 1) {
                                                return false;
                                            }
                                            if (focusArea == timeline) {
                                                seekBy(((Number) forwardStep.invoke()).longValue());
                                                return true;
                                            }
                                            if (!controls.isEmpty()) {
                                                focusedControlIndex = findNextFocusable(focusedControlIndex, 1);
                                                updateControlStyles();
                                            }
                                            showControlBar();
                                            return true;
                                        }
                                        controller.seekForward(((Number) forwardStep.invoke()).longValue());
                                        updateTimeLabels();
                                        return true;
                                    }
                                    case 23:
                                        break;
                                    default:
                                        break navigation;
                                }
                            }
                            // Center and Enter: with nothing shown they open the bar focused on
                            // play/pause. On the timeline they commit a pending seek or else
                            // toggle playback, on the buttons they activate the focused one, and
                            // in the panels they activate the focused row.
                            int ordinal = overlayState.ordinal();
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    if (ordinal != 2) {
                                        if (ordinal != 3) {
                                            if (ordinal != 4) {
                                                throw new NoWhenBranchMatchedException();
                                            }
                                            activateValue();
                                            return true;
                                        }
                                        applyValueSelection();
                                        return true;
                                    }
                                    activateOption();
                                    return true;
                                }
                                if (focusArea == timeline) {
                                    if (seekTarget != null) {
                                        commitPendingSeek();
                                        return true;
                                    }
                                    controller.togglePlayPause();
                                    showControlBar();
                                    enterTimelineMode();
                                    return true;
                                }
                                activateControl();
                                return true;
                            }
                            resetFocusIndex();
                            showControlBar();
                            return true;
                        }
                    }
                    // Media keys act only on the down; their ups reach the Back check and return
                    // false. Rewind and fast forward always move 10000 ms, independent of the
                    // steps used by left and right. MEDIA_PLAY (126) calls play and
                    // MEDIA_PAUSE (127) calls pause.
                    int keyCode = event.getKeyCode();
                    if (keyCode == 85) {
                        if (event.getAction() == 0) {
                            controller.togglePlayPause();
                            showControlBar();
                            return true;
                        }
                    } else if (keyCode == 89) {
                        if (event.getAction() == 0) {
                            controller.seekBack(10000L);
                            showControlBar();
                            return true;
                        }
                    } else if (keyCode == 90) {
                        if (event.getAction() == 0) {
                            controller.seekForward(10000L);
                            showControlBar();
                            return true;
                        }
                    } else if (keyCode == 126) {
                        if (event.getAction() == 0) {
                            controller.play();
                            showControlBar();
                            return true;
                        }
                    } else if (keyCode == 127 && event.getAction() == 0) {
                        controller.pause();
                        showControlBar();
                        return true;
                    }
                    // Back and Escape: a down is consumed whenever something is shown, so only the
                    // up acts. The up steps back one level: episode list to season picker, season
                    // picker to bar, value list to its parent menu or the options, options to bar,
                    // and bar to hidden. With nothing shown it pauses and calls onCollapse.
                    if (event.getKeyCode() == 4 || event.getKeyCode() == 111) {
                        if (event.getAction() == 0) {
                            if (overlayState != hidden) {
                                return true;
                            }
                        } else if (event.getAction() == 1) {
                            int ordinal = overlayState.ordinal();
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    if (ordinal != 2) {
                                        if (ordinal != 3) {
                                            if (ordinal != 4) {
                                                throw new NoWhenBranchMatchedException();
                                            }
                                            if (seasonSelected) {
                                                showSeasonPicker();
                                                return true;
                                            }
                                            showControlBar();
                                            return true;
                                        }
                                        String parentKey = savedRootKey;
                                        if (Intrinsics.areEqual(parentKey, "audio_settings")) {
                                            showAudioSettings();
                                            return true;
                                        }
                                        if (Intrinsics.areEqual(parentKey, "subtitle_settings")) {
                                            buildSubtitleMenu();
                                            return true;
                                        }
                                        showOptionsPanel();
                                        return true;
                                    }
                                    showControlBar();
                                    return true;
                                }
                                hideOverlay();
                                return true;
                            }
                            controller.pause();
                            onCollapse.invoke();
                            return true;
                        }
                    }
                    return false;
                }
                // OK toggles playback directly while the overlay is hidden
                okHeldPending = true;
                // Only the first down toggles; its repeats are consumed by the final return true.
                if (event.getRepeatCount() == 0) {
                    controller.togglePlayPause();
                    return true;
                }
            }
        } else if (event.getAction() == 1) {
            controlsHideAt = 0L;
            return true;
        }
        return true;
    }

    /**
     * Entry for touches on the player; returns true when consumed. Touches on a visible panel are
     * left to that panel's views. Outside the panels, a down may open the bar from the bottom
     * strip or count toward a double tap that seeks 10 s; a single tap does nothing else. Most
     * consumed touches push controlsHideAt 700 ms ahead, and those ending in resetTouchState clear
     * it.
     */
    public final boolean handleTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        boolean inOverlay = isInOverlay(rawX, rawY);
        boolean inSwipeZone = isInSwipeZone(rawX, rawY);
        int actionMasked = event.getActionMasked();
        long suppressMs = this.controlsTimeoutMs;
        // For actions other than down: an up (1) or a button press or release (11, 12) outside the
        // panels is consumed and extends the OK suppression; inside a panel it resets the touch
        // state and is not consumed. All other actions are not handled.
        if (actionMasked != 0) {
            if (actionMasked != 1 && actionMasked != 11 && actionMasked != 12) {
                return false;
            }
            if (inOverlay) {
                resetTouchState();
                return false;
            }
            controlsHideAt = SystemClock.uptimeMillis() + suppressMs;
            return true;
        }
        if (inOverlay) {
            resetTouchState();
            return false;
        }
        DisplayMode bar = DisplayMode.BAR;
        // A down in the bottom strip opens the bar with play/pause focused, unless the bar is
        // already shown.
        if (inSwipeZone && overlayState != bar) {
            resetTouchState();
            resetFocusIndex();
            showControlBar();
            return true;
        }
        float x = event.getRawX();
        float y = event.getRawY();
        long now = SystemClock.uptimeMillis();
        if (isInOverlay(x, y)) {
            resetTouchState();
            return false;
        }
        if (isInSwipeZone(x, y) && overlayState != bar) {
            resetTouchState();
            showControlBar();
            scheduleControlsHide();
            return true;
        }
        long sinceLastTouch = now - lastTouchTime;
        long window = this.swipeWindowMs;
        float slop = touchSlop;
        // A second down within 120 ms and 170 px of the last processed one is absorbed.
        if (sinceLastTouch <= window && Math.abs(x - lastTouchX) <= slop && Math.abs(y - lastTouchY) <= slop) {
            controlsHideAt = SystemClock.uptimeMillis() + suppressMs;
            return true;
        }
        lastTouchTime = now;
        lastTouchX = x;
        lastTouchY = y;
        controlsHideAt = SystemClock.uptimeMillis() + suppressMs;
        int[] location = new int[2];
        View root = this.rootContainer;
        root.getLocationOnScreen(location);
        float left = location[0];
        RectF bounds = new RectF(left, location[1], root.getWidth() + left, (float) location[1] + root.getHeight());
        // Left and right parts of the screen seek, the middle does nothing
        int direction;
        // The sides are split at 42% and 58% of the root's width: on 1920 px, x below 806.4 seeks
        // back and x above 1113.6 seeks forward. Touches outside the root count as the middle.
        if (bounds.contains(x, y)) {
            float localX = x - bounds.left;
            float width = bounds.width();
            if (!(width <= 0.0F)) {
                if (localX < 0.42F * width) {
                    direction = -1;
                } else if (localX > width * 0.58F) {
                    direction = 1;
                } else {
                    direction = 0;
                }
            } else {
                direction = 0;
            }
        } else {
            direction = 0;
        }
        if (direction == 0) {
            resetTouchState();
            return true;
        }
        float dx = Math.abs(x - lastTapX);
        float dy = Math.abs(y - lastTapY);
        // Same side, within 420 ms and 170 px of the previous tap: the player seeks 10 s that way
        // and the tap is forgotten, so a third tap starts a new pair.
        if (lastTapDirection == direction && (now - lastTapTime <= doubleTapTimeoutMs && dx <= slop && dy <= slop)) {
            lastTapDirection = 0;
            lastTapTime = 0L;
            lastTapX = 0.0F;
            lastTapY = 0.0F;
            PlaybackHostController controller = playbackController;
            if (direction < 0) {
                controller.seekBack(10000L);
            } else {
                controller.seekForward(10000L);
            }
            // Labels are refreshed only when the bar is the visible panel; the double tap itself
            // never opens it.
            if (overlayState == bar) {
                View barView = controlBar;
                if (barView != null && barView.getVisibility() == 0) {
                    updateTimeLabels();
                    refreshInfoLabels();
                }
            }
            return true;
        }
        // A first tap only records side, time and spot for the next one.
        lastTapDirection = direction;
        lastTapTime = now;
        lastTapX = x;
        lastTapY = y;
        return true;
    }

    /**
     * Hides all panels and returns to the hidden state: the screen-on request is released, focus
     * goes back to the buttons, the pending seek and key tracking are dropped, the thumb and seek
     * label are hidden, and both the auto-hide and the posted runnable are removed.
     */
    public final void hideOverlay() {
        View bar = controlBar;
        if (bar != null) {
            bar.setVisibility(8);
        }
        View options = optionsPanel;
        if (options != null) {
            options.setVisibility(8);
        }
        View values = valueListPanel;
        if (values != null) {
            values.setVisibility(8);
        }
        View episodes = episodePanel;
        if (episodes != null) {
            episodes.setVisibility(8);
        }
        overlayState = DisplayMode.HIDDEN;
        keepScreenOnSetter.invoke(Boolean.FALSE);
        focusArea = FocusArea.CONTROLS;
        clearPendingSeek(true);
        View seekLabel = seekTimeLabel;
        if (seekLabel != null) {
            seekLabel.setVisibility(8);
        }
        View thumb = seekThumb;
        if (thumb != null) {
            thumb.setVisibility(8);
        }
        cancelControlsHide();
        cancelDeferredRunnable();
    }

    /**
     * Episodes need at least one season, and next, prev and subtitles follow their flags. Every
     * other key, and null, counts as enabled, so settings, rewind, play/pause, forward and
     * collapse are always available.
     */
    public final boolean isControlEnabled(String key) {
        if (key != null) {
            switch (key) {
                case "episodes":
                    if (!((Map) seasonsByNumber).isEmpty()) {
                        break;
                    }
                    return false;
                case "next":
                    return hasNext;
                case "prev":
                    return hasPrevious;
                case "subtitles":
                    return hasSubtitles;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * True when any visible panel contains the raw point. Hidden panels fail isTouchInside, so
     * only the panel on screen counts.
     */
    public final boolean isInOverlay(float rawX, float rawY) {
        return isTouchInside(controlBar, rawX, rawY) || isTouchInside(optionsPanel, rawX, rawY)
                || isTouchInside(valueListPanel, rawX, rawY) || isTouchInside(episodePanel, rawX, rawY);
    }

    /**
     * Example at density 2 with a 1920×1080 root at the screen origin: the strip spans x 108..1812
     * and y 560..1080. A root not yet measured has no strip.
     */
    public final boolean isInSwipeZone(float rawX, float rawY) {
        View root = this.rootContainer;
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            int[] location = new int[2];
            root.getLocationOnScreen(location);
            float left = location[0];
            float top = location[1];
            float right = root.getWidth() + left;
            float bottom = root.getHeight() + top;
            if (!(rawX < left) && !(rawX > right) && !(rawY < top) && !(rawY > bottom)) {
                // Bottom strip of the screen, without the side margins
                float zoneLeft = left + dp(54);
                float zoneRight = right - dp(54);
                float zoneTop = bottom - dp(260);
                if (zoneLeft <= rawX && rawX <= zoneRight && zoneTop <= rawY && rawY <= bottom) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rounded rectangle for list rows: the same light focused style as the buttons, but darker
     * when unfocused. A new drawable is made on each call.
     */
    public final GradientDrawable optionBackground(boolean focused) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(0);
        drawable.setCornerRadius(dp(14));
        if (focused) {
            drawable.setColor(Color.parseColor("#F2F2F2"));
            drawable.setStroke(dp(1), Color.parseColor("#FFFFFF"));
            return drawable;
        }
        drawable.setColor(Color.parseColor("#171717"));
        drawable.setStroke(dp(1), Color.parseColor("#3F3F3F"));
        return drawable;
    }

    /**
     * Row view for options, seasons and episodes. A given icon drawable is mutated first, so
     * changes made to it on this row do not reach other users of the same resource. Rows with an
     * icon get 54 dp end padding instead of 22 dp.
     */
    public final ControlLabel createListItem(Integer iconId, String text) {
        TvNativePlayerActivity activity = this.activity;
        Drawable drawable;
        Drawable icon;
        if (iconId != null && (drawable = activity.getDrawable(iconId.intValue())) != null) {
            icon = drawable.mutate();
        } else {
            icon = null;
        }
        int iconSize = dp(20);
        int iconMargin = dp(22);
        ControlLabel label = new ControlLabel(icon, iconMargin, iconSize, activity);
        label.setText(text);
        label.setTextColor(-1);
        label.setTextSize(2, 20.0F);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setGravity(16);
        label.setMaxLines(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setPadding(dp(22), 0, icon != null ? dp(54) : dp(22), 0);
        label.setBackground(optionBackground(false));
        return label;
    }

    /**
     * Audio offset list with four fixed deltas of ±100 and ±500 ms and, in the middle, a reset row
     * valued minus the current offset; it is titled with the current offset and has audio_settings
     * as parent. Example: an offset of 300 gives a reset row valued -300, which
     * applyValueSelection adds to reach 0.
     */
    public final void buildSoundTracksAudio() {
        Pair[] items = new Pair[5];
        int offset = ((Number) audioOffsetValue.invoke()).intValue();
        String title = formatAudioOffset();
        items[0] = new Pair("\u0417\u0432\u0443\u043a \u0440\u0430\u043d\u044c\u0448\u0435 \u043d\u0430 0,5 \u0441", "-500");
        items[1] = new Pair("\u0417\u0432\u0443\u043a \u0440\u0430\u043d\u044c\u0448\u0435 \u043d\u0430 0,1 \u0441", "-100");
        String resetText = HashUtils.joinWithNumber(offset, "\u0421\u0431\u0440\u043e\u0441\u0438\u0442\u044c (",
                " \u043c\u0441 \u2192 0)");
        items[2] = new Pair(resetText, String.valueOf(-offset));
        items[3] = new Pair("\u0417\u0432\u0443\u043a \u043f\u043e\u0437\u0436\u0435 \u043d\u0430 0,1 \u0441", "100");
        items[4] = new Pair("\u0417\u0432\u0443\u043a \u043f\u043e\u0437\u0436\u0435 \u043d\u0430 0,5 \u0441", "500");
        showValueListPanel("audio_offset", title, "audio_settings", CollectionsKt.listOf(items));
    }

    /**
     * Audio menu with four rows valued by sub-key; applyValueSelection's audio_settings case opens
     * the chosen submenu. The row used last is focused again, clamped to 0..3.
     */
    public final void showAudioSettings() {
        Pair[] items = new Pair[4];
        items[0] = new Pair(audioBoostLabel.invoke(), "audio_boost");
        items[1] = new Pair(audioDynamicsLabel.invoke(), "audio_dynamics");
        items[2] = new Pair(formatAudioOffset(), "audio_offset");
        items[3] = new Pair(pcmOutputLabel.invoke(), "tv_pcm_output");
        List list = CollectionsKt.listOf(items);
        showValueListPanel("audio_settings", "\u0417\u0432\u0443\u043a", null, list);
        valueListSelected = RangesKt.coerceIn(savedAudioIndex, 0, CollectionsKt.getLastIndex(list));
        updateValueStyles();
    }

    /**
     * Lists the content types from ContentTypeFilter.typeLabels as check-box rows valued by type
     * key. A row is checked when the normalized set from skipSectionsValue contains its key, and
     * the skip note is inserted above the rows.
     */
    public final void showSkipSections() {
        Set enabled = ContentTypeFilter.normalizeTypes((Set) skipSectionsValue.invoke());
        List sections = ContentTypeFilter.typeLabels;
        ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(sections, 10));
        for (UiType section : (Iterable<UiType>) sections) {
            String text = (enabled.contains(section.key) ? "\u2713" : "\u25a1") + " " + section.title;
            items.add(new Pair(text, section.key));
        }
        showValueListPanel("skip_sections", "\u041f\u0440\u043e\u043f\u0443\u0441\u043a\u0438", null, items);
        ViewGroup group = valueListContainer;
        if (group != null) {
            group.addView(createSkipNote(), 0);
        }
    }
}
