/*
 * Wraps a Media3 ExoPlayer together with its PlayerView, listeners and main-looper handlers, and
 * turns the player's current track groups into UI lists of audio, video and subtitle tracks. The
 * constructor builds the first player through createPlayer, whose renderer factory, load control
 * and seek mode follow the controller's flags, then attaches the analytics listener and posts an
 * initial tick. Track selection, seeking, speed and the pause/play pair all act on whatever
 * instance the player field holds at call time. replacePlayer swaps that field for a freshly built
 * player, moving playlist, position and settings across and reattaching listeners and views. Seek
 * calls change the seek parameters only around one seek and then restore the default from
 * choosePlaybackMode.
 */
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
import network.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * State lives in public mutable fields, and listeners and tasks such as Ac3TranscodingListener and
 * PlaybackTick receive this instance, so fields may be read or changed outside the methods shown
 * here.
 */
public final class PlaybackController {
    /**
     * Always the application context taken in the constructor; every handler, the view binder and
     * every player built by createPlayer use it.
     */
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
    public final kotlin.jvm.functions.Function1 selectionPolicy;
    public final kotlin.jvm.functions.Function2 sinkFactory;
    public final boolean allowHighResolution;
    public final boolean preferSoftwareDecoder;
    public final androidx.media3.datasource.DataSource.Factory dataSourceFactory;
    /**
     * The constructor keeps only 2 or 6 and stores 0 for any other value; createPlayer turns 6
     * into channel mode 6 and 2 into channel mode 2.
     */
    public int tunnelingMode;
    /**
     * replacePlayer overwrites this field and releases the previous instance, so a reference
     * cached elsewhere can point at a released player.
     */
    public ExoPlayer player;
    public final Handler initHandler;
    public PlayerView playerView;
    public SurfaceView surfaceView;
    public kotlin.jvm.functions.Function0 pendingTimer;
    /**
     * Null before the constructor's registerListener call and again inside replacePlayer between
     * detaching it from the old player and attaching a new one; registerListener adds nothing
     * while it is non-null.
     */
    public Ac3TranscodingListener trackListener;
    public boolean isInitialized;
    public Object trackSelector;
    public VideoFrameListener audioSink;
    /**
     * Holds the DefaultAllocator built by the latest createPlayer call, the same one given to that
     * player's load control.
     */
    public androidx.media3.exoplayer.upstream.DefaultAllocator clock;
    /**
     * Set by createPlayer to the memory snapshot's targetBufferBytes, the byte target also given
     * to the load control.
     */
    public long targetBitrate;
    public int videoSessionId;
    public int audioSessionId;
    public DolbyServer dolbyServer;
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
    /**
     * Passed to renderer factories only when useSharedSessionId is true; being final, the same
     * counter is handed to every player this controller builds.
     */
    public final AtomicInteger sessionIdCounter;
    /**
     * Written by onPlaybackResumed and consumed by onPlaybackPaused; seekToWindow, seekToPosition
     * and replacePlayer clear it, so a position saved before those calls is not restored.
     */
    public PausedPlaybackState pauseSnapshot;
    /**
     * Runs the delayed PlayerStartTask from replacePlayer; replacePlayer and releaseTrackListener
     * both clear every callback on it, so at most the latest switch's timeout stays queued.
     */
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

    public PlaybackController(Context context, boolean requireSupportedTracks, boolean preferExtensionRenderer, boolean forceExtensionDecoder, boolean enableFloatOutput, int tunnelingMode, boolean debugLogging, boolean useSharedSessionId, boolean isLiveStream, kotlin.jvm.functions.Function3 rendererFactory, kotlin.jvm.functions.Function1 selectionPolicy, kotlin.jvm.functions.Function2 sinkFactory, boolean allowHighResolution, boolean preferSoftwareDecoder, boolean checkDisplayHdr, androidx.media3.datasource.DataSource.Factory dataSourceFactory) {
        super();
        this.requireSupportedTracks = requireSupportedTracks;
        this.preferExtensionRenderer = preferExtensionRenderer;
        this.forceExtensionDecoder = forceExtensionDecoder;
        this.enableFloatOutput = enableFloatOutput;
        this.useSharedSessionId = useSharedSessionId;
        this.isLiveStream = isLiveStream;
        this.rendererFactory = rendererFactory;
        this.selectionPolicy = selectionPolicy;
        this.sinkFactory = sinkFactory;
        this.allowHighResolution = allowHighResolution;
        this.preferSoftwareDecoder = preferSoftwareDecoder;
        this.dataSourceFactory = dataSourceFactory;
        // Only the application context is kept, and all three handlers below are bound to its main
        // looper.
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        this.mainHandler = new Handler(this.appContext.getMainLooper());
        // Example: 6 stays 6 and 2 stays 2, while 1, 3 or -1 are stored as 0.
        Integer supportedMode = (tunnelingMode == 2 || tunnelingMode == 6) ? Integer.valueOf(tunnelingMode) : null;
        this.tunnelingMode = supportedMode != null ? supportedMode.intValue() : 0;
        this.debugLogging = debugLogging;
        this.checkDisplayHdr = checkDisplayHdr;
        ViewBinder viewBinder = new ViewBinder(this.appContext);
        this.viewBinder = viewBinder;
        // Name and message strings start empty rather than null.
        this.audioCodecName = "";
        this.videoCodecName = "";
        this.textCodecName = "";
        this.mimeFilter = "";
        this.lastError = "";
        this.lastWarning = "";
        this.deviceName = "";
        this.sessionIdCounter = new AtomicInteger(0);
        // createPlayer reads tunnelingMode, debugLogging, useSharedSessionId, sessionIdCounter,
        // requireSupportedTracks and the decoder flags, so all of them must already be assigned at
        // this point.
        this.player = createPlayer(false);
        this.initHandler = new Handler(this.appContext.getMainLooper());
        Runnable initTask = new PlaybackTick(this);
        this.switchHandler = new Handler(this.appContext.getMainLooper());
        // Must follow createPlayer, because registerListener attaches the listener to this.player.
        registerListener();
        // post queues PlaybackTick on the main looper instead of running it inline, so it runs on
        // the main thread after this statement.
        this.initHandler.post(initTask);
    }

    /**
     * Scans entries in the map's iteration order and takes the first key equal to name ignoring
     * case, so with both "Content-Type" and "content-type" present the one iterated first wins.
     * Returns the first string of that entry's list, or null when no key matches, the list is null
     * or the list is empty.
     */
    public static final String findHeaderValue(String name, Map headers) {
        Iterator iterator = headers.entrySet().iterator();
        Map.Entry entry = null;
        while (iterator.hasNext()) {
            Map.Entry next = (Map.Entry) iterator.next();
            if (kotlin.text.StringsKt.equals((String) next.getKey(), name, true)) {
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

    /**
     * Default seek parameters for every player built here and the value each temporary seek mode
     * is reset to. Up to API 30 it is PREVIOUS_SYNC, landing on the key frame at or before the
     * target; from API 31 it is CLOSEST_SYNC, the nearest key frame on either side.
     */
    public static androidx.media3.exoplayer.SeekParameters choosePlaybackMode() {
        if (Build.VERSION.SDK_INT <= 30) {
            androidx.media3.exoplayer.SeekParameters audioSinkMode = androidx.media3.exoplayer.SeekParameters.PREVIOUS_SYNC;
            return audioSinkMode;
        }
        androidx.media3.exoplayer.SeekParameters closestSyncMode = androidx.media3.exoplayer.SeekParameters.CLOSEST_SYNC;
        return closestSyncMode;
    }

    /**
     * Classifies a format's HDR kind from its codecs string first and its color info second; the
     * checks run in a fixed order, so a "dvhe"/"dvh1" prefix returns DOLBY_VISION even when the
     * color transfer says HLG. Returns null when nothing matches.
     */
    public static HdrFormat getHdrType(androidx.media3.common.Format format) {
        String codecs = format.codecs;
        if (codecs == null) {
            codecs = "";
        }
        // Locale.ROOT keeps the lowercasing independent of the device language, so "DVHE.05.06"
        // becomes "dvhe.05.06" and matches the prefix test.
        String lowerCase = codecs.toLowerCase(Locale.ROOT);
        if (!kotlin.text.StringsKt.startsWith(lowerCase, "dvhe", false) && !kotlin.text.StringsKt.startsWith(lowerCase, "dvh1", false)) {
            if (!kotlin.text.StringsKt.contains(lowerCase, "hdr10+", false) && !kotlin.text.StringsKt.contains(lowerCase, "hdr10plus", false)) {
                androidx.media3.common.ColorInfo colorInfo = format.colorInfo;
                Integer transfer = colorInfo != null ? colorInfo.colorTransfer : null;
                HdrFormat hdr10 = HdrFormat.HDR10;
                // In Media3, color transfer 6 is ST 2084 (PQ), returned as HDR10, and 7 is HLG; a
                // missing ColorInfo or any other transfer falls through to the AV1 check.
                if (transfer != null && transfer.intValue() == 6) {
                    return hdr10;
                }
                HdrFormat hlg = HdrFormat.HLG;
                if (transfer != null && transfer.intValue() == 7) {
                    return hlg;
                }
                // For AV1 the color fields are read by position from the dotted codec string:
                // index 6 primaries, 7 transfer, 8 matrix. Example:
                // "av01.0.13m.10.0.110.09.16.09.0" yields "09", "16", "09" and returns HDR10, and
                // with "18" as the transfer it returns HLG. A short string such as "av01.0.08m.08"
                // has no index 6, so getOrNull gives null and the result is null.
                if (kotlin.text.StringsKt.startsWith(lowerCase, "av01.", false)) {
                    List parts = kotlin.text.StringsKt.split(lowerCase, new String[]{"."}, false, 0);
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

    /**
     * The handled flag is set before anything else, so a second call with the same flag does
     * nothing; replacePlayer gives the same flag and listenerRef to both TracksChangedListener and
     * PlayerStartTask. A first call cancels everything on switchHandler, removes the listener held
     * in listenerRef from exoPlayer and then runs onComplete. If the ref still holds null it
     * throws an uninitialized-property exception naming trackListener, and onComplete is not run.
     */
    public static final void releaseTrackListener(kotlin.jvm.internal.Ref.BooleanRef handled, PlaybackController playbackController, ExoPlayer exoPlayer, kotlin.jvm.internal.Ref.ObjectRef listenerRef, kotlin.jvm.functions.Function0 onComplete) {
        if (!handled.element) {
            handled.element = true;
            playbackController.switchHandler.removeCallbacksAndMessages((Object) null);
            Object listener = listenerRef.element;
            if (listener != null) {
                exoPlayer.removeListener((androidx.media3.common.Player.Listener) listener);
                onComplete.invoke();
                return;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("trackListener");
            throw null;
        }
    }

    /**
     * Returns false below API 30, without a PlayerView, when no SurfaceView or Surface can be
     * found, or when SurfaceHelper.setFrameRate throws; true only after that call returns.
     */
    public final boolean setSurfaceFrameRate(Float frameRate) {
        SurfaceView targetSurfaceView;
        Object result;
        if (Build.VERSION.SDK_INT >= 30) {
            PlayerView currentPlayerView = this.playerView;
            if (currentPlayerView != null) {
                // The controller's own surfaceView takes precedence; otherwise the PlayerView's
                // video surface is used only when it is a SurfaceView, so a TextureView gives
                // false.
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
                // Any value that is not finite and positive is dropped: 0, -24 and NaN fail the >
                // 0 test, infinity fails the MAX_VALUE bound, while 23.976 passes unchanged.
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
                // A null or dropped rate is still sent, as 0.0f.
                float rate = frameRate != null ? frameRate.floatValue() : 0.0f;
                try {
                    SurfaceHelper.setFrameRate(surface, rate);
                    result = Boolean.TRUE;
                } catch (Throwable th) {
                    result = kotlin.ResultKt.createFailure(th);
                }
                // A thrown exception is caught into a Result failure and reported as false instead
                // of propagating.
                return (Boolean) (result instanceof kotlin.Result.Failure ? Boolean.FALSE : result);
            }
        }
        return false;
    }

    /**
     * Does nothing while trackListener is set; replacePlayer nulls the field first so that the new
     * player receives its own listener.
     */
    public final void registerListener() {
        if (this.trackListener == null) {
            Ac3TranscodingListener ac3TranscodingListener = new Ac3TranscodingListener(this);
            this.trackListener = ac3TranscodingListener;
            this.player.addAnalyticsListener(ac3TranscodingListener);
        }
    }

    /**
     * Builds one NativeAudioTrackUi per track of each audio group (Media3 track type 1).
     * groupIndex counts every group, video and text included, trackIndex restarts in each group,
     * and audioIndex runs across all audio tracks in order; selectAudioTrack counts audio tracks
     * in this same order, so audioIndex is the number it accepts.
     */
    public final ArrayList getAudioTracks() {
        ArrayList tracks = new ArrayList<>();
        com.google.common.collect.ImmutableList groups = this.player.getCurrentTracks().getGroups();
        int size = groups.size();
        int audioIndex = 0;
        int groupIndex = 0;
        int position = 0;
        while (position < size) {
            Object next = groups.get(position);
            position++;
            int nextGroupIndex = groupIndex + 1;
            // groupIndex can turn negative only through int overflow; the check throws rather than
            // passing a wrapped index on.
            if (groupIndex < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) next;
            if (group.getType() == 1) {
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    androidx.media3.common.Format format = group.getTrackFormat(trackIndex);
                    // requireSupportedTracks picks between the detailed title built here and the
                    // short one below, and is also handed to each track object.
                    boolean detailedLabels = this.requireSupportedTracks;
                    int channels = format.channelCount;
                    String language = format.language;
                    String label = format.label;
                    String title;
                    // Detailed titles join the non-null parts name, language, codec and channels
                    // with " · ". Example: label "Director", language "en", MIME "audio/ac3" and 6
                    // channels give "Director", the Russian display name of English, "AC3" and
                    // "5.1" joined in that order.
                    if (detailedLabels) {
                        String name = null;
                        if (label != null) {
                            name = kotlin.text.StringsKt.trim((CharSequence) label).toString();
                            if (name.length() <= 0) {
                                name = null;
                            }
                        }
                        if (name == null) {
                            // A missing or blank label falls back to the "Дорожка " prefix with
                            // the 1-based audio index, e.g. 3 for the third audio track overall.
                            name = HashUtils.formatIndexed("Дорожка ", audioIndex + 1);
                        }
                        String languageName = null;
                        if (language != null) {
                            String trimmedLanguage = kotlin.text.StringsKt.trim((CharSequence) language).toString();
                            // Blank codes and "und" add no language part. Underscores become
                            // hyphens so a tag like "pt_BR" parses, and when Java has no display
                            // name for the tag the trimmed code is shown as it is.
                            if (trimmedLanguage.length() > 0 && !trimmedLanguage.equals("und")) {
                                String displayLanguage = Locale.forLanguageTag(kotlin.text.StringsKt.replace(trimmedLanguage, '_', '-', false))
                                        .getDisplayLanguage(new Locale("ru"));
                                languageName = kotlin.text.StringsKt.isBlank(displayLanguage) ? trimmedLanguage : displayLanguage;
                            }
                        }
                        String mime = format.sampleMimeType;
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
                                    // Unlisted MIME types are shown without the "audio/" prefix,
                                    // so "audio/alac" becomes "alac".
                                    codecName = kotlin.text.StringsKt.removePrefix(mime, "audio/");
                                    break;
                            }
                        } else {
                            codecName = null;
                        }
                        // 1, 2, 6 and 8 channels get fixed names, other counts from 3 to 32 are
                        // formatted with " кан.", and 0, Format.NO_VALUE (-1) or 33 and above add
                        // no channel part.
                        String channelLabel = channels == 1 ? "Моно" : channels == 2 ? "Стерео" : channels == 6 ? "5.1" : channels == 8 ? "7.1" : (3 <= channels && channels < 33) ? HashUtils.formatCount(channels, " кан.") : null;
                        title = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.ArraysKt.filterNotNull(new String[]{name, languageName, codecName, channelLabel}), " · ", "", "", -1, "...", null);
                    } else {
                        // Short titles use the trimmed label, then the trimmed language code, then
                        // the indexed fallback; no codec or channel part is added.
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
                    // The parsed channel count from the label, language and id is stored beside
                    // the format's own count; that count is clamped so Format.NO_VALUE (-1)
                    // becomes 0.
                    Integer parsed = TrackLabels.parseChannelCount(language, label, format.id);
                    int channelCount = channels > 0 ? channels : 0;
                    boolean selected = group.isTrackSelected(trackIndex);
                    tracks.add(new NativeAudioTrackUi(groupIndex, trackIndex, audioIndex, title, parsed, channelCount, selected, this.requireSupportedTracks));
                    audioIndex++;
                }
            }
            groupIndex = nextGroupIndex;
        }
        return tracks;
    }

    /**
     * Runs the stored callback once and clears it, so a second call does nothing until
     * pendingTimer is set again.
     */
    public final void cancelPendingTimer() {
        kotlin.jvm.functions.Function0 actionCallback = this.pendingTimer;
        if (actionCallback != null) {
            actionCallback.invoke();
        }
        this.pendingTimer = null;
    }

    /**
     * The DolbyServer is created on the first enable and kept afterwards; disabling before any
     * enable leaves dolbyServer null and changes nothing.
     */
    public final void setEnabledState(boolean enabled) {
        if (enabled && this.dolbyServer == null) {
            this.dolbyServer = new DolbyServer(this.dataSourceFactory, new SwitchSupplier(this, 0), new SegmentLoadReporter(this));
        }
        DolbyServer controller = this.dolbyServer;
        if (controller != null) {
            controller.enabled = enabled;
        }
    }

    /**
     * Builds a new ExoPlayer from the controller's flags for the constructor and for
     * replacePlayer; each call overwrites clock and targetBitrate with the new player's values.
     */
    public final ExoPlayer createPlayer(boolean forceStereo) {
        int channelMode;
        TorrentRenderersFactory renderersFactory;
        Context context = this.appContext;
        int mode = this.tunnelingMode;
        // Example: tunnelingMode 6 gives channel mode 6 whether or not forceStereo is set;
        // tunnelingMode 2, or forceStereo with mode 0, gives 2; anything else gives 0.
        if (mode == 6) {
            channelMode = 6;
        } else if (mode == 2 || forceStereo) {
            channelMode = 2;
        } else {
            channelMode = 0;
        }
        // Outside debug logging, the shared EncoderStateHolder state is replaced with a fresh one
        // on every build.
        if (!this.debugLogging) {
            EncoderStateHolder.state = new EncoderState(0, 31, (String) null, (String) null, false);
        }
        AtomicInteger sessionCounter = null;
        // Factory choice runs in order: debugLogging first, then a positive channelMode, then
        // useSharedSessionId, then the plain TorrentRenderersFactory; the session counter is
        // passed only when useSharedSessionId is true.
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
        renderersFactory.setMediaCodecSelector(new CodecInfoFilter(this));
        // Media3 extension renderer modes: 2 prefers extension decoders over platform ones, 1 uses
        // them after platform ones, 0 turns them off; forceExtensionDecoder overrides
        // preferExtensionRenderer.
        renderersFactory.setExtensionRendererMode(this.forceExtensionDecoder ? 2 : this.preferExtensionRenderer ? 1 : 0);
        // With decoder fallback the renderer may try another decoder when initialising one fails.
        renderersFactory.setEnableDecoderFallback(true);
        renderersFactory.forceDisableMediaCodecAsynchronousQueueing();
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(context, renderersFactory);
        // CodecInfoFilter fills two roles: one instance above is the codec selector and this
        // second instance is the data source factory for the media source factory.
        CodecInfoFilter sourceFactory = new CodecInfoFilter(this);
        androidx.media3.extractor.DefaultExtractorsFactory extractorsFactory = new androidx.media3.extractor.DefaultExtractorsFactory();
        androidx.media3.exoplayer.source.DefaultMediaSourceFactory mediaSourceFactory = new androidx.media3.exoplayer.source.DefaultMediaSourceFactory(sourceFactory, extractorsFactory);
        playerBuilder.setMediaSourceFactory(mediaSourceFactory);
        NativePlayerMemorySnapshot memoryState = AppHelpers.getMemoryState(this.appContext);
        // The allocator trims its memory on reset and hands out 65536-byte segments.
        androidx.media3.exoplayer.upstream.DefaultAllocator allocator = new androidx.media3.exoplayer.upstream.DefaultAllocator(true, 65536);
        this.clock = allocator;
        this.targetBitrate = memoryState.targetBufferBytes;
        int bufferMs = memoryState.bufferDurationMs;
        int backBufferMs = memoryState.backBufferMs;
        // The back buffer is retained only when the snapshot gives a positive duration.
        boolean retainBackBuffer = backBufferMs > 0;
        // The builder checks each duration against the others (min >= for-playback, max >= min).
        androidx.media3.exoplayer.DefaultLoadControl bufferConfig = new androidx.media3.exoplayer.DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(bufferMs, bufferMs, 1500, 3000).setTargetBufferBytes(memoryState.targetBufferBytes).setPrioritizeTimeOverSizeThresholds(false).setBackBuffer(backBufferMs, retainBackBuffer).build();
        // Example: with bufferDurationMs 50000 the load control gets 50000 ms as both minimum and
        // maximum, starts playback after 1500 ms buffered and after a rebuffer once 3000 ms are
        // buffered; size thresholds are not overridden by time.
        playerBuilder.setLoadControl(bufferConfig);
        // With the strategy off the player never changes the surface frame rate itself;
        // setSurfaceFrameRate sets it here.
        playerBuilder.setVideoChangeFrameRateStrategy(androidx.media3.common.C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_OFF);
        ExoPlayer createdPlayer = playerBuilder.build();
        // Every new player starts with the API-dependent default mode.
        createdPlayer.setSeekParameters(choosePlaybackMode());
        return createdPlayer;
    }

    /**
     * Asks display 0 (the default display) whether it reports the given HDR type. Each system call
     * is wrapped, so an exception, a missing DisplayManager, display or capabilities object yields
     * false instead of throwing.
     */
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
                // An empty type list, which also covers missing capabilities, means no HDR type is
                // supported.
                if (supportedTypes.length == 0) {
                    return false;
                }
                // Ordinals 0, 1 and 2 are matched against Android's Display.HdrCapabilities types
                // 2 (HDR10), 3 (HLG) and 1 (DOLBY_VISION); ordinal 3 needs type 4 (HDR10+) and API
                // 29 or newer. Any other ordinal throws NoWhenBranchMatchedException.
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
        int height = format.height;
        int width = format.width;
        // Size check: only with allowHighResolution set, a track at least 3840 wide or 2160 high
        // is hidden below API 28 unless preferSoftwareDecoder is set, and otherwise whenever
        // CodecUtils.supportsFormat rejects it. Example: 3840x2160 on API 27 with
        // preferSoftwareDecoder off is hidden; with allowHighResolution off no track is hidden for
        // its size.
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
                // Every HDR format is hidden when checkDisplayHdr is false or the display lacks
                // that HDR type, so switching the check off hides all HDR tracks.
                if (!this.checkDisplayHdr || !isHdrTypeSupported(hdrType)) {
                    hdrHidden = true;
                } else if (width >= 3840 || height >= 2160) {
                    String codecs = format.codecs;
                    if (kotlin.jvm.internal.Intrinsics.areEqual(format.sampleMimeType, "video/av01") || kotlin.text.StringsKt.contains(codecs == null ? "" : codecs, "av01", true)) {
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
     * Always ends by pausing the player. In debug logging it marks SessionFlags as stopped and,
     * when no snapshot exists yet, the player is playing and the encoder state is active with a
     * positive bitrate, records the item, its index, the position and the current time for
     * onPlaybackPaused.
     */
    public final void onPlaybackResumed() {
        if (this.debugLogging) {
            SessionFlags.stopped.set(true);
            SessionFlags.started.set(false);
        }
        if (this.pauseSnapshot == null && this.debugLogging && this.player.isPlaying()) {
            EncoderState encoderState = EncoderStateHolder.state;
            if (encoderState.active && encoderState.bitrate > 0) {
                androidx.media3.common.MediaItem currentMediaItem = this.player.getCurrentMediaItem();
                if (currentMediaItem != null) {
                    int currentIndex = this.player.getCurrentMediaItemIndex();
                    long positionMs = this.player.getCurrentPosition();
                    // A negative position is stored as 0, and the time comes from elapsedRealtime,
                    // which keeps counting while the device sleeps.
                    this.pauseSnapshot = new PausedPlaybackState(currentMediaItem, currentIndex, positionMs < 0L ? 0L : positionMs, SystemClock.elapsedRealtime());
                }
            }
        }
        this.player.pause();
    }

    /**
     * Always ends by starting playback, and takes the snapshot out of the field whether or not it
     * is used.
     */
    public final void onPlaybackPaused() {
        if (this.debugLogging) {
            SessionFlags.stopped.set(false);
            SessionFlags.started.set(true);
        }
        PausedPlaybackState pausedPlaybackState = this.pauseSnapshot;
        this.pauseSnapshot = null;
        // The reset happens only in debug logging, while not playing, after more than 300000 ms
        // (five minutes) since the snapshot, on the same item index and item, with the position
        // moved by at most 500 ms. Example: snapshot at 60000 ms, called six minutes later at
        // 60200 ms; the gap of 200 is within 500, so the player seeks back to 60000 ms.
        if (pausedPlaybackState != null && this.debugLogging && !this.player.isPlaying() && SystemClock.elapsedRealtime() - pausedPlaybackState.startedAtMs > 300000L) {
            int currentIndex = this.player.getCurrentMediaItemIndex();
            int mediaItemIndex = pausedPlaybackState.mediaItemIndex;
            if (mediaItemIndex == currentIndex) {
                androidx.media3.common.MediaItem currentMediaItem = this.player.getCurrentMediaItem();
                if (pausedPlaybackState.mediaItem.equals(currentMediaItem)) {
                    long positionMs = this.player.getCurrentPosition();
                    long savedPositionMs = pausedPlaybackState.positionMs;
                    if (Math.abs(positionMs - savedPositionMs) <= 500L) {
                        Log.i("Ac3TranscodingSink", "Long Dolby pause: resetting audio at " + savedPositionMs + "ms");
                        // EXACT makes the seek land on the saved position itself rather than a key
                        // frame; the finally block restores the default mode even when seekTo
                        // throws.
                        this.player.setSeekParameters(androidx.media3.exoplayer.SeekParameters.EXACT);
                        try {
                            this.player.seekTo(mediaItemIndex, savedPositionMs);
                        } finally {
                            this.player.setSeekParameters(choosePlaybackMode());
                        }
                    }
                }
            }
        }
        this.player.play();
    }

    /**
     * Indices outside the playlist, including any index on an empty one, are ignored. stop
     * releases the loaded media in ExoPlayer, which is why prepare must follow before play; the
     * chosen item starts at position 0.
     */
    public final void seekToWindow(int index) {
        if (index >= 0 && index < this.player.getMediaItemCount()) {
            this.pauseSnapshot = null;
            this.player.pause();
            this.player.stop();
            this.player.seekTo(index, 0L);
            this.player.prepare();
            this.player.play();
        }
    }

    /**
     * Rebuilds the player for audio track trackIndex, carrying over playlist, item index,
     * position, play state, repeat, shuffle, skip silence, speed, volume and track parameters.
     * Returns false, with the old player untouched, when the playlist is empty or createPlayer
     * throws; returns true once the switch has started.
     */
    public final boolean replacePlayer(int trackIndex, kotlin.jvm.functions.Function2 onPlayerReplaced, kotlin.jvm.functions.Function0 onComplete) {
        ExoPlayer oldPlayer = this.player;
        ExoPlayer forwardingPlayerBase = oldPlayer;
        int itemCount = forwardingPlayerBase.getMediaItemCount();
        if (itemCount > 0) {
            ArrayList mediaItems = new ArrayList<>(itemCount);
            for (int index = 0; index < itemCount; index++) {
                mediaItems.add(forwardingPlayerBase.getMediaItemAt(index));
            }
            ExoPlayer oldImpl = oldPlayer;
            int currentIndex = oldImpl.getCurrentMediaItemIndex();
            Integer validIndex = currentIndex;
            // An out-of-range current index falls back to item 0, and a negative position becomes
            // 0.
            if (currentIndex < 0 || currentIndex >= itemCount) {
                validIndex = null;
            }
            int startIndex = validIndex != null ? validIndex.intValue() : 0;
            long positionMs = oldImpl.getCurrentPosition();
            if (positionMs < 0L) {
                positionMs = 0L;
            }
            boolean playWhenReady = oldImpl.getPlayWhenReady();
            androidx.media3.common.PlaybackParameters playbackParameters = oldImpl.getPlaybackParameters();
            int repeatMode = oldImpl.getRepeatMode();
            boolean shuffleModeEnabled = oldImpl.getShuffleModeEnabled();
            int skipSilence = oldImpl.getSkipSilenceEnabled() ? 1 : 0;
            float currentVolume = oldImpl.getVolume();
            androidx.media3.common.TrackSelectionParameters trackSelectionParameters = oldImpl.getTrackSelectionParameters();
            // The matching track's channel count decides forceStereo: with any tunneling mode set,
            // a 1- or 2-channel track builds a stereo player, while an unmatched track (count 0)
            // or 3 and more channels do not.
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
            boolean forceStereo = this.tunnelingMode > 0 && 1 <= channelCount && channelCount < 3;
            Object created;
            try {
                created = createPlayer(forceStereo);
            } catch (Throwable th) {
                created = kotlin.ResultKt.createFailure(th);
            }
            if (!(created instanceof kotlin.Result.Failure)) {
                ExoPlayer newPlayer = (ExoPlayer) created;
                // The old player is stopped and stripped of its frame and analytics listeners
                // before the field changes, and any timeout from an earlier switch is cancelled,
                // so the old player's events no longer reach this controller.
                this.pauseSnapshot = null;
                Handler handler = this.switchHandler;
                handler.removeCallbacksAndMessages((Object) null);
                oldImpl.setPlayWhenReady(false);
                VideoFrameListener frameListener = this.audioSink;
                if (frameListener != null) {
                    oldImpl.clearVideoFrameMetadataListener(frameListener);
                }
                Ac3TranscodingListener ac3TranscodingListener = this.trackListener;
                if (ac3TranscodingListener != null) {
                    oldImpl.removeAnalyticsListener(ac3TranscodingListener);
                }
                // Must be null before registerListener runs below, or the new player would get no
                // analytics listener.
                this.trackListener = null;
                PlayerView currentPlayerView = this.playerView;
                // The view is detached only if it still shows the old player; otherwise the old
                // player's surface is cleared directly.
                if (currentPlayerView != null && currentPlayerView.getPlayer() == oldPlayer) {
                    currentPlayerView.setPlayer(null);
                } else {
                    oldImpl.clearVideoSurface();
                }
                this.player = newPlayer;
                registerListener();
                VideoFrameListener newFrameListener = this.audioSink;
                if (newFrameListener != null) {
                    newPlayer.setVideoFrameMetadataListener(newFrameListener);
                }
                PlayerView targetView = this.playerView;
                if (targetView != null) {
                    targetView.setPlayer(newPlayer);
                    SurfaceView ownSurfaceView = this.surfaceView;
                    // An own SurfaceView overrides the PlayerView's surface on the new player as
                    // well.
                    if (ownSurfaceView != null) {
                        newPlayer.setVideoSurfaceView(ownSurfaceView);
                    }
                    targetView.setUseController(false);
                    this.viewBinder.bind(this.player, targetView);
                }
                ExoPlayer newImpl = newPlayer;
                newImpl.setRepeatMode(repeatMode);
                newImpl.setShuffleModeEnabled(shuffleModeEnabled);
                newImpl.setSkipSilenceEnabled(skipSilence != 0);
                newImpl.setPlaybackParameters(playbackParameters);
                newImpl.setVolume(currentVolume);
                // Audio overrides are cleared and audio is turned off on the new player;
                // TracksChangedListener and the delayed PlayerStartTask both receive trackIndex,
                // and the task also receives the original parameters.
                androidx.media3.common.TrackSelectionParameters.Builder parametersBuilder = trackSelectionParameters.buildUpon();
                parametersBuilder.clearOverridesOfType(1);
                parametersBuilder.setTrackTypeDisabled(1, true);
                newImpl.setTrackSelectionParameters(parametersBuilder.build());
                kotlin.jvm.internal.Ref.BooleanRef handled = new kotlin.jvm.internal.Ref.BooleanRef();
                kotlin.jvm.internal.Ref.ObjectRef listenerRef = new kotlin.jvm.internal.Ref.ObjectRef();
                // The ObjectRef is filled only after the listener exists; releaseTrackListener
                // removes whatever the ref holds and throws while it is still null.
                TracksChangedListener tracksChangedListener = new TracksChangedListener(this, trackIndex, handled, newPlayer, listenerRef, onComplete);
                listenerRef.element = tracksChangedListener;
                newImpl.addListener(tracksChangedListener);
                // The callback sees both players while the old one is not yet released.
                onPlayerReplaced.invoke(oldPlayer, newPlayer);
                oldImpl.release();
                // Media is set and prepared only after the listener is attached, so the new
                // player's first track change reaches it.
                newImpl.setMediaItems(mediaItems, startIndex, positionMs);
                newImpl.prepare();
                newImpl.setPlayWhenReady(playWhenReady);
                // The task runs 5000 ms later on switchHandler unless its callbacks are cleared
                // first, as releaseTrackListener and the next replacePlayer do.
                handler.postDelayed(new PlayerStartTask(handled, this, trackIndex, newPlayer, trackSelectionParameters, listenerRef, onComplete), 5000L);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Detaches the own SurfaceView from its parent and shows the PlayerView's built-in video
     * surface again (0 is View.VISIBLE). Clearing the field first makes setSurfaceFrameRate and
     * replacePlayer fall back to the PlayerView surface; with no own surface set nothing happens.
     */
    public final void removeSurfaceView() {
        View view;
        ViewParent viewParent;
        ViewGroup viewGroup;
        SurfaceView currentSurfaceView = this.surfaceView;
        if (currentSurfaceView != null) {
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
                view.setVisibility(0);
            }
        }
    }

    /**
     * Seek parameters are picked per seek: live streams seek exactly, otherwise a forward or equal
     * target uses NEXT_SYNC and a backward one PREVIOUS_SYNC. Example: at 30000 ms, a target of
     * 45000 lands on the first key frame at or after 45000 and a target of 10000 on the last key
     * frame at or before 10000. Negative targets and positions count as 0.
     */
    public final void seekToPosition(long positionMs) {
        androidx.media3.exoplayer.SeekParameters seekMode;
        this.pauseSnapshot = null;
        long currentPositionMs = this.player.getCurrentPosition();
        if (currentPositionMs < 0L) {
            currentPositionMs = 0L;
        }
        if (positionMs < 0L) {
            positionMs = 0L;
        }
        if (this.isLiveStream) {
            seekMode = androidx.media3.exoplayer.SeekParameters.EXACT;
        } else if (positionMs >= currentPositionMs) {
            seekMode = androidx.media3.exoplayer.SeekParameters.NEXT_SYNC;
        } else {
            seekMode = androidx.media3.exoplayer.SeekParameters.PREVIOUS_SYNC;
        }
        this.player.setSeekParameters(seekMode);
        if (this.debugLogging) {
            Log.i("Ac3TranscodingSink",
                    new StringBuilder("seekTo requested at ").append(SystemClock.elapsedRealtime()).append("ms, target=").append(positionMs)
                    .append("ms").toString());
        }
        // While playing in debug logging, IdGenerator.nextId is set to 2000 ms after the current
        // elapsed time.
        if (this.debugLogging && this.player.isPlaying()) {
            IdGenerator.nextId.set(SystemClock.elapsedRealtime() + 2000L);
        }
        this.player.seekTo(positionMs);
        // The default mode is set back right after the seek call, so other seeks keep using it.
        this.player.setSeekParameters(choosePlaybackMode());
    }

    /**
     * index counts audio tracks across all audio groups in the same order as audioIndex in
     * getAudioTracks; an index past the last track returns false. With requireSupportedTracks, an
     * unsupported track returns false and changes nothing. Otherwise any audio override is
     * replaced by one for that track and audio is turned on again, which also undoes the disabled
     * audio that replacePlayer sets.
     */
    public final boolean selectAudioTrack(int index) {
        com.google.common.collect.ImmutableList groups = this.player.getCurrentTracks().getGroups();
        int size = groups.size();
        int audioIndex = 0;
        int position = 0;
        while (position < size) {
            Object next = groups.get(position);
            position++;
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) next;
            if (group.getType() == 1) {
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    if (audioIndex == index) {
                        if (this.requireSupportedTracks && !group.isTrackSupported(trackIndex)) {
                            return false;
                        }
                        ExoPlayer playerImpl = this.player;
                        androidx.media3.common.TrackSelectionParameters parameters = playerImpl.getTrackSelectionParameters();
                        androidx.media3.common.TrackSelectionParameters.Builder parametersBuilder = parameters.buildUpon();
                        parametersBuilder.clearOverridesOfType(1);
                        parametersBuilder.setTrackTypeDisabled(1, false);
                        parametersBuilder.setOverrideForType(new androidx.media3.common.TrackSelectionOverride(group.getMediaTrackGroup(), trackIndex));
                        playerImpl.setTrackSelectionParameters(parametersBuilder.build());
                        return true;
                    }
                    audioIndex++;
                }
            }
        }
        return false;
    }

    /**
     * Returns the format of the first selected track in the first video group (type 2) that has
     * one, or null when no video track is selected.
     */
    public final androidx.media3.common.Format getSelectedVideoFormat() {
        com.google.common.collect.ImmutableList groups = this.player.getCurrentTracks().getGroups();
        int size = groups.size();
        int position = 0;
        while (position < size) {
            Object next = groups.get(position);
            position++;
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) next;
            if (group.getType() == 2) {
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    if (group.isTrackSelected(trackIndex)) {
                        return group.getTrackFormat(trackIndex);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Example: 5.0 becomes 3.0 and 0.1 becomes 0.25; pitch stays at the PlaybackParameters default
     * of 1.
     */
    public final void setPlaybackSpeed(float speed) {
        float clampedSpeed = kotlin.ranges.RangesKt.coerceIn(speed, 0.25F, 3.0F);
        androidx.media3.common.PlaybackParameters playbackParameters = new androidx.media3.common.PlaybackParameters(clampedSpeed);
        this.player.setPlaybackParameters(playbackParameters);
    }

    /**
     * Lists every track of each text group (Media3 track type 3). The label is the format label,
     * else its language, else "Субтитры " with the 1-based position in the list being built;
     * groupIndex counts all groups, as in getAudioTracks.
     */
    public final ArrayList getSubtitleTracks() {
        ArrayList tracks = new ArrayList<>();
        com.google.common.collect.ImmutableList groups = this.player.getCurrentTracks().getGroups();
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
            if (group.getType() == 3) {
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    androidx.media3.common.Format format = group.getTrackFormat(trackIndex);
                    String label = format.label;
                    if (label == null) {
                        label = format.language;
                        if (label == null) {
                            label = HashUtils.formatIndexed("Субтитры ", tracks.size() + 1);
                        }
                    }
                    tracks.add(new SubtitleTrackUi(groupIndex, trackIndex, label, group.isTrackSelected(trackIndex)));
                }
            }
            groupIndex = nextGroupIndex;
        }
        return tracks;
    }

    /**
     * Works in two passes: the first keeps tracks that isFormatSupported does not hide, each with
     * a sort key; the second sorts them ascending and builds display labels.
     */
    public final ArrayList getVideoTracks() {
        ArrayList candidates = new ArrayList<>();
        com.google.common.collect.ImmutableList groups = this.player.getCurrentTracks().getGroups();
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
            if (group.getType() == 2) {
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    androidx.media3.common.Format format = group.getTrackFormat(trackIndex);
                    if (!isFormatSupported(format)) {
                        // Sort key is height, else width, else bitrate in kbit/s, else
                        // Integer.MAX_VALUE so tracks without size data go last. Example: 720p,
                        // 1080p and a track with no data sort as 720, 1080, MAX_VALUE, while a
                        // bitrate-only track at 2500000 bps gets 2500 and is compared against
                        // heights on that scale.
                        int sortKey = format.height;
                        if (sortKey <= 0) {
                            sortKey = format.width;
                            if (sortKey <= 0) {
                                int bitrate = format.bitrate;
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
                        boolean selected = group.isTrackSelected(trackIndex);
                        VideoTrackUi videoTrackUi = new VideoTrackUi(groupIndex, trackIndex, "", selected, isHdr, hdrSupported);
                        candidates.add(new kotlin.Pair(videoTrackUi, Integer.valueOf(sortKey)));
                    }
                }
            }
            groupIndex = nextGroupIndex;
        }
        // sortedWith is a stable sort, so tracks with equal keys keep their group order.
        Iterable sorted = kotlin.collections.CollectionsKt.sortedWith(candidates, (a, b) -> kotlin.comparisons.ComparisonsKt.compareValues((Integer) ((kotlin.Pair) a).getSecond(), (Integer) ((kotlin.Pair) b).getSecond()));
        ArrayList tracks = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sorted, 10));
        int rank = 0;
        for (Object entry : sorted) {
            int nextRank = rank + 1;
            if (rank < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            VideoTrackUi videoTrackUi = (VideoTrackUi) ((kotlin.Pair) entry).getFirst();
            // The format is looked up again in the current tracks by the stored indices; if that
            // group no longer exists the track keeps its empty label.
            com.google.common.collect.ImmutableList currentGroups = this.player.getCurrentTracks().getGroups();
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) kotlin.collections.CollectionsKt.getOrNull(currentGroups, videoTrackUi.groupIndex);
            if (group != null) {
                androidx.media3.common.Format format = group.getTrackFormat(videoTrackUi.trackIndex);
                String codecs = format.codecs;
                String lowerCase = codecs != null ? codecs.toLowerCase(Locale.ROOT) : null;
                String codecName = "";
                if (lowerCase == null) {
                    lowerCase = "";
                }
                // Codec names are tested in the order AV1, VP9, HEVC, H264, MPEG4, so the first
                // substring found wins. Example: "avc1.640028" at 1080 lines gives "1080p • H264",
                // "hvc1.2.4.l153" at 2160 lines gives "4K • HEVC", and an unknown codec leaves
                // only the resolution.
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
                // The label comes from the format's height: 2160 lines or more is "4K", any other
                // known height is shown as lines, for example "720p". An unknown height gives no
                // resolution part.
                int lines = format.height;
                String label = lines >= 2160 ? "4K" : lines > 0 ? lines + "p" : "";
                if (!kotlin.text.StringsKt.isBlank(codecName)) {
                    label = label.isEmpty() ? codecName : label + " • " + codecName;
                }
                videoTrackUi = new VideoTrackUi(videoTrackUi.groupIndex, videoTrackUi.trackIndex, label, videoTrackUi.selected, videoTrackUi.isHdr, videoTrackUi.hdrSupported);
            }
            tracks.add(videoTrackUi);
            rank = nextRank;
        }
        return tracks;
    }
}
