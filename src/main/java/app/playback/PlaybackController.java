package app.playback;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.cache.ViewBinder;
import app.lift.util.AppHelpers;
import app.task.HashUtils;
import app.task.PairDecisionTask;
import network.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlaybackController {
    public final Context appContext;
    public final Handler mainHandler;
    public final ViewBinder viewBinder;
    public final boolean useSharedSessionId;
    public boolean debugLogging;
    public final boolean requireSupportedTracks;
    public final boolean preferExtensionRenderer;
    public final boolean forceExtensionDecoder;
    public final boolean enableFloatOutput;
    public final boolean isLiveStream;
    public final kotlin.jvm.functions.Function3 rendererFactory;
    public final PlaybackEventHandler selectionPolicy;
    public final i4.g sinkFactory;
    public final boolean allowHighResolution;
    public final boolean preferSoftwareDecoder;
    public final androidx.media3.datasource.DataSource.Factory dataSourceFactory;
    public int tunnelingMode;
    public ExoPlayer player;
    public final Handler initHandler;
    public PlayerView playerView;
    public SurfaceView surfaceView;
    public ActionCallback pendingTimer;
    public Ac3TranscodingListener trackListener;
    public boolean isInitialized;
    public PlaybackEventHandler trackSelector;
    public VideoFrameListener audioSink;
    public I0.g clock;
    public long targetBitrate;
    public int videoSessionId;
    public int audioSessionId;
    public GroupMapper tunnelingController;
    public boolean checkDisplayHdr;
    public int selectedAudioGroup;
    public int selectedTextGroup;
    public long startTimeMs;
    public String audioCodecName;
    public String videoCodecName;
    public String textCodecName;
    public String mimeFilter;
    public String lastError;
    public String lastWarning;
    public boolean pendingSeek;
    public long lastSeekPositionMs;
    public float playbackSpeed;
    public float volume;
    public String deviceName;
    public final AtomicInteger sessionIdCounter;
    public PausedPlaybackState pauseSnapshot;
    public final Handler switchHandler;
    public int pendingTrackIndex;
    // State the playback host keeps on the holder (PlaybackHostController).
    public kotlin.jvm.functions.Function0<kotlin.Unit> surfaceWaitCancel;
    public kotlin.jvm.functions.Function1<Throwable, kotlin.Unit> errorCallback;
    public androidx.media3.exoplayer.video.VideoFrameMetadataListener frameTracker;
    public Throwable pendingError;
    public boolean debugStatsEnabled;
    public boolean released;
    public androidx.media3.exoplayer.analytics.AnalyticsListener analyticsListener;
    public StreamStatsReporter streamSession;

    public PlaybackController(Context context, boolean requireSupportedTracks, boolean preferExtensionRenderer, boolean forceExtensionDecoder, boolean enableFloatOutput, int tunnelingMode, boolean debugLogging, boolean useSharedSessionId, boolean isLiveStream, kotlin.jvm.functions.Function3 rendererFactory, PlaybackEventHandler selectionPolicy, kotlin.jvm.functions.Function2 sinkFactory, boolean allowHighResolution, boolean preferSoftwareDecoder, boolean checkDisplayHdr, androidx.media3.datasource.DataSource.Factory dataSourceFactory) {
        super();
        this.requireSupportedTracks = requireSupportedTracks;
        this.preferExtensionRenderer = preferExtensionRenderer;
        this.forceExtensionDecoder = forceExtensionDecoder;
        this.enableFloatOutput = enableFloatOutput;
        this.useSharedSessionId = useSharedSessionId;
        this.isLiveStream = isLiveStream;
        this.rendererFactory = rendererFactory;
        this.selectionPolicy = selectionPolicy;
        this.sinkFactory = (i4.g) sinkFactory;
        this.allowHighResolution = allowHighResolution;
        this.preferSoftwareDecoder = preferSoftwareDecoder;
        this.dataSourceFactory = dataSourceFactory;
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        this.mainHandler = new Handler(this.appContext.getMainLooper());
        // Only modes 2 and 6 are kept; any other value, such as 4, becomes 0.
        Integer supportedMode = (tunnelingMode == 2 || tunnelingMode == 6) ? Integer.valueOf(tunnelingMode) : null;
        this.tunnelingMode = supportedMode != null ? supportedMode.intValue() : 0;
        this.debugLogging = debugLogging;
        this.checkDisplayHdr = checkDisplayHdr;
        ViewBinder viewBinder = new ViewBinder(this.appContext);
        this.viewBinder = viewBinder;
        this.audioCodecName = "";
        this.videoCodecName = "";
        this.textCodecName = "";
        this.mimeFilter = "";
        this.lastError = "";
        this.lastWarning = "";
        this.deviceName = "";
        this.sessionIdCounter = new AtomicInteger(0);
        // createPlayer reads the flags assigned above, so they must all be set before this call.
        this.player = createPlayer(false);
        this.initHandler = new Handler(this.appContext.getMainLooper());
        PairDecisionTask initTask = new PairDecisionTask(5, this);
        this.switchHandler = new Handler(this.appContext.getMainLooper());
        // Needs this.player, so it must come after createPlayer.
        registerListener();
        this.initHandler.post(initTask);
    }

    /**
     * Returns the value from the list of the first header whose name matches, or null when there
     * is no match or the list is null.
     */
    public static final String findHeaderValue(String name, Map headers) {
        Iterator iterator = headers.entrySet().iterator();
        Map.Entry entry = null;
        while (iterator.hasNext()) {
            Map.Entry next = (Map.Entry) iterator.next();
            if (q4.s_2.r0((String) next.getKey(), name)) {
                entry = next;
                break;
            }
        }
        if (entry != null) {
            List list = (List) entry.getValue();
            if (list != null) {
                return (String) kotlin.collections.CollectionsKt.firstOrNull(list);
            }
        }
        return null;
    }

    public static androidx.media3.exoplayer.SeekParameters choosePlaybackMode() {
        if (Build.VERSION.SDK_INT <= 30) {
            androidx.media3.exoplayer.SeekParameters audioSinkMode = androidx.media3.exoplayer.SeekParameters.e;
            return audioSinkMode;
        }
        androidx.media3.exoplayer.SeekParameters closestSyncMode = androidx.media3.exoplayer.SeekParameters.d;
        return closestSyncMode;
    }

    public static HdrFormat getHdrType(androidx.media3.common.Format format) {
        String codecs = format.l_2;
        if (codecs == null) {
            codecs = "";
        }
        String lowerCase = codecs.toLowerCase(Locale.ROOT);
        // Dolby Vision is tested first, so a stream that also carries an HDR10 transfer is still
        // reported as Dolby Vision. HDR10+ is tested next, before the transfer value.
        if (!kotlin.text.StringsKt.startsWith(lowerCase, "dvhe", false) && !kotlin.text.StringsKt.startsWith(lowerCase, "dvh1", false)) {
            if (!kotlin.text.StringsKt.contains(lowerCase, "hdr10+", false) && !kotlin.text.StringsKt.contains(lowerCase, "hdr10plus", false)) {
                f0.l colorInfo = format.H;
                Integer transfer = colorInfo != null ? colorInfo.c : null;
                HdrFormat hdr10 = HdrFormat.HDR10;
                if (transfer != null && transfer.intValue() == 6) {
                    return hdr10;
                }
                HdrFormat hlg = HdrFormat.HLG;
                if (transfer != null && transfer.intValue() == 7) {
                    return hlg;
                }
                // The AV1 codec string carries colour fields at dot positions 6, 7 and 8. For
                // example, "av01.0.09M.10.0.110.09.16.09.0" gives "09", "16", "09", which is
                // reported as HDR10; with "18" in the middle it is reported as HLG.
                if (kotlin.text.StringsKt.startsWith(lowerCase, "av01.", false)) {
                    List parts = q4.k.V0(lowerCase, new String[]{"."});
                    String colorPrimaries = (String) kotlin.collections.CollectionsKt.getOrNull(parts, 6);
                    String transferCharacteristics = (String) kotlin.collections.CollectionsKt.getOrNull(parts, 7);
                    String matrixCoefficients = (String) kotlin.collections.CollectionsKt.getOrNull(parts, 8);
                    boolean bt2020Primaries = kotlin.jvm.internal.Intrinsics.areEqual(colorPrimaries, "09");
                    boolean bt2020Matrix = kotlin.jvm.internal.Intrinsics.areEqual(matrixCoefficients, "09");
                    if (bt2020Primaries && bt2020Matrix && kotlin.jvm.internal.Intrinsics.areEqual(transferCharacteristics, "16")) {
                        return hdr10;
                    }
                    if (bt2020Primaries && bt2020Matrix && kotlin.jvm.internal.Intrinsics.areEqual(transferCharacteristics, "18")) {
                        return hlg;
                    }
                }
                return null;
            }
            return HdrFormat.HDR10_PLUS;
        }
        return HdrFormat.DOLBY_VISION;
    }

    public static final void releaseTrackListener(kotlin.jvm.internal.Ref.BooleanRef handled, PlaybackController playbackController, ExoPlayer exoPlayer, kotlin.jvm.internal.Ref.ObjectRef listenerRef, kotlin.jvm.functions.Function0 onComplete) {
        // Runs only once per switch, whether the tracks listener or the 5-second task gets here
        // first.
        if (!handled.i) {
            handled.i = true;
            // Cancels the other pending path of the switch.
            playbackController.switchHandler.removeCallbacksAndMessages((Object) null);
            Object listener = listenerRef.i;
            if (listener != null) {
                ((app.media3.B_2) exoPlayer).O0((androidx.media3.common.Player.Listener) listener);
                onComplete.b();
                return;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("trackListener");
            throw null;
        }
    }

    public final boolean setSurfaceFrameRate(Float frameRate) {
        SurfaceView targetSurfaceView;
        Object result;
        // Below API 30, or without a PlayerView, nothing is changed and false is returned.
        if (Build.VERSION.SDK_INT >= 30) {
            PlayerView currentPlayerView = this.playerView;
            if (currentPlayerView != null) {
                // A separately added surface view takes precedence over the PlayerView's own one.
                // A non-SurfaceView surface returns false.
                SurfaceView ownSurfaceView = this.surfaceView;
                if (ownSurfaceView == null) {
                    View videoSurfaceView = currentPlayerView.getVideoSurfaceView();
                    SurfaceView viewSurface = videoSurfaceView instanceof SurfaceView ? (SurfaceView) videoSurfaceView : null;
                    if (viewSurface == null) {
                        return false;
                    }
                    targetSurfaceView = viewSurface;
                } else {
                    targetSurfaceView = ownSurfaceView;
                }
                Surface surface = targetSurfaceView.getHolder().getSurface();
                if (surface == null) {
                    return false;
                }
                // Zero, negative, NaN and infinite rates fail the check and are sent as 0. NaN
                // fails because the comparison with 0 is false; infinity fails the MAX_VALUE
                // check.
                if (frameRate != null) {
                    float floatValue = frameRate.floatValue();
                    boolean valid;
                    if (floatValue > 0.0f) {
                        valid = Math.abs(floatValue) <= Float.MAX_VALUE;
                    } else {
                        valid = false;
                    }
                    if (!valid) {
                        frameRate = null;
                    }
                }
                float rate = frameRate != null ? frameRate.floatValue() : 0.0f;
                try {
                    SurfaceHelper.setFrameRate(surface, rate);
                    result = Boolean.TRUE;
                } catch (Throwable th) {
                    result = kotlin.ResultKt.createFailure(th);
                }
                // Any throw from setting the frame rate is reported as false, not rethrown.
                return (Boolean) (result instanceof kotlin.Result.Failure ? Boolean.FALSE : result);
            }
        }
        return false;
    }

    public final void registerListener() {
        // Does nothing if a listener is already set; replacePlayer clears it before calling.
        if (this.trackListener == null) {
            Ac3TranscodingListener ac3TranscodingListener = new Ac3TranscodingListener(this);
            this.trackListener = ac3TranscodingListener;
            q0.k audioEventHub = ((app.media3.B_2) this.player).t;
            audioEventHub.n.a(ac3TranscodingListener);
        }
    }

    public final ArrayList getAudioTracks() {
        ArrayList tracks = new ArrayList<>();
        com.google.common.collect.ImmutableList groups = ((app.media3.B_2) this.player).O().a;
        int size = groups.size();
        int audioIndex = 0;
        int groupIndex = 0;
        int position = 0;
        while (position < size) {
            Object next = groups.get(position);
            position++;
            // groupIndex counts every group, not only the ones listed, so it addresses the full
            // group list.
            int nextGroupIndex = groupIndex + 1;
            if (groupIndex < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) next;
            if (group.b.c == 1) {
                // audioIndex runs across all listed groups in the same order selectAudioTrack
                // counts, so the two indexes must stay in step.
                for (int trackIndex = 0; trackIndex < group.a; trackIndex++) {
                    androidx.media3.common.Format format = group.a(trackIndex);
                    boolean detailedLabels = this.requireSupportedTracks;
                    int channels = format.J;
                    String language = format.d;
                    String label = format.b;
                    String title;
                    if (detailedLabels) {
                        String name = null;
                        if (label != null) {
                            name = kotlin.text.StringsKt.trim((CharSequence) label).toString();
                            if (name.length() <= 0) {
                                name = null;
                            }
                        }
                        if (name == null) {
                            name = HashUtils.formatIndexed("Дорожка ", audioIndex + 1);
                        }
                        String languageName = null;
                        if (language != null) {
                            String trimmedLanguage = kotlin.text.StringsKt.trim((CharSequence) language).toString();
                            // Empty and "und" language codes give no language part.
                            if (trimmedLanguage.length() > 0 && !trimmedLanguage.equals("und")) {
                                // Underscores become hyphens so forms like "pt_BR" parse as a tag,
                                // "pt-BR".
                                String displayLanguage = Locale.forLanguageTag(kotlin.text.StringsKt.replace(trimmedLanguage, '_', '-', false))
                                        .getDisplayLanguage(new Locale("ru"));
                                // If no display name is known, the raw code is shown.
                                languageName = kotlin.text.StringsKt.isBlank(displayLanguage) ? trimmedLanguage : displayLanguage;
                            }
                        }
                        String mime = format.p;
                        String codecName;
                        if (mime != null) {
                            switch (mime) {
                                case "audio/eac3-joc":
                                    codecName = "E-AC3 Atmos";
                                    break;
                                case "audio/vnd.dts":
                                    codecName = "DTS";
                                    break;
                                case "audio/vorbis":
                                    codecName = "Vorbis";
                                    break;
                                case "audio/mp4a-latm":
                                    codecName = "AAC";
                                    break;
                                case "audio/ac3":
                                    codecName = "AC3";
                                    break;
                                case "audio/raw":
                                    codecName = "PCM";
                                    break;
                                case "audio/eac3":
                                    codecName = "E-AC3";
                                    break;
                                case "audio/flac":
                                    codecName = "FLAC";
                                    break;
                                case "audio/mpeg":
                                    codecName = "MP3";
                                    break;
                                case "audio/opus":
                                    codecName = "Opus";
                                    break;
                                case "audio/vnd.dts.hd":
                                    codecName = "DTS-HD";
                                    break;
                                case "audio/true-hd":
                                    codecName = "TrueHD";
                                    break;
                                default:
                                    codecName = kotlin.text.StringsKt.removePrefix(mime, "audio/");
                                    break;
                            }
                        } else {
                            codecName = null;
                        }
                        // 1, 2, 6 and 8 channels have fixed names. Other counts from 3 to 32 are
                        // shown as a count, for example 4 gives "4 кан.". Counts outside that
                        // range get no channel part.
                        String channelLabel = channels == 1 ? "Моно" : channels == 2 ? "Стерео" : channels == 6 ? "5.1" : channels == 8 ? "7.1" : (3 <= channels && channels < 33) ? HashUtils.formatCount(channels, " кан.") : null;
                        // For example, no label, language "en", "audio/ac3" and 6 channels gives
                        // "Дорожка 1 · английский · AC3 · 5.1".
                        title = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.ArraysKt.filterNotNull(new String[]{name, languageName, codecName, channelLabel}), " · ", "", "", -1, "...", null);
                    } else {
                        title = null;
                        if (label != null) {
                            title = kotlin.text.StringsKt.trim((CharSequence) label).toString();
                            if (kotlin.text.StringsKt.isBlank(title)) {
                                title = null;
                            }
                        }
                        if (title == null && language != null) {
                            title = kotlin.text.StringsKt.trim((CharSequence) language).toString();
                            if (kotlin.text.StringsKt.isBlank(title)) {
                                title = null;
                            }
                        }
                        if (title == null) {
                            title = HashUtils.formatIndexed("Дорожка ", audioIndex + 1);
                        }
                    }
                    Integer parsed = TrackLabels.parseChannelCount(language, label, format.a);
                    // Counts of 0 or below are stored as 0.
                    int channelCount = channels > 0 ? channels : 0;
                    boolean selected = group.e[trackIndex];
                    tracks.add(new NativeAudioTrackUi(groupIndex, trackIndex, audioIndex, title, parsed, channelCount, selected, this.requireSupportedTracks));
                    audioIndex++;
                }
            }
            groupIndex = nextGroupIndex;
        }
        return tracks;
    }

    public final void cancelPendingTimer() {
        ActionCallback actionCallback = this.pendingTimer;
        if (actionCallback != null) {
            actionCallback.cancel();
        }
        this.pendingTimer = null;
    }

    public final void setEnabledState(boolean enabled) {
        // The controller is created only when enabling. Disabling before it exists does nothing.
        if (enabled && this.tunnelingController == null) {
            this.tunnelingController = new GroupMapper(this.dataSourceFactory, new SwitchSupplier(this, 0), new SegmentLoadReporter(this));
        }
        GroupMapper controller = this.tunnelingController;
        if (controller != null) {
            controller.enabled = enabled;
        }
    }

    public final app.media3.B_2 createPlayer(boolean forceStereo) {
        int channelMode;
        TorrentRenderersFactory renderersFactory;
        Context context = this.appContext;
        int mode = this.tunnelingMode;
        // Mode 6 wins over forceStereo. forceStereo only matters when mode 6 is not set.
        if (mode == 6) {
            channelMode = 6;
        } else if (mode == 2 || forceStereo) {
            channelMode = 2;
        } else {
            channelMode = 0;
        }
        if (!this.debugLogging) {
            EncoderStateHolder.state = new EncoderState(0, 31, (String) null, (String) null, false);
        }
        AtomicInteger sessionCounter = null;
        // debugLogging takes priority: its factory is used even when a channel mode is set. The
        // shared counter is passed only when useSharedSessionId is set.
        if (this.debugLogging) {
            if (this.useSharedSessionId) {
                sessionCounter = this.sessionIdCounter;
            }
            renderersFactory = new AudioOutputFactory(0, this.appContext, sessionCounter);
        } else if (channelMode > 0) {
            if (this.useSharedSessionId) {
                sessionCounter = this.sessionIdCounter;
            }
            renderersFactory = new PcmChannelMixerFactory(channelMode, this.appContext, sessionCounter);
        } else if (this.useSharedSessionId) {
            renderersFactory = new AudioOutputFactory(1, this.appContext, this.sessionIdCounter);
        } else {
            renderersFactory = new TorrentRenderersFactory(this.appContext, 1);
        }
        renderersFactory.torrentEnabled = this.requireSupportedTracks;
        renderersFactory.listener = new CodecInfoFilter(this);
        // Forcing wins over preferring: 2, then 1, otherwise 0.
        renderersFactory.extensionMode = this.forceExtensionDecoder ? 2 : this.preferExtensionRenderer ? 1 : 0;
        renderersFactory.enableDecoderFallback = true;
        ((A0.n_2) renderersFactory.config).j = 2;
        p0.l playerBuilder = new p0.l(context, renderersFactory);
        CodecInfoFilter sourceFactory = new CodecInfoFilter(this);
        M0.m_2 extractorsFactory = new M0.m_2();
        E0.s_2 mediaSourceFactory = new E0.s_2(sourceFactory, extractorsFactory);
        // Every builder assignment is guarded by the same check. The flag is set just before the
        // player is built, so all settings must come before that.
        AppUtils.checkState(!playerBuilder.A);
        playerBuilder.d = new E0.q_2(2, mediaSourceFactory);
        NativePlayerMemorySnapshot memoryState = AppHelpers.getMemoryState(this.appContext);
        I0.g allocator = new I0.g();
        this.clock = allocator;
        this.targetBitrate = memoryState.targetBufferBytes;
        HashMap hashMap = new HashMap<>();
        hashMap.put(q0.q_2.d.a, 144179200);
        p0.g.a(1500, 0, "bufferForPlaybackMs", "0");
        p0.g.a(3000, 0, "bufferForPlaybackAfterRebufferMs", "0");
        int bufferMs = memoryState.bufferDurationMs;
        p0.g.a(bufferMs, 1500, "minBufferMs", "bufferForPlaybackMs");
        p0.g.a(bufferMs, 3000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        p0.g.a(bufferMs, bufferMs, "maxBufferMs", "minBufferMs");
        int backBufferMs = memoryState.backBufferMs;
        boolean retainBackBuffer = backBufferMs > 0;
        p0.g.a(backBufferMs, 0, "backBufferDurationMs", "0");
        p0.g bufferConfig = new p0.g(allocator, bufferMs, bufferMs, bufferMs, bufferMs, 1500, 1500, 3000, 3000, memoryState.targetBufferBytes, false, backBufferMs, retainBackBuffer, hashMap);
        AppUtils.checkState(!playerBuilder.A);
        playerBuilder.f = new E0.q_2(1, bufferConfig);
        AppUtils.checkState(!playerBuilder.A);
        playerBuilder.l = Integer.MIN_VALUE;
        AppUtils.checkState(!playerBuilder.A);
        playerBuilder.A = true;
        app.media3.B_2 createdPlayer = new app.media3.B_2(playerBuilder);
        createdPlayer.V1(choosePlaybackMode());
        return createdPlayer;
    }

    public final boolean isHdrTypeSupported(HdrFormat hdrFormat) {
        Object systemService;
        try {
            systemService = this.appContext.getSystemService(DisplayManager.class);
        } catch (Throwable th) {
            systemService = kotlin.ResultKt.createFailure(th);
        }
        DisplayManager displayManager = (DisplayManager) (systemService instanceof kotlin.Result.Failure ? null : systemService);
        if (displayManager != null) {
            Object displayResult;
            try {
                // Display 0 is Display.DEFAULT_DISPLAY. Any failure on the way, or an empty type
                // list, gives false.
                displayResult = displayManager.getDisplay(0);
            } catch (Throwable th) {
                displayResult = kotlin.ResultKt.createFailure(th);
            }
            Display display = (Display) (displayResult instanceof kotlin.Result.Failure ? null : displayResult);
            if (display != null) {
                Object capabilitiesResult;
                try {
                    capabilitiesResult = display.getHdrCapabilities();
                } catch (Throwable th) {
                    capabilitiesResult = kotlin.ResultKt.createFailure(th);
                }
                Display.HdrCapabilities hdrCapabilities = (Display.HdrCapabilities) (capabilitiesResult instanceof kotlin.Result.Failure
                        ? null : capabilitiesResult);
                Object typesResult;
                if (hdrCapabilities != null) {
                    try {
                        typesResult = hdrCapabilities.getSupportedHdrTypes();
                    } catch (Throwable th) {
                        typesResult = kotlin.ResultKt.createFailure(th);
                    }
                } else {
                    typesResult = null;
                }
                int[] supportedTypes = (int[]) (typesResult instanceof kotlin.Result.Failure ? null : typesResult);
                if (supportedTypes == null) {
                    supportedTypes = new int[0];
                }
                if (supportedTypes.length == 0) {
                    return false;
                }
                // The HdrFormat ordinal order must match these branches: ordinals 0 to 3 are
                // checked against the Display.HdrCapabilities types 2, 3, 1 and 4. Reordering the
                // enum silently changes which display capability each format needs.
                int ordinal = hdrFormat.ordinal();
                if (ordinal == 0) {
                    return kotlin.collections.ArraysKt.contains(supportedTypes, 2);
                }
                if (ordinal == 1) {
                    return kotlin.collections.ArraysKt.contains(supportedTypes, 3);
                }
                if (ordinal == 2) {
                    return kotlin.collections.ArraysKt.contains(supportedTypes, 1);
                }
                // Type 4 only exists from API 29, so older devices always report false here. Any
                // ordinal above 3 throws instead of returning.
                if (ordinal != 3) {
                    throw new kotlin.NoWhenBranchMatchedException();
                } else if (Build.VERSION.SDK_INT < 29 || !kotlin.collections.ArraysKt.contains(supportedTypes, 4)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    // Returns true when the format has to be left out of the video track list.
    public final boolean isFormatSupported(androidx.media3.common.Format format) {
        boolean hidden;
        int height = format.x;
        int width = format.w;
        // The high-resolution check only runs when allowHighResolution is set. Either dimension is
        // enough: 3840 wide or 2160 high.
        if (this.allowHighResolution && (width >= 3840 || height >= 2160)) {
            if (Build.VERSION.SDK_INT < 28 && !this.preferSoftwareDecoder) {
                hidden = true;
            } else {
                hidden = !CodecUtils.supportsFormat(this.appContext, format);
            }
        } else {
            hidden = false;
        }
        if (!hidden) {
            HdrFormat hdrType = getHdrType(format);
            boolean hdrHidden;
            if (hdrType != null) {
                // HDR formats stay hidden unless checkDisplayHdr is on and the display reports
                // that type.
                if (!this.checkDisplayHdr || !isHdrTypeSupported(hdrType)) {
                    hdrHidden = true;
                } else if (width >= 3840 || height >= 2160) {
                    String codecs = format.l_2;
                    // 4K AV1 HDR additionally needs a decoder that accepts the format.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(format.p, "video/av01") || kotlin.text.StringsKt.contains(codecs == null ? "" : codecs, "av01", true)) {
                        hdrHidden = !CodecUtils.supportsFormat(this.appContext, format);
                    } else {
                        hdrHidden = false;
                    }
                } else {
                    hdrHidden = false;
                }
            } else {
                hdrHidden = false;
            }
            if (!hdrHidden) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pauses the player. When debugLogging is on, the encoder state is calibrated and the bitrate
     * is positive, it also records item, index, position and time. onPlaybackPaused reads that
     * record on the next call.
     */
    public final void onPlaybackResumed() {
        if (this.debugLogging) {
            SessionFlags.stopped.set(true);
            SessionFlags.started.set(false);
        }
        // Only the first call keeps a record; while one exists, later calls leave it unchanged. A
        // negative position is stored as 0.
        if (this.pauseSnapshot == null && this.debugLogging && ((app.media3.B_2) this.player).B()) {
            EncoderState encoderState = EncoderStateHolder.state;
            if (encoderState.calibrated && encoderState.bitrate > 0) {
                androidx.media3.common.MediaItem currentMediaItem = ((ForwardingPlayerBase) this.player).getCurrentMediaItem();
                if (currentMediaItem != null) {
                    int currentIndex = ((app.media3.B_2) this.player).l0();
                    long positionMs = ((app.media3.B_2) this.player).s1();
                    this.pauseSnapshot = new PausedPlaybackState(currentMediaItem, currentIndex, positionMs < 0L ? 0L : positionMs, SystemClock.elapsedRealtime());
                }
            }
        }
        ((ForwardingPlayerBase) this.player).pause();
    }

    /**
     * Starts playback. The saved record is cleared first, so each record is used at most once,
     * whatever the outcome below.
     */
    public final void onPlaybackPaused() {
        if (this.debugLogging) {
            SessionFlags.stopped.set(false);
            SessionFlags.started.set(true);
        }
        PausedPlaybackState pausedPlaybackState = this.pauseSnapshot;
        this.pauseSnapshot = null;
        // The reset only runs after a pause longer than 300000 ms (five minutes), measured with
        // elapsedRealtime so wall-clock changes do not affect it.
        if (pausedPlaybackState != null && this.debugLogging && !((app.media3.B_2) this.player).B() && SystemClock.elapsedRealtime() - pausedPlaybackState.startedAtMs > 300000L) {
            int currentIndex = ((app.media3.B_2) this.player).l0();
            int mediaItemIndex = pausedPlaybackState.mediaItemIndex;
            // The reset only applies when the same item is still at the same index.
            if (mediaItemIndex == currentIndex) {
                androidx.media3.common.MediaItem currentMediaItem = ((ForwardingPlayerBase) this.player).getCurrentMediaItem();
                if (pausedPlaybackState.mediaItem.equals(currentMediaItem)) {
                    long positionMs = ((app.media3.B_2) this.player).s1();
                    long savedPositionMs = pausedPlaybackState.positionMs;
                    // The position may have drifted by up to 500 ms. For example, saved 60000 and
                    // current 60400 resets, while current 61000 does not.
                    if (Math.abs(positionMs - savedPositionMs) <= 500L) {
                        Log.i("Ac3TranscodingSink", "Long Dolby pause: resetting audio at " + savedPositionMs + "ms");
                        ((app.media3.B_2) this.player).V1(androidx.media3.exoplayer.SeekParameters.c);
                        // The seek uses a different mode, and the finally block puts the usual
                        // mode back even if the seek throws.
                        try {
                            ((ForwardingPlayerBase) this.player).seekInternal(mediaItemIndex, savedPositionMs, false);
                        } finally {
                            ((app.media3.B_2) this.player).V1(choosePlaybackMode());
                        }
                    }
                }
            }
        }
        ((ForwardingPlayerBase) this.player).play();
    }

    public final void seekToWindow(int index) {
        // Out-of-range indexes are ignored and leave playback as it is.
        if (index >= 0 && index < ((ForwardingPlayerBase) this.player).getMediaItemCount()) {
            this.pauseSnapshot = null;
            ((ForwardingPlayerBase) this.player).pause();
            ((app.media3.B_2) this.player).stop();
            ((ForwardingPlayerBase) this.player).seekInternal(index, 0L, false);
            ((app.media3.B_2) this.player).c();
            ((ForwardingPlayerBase) this.player).play();
        }
    }

    public final boolean replacePlayer(int trackIndex, kotlin.jvm.functions.Function2 onPlayerReplaced, kotlin.jvm.functions.Function0 onComplete) {
        ExoPlayer oldPlayer = this.player;
        ForwardingPlayerBase forwardingPlayerBase = (ForwardingPlayerBase) oldPlayer;
        int itemCount = forwardingPlayerBase.getMediaItemCount();
        if (itemCount > 0) {
            ArrayList mediaItems = new ArrayList<>(itemCount);
            for (int index = 0; index < itemCount; index++) {
                mediaItems.add(forwardingPlayerBase.getMediaItemAt(index));
            }
            app.media3.B_2 oldImpl = (app.media3.B_2) oldPlayer;
            int currentIndex = oldImpl.l0();
            Integer validIndex = currentIndex;
            // An out-of-range current index restarts from the first item. A negative position
            // starts at 0.
            if (currentIndex < 0 || currentIndex >= itemCount) {
                validIndex = null;
            }
            int startIndex = validIndex != null ? validIndex.intValue() : 0;
            long positionMs = oldImpl.s1();
            if (positionMs < 0L) {
                positionMs = 0L;
            }
            boolean playWhenReady = oldImpl.B();
            androidx.media3.common.PlaybackParameters playbackParameters = oldImpl.getPlaybackParameters();
            oldImpl.c2();
            int repeatMode = oldImpl.I;
            oldImpl.c2();
            boolean shuffleModeEnabled = oldImpl.J;
            oldImpl.c2();
            int skipSilence = oldImpl.S ? 1 : 0;
            oldImpl.c2();
            float currentVolume = oldImpl.h0_3;
            androidx.media3.common.TrackSelectionParameters trackSelectionParameters = oldImpl.Y0();
            Iterator it = getAudioTracks().iterator();
            Object match;
            while (true) {
                if (!it.hasNext()) {
                    match = null;
                    break;
                }
                Object next = it.next();
                if (((NativeAudioTrackUi) next).manifestTrackIndex == trackIndex) {
                    match = next;
                    break;
                }
            }
            NativeAudioTrackUi nativeAudioTrackUi = (NativeAudioTrackUi) match;
            int channelCount = nativeAudioTrackUi != null ? nativeAudioTrackUi.channelCount : 0;
            // A 1- or 2-channel track forces the stereo path, but only when tunnelingMode is set.
            // An unknown trackIndex gives channelCount 0, so no stereo is forced.
            boolean forceStereo = this.tunnelingMode > 0 && 1 <= channelCount && channelCount < 3;
            Object created;
            // The new player is built before anything on the old one is touched. If building
            // fails, the old player keeps running and false is returned.
            try {
                created = createPlayer(forceStereo);
            } catch (Throwable th) {
                created = kotlin.ResultKt.createFailure(th);
            }
            if (R3.g.a(created) == null) {
                ExoPlayer newPlayer = (ExoPlayer) created;
                this.pauseSnapshot = null;
                Handler handler = this.switchHandler;
                // Drops any pending fallback task from an earlier switch before the old player
                // goes away.
                handler.removeCallbacksAndMessages((Object) null);
                oldImpl.k(false);
                VideoFrameListener frameListener = this.audioSink;
                if (frameListener != null) {
                    oldImpl.c2();
                    // The frame listener is only detached when it is still the one set on the old
                    // player.
                    if (oldImpl.l0 == frameListener) {
                        p0.j0_2 message = oldImpl.G1(oldImpl.y);
                        message.d(7);
                        message.c(null);
                        message.b();
                    }
                }
                Ac3TranscodingListener ac3TranscodingListener = this.trackListener;
                if (ac3TranscodingListener != null) {
                    oldImpl.c2();
                    oldImpl.t.n.e(ac3TranscodingListener);
                }
                // Cleared so registerListener below attaches a fresh listener to the new player
                // instead of returning early.
                this.trackListener = null;
                PlayerView currentPlayerView = this.playerView;
                if (currentPlayerView != null && currentPlayerView.getPlayer() == oldPlayer) {
                    currentPlayerView.setPlayer(null);
                } else {
                    oldImpl.E1();
                }
                // registerListener reads this.player, so the new player must be stored first.
                this.player = newPlayer;
                registerListener();
                VideoFrameListener newFrameListener = this.audioSink;
                if (newFrameListener != null) {
                    app.media3.B_2 listenerTarget = (app.media3.B_2) newPlayer;
                    listenerTarget.c2();
                    listenerTarget.l0 = newFrameListener;
                    p0.j0_2 message = listenerTarget.G1(listenerTarget.y);
                    message.d(7);
                    message.c(newFrameListener);
                    message.b();
                }
                PlayerView targetView = this.playerView;
                if (targetView != null) {
                    targetView.setPlayer(newPlayer);
                    SurfaceView ownSurfaceView = this.surfaceView;
                    if (ownSurfaceView != null) {
                        ((app.media3.B_2) newPlayer).z0(ownSurfaceView);
                    }
                    targetView.setUseController(false);
                    this.viewBinder.bind(this.player, targetView);
                }
                app.media3.B_2 newImpl = (app.media3.B_2) newPlayer;
                newImpl.r0(repeatMode);
                newImpl.H(shuffleModeEnabled);
                newImpl.c2();
                if ((newImpl.S ? 1 : 0) != skipSilence) {
                    newImpl.S = skipSilence != 0;
                    newImpl.m.o.b(23, skipSilence, 0).b();
                }
                newImpl.setPlaybackParameters(playbackParameters);
                newImpl.f(currentVolume);
                H0.k parameters = (H0.k) trackSelectionParameters;
                H0.j_2 parametersBuilder = new H0.j_2(parameters);
                // The copied selection parameters pass true here, where selectAudioTrack passes
                // false for the same type.
                parametersBuilder.d(1);
                parametersBuilder.m(1, true);
                newImpl.y(parametersBuilder.b());
                kotlin.jvm.internal.Ref.BooleanRef handled = new kotlin.jvm.internal.Ref.BooleanRef();
                kotlin.jvm.internal.Ref.ObjectRef listenerRef = new kotlin.jvm.internal.Ref.ObjectRef();
                TracksChangedListener tracksChangedListener = new TracksChangedListener(this, trackIndex, handled, newPlayer, listenerRef, onComplete);
                // The reference is filled before the listener is added. releaseTrackListener
                // throws if it is still empty.
                listenerRef.i = tracksChangedListener;
                newImpl.n.a(tracksChangedListener);
                // Called while the old player is still unreleased, so the callback can move its
                // own bindings from it.
                onPlayerReplaced.g(oldPlayer, newPlayer);
                oldImpl.release();
                // Items are set only after the old player is released, then restored at the saved
                // index and position.
                newImpl.h(mediaItems, startIndex, positionMs);
                newImpl.c();
                newImpl.k(playWhenReady);
                // Fallback after 5000 ms. It shares the handled flag with the tracks listener, so
                // only whichever runs first completes the switch.
                handler.postDelayed(new PlayerStartTask(handled, this, trackIndex, newPlayer, trackSelectionParameters, listenerRef, onComplete), 5000L);
                return true;
            }
            return false;
        }
        return false;
    }

    public final void removeSurfaceView() {
        View view;
        ViewParent viewParent;
        ViewGroup viewGroup;
        SurfaceView currentSurfaceView = this.surfaceView;
        if (currentSurfaceView != null) {
            // The field is cleared before detaching, so a second call does nothing.
            this.surfaceView = null;
            ViewParent parent = currentSurfaceView.getParent();
            if (parent instanceof ViewGroup) {
                viewParent = parent;
            } else {
                viewParent = null;
            }
            if (viewParent != null) {
                viewGroup = (ViewGroup) viewParent;
            } else {
                viewGroup = null;
            }
            if (viewGroup != null) {
                viewGroup.removeView(currentSurfaceView);
            }
            PlayerView currentPlayerView = this.playerView;
            if (currentPlayerView != null) {
                view = currentPlayerView.getVideoSurfaceView();
            } else {
                view = null;
            }
            if (view != null) {
                // Visibility 0 is View.VISIBLE; the PlayerView's own surface is shown again.
                view.setVisibility(0);
            }
        }
    }

    public final void seekToPosition(long positionMs) {
        androidx.media3.exoplayer.SeekParameters seekMode;
        this.pauseSnapshot = null;
        long currentPositionMs = ((app.media3.B_2) this.player).s1();
        if (currentPositionMs < 0L) {
            currentPositionMs = 0L;
        }
        // Negative targets become 0.
        if (positionMs < 0L) {
            positionMs = 0L;
        }
        // Live streams always use one mode; otherwise a forward seek and a backward seek use
        // different modes. The usual mode is set back after the seek.
        if (this.isLiveStream) {
            seekMode = androidx.media3.exoplayer.SeekParameters.c;
        } else if (positionMs >= currentPositionMs) {
            seekMode = androidx.media3.exoplayer.SeekParameters.f;
        } else {
            seekMode = androidx.media3.exoplayer.SeekParameters.e;
        }
        ((app.media3.B_2) this.player).V1(seekMode);
        if (this.debugLogging) {
            Log.i("Ac3TranscodingSink",
                    app.media3.F_2.e(SystemClock.elapsedRealtime(), "seekTo requested at ", "ms, target=").append(positionMs)
                    .append("ms").toString());
        }
        if (this.debugLogging && ((ForwardingPlayerBase) this.player).isPlayingNow()) {
            // Marks a point 2000 ms ahead, only while playing with debugLogging on.
            IdGenerator.nextId.set(SystemClock.elapsedRealtime() + 2000L);
        }
        ((ForwardingPlayerBase) this.player).seekToPositionInternal(5, positionMs);
        ((app.media3.B_2) this.player).V1(choosePlaybackMode());
    }

    public final boolean selectAudioTrack(int index) {
        com.google.common.collect.ImmutableList groups = ((app.media3.B_2) this.player).O().a;
        int size = groups.size();
        int audioIndex = 0;
        int position = 0;
        while (position < size) {
            Object next = groups.get(position);
            position++;
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) next;
            if (group.b.c == 1) {
                for (int trackIndex = 0; trackIndex < group.a; trackIndex++) {
                    if (audioIndex == index) {
                        // With requireSupportedTracks, an unsupported track is refused and the
                        // selection is left unchanged.
                        if (this.requireSupportedTracks && !group.b(trackIndex)) {
                            return false;
                        }
                        app.media3.B_2 playerImpl = (app.media3.B_2) this.player;
                        H0.k parameters = (H0.k) playerImpl.getTrackSelectionParameters();
                        H0.j_2 parametersBuilder = new H0.j_2(parameters);
                        parametersBuilder.d(1);
                        parametersBuilder.m(1, false);
                        parametersBuilder.i(new f0.p0_2(group.b, trackIndex));
                        playerImpl.y(parametersBuilder.b());
                        return true;
                    }
                    audioIndex++;
                }
            }
        }
        // Reached when index is negative or past the last audio track.
        return false;
    }

    /**
     * Returns the first selected format among groups of type 2, or null when none is selected.
     */
    public final androidx.media3.common.Format getSelectedVideoFormat() {
        com.google.common.collect.ImmutableList groups = ((app.media3.B_2) this.player).O().a;
        int size = groups.size();
        int position = 0;
        while (position < size) {
            Object next = groups.get(position);
            position++;
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) next;
            if (group.b.c == 2) {
                for (int trackIndex = 0; trackIndex < group.a; trackIndex++) {
                    if (group.e[trackIndex]) {
                        return group.a(trackIndex);
                    }
                }
            }
        }
        return null;
    }

    public final void setPlaybackSpeed(float speed) {
        float clampedSpeed = kotlin.ranges.RangesKt.coerceIn(speed, 0.25F, 3.0F);
        androidx.media3.common.PlaybackParameters playbackParameters = new androidx.media3.common.PlaybackParameters(clampedSpeed);
        ((app.media3.B_2) this.player).setPlaybackParameters(playbackParameters);
    }

    public final ArrayList getSubtitleTracks() {
        ArrayList tracks = new ArrayList<>();
        com.google.common.collect.ImmutableList groups = ((app.media3.B_2) this.player).O().a;
        int size = groups.size();
        int groupIndex = 0;
        int position = 0;
        while (position < size) {
            Object next = groups.get(position);
            position++;
            int nextGroupIndex = groupIndex + 1;
            if (groupIndex < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) next;
            if (group.b.c == 3) {
                for (int trackIndex = 0; trackIndex < group.a; trackIndex++) {
                    androidx.media3.common.Format format = group.a(trackIndex);
                    String label = format.b;
                    if (label == null) {
                        label = format.d;
                        if (label == null) {
                            // The fallback number counts subtitle entries already listed, so it is
                            // 1-based across all groups.
                            label = HashUtils.formatIndexed("Субтитры ", tracks.size() + 1);
                        }
                    }
                    tracks.add(new SubtitleTrackUi(groupIndex, trackIndex, label, group.e[trackIndex]));
                }
            }
            groupIndex = nextGroupIndex;
        }
        return tracks;
    }

    public final ArrayList getVideoTracks() {
        ArrayList candidates = new ArrayList<>();
        com.google.common.collect.ImmutableList groups = ((app.media3.B_2) this.player).O().a;
        int size = groups.size();
        int position = 0;
        int groupIndex = 0;
        while (position < size) {
            Object next = groups.get(position);
            position++;
            int nextGroupIndex = groupIndex + 1;
            if (groupIndex < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) next;
            if (group.b.c == 2) {
                for (int trackIndex = 0; trackIndex < group.a; trackIndex++) {
                    androidx.media3.common.Format format = group.a(trackIndex);
                    // isFormatSupported returns true for formats to hide, so only the ones it
                    // rejects are kept.
                    if (!isFormatSupported(format)) {
                        // Sort key fallback is height, then width, then bitrate in kbit/s, for
                        // example 2500000 bit/s gives 2500. A format with none of these gets
                        // Integer.MAX_VALUE.
                        int sortKey = format.x;
                        if (sortKey <= 0) {
                            sortKey = format.w;
                            if (sortKey <= 0) {
                                int bitrate = format.k_2;
                                if (bitrate > 0) {
                                    sortKey = bitrate / 1000;
                                } else {
                                    sortKey = Integer.MAX_VALUE;
                                }
                            }
                        }
                        HdrFormat hdrType = getHdrType(format);
                        boolean isHdr = hdrType != null;
                        boolean hdrSupported = hdrType == null || isHdrTypeSupported(hdrType);
                        boolean selected = group.e[trackIndex];
                        VideoTrackUi videoTrackUi = new VideoTrackUi(groupIndex, trackIndex, "", selected, isHdr, hdrSupported);
                        candidates.add(new kotlin.Pair(videoTrackUi, Integer.valueOf(sortKey)));
                    }
                }
            }
            groupIndex = nextGroupIndex;
        }
        Iterable sorted = kotlin.collections.CollectionsKt.sortedWith(candidates, new GroupKeyComparator(2));
        ArrayList tracks = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sorted, 10));
        int rank = 0;
        for (Object entry : sorted) {
            int nextRank = rank + 1;
            if (rank < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            VideoTrackUi videoTrackUi = (VideoTrackUi) ((kotlin.Pair) entry).i;
            com.google.common.collect.ImmutableList currentGroups = ((app.media3.B_2) this.player).O().a;
            // The group is looked up again by its stored index. When no group is found, the entry
            // is still added, keeping its empty label.
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) kotlin.collections.CollectionsKt.getOrNull(currentGroups, videoTrackUi.groupIndex);
            if (group != null) {
                androidx.media3.common.Format format = group.a(videoTrackUi.trackIndex);
                String codecs = format.l_2;
                String lowerCase = codecs != null ? codecs.toLowerCase(Locale.ROOT) : null;
                String codecName = "";
                if (lowerCase == null) {
                    lowerCase = "";
                }
                if (kotlin.text.StringsKt.contains(lowerCase, "av01", false)) {
                    codecName = "AV1";
                } else if (kotlin.text.StringsKt.contains(lowerCase, "vp09", false) || kotlin.text.StringsKt.contains(lowerCase, "vp9", false)) {
                    codecName = "VP9";
                } else if (kotlin.text.StringsKt.contains(lowerCase, "hev1", false) || kotlin.text.StringsKt.contains(lowerCase, "hvc1", false) || kotlin.text.StringsKt.contains(lowerCase, "hevc", false)) {
                    codecName = "HEVC";
                } else if (kotlin.text.StringsKt.contains(lowerCase, "avc1", false) || kotlin.text.StringsKt.contains(lowerCase, "avc3", false) || kotlin.text.StringsKt.contains(lowerCase, "h264", false)) {
                    codecName = "H264";
                } else if (kotlin.text.StringsKt.contains(lowerCase, "mp4v", false)) {
                    codecName = "MPEG4";
                }
                // The label comes from the position in the sorted list, not from the format's
                // size. The first entry is always "480p", the second "720p", the third "1080p",
                // and every later one "4K". For example, a list with two tracks labels its second
                // one "720p" even if that track is 2160 lines high.
                String label = rank != 0 ? rank != 1 ? rank != 2 ? "4K" : "1080p" : "720p" : "480p";
                if (!kotlin.text.StringsKt.isBlank(codecName)) {
                    label = app.media3.F_2.c(label, " • ", codecName);
                }
                videoTrackUi = new VideoTrackUi(videoTrackUi.groupIndex, videoTrackUi.trackIndex, label, videoTrackUi.selected, videoTrackUi.isHdr, videoTrackUi.hdrSupported);
            }
            tracks.add(videoTrackUi);
            rank = nextRank;
        }
        return tracks;
    }
}
