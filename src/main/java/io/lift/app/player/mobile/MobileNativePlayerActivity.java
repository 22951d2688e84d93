/*
 * Hosts full-screen video playback on phones. It reads launch parameters from the intent and picks
 * a DataSource chain for a local content URI, a torrent server, the download runtime or a network
 * API behind a P2P proxy. It hands that chain to a PlaybackHostController, together with a
 * MediaSession and a PlayerOverlay. Picture-in-picture buttons arrive as broadcasts, which
 * pipActionReceiver turns into play, pause or episode skips; buildPipActions describes those
 * buttons from the UI state. Lifecycle callbacks keep the overlay and system bars in step with
 * PiP, save progress on pause, stop playback on a stop outside PiP, and prefetch after an absence
 * of at least a minute.
 */
package io.lift.app.player.mobile;


import androidx.media3.datasource.ContentDataSource;
import app.playback.ManifestSniffingDataSource;

import app.lift.util.AppHelpers;
import kotlin.jvm.functions.Function2;

import app.nativeui.tv.EventChannel;

import app.playback.PlaybackHostController;
import app.playback.PlayerFeatureFlags;
import app.playback.PlayerFeatureHooks;
import app.playback.NoBackupSqliteOpenHelperFactory;
import app.playback.NativePlayerLaunchParams;
import app.playback.NativePlayerUiState;
import app.playback.DynamicsProcessingHelper;
import app.playback.StateStore;

import app.download.DownloadRuntime;

import app.cast.ui.ActivityTask;
import app.cast.ui.PipEnterTask;
import app.cast.ui.MediaSessionCallback;
import app.cast.ui.KindedFunction;
import app.cast.ui.PipAction;
import app.cast.ui.PlayerOverlay;

import app.p2p.P2pProxy;
import app.p2p.P2pPlaybackHook;
import app.download.OfflinePlaybackIndex;

import app.player.PlayerUtils;

import kotlin.ResultKt;

import androidx.media3.datasource.DefaultDataSource;
import app.datasource.ProxyDataSource;
import app.p2p.NativeP2pDataSource;

import app.dispatch.ContentProbe;

import app.torrent.TorrentPlaybackUtils;

import androidx.media3.datasource.DataSource;

import app.ui2.DisplayPrefs;

import app.update.UserAgents;

import androidx.media3.session.MediaSession;

import app.channel.ChannelSender;

import androidx.media3.datasource.DefaultHttpDataSource;

import network.AppUtils;

import kotlin.text.StringsKt;

import androidx.appcompat.app.AppCompatActivity;
import app.host.HostActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.util.ArrayList;
import java.util.UUID;

public final class MobileNativePlayerActivity extends HostActivity {
    public static final int DEFAULT_VALUE;

    /**
     * Main-thread handler for queued UI tasks, including the pending hide task; onDestroy clears
     * everything queued on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public FrameLayout rootLayout;
    public PlayerView playerView;
    public PlayerOverlay controlsOverlay;
    public PlaybackHostController playerComponent;
    public ActivityTask pendingHideRunnable;
    public MediaSession mediaSession;
    public final MediaSessionCallback pipCallbacks = new MediaSessionCallback(this);
    // The picture-in-picture buttons: play/pause toggles, previous and next move one episode.
    public final BroadcastReceiver pipActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final PlaybackHostController playerComponent = MobileNativePlayerActivity.this.playerComponent;
            // There is no controller after a launch with invalid parameters or after onDestroy, so
            // broadcasts arriving then are ignored.
            if (playerComponent == null) {
                return;
            }
            final String action = intent.getAction();
            if ("io.lift.app.player.mobile.PIP_PLAY_PAUSE".equals(action)) {
                // Toggles on the player's live isPlaying state, not on the state the button was
                // drawn with, so a stale button icon still flips playback correctly.
                if (playerComponent.playerHolder.player.isPlaying()) {
                    playerComponent.pause();
                } else {
                    playerComponent.play();
                }
            } else if ("io.lift.app.player.mobile.PIP_PREVIOUS_EPISODE".equals(action)) {
                // -1 and 1 are episode offsets handed to skipEpisode.
                playerComponent.skipEpisode(-1);
            } else if ("io.lift.app.player.mobile.PIP_NEXT_EPISODE".equals(action)) {
                playerComponent.skipEpisode(1);
            }
        }
    };
    public final kotlin.Lazy pipActionsHolder = PlayerUtils.createInitializer(new PipEnterTask(this, 3));
    /**
     * Elapsed-realtime timestamp of the last onStop outside PiP; 0 means there is no stop to
     * measure.
     */
    public long pausedAtMillis;
    public NativePlayerUiState pendingEpisode;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Builds the PiP buttons in list order: previous, play/pause, next. The episode buttons appear
     * only when the playlist has more than one item. Example: mediaItemCount 3 with currentIndex 0
     * gives a disabled previous, play/pause and an enabled next; currentIndex 2 disables next
     * instead; mediaItemCount 1 gives play/pause alone.
     */
    public static ArrayList buildPipActions(final NativePlayerUiState uiState) {
        final ArrayList actions = new ArrayList<PipAction>();
        final int n = (uiState.mediaItemCount > 1) ? 1 : 0;
        final int currentIndex = uiState.currentIndex;
        if (n != 0) {
            actions.add(new PipAction(2131231263, 1002, "Серия назад", "io.lift.app.player.mobile.PIP_PREVIOUS_EPISODE", currentIndex > 0));
        }
        boolean playing;
        if (uiState.isPlaying) {
            playing = true;
        } else {
            playing = false;
        }
        String title;
        if (playing) {
            title = "Пауза";
        } else {
            title = "Воспроизвести";
        }
        // The title names the action a tap performs, pause while playing and play otherwise, and
        // the icon id is chosen by the same flag.
        final int n2 = (playing ? 2131231259 : 2131231261);
        // Distinct request codes 1001 to 1003 keep each button's PendingIntent separate;
        // play/pause is always enabled.
        actions.add(new PipAction(n2, 1001, title, "io.lift.app.player.mobile.PIP_PLAY_PAUSE", true));
        if (n != 0) {
            actions.add(new PipAction(2131231258, 1003, "Серия вперед", "io.lift.app.player.mobile.PIP_NEXT_EPISODE", currentIndex < uiState.mediaItemCount - 1));
        }
        return actions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int requestedOrientation;
        // Maps the orientation preference's ordinal to an ActivityInfo orientation. Ordinal 3
        // gives 7 (sensor portrait) and ordinal 2 gives 10 (full sensor); 0, 1 or any other
        // ordinal gives 6 (sensor landscape).
        final int ordinal = new DisplayPrefs(this).getOrientationMode().ordinal();
        switch (ordinal) {
            default: {
                requestedOrientation = 6;
                break;
            }
            case 3: {
                requestedOrientation = 7;
                break;
            }
            case 2: {
                requestedOrientation = 10;
                break;
            }
            case 0: {
                requestedOrientation = 6;
                break;
            }
        }
        this.setRequestedOrientation(requestedOrientation);
        super.onCreate(savedInstanceState);
        this.setContentView(2131558430);
        AppHelpers.hideSystemBars(this);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("io.lift.app.player.mobile.PIP_PLAY_PAUSE");
        intentFilter.addAction("io.lift.app.player.mobile.PIP_PREVIOUS_EPISODE");
        intentFilter.addAction("io.lift.app.player.mobile.PIP_NEXT_EPISODE");
        // The receiver is registered before the launch parameters are checked, so it is registered
        // on every path, including the error one, which matches the unconditional unregister in
        // onDestroy.
        PlayerUtils.registerReceiverCompat(this, this.pipActionReceiver, intentFilter, 4);
        final View viewById = this.findViewById(2131362133);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
        this.rootLayout = (FrameLayout) viewById;
        final FrameLayout frameLayout = (FrameLayout) this.findViewById(2131362127);
        final Context applicationContext = this.getApplicationContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // The TV-mode flag in the shared StateStore picks which of two player layouts is inflated
        // into the container. Either layout must contain the player view id, or the null check
        // below throws.
        final boolean isTvMode = StateStore.SHARED_HELPER.getInstance(applicationContext).current.tvMode;
        this.getLayoutInflater().inflate(isTvMode ? 2131558565 : 2131558566, frameLayout, true);
        final View viewById2 = frameLayout.findViewById(2131362128);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(...)");
        this.playerView = (PlayerView) viewById2;
        final FrameLayout frameLayout2 = this.rootLayout;
        if (frameLayout2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        // The overlay's immersive-mode callback forwards straight to setImmersiveMode.
        this.controlsOverlay = new PlayerOverlay(frameLayout2, new PipEnterTask(this, 0), new PipEnterTask(this, 1), new PipEnterTask(this, 2), immersive -> {
            setImmersiveMode(((Boolean) immersive).booleanValue());
            return kotlin.Unit.INSTANCE;
        });
        this.getOnBackPressedDispatcher().addCallback(this, new EventChannel(this, 1));
        final Intent intent = this.getIntent();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
        final NativePlayerLaunchParams playbackInfo = PlayerUtils.readPlaybackInfo(intent);
        // Without valid launch parameters, no controller, session or data source is created. The
        // overlay only shows an error title and message, and later callbacks find playerComponent
        // null.
        if (playbackInfo == null) {
            final PlayerOverlay controlsOverlay = this.controlsOverlay;
            if (controlsOverlay != null) {
                controlsOverlay.setLoadingVisible(false);
            }
            final PlayerOverlay controlsOverlay2 = this.controlsOverlay;
            if (controlsOverlay2 != null) {
                controlsOverlay2.setTitle("Ошибка");
            }
            final PlayerOverlay controlsOverlay3 = this.controlsOverlay;
            if (controlsOverlay3 != null) {
                controlsOverlay3.setMessage("Некорректные параметры плеера");
            }
            final PlayerOverlay controlsOverlay4 = this.controlsOverlay;
            if (controlsOverlay4 != null) {
                controlsOverlay4.showControls();
            }
        } else {
            final MediaSessionCallback mediaSessionCallback = new MediaSessionCallback(this);
            final Context applicationContext2 = this.getApplicationContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
            // One P2pProxy is shared by the network data source, the playback hook, the
            // media-segment observer and the buffer-state callback below.
            final P2pProxy p2pProxy = new P2pProxy(applicationContext2, true);
            final String j = playbackInfo.localFileUri;
            DataSource.Factory dataSourceFactory;
            if (j != null) {
                // A local file must be a content URI; any other scheme, file included, throws
                // IllegalArgumentException out of onCreate.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(Uri.parse(j).getScheme(), "content")) {
                    throw new IllegalArgumentException("Неверный адрес файла");
                }
                dataSourceFactory = () -> new ContentDataSource(getApplicationContext());
            } else {
                final String e = playbackInfo.torrentUrl;
                if (e != null) {
                    dataSourceFactory = TorrentPlaybackUtils.createServerConnection(this, playbackInfo.torrentServerId, e, playbackInfo.torrentSessionToken);
                } else if (StringsKt.isBlank(playbackInfo.apiBaseUrl)) {
                    // With no local file, no torrent and a blank API base URL, data comes from the
                    // download runtime's player factory.
                    dataSourceFactory = DownloadRuntime.createPlayerDataSourceFactory(this);
                } else {
                    final Context applicationContext3 = this.getApplicationContext();
                    // Network chain, innermost first: an HTTP source that allows cross-protocol
                    // redirects, with 10-second connect and read timeouts and the app user agent.
                    // ManifestSniffingDataSource wraps it, then ProxyDataSource with the no-backup
                    // SQLite helper factory, then DefaultDataSource, which serves local schemes
                    // itself and passes the rest down the chain. NativeP2pDataSource sits on top.
                    final DefaultHttpDataSource.Factory imageLoader = new DefaultHttpDataSource.Factory();
                    imageLoader.setAllowCrossProtocolRedirects(true);
                    imageLoader.setConnectTimeoutMs(10000);
                    imageLoader.setReadTimeoutMs(10000);
                    final kotlin.Lazy userAgentHolder = UserAgents.userAgent;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(applicationContext3);
                    imageLoader.setUserAgent(UserAgents.getUserAgent(applicationContext3));
                    final DataSource.Factory multiCallback = () -> new ManifestSniffingDataSource(imageLoader.createDataSource());
                    final NoBackupSqliteOpenHelperFactory noBackupSqliteOpenHelperFactory = new NoBackupSqliteOpenHelperFactory(applicationContext3);
                    final DataSource.Factory multiRoleHolder = () -> new ProxyDataSource(multiCallback.createDataSource(), noBackupSqliteOpenHelperFactory);
                    final DefaultDataSource.Factory activityRoleHolder = new DefaultDataSource.Factory(this, multiRoleHolder);
                    // Each createDataSource call builds a new chain over the same HTTP factory and
                    // P2P proxy.
                    dataSourceFactory = () -> new NativeP2pDataSource(p2pProxy, activityRoleHolder);
                }
            }
            final boolean hasPlayableSource;
            // True only for torrent or local-file playback. Example: a launch with only apiBaseUrl
            // set gives false, and so does the download-runtime case.
            if (playbackInfo.torrentUrl != null || playbackInfo.localFileUri != null) {
                hasPlayableSource = true;
            } else {
                hasPlayableSource = false;
            }
            final LifecycleCoroutineScope d = LifecycleOwnerKt.getLifecycleScope(this);
            final PlayerFeatureFlags playerFeatureFlags = new PlayerFeatureFlags(true, true);
            final P2pPlaybackHook contentProbe = new P2pPlaybackHook(p2pProxy);
            final OfflinePlaybackIndex channelSender = new OfflinePlaybackIndex(this);
            final PlayerFeatureHooks playerFeatureHooks = new PlayerFeatureHooks(contentProbe, channelSender, 9);
            // Wraps p2pProxy's observeMediaSegment(String, long, long), as its descriptor names
            // it, as a three-argument function for the controller.
            final KindedFunction kindedFunction = new KindedFunction(3, p2pProxy, P2pProxy.class, "observeMediaSegment", "observeMediaSegment(Ljava/lang/String;JJ)V", 0, 0);
            // Forwards the current-time and deadline values the controller reports to the proxy's
            // buffer state.
            final Function2 bufferStateCallback = (currentTimeMs, deadlineMs) -> { p2pProxy.updatePlayerBufferState((Long) currentTimeMs, (Long) deadlineMs); return kotlin.Unit.INSTANCE; };
            final MobilePlayerHost launchCallback = new MobilePlayerHost(this, playbackInfo);
            // Returns a new empty list each time the controller asks for this value.
            final kotlin.jvm.functions.Function0 valueFactory = () -> kotlin.collections.CollectionsKt.emptyList();
            final PlaybackHostController playerComponent = new PlaybackHostController(this, hasPlayableSource, d, "mobile", playerFeatureFlags, playerFeatureHooks, dataSourceFactory, kindedFunction, bufferStateCallback, mediaSessionCallback, valueFactory, launchCallback);
            this.playerComponent = playerComponent;
            final ExoPlayer player = playerComponent.playerHolder.player;
            final MediaSession.Builder mediaSessionBuilder = new MediaSession.Builder(this, player);
            // The random UUID suffix gives each activity instance its own session id, since Media3
            // refuses to build two sessions with the same id in one process.
            mediaSessionBuilder.setId("mobile-" + UUID.randomUUID());
            // The session uses pipCallbacks, which is a different MediaSessionCallback instance
            // from the one passed to the controller.
            mediaSessionBuilder.setCallback(this.pipCallbacks);
            this.mediaSession = mediaSessionBuilder.build();
            // The initial immersive state comes from the mobileUnderCameraEnabled setting;
            // onWindowFocusChanged applies it again later.
            this.setImmersiveMode(playerComponent.settings.current.mobileUnderCameraEnabled);
            final PlayerView playerView = this.playerView;
            if (playerView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerView");
                throw null;
            }
            playerComponent.attachPlayerView(playerView);
            final int episodes = playbackInfo.playlistId;
            final String seriesDisplay = playbackInfo.apiBaseUrl;
            final Integer agentName = playbackInfo.startSeason;
            final String subtitleUrl = playbackInfo.startEpisode;
            // A missing extra counts as an episode that was not manually selected.
            final boolean booleanExtra = this.getIntent().getBooleanExtra("manually_selected_episode", false);
            final String infoHash = playbackInfo.torrentUrl;
            final String fileIndex = playbackInfo.torrentTitle;
            final String torrentHistoryId = playbackInfo.torrentServerId;
            final String originalUrl = playbackInfo.localFileUri;
            playerComponent.openPlaylist(episodes, seriesDisplay, agentName, subtitleUrl, booleanExtra, infoHash, fileIndex, torrentHistoryId, originalUrl);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws when the receiver is not registered. The try catches that,
            // and the failure becomes a discarded Result value so teardown goes on.
            this.unregisterReceiver(this.pipActionReceiver);
        } catch (Throwable t) {
            ResultKt.createFailure(t);
        }
        final PlayerView playerView = this.playerView;
        if (playerView != null) {
            playerView.setKeepScreenOn(false);
            final PlayerOverlay controlsOverlay = this.controlsOverlay;
            if (controlsOverlay != null) {
                // Overlay teardown: mark it inactive, drop its queued callbacks, and detach the
                // debug view from whatever ViewGroup holds it. The listeners and view references
                // are nulled, so the overlay no longer points at this activity's views.
                controlsOverlay.filterTracks = true;
                controlsOverlay.setControlsActive(false);
                controlsOverlay.handler.removeCallbacksAndMessages(null);
                final View debugScroll = controlsOverlay.debugScroll;
                Object o;
                if (debugScroll != null) {
                    o = debugScroll.getParent();
                }
                else {
                    o = null;
                }
                Object instance;
                if (o instanceof ViewGroup) {
                    instance = o;
                }
                else {
                    instance = null;
                }
                if (instance != null) {
                    ((ViewGroup)instance).removeView(controlsOverlay.debugScroll);
                }
                controlsOverlay.debugScroll = null;
                controlsOverlay.debugText = null;
                controlsOverlay.lockRow.setOnTouchListener(null);
                controlsOverlay.controlsContainer.setOnTouchListener(null);
                controlsOverlay.pendingCallback = null;
                controlsOverlay.focusedSeriesRow = null;
                controlsOverlay.seriesList = null;
            }
            this.cancelPendingHide();
            this.mainHandler.removeCallbacksAndMessages(null);
            // The session is released before the controller releases the player it wraps. The
            // fields are then nulled, so a late broadcast or lifecycle call finds no player.
            final MediaSession mediaSession = this.mediaSession;
            if (mediaSession != null) {
                mediaSession.release();
            }
            this.mediaSession = null;
            final PlaybackHostController playerComponent = this.playerComponent;
            if (playerComponent != null) {
                playerComponent.release2();
            }
            this.playerComponent = null;
            this.controlsOverlay = null;
            this.pendingEpisode = null;
            super.onDestroy();
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerView");
        throw null;
    }

    @Override
    public void onPause() {
        final PlaybackHostController playerComponent = this.playerComponent;
        if (playerComponent != null) {
            final ExoPlayer player = playerComponent.playerHolder.player;
            // Saves the current position on every pause, which also happens when entering PiP and
            // before any onStop.
            playerComponent.progressTracker.saveProgress(player);
        }
        super.onPause();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        final PlayerOverlay controlsOverlay = this.controlsOverlay;
        if (controlsOverlay != null) {
            // Controls are active only outside PiP. In PiP they are also hidden; on leaving PiP
            // the system bars are hidden again and the controls shown.
            controlsOverlay.setControlsActive(!isInPictureInPictureMode);
        }
        Label_0068: {
            if (isInPictureInPictureMode) {
                final PlayerOverlay controlsOverlay2 = this.controlsOverlay;
                if (controlsOverlay2 != null) {
                    controlsOverlay2.hideControls();
                    break Label_0068;
                }
                break Label_0068;
            }
            AppHelpers.hideSystemBars(this);
            final PlayerOverlay controlsOverlay3 = this.controlsOverlay;
            if (controlsOverlay3 != null) {
                controlsOverlay3.showControls();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final PlayerOverlay controlsOverlay = this.controlsOverlay;
        if (controlsOverlay != null) {
            controlsOverlay.setControlsActive(!this.isInPipMode());
        }
        AppHelpers.hideSystemBars(this);
        // The task is posted to the player view, so it runs on the main thread after the view's
        // pending work, and only outside PiP.
        if (this.playerView != null && !this.isInPipMode()) {
            final PlayerView playerView = this.playerView;
            if (playerView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerView");
                throw null;
            }
            playerView.post(new ActivityTask(this, 1));
        }
        long n;
        // Example: onStop at elapsed 1,000,000 ms and onResume at 1,075,000 ms gives 75,000 ms.
        // That is at least 60,000, so a prefetch starts unless the activity is in PiP; a return
        // after 30,000 ms does nothing.
        if (this.pausedAtMillis > 0L) {
            n = SystemClock.elapsedRealtime() - this.pausedAtMillis;
        }
        else {
            n = 0L;
        }
        // The timestamp is reset after the gap is measured, so a repeated onResume without a new
        // stop cannot trigger a second prefetch.
        this.pausedAtMillis = 0L;
        if (n >= 60000L && !this.isInPipMode()) {
            final PlaybackHostController playerComponent = this.playerComponent;
            if (playerComponent != null) {
                playerComponent.startPrefetch();
            }
        }
    }

    @Override
    public void onStop() {
        final PlayerOverlay controlsOverlay = this.controlsOverlay;
        if (controlsOverlay != null) {
            controlsOverlay.setControlsActive(false);
        }
        final PlayerView playerView = this.playerView;
        if (playerView != null) {
            playerView.setKeepScreenOn(false);
            // In PiP the video stays on screen, so playback continues and no stop time is
            // recorded. Otherwise playback stops and the time is noted for the check in onResume.
            if (!this.isInPipMode()) {
                this.pausedAtMillis = SystemClock.elapsedRealtime();
                final PlaybackHostController playerComponent = this.playerComponent;
                if (playerComponent != null) {
                    playerComponent.stopPlayback();
                }
            }
            else {
                this.pausedAtMillis = 0L;
            }
            super.onStop();
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerView");
        throw null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            final PlaybackHostController playerComponent = this.playerComponent;
            // Applied again on each focus gain; without a controller it falls back to
            // non-immersive.
            this.setImmersiveMode(playerComponent != null ? playerComponent.settings.current.mobileUnderCameraEnabled : false);
        }
    }

    /**
     * When immersive, the light-status-bar styling is turned off; otherwise it is on. Both bars
     * become transparent, and on API 28 and above, where display cutout modes exist, mode 1 is set
     * when immersive and 0 otherwise. The system bars are then hidden again.
     */
    public final void setImmersiveMode(final boolean b) {
        AppUtils.setLightStatusBar(this.getWindow(), b ^ true);
        this.getWindow().setStatusBarColor(0);
        this.getWindow().setNavigationBarColor(0);
        if (Build.VERSION.SDK_INT >= 28) {
            final Window window = this.getWindow();
            final WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            DynamicsProcessingHelper.setCutoutMode(attributes, b ? 1 : 0);
            // getAttributes gives the window's params, but the changed cutout mode takes effect
            // only once they are written back with setAttributes.
            window.setAttributes(attributes);
        }
        AppHelpers.hideSystemBars(this);
    }

    public final void cancelPendingHide() {
        final ActivityTask pendingHideRunnable = this.pendingHideRunnable;
        if (pendingHideRunnable != null) {
            this.mainHandler.removeCallbacks(pendingHideRunnable);
        }
        // Cleared even when nothing was queued, so the field never refers to a task already
        // removed from the handler.
        this.pendingHideRunnable = null;
    }

    public final boolean isInPipMode() {
        return this.isInPictureInPictureMode();
    }

}
