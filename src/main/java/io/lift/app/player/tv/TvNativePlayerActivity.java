/*
 * Hosts full-screen video playback on TV. onCreate reads the launch parameters from the intent and
 * picks a media DataSource factory by source kind: a content URI, a torrent, offline storage, or a
 * layered HTTP chain. Around that factory it builds a PlaybackHostController, the controls,
 * runtime and error overlays, a display-mode controller and an optional MediaSession for the
 * host's player. Key and touch events give an attached error overlay first claim, then the
 * controls overlay, then media-key handling or the framework; pointerMode, lastMediaKey and the
 * back-route fields carry state between events to filter duplicate presses. Subtitle style and
 * lift come from shared preferences and are applied to the player's SubtitleView. refreshEpisodeUi
 * copies audio-track and episode-navigation state from the host into the overlay, and onStop,
 * onResume and onDestroy pause, refresh and tear the pieces down.
 */
package io.lift.app.player.tv;


import kotlin.jvm.functions.Function2;
import android.view.WindowManager;

import app.nativeui.tv.TouchFocusHelper;
import app.tv.display.RuntimeOverlayController;
import app.nativeui.tv.EventChannel;

import app.playback.TitleContext;
import app.playback.PlaybackHostController;
import app.playback.PlaybackController;
import app.playback.PlayerFeatureFlags;
import app.playback.PlayerFeatureHooks;
import app.playback.NoBackupSqliteOpenHelperFactory;
import app.playback.NativePlayerLaunchParams;
import app.playback.EngineCallback;
import app.playback.PlaybackValueSupplier;
import app.playback.NativeAudioTrackUi;

import app.download.DownloadRuntime;

import app.overlay.ControllerHost;

import app.p2p.P2pProxy;
import app.p2p.P2pPlaybackHook;
import app.download.OfflinePlaybackIndex;

import app.tv.display.SubtitleSettingsSetter;
import app.tv.display.TvPlayerInfoProvider;
import app.tv.display.HandledMediaKey;
import app.tv.display.MediaSessionCallbackAdapter;
import app.tv.display.DisplayModeController;
import app.tv.display.InputRoute;
import app.tv.display.MediaKeySource;
import app.tv.display.StreamSelectionAction;
import app.tv.display.OverlayLabelProvider;
import app.tv.display.PlayerDelayedAction;
import app.tv.display.GenericMotionForwarder;
import app.tv.display.DelayedRunnable;

import tvoverlay.DisplayMode;
import tvoverlay.TvControlsOverlay;
import tvoverlay.TrackOption;

import app.player.PlayerUtils;

import app.lift.util.AppHelpers;

import network.AppUtils;
import androidx.media3.datasource.ContentDataSource;
import app.playback.ManifestSniffingDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import app.datasource.ProxyDataSource;
import app.p2p.NativeP2pDataSource;
import androidx.media3.datasource.DefaultDataSource;
import app.dispatch.ContentProbe;
import app.cast.ui.KindedFunction;
import app.cast.ui.PlayerTouchListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import kotlin.ranges.RangesKt;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.host.HostActivity;
import androidx.core.view.InputDeviceCompat;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import app.update.UserAgents;

import io.lift.app.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import androidx.media3.datasource.DataSource;

import androidx.media3.session.MediaSession;

import app.channel.ChannelSender;

import app.torrent.TorrentPlaybackUtils;

/**
 * Most collaborators are public fields set in onCreate and cleared in onDestroy. Every method that
 * uses them checks for null first, so callbacks arriving before setup or after teardown do
 * nothing.
 */
public final class TvNativePlayerActivity extends HostActivity {
    public static final int DEFAULT_FLAGS = 0;
    // Other classes read these to make sure this class is initialised (the minifier's names differ
    // per caller).
    public static int classInitMarker, stateFlag, instanceCount, DEFAULT_VALUE, layoutState, initToken, PLAYER_REQUEST_NONE;

    public ProgressBar loadingIndicator;
    public FrameLayout playerContainer;
    public PlayerView playerView;

    public PlaybackHostController playbackHost;
    public TvControlsOverlay overlayController;
    public RuntimeOverlayController runtimeOverlayController;
    public ControllerHost errorOverlayController;
    public DisplayModeController displayModeController;
    public MediaSession mediaSession;

    public final TouchFocusHelper touchFocus = new TouchFocusHelper();
    /**
     * True after mouse-sourced input, false again after a D-pad key press. While true, back and
     * escape keys go through routeBack instead of the overlay.
     */
    public boolean pointerMode;
    /**
     * The last media key that was actually acted on. handleMediaKey uses it to drop the same press
     * when it arrives a second time, directly or through the other source.
     */
    public HandledMediaKey lastMediaKey;
    /**
     * The title passed to refreshEpisodeUi when refreshLayout runs after a layout change.
     */
    public String defaultTitle = "Видео";
    /**
     * One of 70, 85, 100, 115, 130 or 150 when loaded from preferences; any other stored value
     * falls back to 100 in onCreate.
     */
    public int subtitleSizePercent = 100;
    /**
     * A multiple of 5 from 0 to 25 when loaded in onCreate; moveSubtitleView lifts the subtitles
     * by this percentage of the player view height.
     */
    public int subtitleLiftPercent;
    /** The audio offset in ms (-2000..2000) set from the overlay; see AudioOffsetSetter. */
    public int syncOffsetMs;
    /**
     * One of "default", "sans", "serif" or "mono" after onCreate's check; applySubtitleStyle maps
     * the last three to typefaces.
     */
    public String subtitleFont = "default";
    public boolean subtitleBackground;
    public final MediaSessionCallbackAdapter mediaSessionAdapter = new MediaSessionCallbackAdapter(this);
    /**
     * SystemClock.uptimeMillis() of the last back request that routeBack accepted, used with
     * lastBackRoute for its 180 ms filter.
     */
    public long lastBackTime;
    public InputRoute lastBackRoute;
    /**
     * SystemClock.elapsedRealtime() taken in onStop. Zero means not stopped since the last resume,
     * which makes onResume compute an elapsed time of zero.
     */
    public long lastPauseTime;

    public final kotlin.Lazy lazyPlayerInfo = PlayerUtils.createInitializer(new TvPlayerInfoProvider(this, 10));
    public int overlaySeq;

    /**
     * Runs on every PlayerView layout change (registered in onCreate). It re-derives episode and
     * audio state without resetting the saved selection, then rebuilds the overlay views.
     */
    public static final void refreshLayout(TvNativePlayerActivity activity) {
        if (activity.overlayController != null) {
            activity.refreshEpisodeUi(activity.defaultTitle, false);
            TvControlsOverlay overlay = activity.overlayController;
            // Visibility is read before hideOverlay, so the control bar is shown again only if the
            // overlay was showing before the rebuild; a hidden overlay stays hidden.
            boolean wasVisible = overlay.overlayState != DisplayMode.HIDDEN;
            overlay.hideOverlay();
            overlay.cancelDeferredRunnable();
            overlay.resetViews();
            overlay.resetFocusIndex();
            if (wasVisible) {
                overlay.showControlBar();
            }
        }
        RuntimeOverlayController coordinator = activity.runtimeOverlayController;
        if (coordinator != null) {
            coordinator.refresh();
        }
        // The container is re-laid-out and redrawn so views rebuilt above take their new sizes at
        // once.
        View view = activity.playerContainer;
        if (view != null) {
            view.requestLayout();
            View containerView = activity.playerContainer;
            containerView.invalidate();
        }
    }

    /**
     * Opens the TV player for a playlist. Season and episode may be null; manuallySelectedEpisode
     * says the user picked the episode, so the player starts from it.
     */
    public static void start(Context context, int playlistId, String apiBaseUrl, Integer startSeason, String startEpisode,
            boolean manuallySelectedEpisode) {
        // Only playlist, API base URL, season and episode are set; the torrent and local-file
        // fields stay null, so onCreate picks either the offline factory (blank URL) or the HTTP
        // chain.
        NativePlayerLaunchParams params = new NativePlayerLaunchParams(playlistId, apiBaseUrl, startSeason, startEpisode, null, null, null, null, null, null);
        Intent intent = PlayerUtils.createPlaybackIntent(context, TvNativePlayerActivity.class, params);
        // Read back in onCreate and passed to openPlaylist as its manual-selection flag.
        intent.putExtra("manually_selected_episode", manuallySelectedEpisode);
        context.startActivity(intent);
    }

    /**
     * Android KeyEvent key codes. The same set gates handleMediaKey, and dispatchKeyEvent only
     * offers these codes to it.
     */
    public static boolean isMediaKey(int keyCode) {
        return keyCode == 79 || keyCode == 85 || keyCode == 86 || keyCode == 89 || keyCode == 90
                || keyCode == 126 || keyCode == 127;
    }

    @Override
    public final void attachBaseContext(Context context) {
        // The context returned by AppUtils.applyTvDisplayScale becomes this activity's base
        // context, so resources and configuration come from it rather than from the raw context.
        super.attachBaseContext(AppUtils.applyTvDisplayScale(context));
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        boolean handled;
        // Tool type 3 is MotionEvent.TOOL_TYPE_MOUSE. Mouse input from either check switches on
        // pointer mode for later back-key handling.
        if (motionEvent.isFromSource(InputDeviceCompat.SOURCE_MOUSE) || (motionEvent.getPointerCount() > 0 && motionEvent.getToolType(0) == 3)) {
            this.pointerMode = true;
        }
        View decorView = getWindow().getDecorView();
        // TouchFocusHelper sees the event first; if it consumes it, nothing below runs.
        if (this.touchFocus.handleTouch(decorView, motionEvent)) {
            handled = true;
        } else if (motionEvent.getActionMasked() == 11 && ((motionEvent.getActionButton() & 10) != 0 || (motionEvent.getButtonState() & 10) != 0)) {
            routeBack(InputRoute.POINTER);
            return true;
        } else {
            ControllerHost errorHost = this.errorOverlayController;
            TvControlsOverlay overlay = this.overlayController;
            // While the error overlay is attached, the short circuit reports the event as handled
            // without offering it to the controls overlay or the framework. Otherwise the overlay
            // gets it before super.
            if ((errorHost == null || !errorHost.attached) && ((overlay == null || !overlay.handleTouchEvent(motionEvent)) && !super.dispatchGenericMotionEvent(motionEvent))) {
                handled = false;
            } else {
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        ControllerHost errorHost = this.errorOverlayController;
        // An attached error overlay takes every key event. Keys it declines go straight to the
        // framework, skipping pointer-mode, media-key and overlay handling.
        boolean errorDispatched = errorHost != null && errorHost.attached;
        if (errorDispatched) {
            if (!errorHost.dispatchKey(keyEvent)) {
                return super.dispatchKeyEvent(keyEvent);
            }
        } else {
            if (keyEvent.isFromSource(InputDeviceCompat.SOURCE_MOUSE)) {
                this.pointerMode = true;
            }
            // D-pad navigation leaves pointer mode.
            if (keyEvent.getAction() == 0 && kotlin.collections.CollectionsKt.listOf(new Integer[]{19, 20, 21, 22}).contains(keyEvent.getKeyCode())) {
                this.pointerMode = false;
            }
            // Codes 4 and 111 are BACK and ESCAPE. In pointer mode only a non-repeated release
            // triggers routeBack; the press and repeats fall through to the final return true and
            // are consumed.
            if (this.pointerMode && kotlin.collections.CollectionsKt.listOf(new Integer[]{4, 111}).contains(keyEvent.getKeyCode())) {
                if (keyEvent.getAction() == 1 && keyEvent.getRepeatCount() == 0) {
                    routeBack(InputRoute.KEY);
                    return true;
                }
            } else if (!isMediaKey(keyEvent.getKeyCode()) || !handleMediaKey(keyEvent, MediaKeySource.ACTIVITY)) {
                TvControlsOverlay overlay = this.overlayController;
                if (overlay == null || !overlay.handleKeyEvent(keyEvent)) {
                    // If the overlay does not consume a back or escape release, the activity
                    // finishes directly. The matching press has already gone to the framework
                    // through super.
                    if (keyEvent.getAction() == 1 && (keyEvent.getKeyCode() == 4 || keyEvent.getKeyCode() == 111)) {
                        finish();
                        return true;
                    }
                    return super.dispatchKeyEvent(keyEvent);
                }
            }
        }
        return true;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.isFromSource(InputDeviceCompat.SOURCE_MOUSE) || (motionEvent.getPointerCount() > 0 && motionEvent.getToolType(0) == 3)) {
            this.pointerMode = true;
        }
        ControllerHost errorHost = this.errorOverlayController;
        // While the error overlay is attached, touches bypass the controls overlay and go to the
        // view hierarchy, where the error overlay's views receive them.
        if (errorHost != null && errorHost.attached) {
            return super.dispatchTouchEvent(motionEvent);
        }
        TvControlsOverlay overlay = overlayController;
        if (overlay != null && overlay.handleTouchEvent(motionEvent)) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tv_native_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The EventChannel callback is registered with this activity as lifecycle owner, so the
        // dispatcher drops it when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new EventChannel(this, 2));
        FrameLayout playerContainerView = findViewById(R.id.tvPlayerContainer);
        this.playerContainer = playerContainerView;
        PlayerView playerViewView = findViewById(R.id.tvPlayerView);
        this.playerView = playerViewView;
        View persistedView = findViewById(R.id.tvPersistedIndicator);
        this.loadingIndicator = (ProgressBar) persistedView;
        SharedPreferences sharedPreferences = getSharedPreferences("native_player_preferences", 0);
        int integer = sharedPreferences.getInt("tv_subtitle_lift_percent", 0);
        // Clamps to 0..25, then rounds down to a multiple of 5 by integer division. For example,
        // 23 gives 23/5*5 = 20, 40 clamps to 25, and -3 clamps to 0.
        this.subtitleLiftPercent = RangesKt.coerceIn(integer, 0, 25) / 5 * 5;
        int storedSize = sharedPreferences.getInt("tv_subtitle_size_percent", 100);
        Integer sizePercent = storedSize;
        // A size outside the allowed list, for example 120, becomes null and so falls back to 100.
        if (!kotlin.collections.CollectionsKt.listOf(new Integer[]{70, 85, 100, 115, 130, 150}).contains(storedSize)) {
            sizePercent = null;
        }
        this.subtitleSizePercent = sizePercent != null ? sizePercent.intValue() : 100;
        String font = "default";
        String storedFont = sharedPreferences.getString("tv_subtitle_font", "default");
        if (storedFont != null) {
            // Null or unknown stored fonts leave font at "default".
            if (!kotlin.collections.ArraysKt.toSet(new String[]{"default", "sans", "serif", "mono"}).contains(storedFont)) {
                storedFont = null;
            }
            if (storedFont != null) {
                font = storedFont;
            }
        }
        this.subtitleFont = font;
        this.subtitleBackground = sharedPreferences.getBoolean("tv_subtitle_background", false);
        PlayerView playerView = this.playerView;
        // The lambda ignores the bounds and rebuilds the overlay via refreshLayout on each layout
        // pass of the player view.
        playerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> refreshLayout(this));
        Intent intent = getIntent();
        NativePlayerLaunchParams readPlaybackInfo = PlayerUtils.readPlaybackInfo(intent);
        // Without launch parameters there is nothing to play, so the activity finishes before any
        // player or overlay is built. onDestroy's null checks cover the fields left unset.
        if (readPlaybackInfo == null) {
            finish();
            return;
        }
        // A separate instance from the mediaSessionAdapter field; this one goes to the
        // PlaybackHostController, while the field serves as the MediaSession callback.
        MediaSessionCallbackAdapter adapter = new MediaSessionCallbackAdapter(this);
        Context applicationContext = getApplicationContext();
        // One proxy instance is shared by the HTTP data-source chain, the segment hook, the
        // observeMediaSegment callback and the buffer-state callback, so all of them feed the same
        // proxy state.
        P2pProxy p2pProxy = new P2pProxy(applicationContext, true);
        String torrentUri = readPlaybackInfo.torrentUrl;
        String localFileUri = readPlaybackInfo.localFileUri;
        DataSource.Factory factory;
        // Source precedence is local file, then torrent, then a blank API URL (the offline factory
        // from DownloadRuntime), then the network chain.
        if (localFileUri != null) {
            // Only content:// URIs are accepted for local files.
            if (!Objects.equals(Uri.parse(localFileUri).getScheme(), "content")) {
                // Any other scheme, such as file or http, makes onCreate throw before the player
                // is created.
                throw new IllegalArgumentException("Неверный адрес файла");
            }
            factory = () -> new ContentDataSource(getApplicationContext());
        } else if (torrentUri != null) {
            factory = TorrentPlaybackUtils.createServerConnection(this, readPlaybackInfo.torrentServerId, torrentUri, readPlaybackInfo.torrentSessionToken);
        } else if (kotlin.text.StringsKt.isBlank(readPlaybackInfo.apiBaseUrl)) {
            factory = DownloadRuntime.createPlayerDataSourceFactory(this);
        } else {
            Context applicationContext1 = getApplicationContext();
            // The network chain nests, from the outside in: NativeP2pDataSource over
            // DefaultDataSource, over ProxyDataSource (with a no-backup database factory), over
            // ManifestSniffingDataSource, over the HTTP source.
            DefaultHttpDataSource.Factory imageLoaderBuilder = new DefaultHttpDataSource.Factory();
            // Cross-protocol redirects are allowed so an http URL may redirect to https and back;
            // connect and read timeouts are 10 seconds each.
            imageLoaderBuilder.setAllowCrossProtocolRedirects(true);
            imageLoaderBuilder.setConnectTimeoutMs(10000);
            imageLoaderBuilder.setReadTimeoutMs(10000);
            imageLoaderBuilder.setUserAgent(UserAgents.getUserAgent(applicationContext1));
            DataSource.Factory upstream = () -> new ManifestSniffingDataSource(imageLoaderBuilder.createDataSource());
            NoBackupSqliteOpenHelperFactory databaseFactory = new NoBackupSqliteOpenHelperFactory(applicationContext1);
            DataSource.Factory cacheHolder = () -> new ProxyDataSource(upstream.createDataSource(), databaseFactory);
            // DefaultDataSource uses the given factory for http(s) URIs and opens other schemes
            // such as asset or content itself.
            DefaultDataSource.Factory activityHolder = new DefaultDataSource.Factory(this, cacheHolder);
            factory = () -> new NativeP2pDataSource(p2pProxy, activityHolder);
        }
        // Torrent and local-file playback count as local sources for the host; offline and network
        // playback do not.
        boolean isLocalSource = torrentUri != null || localFileUri != null;
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        PlayerFeatureFlags featureFlags = new PlayerFeatureFlags(true, true);
        P2pPlaybackHook segmentHook = new P2pPlaybackHook(p2pProxy);
        OfflinePlaybackIndex activitySender = new OfflinePlaybackIndex(this);
        PlayerFeatureHooks featureHooks = new PlayerFeatureHooks(segmentHook, activitySender, 9);
        // Adapts P2pProxy.observeMediaSegment(String, long, long) to a function object that the
        // host can call for each observed segment.
        KindedFunction observeSegment = new KindedFunction(3, p2pProxy, P2pProxy.class, "observeMediaSegment", "observeMediaSegment(Ljava/lang/String;JJ)V", 0, 1);
        // Forwards the player's current position and buffer deadline, both in milliseconds, to the
        // proxy. The casts assume the host passes Long values.
        Function2 updateBufferState = (currentTimeMs, deadlineMs) -> { p2pProxy.updatePlayerBufferState((Long) currentTimeMs, (Long) deadlineMs); return kotlin.Unit.INSTANCE; };
        TvPlayerInfoProvider infoProvider = new TvPlayerInfoProvider(this, 0);
        TvPlayerHost launchParamsSender = new TvPlayerHost(this, readPlaybackInfo);
        PlaybackHostController settings = new PlaybackHostController(this, isLocalSource, scope, "tv", featureFlags, featureHooks, factory, observeSegment, updateBufferState, adapter, infoProvider, launchParamsSender);
        this.playbackHost = settings;
        // Read from the application context's copy of the same preferences file, defaulting to on.
        // When it is off, mediaSession stays null and media keys reach handleMediaKey only through
        // the activity.
        boolean systemSessionEnabled = getApplicationContext().getSharedPreferences("native_player_preferences", 0).getBoolean("tv_system_media_session_enabled", true);
        PlaybackController playerHolder = settings.playerHolder;
        if (systemSessionEnabled) {
            ExoPlayer player = playerHolder.player;
            MediaSession.Builder sessionBuilder = new MediaSession.Builder(this, player);
            // A random UUID gives each activity instance its own session id. Media3 rejects a
            // second session with an id still in use, so a new instance cannot collide with one
            // not yet released.
            sessionBuilder.setId("tv-" + UUID.randomUUID());
            sessionBuilder.setCallback(this.mediaSessionAdapter);
            this.mediaSession = sessionBuilder.build();
        }
        FrameLayout frameLayout = this.playerContainer;
        this.runtimeOverlayController = new RuntimeOverlayController(frameLayout, new TvPlayerInfoProvider(this, 3));
        // The host is given the runtime overlay after construction, so it must not need it during
        // its own constructor.
        settings.overlay = this.runtimeOverlayController;
        FrameLayout frameLayout2 = this.playerContainer;
        this.errorOverlayController = new ControllerHost(frameLayout2, new TvPlayerInfoProvider(this, 4), new TvPlayerInfoProvider(this, 8));
        FrameLayout frameLayout3 = this.playerContainer;
        // The controls overlay is wired to the host and this activity through many getter and
        // setter callbacks for tracks, subtitles, audio, seek steps and labels. Subtitle setters
        // update this activity's fields, which applySubtitleStyle and moveSubtitleView then read.
        this.overlayController = new TvControlsOverlay(this, frameLayout3, settings, new TvPlayerInfoProvider(this, 9), new EngineCallback(settings, 2), new app.playback.WatchedEpisodesRequest(settings), new OverlayLabelProvider(settings, 8), new OverlayLabelProvider(settings, 9), new PlaybackValueSupplier(settings, 19), new app.playback.VideoScaleSetter(settings), new TvPlayerInfoProvider(this, 6), new SubtitleSettingsSetter(this, 2), new TvPlayerInfoProvider(this, 11), new SubtitleSettingsSetter(this, 3), new TvPlayerInfoProvider(this, 12), new SubtitleSettingsSetter(this, 4), new TvPlayerInfoProvider(this, 13), new SubtitleSettingsSetter(this, 0), new TvPlayerInfoProvider(this, 1), new AudioOffsetSetter(this, settings), new PlaybackValueSupplier(settings, 16), new StreamSelectionAction(settings, this, 0), new PlaybackValueSupplier(settings, 17), new StreamSelectionAction(settings, this, 1), new PlaybackValueSupplier(settings, 18), new TvPlayerInfoProvider(this, 2), new PlaybackValueSupplier(settings, 20), new PlaybackValueSupplier(settings, 21), new PlaybackValueSupplier(settings, 22), new PlaybackValueSupplier(settings, 23), new app.playback.VolumeBoostSetter(settings), new PlaybackValueSupplier(settings, 24), new PlaybackValueSupplier(settings, 25), new app.playback.AudioDynamicsSetter(settings), new PlaybackValueSupplier(settings, 26), new PlaybackValueSupplier(settings, 27), new PlaybackValueSupplier(settings, 28), new PlaybackValueSupplier(settings, 29), new app.playback.PcmOutputModeSetter(settings), new StreamSelectionAction(this, settings), new TvPlayerInfoProvider(this, 5), new OverlayLabelProvider(settings, 0), new OverlayLabelProvider(settings, 1), new OverlayLabelProvider(settings, 2), new TvPlayerInfoProvider(this, 7), new SubtitleSettingsSetter(this, 1), new OverlayLabelProvider(settings, 3), new OverlayLabelProvider(settings, 4), new OverlayLabelProvider(settings, 5), new OverlayLabelProvider(settings, 6), new app.playback.SkipTypeToggle(settings), new app.playback.SeekBackStepSetter(settings), new app.playback.SeekForwardStepSetter(settings));
        PlayerTouchListener touchListener = new PlayerTouchListener(1, this);
        GenericMotionForwarder motionForwarder = new GenericMotionForwarder(this);
        PlayerView playerView2 = this.playerView;
        // Both views are made clickable so they keep receiving the full touch sequence that
        // PlayerTouchListener needs.
        playerView2.setClickable(true);
        FrameLayout frameLayout4 = this.playerContainer;
        frameLayout4.setClickable(true);
        PlayerView playerView3 = this.playerView;
        playerView3.setOnTouchListener(touchListener);
        FrameLayout frameLayout5 = this.playerContainer;
        frameLayout5.setOnTouchListener(touchListener);
        PlayerView playerView4 = this.playerView;
        playerView4.setOnGenericMotionListener(motionForwarder);
        FrameLayout frameLayout6 = this.playerContainer;
        frameLayout6.setOnGenericMotionListener(motionForwarder);
        PlayerView playerView5 = this.playerView;
        // attachPlayerView runs before the post below, so the queued action runs once the view has
        // this player and after the current layout pass.
        settings.attachPlayerView(playerView5);
        PlayerView playerView6 = this.playerView;
        playerView6.post(new PlayerDelayedAction(this, 0));
        PlayerView playerView7 = this.playerView;
        DisplayModeController displayController = new DisplayModeController(this, playerView7, new OverlayLabelProvider(settings, 7));
        // The display-mode controller follows the same player instance that the media session
        // wraps.
        displayController.attachPlayer(playerHolder.player);
        this.displayModeController = displayController;
        boolean booleanExtra = getIntent().getBooleanExtra("manually_selected_episode", false);
        // Opening the playlist comes last: overlays, session and display controller already exist,
        // so refreshEpisodeUi and other callbacks fired while it loads find non-null fields.
        settings.openPlaylist(readPlaybackInfo.playlistId, readPlaybackInfo.apiBaseUrl, readPlaybackInfo.startSeason, readPlaybackInfo.startEpisode, booleanExtra, readPlaybackInfo.torrentUrl, readPlaybackInfo.torrentTitle, readPlaybackInfo.torrentServerId, readPlaybackInfo.localFileUri);
    }

    @Override
    public final void onDestroy() {
        PlaybackHostController settings;
        this.touchFocus.reset();
        // Teardown runs overlays first, then the display controller and session, and releases the
        // host last, since the session and display controller hold its player.
        TvControlsOverlay overlay = overlayController;
        if (overlay != null) {
            // The same stop steps as onStop, plus removal of the four overlay panels from their
            // parent.
            overlay.cancelControlsHide();
            overlay.clearPendingSeek(true);
            overlay.hideOverlay();
            overlay.cancelDeferredRunnable();
            TvControlsOverlay.removeFromParent(overlay.controlBar);
            TvControlsOverlay.removeFromParent(overlay.optionsPanel);
            TvControlsOverlay.removeFromParent(overlay.valueListPanel);
            TvControlsOverlay.removeFromParent(overlay.episodePanel);
        }
        RuntimeOverlayController coordinator = runtimeOverlayController;
        if (coordinator != null) {
            FrameLayout frameLayout = (FrameLayout) coordinator.container;
            TextView textView = (TextView) coordinator.primaryView;
            // Visibility 8 is View.GONE.
            textView.setVisibility(8);
            // Pending hide and show runnables are removed from the handler, so neither can touch
            // views or the released host after destroy.
            DelayedRunnable pendingHide = (DelayedRunnable) coordinator.pendingHide;
            Handler handler = (Handler) coordinator.handler;
            if (pendingHide != null) {
                handler.removeCallbacks(pendingHide);
            }
            coordinator.pendingHide = null;
            PlaybackHostController hostController = ((TvPlayerInfoProvider) coordinator.host).activity.playbackHost;
            if (hostController != null) {
                // Turns off stats collection in the host reached through the runtime overlay's
                // host provider. This runs before release2 clears playbackHost further down.
                hostController.setStatsEnabled(false);
            }
            TextView secondaryView = (TextView) coordinator.secondaryView;
            secondaryView.setVisibility(8);
            DelayedRunnable pendingShow = (DelayedRunnable) coordinator.pendingShow;
            if (pendingShow != null) {
                handler.removeCallbacks(pendingShow);
            }
            coordinator.pendingShow = null;
            // Failures while removing views are only logged, so the rest of teardown, including
            // releasing the session and host, still runs.
            try {
                frameLayout.removeView(textView);
                frameLayout.removeView(secondaryView);
            } catch (Throwable th) {
                AppHelpers.logError(th);
            }
        }
        ControllerHost host = errorOverlayController;
        if (host != null) {
            try {
                ((FrameLayout) host.container).removeView((LinearLayout) host.overlayView);
            } catch (Throwable th2) {
                AppHelpers.logError(th2);
            }
        }
        DisplayModeController displayController = displayModeController;
        if (displayController != null) {
            displayController.detachPlayer(true);
        }
        // Fields are nulled so any late callback or layout pass sees null and skips its work.
        displayModeController = null;
        MediaSession handle = mediaSession;
        if (handle != null) {
            handle.release();
        }
        mediaSession = null;
        settings = playbackHost;
        if (settings != null) {
            settings.release2();
        }
        playbackHost = null;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PlayerView playerViewView = this.playerView;
        if (playerViewView != null) {
            // PlayerDelayedAction variant 1 is posted to run after the current layout pass.
            playerViewView.post(new PlayerDelayedAction(this, 1));
        }
        long stoppedAt = this.lastPauseTime;
        // Example: stopped at an elapsed time of 100000 ms and resumed at 170000 ms gives 70000
        // ms, which reaches the one-minute threshold and starts a prefetch. A resume with no
        // recorded stop gives 0.
        long elapsedSinceStop = stoppedAt > 0L ? SystemClock.elapsedRealtime() - stoppedAt : 0L;
        // Cleared so a later resume without a new stop cannot reuse the old timestamp.
        this.lastPauseTime = 0L;
        // After at least a minute in the background the host is asked to refresh.
        if (elapsedSinceStop >= 60000L) {
            PlaybackHostController settings = this.playbackHost;
            if (settings != null) {
                settings.startPrefetch();
            }
        }
    }

    @Override
    public final void onStop() {
        // Records elapsedRealtime rather than uptime, so time spent asleep counts towards
        // onResume's one-minute check.
        this.lastPauseTime = SystemClock.elapsedRealtime();
        PlaybackHostController settings = this.playbackHost;
        if (settings != null) {
            settings.stopPlayback();
        }
        TvControlsOverlay overlay = overlayController;
        if (overlay != null) {
            overlay.cancelControlsHide();
            overlay.clearPendingSeek(true);
            overlay.hideOverlay();
            overlay.cancelDeferredRunnable();
        }
        super.onStop();
    }

    /**
     * Re-reads subtitleFont, subtitleSizePercent and subtitleBackground every time, so callers
     * update those fields first and then call this.
     */
    public final void applySubtitleStyle() {
        Typeface typeface = null;
        PlayerView playerViewView = this.playerView;
        SubtitleView subtitleView = playerViewView.getSubtitleView();
        if (subtitleView == null) {
            return;
        }
        String font = this.subtitleFont;
        if ("sans".equals(font)) {
            typeface = Typeface.SANS_SERIF;
        } else if ("serif".equals(font)) {
            typeface = Typeface.SERIF;
        } else if ("mono".equals(font)) {
            // "default" and any other value leave the typeface null, which CaptionStyleCompat
            // treats as the default typeface.
            typeface = Typeface.MONOSPACE;
        }
        // Embedded styles are turned off so the stream's own caption styling cannot override the
        // user's settings.
        subtitleView.setApplyEmbeddedStyles(false);
        // 0.0533 is Media3's default subtitle size fraction, scaled by the percentage. For
        // example, 150 gives 0.07995 of the view height and 70 gives about 0.0373.
        subtitleView.setFractionalTextSize((this.subtitleSizePercent * 0.0533f) / 100);
        // White text (-1) with an outline edge (edge type 1) in black (-16777216). The background
        // is black at alpha 180 when enabled, otherwise fully transparent (0).
        subtitleView.setStyle(new CaptionStyleCompat(-1, this.subtitleBackground ? Color.argb(180, 0, 0, 0) : 0, 0, 1, -16777216, typeface));
    }

    /** The subtitle lift callers' name for moveSubtitleView. */
    public final void applySubtitleLift() {
        moveSubtitleView();
    }

    /**
     * Re-parents the subtitle view into the player view if needed, then offsets it upward by
     * subtitleLiftPercent of the player view's current height.
     */
    public final void moveSubtitleView() {
        PlayerView playerViewView = this.playerView;
        View subtitleView = playerViewView.getSubtitleView();
        if (subtitleView == null) {
            return;
        }

        ViewParent currentParent = subtitleView.getParent();

        ViewGroup parentView;
        if (currentParent instanceof ViewGroup) {
            parentView = (ViewGroup) currentParent;
        } else {
            parentView = null;
        }
        if (parentView == null) {
            return;
        }

        ViewGroup rootView = this.playerView;
        // Moves the subtitle view out of its wrapper directly into the player view.
        if (parentView != rootView) {
            // The view is inserted just after its former wrapper so it draws above it. If the
            // wrapper is not a direct child of the player view (index -1), it is appended on top
            // of everything.
            int indexOfChild = rootView.indexOfChild(parentView);
            parentView.removeView(subtitleView);
            if (indexOfChild >= 0) {
                indexOfChild++;
            } else {
                indexOfChild = rootView.getChildCount();
            }
            // Match-parent layout params (-1, -1) make the re-parented view span the whole player
            // view. Once moved, later calls skip this block and only update the offset.
            rootView.addView(subtitleView, indexOfChild, new FrameLayout.LayoutParams(-1, -1));
        }
        View heightSource = this.playerView;
        // Negative translation moves up. For example, a 1080-pixel-high view with a 20 percent
        // lift gives -216 pixels. A player view that has not been laid out has height 0, which
        // gives no lift.
        subtitleView.setTranslationY((-heightSource.getHeight()) * this.subtitleLiftPercent / 100.0f);
    }

    public final boolean handleMediaKey(KeyEvent event, MediaKeySource source) {
        if (!isMediaKey(event.getKeyCode())) {
            return false;
        }
        if (source == MediaKeySource.MEDIA_SESSION) {
            PlaybackHostController host = this.playbackHost;
            // When the current settings turn Bluetooth headset gestures off, keys from the media
            // session are swallowed (returned as handled) without any action. Activity-sourced
            // keys are unaffected.
            if (host != null && !host.settings.current.bluetoothHeadsetGesturesEnabled) {
                return true;
            }
        }
        // Only the first press acts. Releases and auto-repeats return true at the end, so they are
        // consumed without repeating a toggle or seek.
        if (event.getAction() == 0 && event.getRepeatCount() <= 0) {
            // Headset hook acts as play/pause, stop acts as pause.
            int keyCode = event.getKeyCode();
            int normalizedKeyCode;
            if (keyCode == 79) {
                normalizedKeyCode = 85;
            } else if (keyCode == 86) {
                normalizedKeyCode = 127;
            } else {
                normalizedKeyCode = event.getKeyCode();
            }
            HandledMediaKey lastKey = this.lastMediaKey;
            // Only a key with the same normalized code as the last handled one can count as a
            // duplicate.
            if (lastKey != null && lastKey.keyCode == normalizedKeyCode) {
                boolean sameEvent = lastKey.downTime == event.getDownTime() && lastKey.eventTime == event.getEventTime();
                boolean echoFromOtherSource = false;
                if (lastKey.source != source) {
                    long sinceHandled = SystemClock.elapsedRealtime() - lastKey.handledAtMs;
                    // From the other source, a press counts as an echo within 0 to 400 ms of the
                    // last handling. For example, a press handled from the activity at 1000 ms and
                    // arriving from the session at 1300 ms (300 ms later) is swallowed. A repeat
                    // through the same source needs identical down and event times to be dropped.
                    echoFromOtherSource = 0L <= sinceHandled && sinceHandled < 401L;
                }
                // The same press may arrive both through the activity and the media session.
                if (sameEvent || echoFromOtherSource) {
                    return true;
                }
            }
            KeyEvent normalizedEvent;
            if (normalizedKeyCode != event.getKeyCode()) {
                // The replacement event keeps the original times, flags and source, so overlay
                // handling and later duplicate checks see the same timing.
                normalizedEvent = new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(), normalizedKeyCode,
                        event.getRepeatCount(), event.getMetaState(), event.getDeviceId(), event.getScanCode(),
                        event.getFlags(), event.getSource());
            } else {
                normalizedEvent = event;
            }
            boolean handled = false;
            TvControlsOverlay overlay = this.overlayController;
            // The overlay gets first claim, for example while a menu is open. The host actions
            // below run only if it declines.
            if (overlay != null && overlay.handleKeyEvent(normalizedEvent)) {
                handled = true;
            } else {
                int code = normalizedEvent.getKeyCode();
                PlaybackHostController host = this.playbackHost;
                if (host != null) {
                    if (code == 85) {
                        host.togglePlayPause();
                        handled = true;
                    } else if (code == 86) {
                        host.pause();
                        handled = true;
                    } else if (code == 89) {
                        // Seek step sizes are read from the host's current settings at each press.
                        host.seekBack(host.settings.current.seekBackStepMs);
                        handled = true;
                    } else if (code == 90) {
                        host.seekForward(host.settings.current.seekForwardStepMs);
                        handled = true;
                    } else if (code == 126) {
                        host.play();
                        handled = true;
                    } else if (code == 127) {
                        host.pause();
                        handled = true;
                    }
                }
            }
            if (handled) {
                // Stores the normalized code with the original times and the current elapsed time.
                // Unhandled keys are not recorded, so they never suppress a later press.
                this.lastMediaKey = new HandledMediaKey(normalizedKeyCode, event.getDownTime(), event.getEventTime(), source, SystemClock.elapsedRealtime());
            }
            return handled;
        }
        return true;
    }

    public final void routeBack(InputRoute route) {
        long uptimeMillis = SystemClock.uptimeMillis();
        // Ignores a back request from another route that follows shortly after the previous one.
        if (this.lastBackRoute != route && uptimeMillis - this.lastBackTime < 180L) {
            return;
        }
        this.lastBackTime = uptimeMillis;
        this.lastBackRoute = route;
        dispatchBack();
    }

    public final void dispatchBack() {
        // Synthesizes a BACK press and release (action 0, then 1, code 4) so back behaves like a
        // real key for the overlays.
        KeyEvent downEvent = new KeyEvent(0, 4);
        KeyEvent upEvent = new KeyEvent(1, 4);
        ControllerHost errorHost = this.errorOverlayController;
        if (errorHost != null) {
            // The error overlay is asked even if it is not attached. Only when it consumes the
            // press does it also get the release, and dispatch stops there.
            if (errorHost.dispatchKey(downEvent)) {
                this.errorOverlayController.dispatchKey(upEvent);
                return;
            }
        }
        TvControlsOverlay overlay = this.overlayController;
        if (overlay != null) {
            // The controls overlay always gets the press; whether it handles the release decides
            // if the activity stays open.
            overlay.handleKeyEvent(downEvent);
            if (this.overlayController.handleKeyEvent(upEvent)) {
                return;
            }
        }
        finish();
    }

    /**
     * Requires both overlay and host. It sets the overlay's audio filters and selected audio
     * track, its title and episode map with previous/next availability, then refreshes its labels.
     * A true resetSelection discards the overlay's saved audio choice before choosing again.
     */
    public final void refreshEpisodeUi(String title, boolean resetSelection) {
        if (this.overlayController == null) {
            return;
        }
        PlaybackHostController host = this.playbackHost;
        if (host == null) {
            return;
        }
        TitleContext state = host.titleContext(title);
        PlaybackHostController host1 = this.playbackHost;
        String subtitleLabel = null;
        Integer selectedAudioIndex = null;
        if (host1 != null) {
            // The first track marked selected by the host wins; its manifest index is then matched
            // against the overlay's option indexes below.
            ArrayList audioTracks = host1.availableAudioTracks();
            NativeAudioTrackUi selectedTrack = null;
            for (Object track : audioTracks) {
                if (((NativeAudioTrackUi) track).selected) {
                    selectedTrack = (NativeAudioTrackUi) track;
                    break;
                }
            }
            if (selectedTrack != null) {
                selectedAudioIndex = selectedTrack.manifestTrackIndex;
            }
        }
        TvControlsOverlay overlay = this.overlayController;
        // Filters are set from the title context before buildSoundTracks, which reads them to
        // build the options list.
        overlay.audioLanguageFilter = state.getLabels();
        overlay.audioCodecFilter = state.getLanguages();
        overlay.audioLayoutFilter = state.getPreferred();
        if (resetSelection) {
            overlay.audioTrackLabel = "";
            overlay.audioTrackName = "";
            overlay.selectedSoundIdValue = null;
        }
        ArrayList options = overlay.buildSoundTracks();
        TrackOption chosen = null;
        // Selection order is the audio track the host marks as selected, matched by index;
        // otherwise the saved index, then the saved key. Each step falls back to
        // kotlin.collections.CollectionsKt.firstOrNull(options). With no host selection and no options, nothing is chosen.
        if (selectedAudioIndex != null) {
            for (Object option : options) {
                if (((TrackOption) option).index == selectedAudioIndex.intValue()) {
                    chosen = (TrackOption) option;
                    break;
                }
            }
            if (chosen == null) {
                chosen = (TrackOption) kotlin.collections.CollectionsKt.firstOrNull(options);
            }
        } else if (options.isEmpty()) {
            chosen = null;
        } else if (overlay.selectedSoundIdValue != null || !kotlin.text.StringsKt.isBlank(overlay.audioTrackLabel)) {
            Integer savedIndex = overlay.selectedSoundIdValue;
            if (savedIndex != null) {
                int index = savedIndex.intValue();
                for (Object option : options) {
                    if (((TrackOption) option).index == index) {
                        chosen = (TrackOption) option;
                        break;
                    }
                }
            }
            if (chosen == null) {
                for (Object option : options) {
                    if (Objects.equals(((TrackOption) option).key, overlay.audioTrackLabel)) {
                        chosen = (TrackOption) option;
                        break;
                    }
                }
                if (chosen == null) {
                    chosen = (TrackOption) kotlin.collections.CollectionsKt.firstOrNull(options);
                }
            }
        } else {
            chosen = (TrackOption) kotlin.collections.CollectionsKt.firstOrNull(options);
        }
        // An empty options list leaves the label and name empty and the saved index null, so the
        // next call falls back to the first option.
        String chosenKey = chosen != null ? chosen.key : null;
        overlay.audioTrackLabel = chosenKey == null ? "" : chosenKey;
        String chosenLabel = chosen != null ? chosen.label : null;
        overlay.audioTrackName = chosenLabel != null ? chosenLabel : "";
        overlay.selectedSoundIdValue = chosen != null ? Integer.valueOf(chosen.index) : null;
        overlay.refreshOptionLabels();
        overlay.refreshInfoLabels();

        TvControlsOverlay episodeOverlay = this.overlayController;
        String episodeTitle = state.getDisplayTitle();
        String shownTitle = episodeTitle == null ? state.getTitle() : episodeTitle;
        Map episodesBySeason = state.getEpisodeKeysBySeason();
        episodeOverlay.overlayTitle = shownTitle;
        episodeOverlay.savedSeason = state.getSeason();
        episodeOverlay.savedEpisodeKey = state.getKey();
        // Drops blank episode names and seasons left without episodes.
        LinkedHashMap cleanedEpisodes = new LinkedHashMap<>(kotlin.collections.MapsKt.mapCapacity(episodesBySeason.size()));
        // Example: season 1 with ["e1", "", "e1", "e2"] becomes ["e1", "e2"]. Season 2 with only
        // [" "] becomes empty and is then dropped below. Insertion order of seasons is kept.
        for (Map.Entry entry : (Set<Map.Entry>) episodesBySeason.entrySet()) {
            Object key = entry.getKey();
            Iterable value = (Iterable) entry.getValue();
            ArrayList nonBlank = new ArrayList<>();
            for (Object episode : value) {
                if (!kotlin.text.StringsKt.isBlank((String) episode)) {
                    nonBlank.add(episode);
                }
            }
            cleanedEpisodes.put(key, kotlin.collections.CollectionsKt.distinct(nonBlank));
        }
        AbstractMap nonEmptySeasons = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) cleanedEpisodes.entrySet()) {
            if (!((List) entry.getValue()).isEmpty()) {
                nonEmptySeasons.put(entry.getKey(), entry.getValue());
            }
        }
        episodeOverlay.seasonsByNumber = nonEmptySeasons;
        // The episode-index cache and the title overrides are taken straight from the title
        // context; only names that are not blank are kept as overrides.
        episodeOverlay.episodeIndexCache = app.playback.TitleContextKt.getEpisodeIndexByKey(state);
        AbstractMap namedEpisodes = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) state.getTitlesByEpisode()).entrySet()) {
            if (!kotlin.text.StringsKt.isBlank((String) entry.getValue())) {
                namedEpisodes.put(entry.getKey(), entry.getValue());
            }
        }
        episodeOverlay.episodeTitleOverrides = namedEpisodes;
        // Season order for navigation is the sorted season keys, not the map's insertion order.
        List seasons = kotlin.collections.CollectionsKt.sorted(((Map) episodeOverlay.seasonsByNumber).keySet());
        Integer season = episodeOverlay.savedSeason;
        String episode = episodeOverlay.savedEpisodeKey;
        if (season != null && episode != null && !seasons.isEmpty()) {
            List episodes = (List) ((Map) episodeOverlay.seasonsByNumber).get(season);
            if (episodes == null) {
                episodes = kotlin.collections.CollectionsKt.emptyList();
            }
            int episodeIndex = episodes.indexOf(episode);
            int seasonIndex = seasons.indexOf(season);
            // Example: seasons [1, 2], season 1 episodes ["e1", "e2"] and current "e2" give
            // episodeIndex 1 and seasonIndex 0. hasPrevious is true because 1 > 0, and hasNext is
            // true because "e2" is last in its season and season 1 is not the last season.
            episodeOverlay.hasPrevious = episodeIndex > 0 || episodeIndex == 0 && seasonIndex > 0;
            // An episode key that is not found (index -1) gives no previous and, unless its season
            // list is empty and present in the map, no next.
            episodeOverlay.hasNext = episodeIndex >= 0 && episodeIndex < kotlin.collections.CollectionsKt.getLastIndex(episodes)
                    || episodeIndex == kotlin.collections.CollectionsKt.getLastIndex(episodes) && seasonIndex >= 0 && seasonIndex < kotlin.collections.CollectionsKt.getLastIndex(seasons);
        } else {
            episodeOverlay.hasPrevious = false;
            episodeOverlay.hasNext = false;
        }
        // Updates the controls so they reflect the new hasPrevious and hasNext flags.
        episodeOverlay.updateControlStyles();

        TvControlsOverlay labelOverlay = this.overlayController;
        PlaybackHostController host2 = this.playbackHost;
        if (host2 != null) {
            subtitleLabel = PlaybackHostController.normalizeSubtitleLabel(host2.currentSettings().subtitleLabel);
        }
        if (subtitleLabel != null) {
            kotlin.text.StringsKt.isBlank(subtitleLabel);
        }
        // Labels are refreshed again after the episode data changes, so labels built from titles
        // or seasons reflect the new values.
        labelOverlay.refreshOptionLabels();
        labelOverlay.refreshInfoLabels();
    }
}
