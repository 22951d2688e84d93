/*
 * A Function1 adapter that routes one of twelve controller events to PlaybackHostController,
 * picking the branch from kind. Kind 0 and kind 7 return a display string; every other branch
 * returns kotlin.Unit. Segment load stats become an analytics hit launched on the IO dispatcher,
 * and recovery events become a logged analytics event. Audio format changes choose between a fixed
 * PCM output and an audio renderer rebuild. Settings events write the settings store through
 * updateState and then call applyPlaybackSettings. A TV PCM output mode change rebuilds the player
 * through replacePlayer and rolls its fields back when no rebuild starts.
 */
package app.playback;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.media3.exoplayer.ExoPlayer;

import media.PlaybackState;
import reporting.PlaybackSessionReporter;

import io.lift.app.player.tv.TvNativePlayerActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One callback class serves several controller events, and kind picks the branch. Kind also fixes
 * what param must be: 0 a VideoTrackUi, 1 a SegmentLoadStatsEvent, 2 a
 * NativePlaybackRecoveryEvent, 3 a PlaybackSession, 4 an androidx.media3.common.Format audio format, 5, 6 and 8 an
 * Integer, 7 and 9 a String, 10 and 11 a Long, and any other kind an kotlin.jvm.functions.Function1 callback. A param of the
 * wrong type fails with ClassCastException.
 */
public final class PlaybackEventHandler implements kotlin.jvm.functions.Function1 {
    /**
     * Set once in the constructor and read on every invoke to pick the switch branch.
     */
    public final int kind;
    public final PlaybackHostController controller;

    @Override
    public final Object invoke(Object param) {
        // Both locals are used by kind 4 and kind 8: channels holds the output channel count
        // chosen for TV modes 2 and 3, and rebuild starts true and is cleared on the paths that
        // skip a rebuild.
        int channels = 6;
        boolean rebuild = true;
        switch (this.kind) {
            case 0: {
                VideoTrackUi track = (VideoTrackUi) param;
                String label = track.label;
                // A null cleaned title becomes an empty string, so this branch never returns null.
                String strTrim = PlaybackHostController.cleanTitle$media_tv_release(label);
                return strTrim == null ? "" : strTrim;
            }
            case 1: {
                SegmentLoadStatsEvent event = (SegmentLoadStatsEvent) param;
                PlaybackHostController this$0 = this.controller;
                PlaybackController playbackController = this$0.playerHolder;
                // A load hit needs the string in mediaItem.a. When there is no media item, that
                // string is null, or q4.k.I0 accepts it, nothing is reported and the callback
                // still returns kotlin.Unit.INSTANCE.
                androidx.media3.common.MediaItem mediaItem = ((ForwardingPlayerBase) playbackController.player).getCurrentMediaItem();
                if (mediaItem != null) {
                    String str = mediaItem.mediaId;
                    if (str != null) {
                        // A blank media id counts as missing, so no hit is reported.
                        if (kotlin.text.StringsKt.isBlank(str)) {
                            str = null;
                        }
                        if (str != null) {
                            String str2 = event.type;
                            boolean isVideo = str2.equals("video");
                            // The event's own track name is the fallback, kept whenever no better
                            // label is found; types other than video and audio always keep it.
                            String trackName = event.track;
                            // Prefer the selected track's label, then its numeric fallback
                            resolveTrack:
                            {
                                String label;
                                if (!isVideo) {
                                    // For audio, a non-blank descriptor title wins, then the group
                                    // index as text, then the event's track name.
                                    if (str2.equals("audio")) {
                                        TrackDescriptor trackDescriptor = this$0.selectionProvider;
                                        label = trackDescriptor.getTitle();
                                        if (label != null) {
                                            if (kotlin.text.StringsKt.isBlank(label)) {
                                                label = null;
                                            }
                                            if (label != null) {
                                                trackName = label;
                                                break resolveTrack;
                                            }
                                        }
                                        Integer groupIndex = trackDescriptor.getGroupIndex();
                                        if (groupIndex != null) {
                                            trackName = groupIndex.toString();
                                        }
                                    }
                                } else {
                                    // For video, the first selected track's label is cut at the
                                    // first "•" and trimmed, so "1080p • 5 Mbps" gives "1080p"; a
                                    // label with no "•" is kept whole.
                                    ArrayList videoTracks = playbackController.getVideoTracks();
                                    int i2 = 0;
                                    int size = videoTracks.size();
                                    Object value;
                                    while (true) {
                                        if (i2 >= size) {
                                            value = null;
                                            break;
                                        }
                                        value = videoTracks.get(i2);
                                        i2++;
                                        if (((VideoTrackUi) value).selected) {
                                            break;
                                        }
                                    }
                                    VideoTrackUi selectedTrack = (VideoTrackUi) value;
                                    if (selectedTrack != null) {
                                        String label2 = selectedTrack.label;
                                        label = kotlin.text.StringsKt.trim((CharSequence) kotlin.text.StringsKt.substringBefore(label2, "•", label2)).toString();
                                        if (label != null) {
                                            if (kotlin.text.StringsKt.isBlank(label)) {
                                                label = null;
                                            }
                                            if (label != null) {
                                                trackName = label;
                                                break resolveTrack;
                                            }
                                        }
                                    }
                                    // When no selected track gives a usable label, the selected
                                    // format's height is used if positive, for example "720"; a
                                    // height of 0 or less keeps the event's track name.
                                    androidx.media3.common.Format selectedVideoFormat = playbackController.getSelectedVideoFormat();
                                    if (selectedVideoFormat != null) {
                                        int height = selectedVideoFormat.height;
                                        Integer num = height;
                                        if (height <= 0) {
                                            num = null;
                                        }
                                        if (num != null) {
                                            trackName = num.toString();
                                        }
                                    }
                                }
                            }
                            PlaybackSessionReporter analyticsReporter = this$0.analyticsReporter;
                            PlaybackTracker playbackTracker = (PlaybackTracker) analyticsReporter.tracker;
                            if (playbackTracker != null) {
                                // The hit needs a non-blank content id from the tracker; with no
                                // tracker or a blank id nothing is sent.
                                String contentId = (String) playbackTracker.contentId;
                                if (contentId != null) {
                                    if (kotlin.text.StringsKt.isBlank(contentId)) {
                                        contentId = null;
                                    }
                                    if (contentId != null) {
                                        Uri uri2 = Uri.parse(event.uri);
                                        VideoCodec videoCodec = event.codecTier;
                                        if (videoCodec != null) {
                                            String category;
                                            // The category depends on VideoCodec declaration
                                            // order. Reordering the enum changes what is reported,
                                            // and any ordinal above 2 throws kotlin.NoWhenBranchMatchedException.
                                            switch (videoCodec.ordinal()) {
                                                case 0:
                                                    category = "dasha";
                                                    break;
                                                case 1:
                                                    category = "dash";
                                                    break;
                                                case 2:
                                                    category = "hls";
                                                    break;
                                                default:
                                                    throw new kotlin.NoWhenBranchMatchedException();
                                            }
                                            String host = uri2.getHost();
                                            if (host != null) {
                                                if (kotlin.text.StringsKt.isBlank(host)) {
                                                    host = null;
                                                }
                                                // The hit is sent only when the segment URI has a
                                                // non-blank host and both the media id and the
                                                // resolved track name are non-blank.
                                                if (host != null && !kotlin.text.StringsKt.isBlank(str) && !kotlin.text.StringsKt.isBlank(trackName)) {
                                                    long bytes = event.bytes;
                                                    // Loads of zero bytes or fewer are not reported.
                                                    if (bytes > 0L) {
                                                        // Adding 512 before dividing rounds to the nearest
                                                        // KiB: 1535 bytes gives 2047 / 1024 = 1, and 1536
                                                        // gives 2048 / 1024 = 2.
                                                        long kilobytes = (bytes + 512L) / 1024L;
                                                        long elapsed = event.elapsedMs;
                                                        // A negative elapsed time is reported as 0.
                                                        long time = elapsed >= 0L ? elapsed : 0L;
                                                        kotlin.Pair[] pairArr = new kotlin.Pair[10];
                                                        pairArr[0] = new kotlin.Pair("v", "0.2.52");
                                                        pairArr[1] = new kotlin.Pair("cat", category);
                                                        pairArr[2] = new kotlin.Pair("hit", "load");
                                                        pairArr[3] = new kotlin.Pair("sub", event.source);
                                                        pairArr[4] = new kotlin.Pair("type", str2);
                                                        pairArr[5] = new kotlin.Pair("track", trackName);
                                                        pairArr[6] = new kotlin.Pair("value", String.valueOf(kilobytes));
                                                        pairArr[7] = new kotlin.Pair("time", String.valueOf(time));
                                                        pairArr[8] = new kotlin.Pair("video_id", str);
                                                        pairArr[9] = new kotlin.Pair("video_host", host);
                                                        // A linked map keeps the keys in the order listed
                                                        // above.
                                                        LinkedHashMap params = kotlin.collections.MapsKt.linkedMapOf(pairArr);
                                                        kotlinx.coroutines.CoroutineDispatcher ioScheduler = kotlinx.coroutines.Dispatchers.getDefault();
                                                        kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getIO();
                                                        PlaybackHitTask task = new PlaybackHitTask(playbackTracker, contentId, params, null);
                                                        // The cast requires the tracker's lifecycleOwner to
                                                        // be a LifecycleCoroutineScope; the task runs in
                                                        // that scope on the IO dispatcher, so it is
                                                        // cancelled with that lifecycle.
                                                        kotlinx.coroutines.BuildersKt.launch((androidx.lifecycle.LifecycleCoroutineScope) playbackTracker.lifecycleOwner, dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, task);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                NativePlaybackRecoveryEvent event2 = (NativePlaybackRecoveryEvent) param;
                PlaybackHostController this$02 = this.controller;
                // Play intent is set even when there is no session, so only the logging depends on
                // the session.
                this$02.setWantsPlay(true);
                PlaybackSession session = this$02.currentSession();
                if (session != null) {
                    ExoPlayer player = this$02.playerHolder.player;
                    // All four values are passed as strings; the attempt number 3, for example, is
                    // sent as "3".
                    kotlin.Pair[] pairArr2 = new kotlin.Pair[4];
                    pairArr2[0] = new kotlin.Pair("reason", event2.reason);
                    pairArr2[1] = new kotlin.Pair("attempt", String.valueOf(event2.attempt));
                    pairArr2[2] = new kotlin.Pair("media_item_index", String.valueOf(event2.mediaItemIndex));
                    pairArr2[3] = new kotlin.Pair("position_ms", String.valueOf(event2.positionMs));
                    Map params2 = kotlin.collections.MapsKt.mapOf(pairArr2);
                    String platform = this$02.platform;
                    this$02.analyticsReporter.logEvent("playback_recovery_attempt", platform, session, player, params2);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                PlaybackSession it = (PlaybackSession) param;
                // The session from the event is handed on with false as the second argument.
                this.controller.refreshSessionInfo(it, false);
                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                PlaybackHostController playbackHostController = this.controller;
                androidx.media3.common.Format audioFormat = (androidx.media3.common.Format) param;
                int channelCount = audioFormat.channelCount;
                // A channel count of 0 or less skips the output decision; only the volume boost
                // and dynamics below run.
                if (channelCount > 0) {
                    // The source count is clamped to 1 through 8, so a 10-channel format counts as
                    // 8.
                    int sourceChannels = kotlin.ranges.RangesKt.coerceIn(channelCount, 1, 8);
                    int settingsMask = playbackHostController.settings.state.audioOutputMode;
                    // Mobile always gets 2 output channels. TV gets 2 for audioOutputMode 1, 6 for
                    // modes 2 and 3, and 0 otherwise. A device that is neither gets 0, meaning no
                    // fixed PCM output.
                    if (!playbackHostController.isMobile) {
                        if (!playbackHostController.isTv) {
                            channels = 0;
                        } else {
                            if (settingsMask == 1) {
                                channels = 2;
                            } else if (settingsMask != 2 && settingsMask != 3) {
                                channels = 0;
                            }
                        }
                    } else {
                        channels = 2;
                    }
                    if (channels > 0) {
                        // A fixed output stores the source count and output count and clears any
                        // pending recreate values. Clearing every queued main-handler message also
                        // drops a previously posted renderer recreation.
                        playbackHostController.audioState = sourceChannels;
                        playbackHostController.audioSessionId = channels;
                        playbackHostController.recreateChannels = 0;
                        playbackHostController.recreateSampleRate = 0;
                        playbackHostController.mainHandler.removeCallbacksAndMessages(null);
                        Log.d("PlaybackHostController", "Fixed PCM output: surface=" + playbackHostController.platform + ", sourceChannels=" + sourceChannels + ", outputChannels=" + channels);
                        // Dynamics are left alone while an audio rebuild is in progress.
                        if (!playbackHostController.audioRecreating) {
                            playbackHostController.applyDynamics();
                        }
                    } else {
                        int previousChannels = playbackHostController.audioState;
                        // Rebuild only when switching between stereo and multichannel
                        rebuild = previousChannels <= 0 || (previousChannels > 2) == (sourceChannels > 2) ? false : rebuild;
                        playbackHostController.audioSessionId = sourceChannels;
                        playbackHostController.audioState = sourceChannels;
                        if (rebuild && !playbackHostController.audioRecreating) {
                            // The previous and new counts are stored before posting the renderer
                            // recreation. Dynamics are released first, and queued messages are
                            // dropped so only one recreation is pending.
                            playbackHostController.recreateChannels = previousChannels;
                            playbackHostController.recreateSampleRate = sourceChannels;
                            playbackHostController.dynamicsController.release();
                            playbackHostController.mainHandler.removeCallbacksAndMessages(null);
                            playbackHostController.mainHandler.post(playbackHostController::recreateAudioRendererIfNeeded);
                        } else {
                            playbackHostController.applyDynamics();
                        }
                    }
                }
                // Volume boost runs for every format. Dynamics are applied here only when the
                // output decision was skipped, since each branch above handles its own.
                playbackHostController.applyVolumeBoost();
                if (channelCount <= 0) {
                    playbackHostController.applyDynamics();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 5: {
                int intValue = (Integer) param;
                int i4 = TvNativePlayerActivity.instanceCount;
                PlaybackHostController playbackHostController2 = this.controller;
                StateStore stateStore = playbackHostController2.settings;
                // The value is clamped to -5 through 5, so 7 is stored as 5; playback settings and
                // volume boost are then reapplied so the change takes effect at once.
                stateStore.updateState(new DatabaseQuery(kotlin.ranges.RangesKt.coerceIn(intValue, -5, 5), 3));
                playbackHostController2.applyPlaybackSettings();
                playbackHostController2.applyVolumeBoost();
                return kotlin.Unit.INSTANCE;
            }
            case 6: {
                PlaybackHostController playbackHostController3 = this.controller;
                int intValue2 = (Integer) param;
                int i5 = TvNativePlayerActivity.instanceCount;
                // Below API 28 this event changes nothing; otherwise the value is clamped to 0
                // through 5, stored, and playback settings and dynamics are reapplied.
                if (Build.VERSION.SDK_INT >= 28) {
                    StateStore stateStore2 = playbackHostController3.settings;
                    if (Build.VERSION.SDK_INT >= 28) {
                        stateStore2.updateState(new DatabaseQuery(kotlin.ranges.RangesKt.coerceIn(intValue2, 0, 5), 2));
                    }
                    playbackHostController3.applyPlaybackSettings();
                    playbackHostController3.applyDynamics();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 7: {
                String deltaRaw = (String) param;
                int i6 = TvNativePlayerActivity.instanceCount;
                PlaybackHostController playbackHostController4 = this.controller;
                // The returned string is the aspect ratio label after the scale change, for the
                // caller to show.
                playbackHostController4.setVideoScale(deltaRaw);
                return playbackHostController4.aspectRatioLabel();
            }
            case 8: {
                PlaybackHostController playbackHostController5 = this.controller;
                int intValue3 = (Integer) param;
                int i7 = TvNativePlayerActivity.instanceCount;
                PlayerGlobalPreferences globalSettings = playbackHostController5.settings.state;
                // This branch acts only on TV. Values other than 0 to 3 are stored as 0, and
                // selecting the mode already stored does nothing.
                if (playbackHostController5.isTv) {
                    if (intValue3 != 0 && intValue3 != 1 && intValue3 != 2 && intValue3 != 3) {
                        intValue3 = 0;
                    }
                    if (globalSettings.tvPcmOutputMode != intValue3) {
                        PlayerGlobalPreferences updatedSettings = playbackHostController5.settings.updateState(new DatabaseQuery(intValue3, 4));
                        playbackHostController5.applyPlaybackSettings();
                        int newMode = updatedSettings.tvPcmOutputMode;
                        // The mode counts as changed when the old or new stored mode is 4; that
                        // forces a player rebuild below even if the output parameters already
                        // match.
                        int modeChanged = globalSettings.tvPcmOutputMode != 4 && newMode != 4 ? 0 : 1;
                        PlaybackState playbackState = playbackHostController5.playbackState;
                        NativePlaybackOpenRequest nativePlaybackOpenRequest = (NativePlaybackOpenRequest) playbackState.openRequest;
                        PlaybackController playbackController2 = playbackHostController5.playerHolder;
                        boolean pcmPassthroughChanged;
                        // The enabled state is set only for mode 4 on an online session whose open
                        // request has no local path or external source but has a non-blank remote
                        // URL.
                        if (newMode == 4) {
                            PlaybackSession session2 = (PlaybackSession) playbackState.session;
                            if (session2 != null && !session2.isOffline
                                    && (nativePlaybackOpenRequest != null ? nativePlaybackOpenRequest.localPath : null) == null
                                    && (nativePlaybackOpenRequest != null ? nativePlaybackOpenRequest.externalSource : null) == null) {
                                String remoteUrl;
                                if (nativePlaybackOpenRequest != null) {
                                    remoteUrl = nativePlaybackOpenRequest.remoteUrl;
                                } else {
                                    remoteUrl = null;
                                }
                                pcmPassthroughChanged = remoteUrl != null && !kotlin.text.StringsKt.isBlank(remoteUrl);
                            } else {
                                pcmPassthroughChanged = false;
                            }
                        } else {
                            pcmPassthroughChanged = false;
                        }
                        playbackController2.setEnabledState(pcmPassthroughChanged);
                        int targetMode;
                        // Stored modes map to output channel counts: 1 to 2, 2 to 6, anything else
                        // to 0; only mode 3 sets debugLogging, so mode 3 gives 0 with logging on.
                        if (newMode != 1) {
                            if (newMode != 2) {
                                targetMode = 0;
                            } else {
                                targetMode = 6;
                            }
                        } else {
                            targetMode = 2;
                        }
                        boolean debugLogging = newMode == 3;
                        int oldAudioSessionId = playbackHostController5.audioSessionId;
                        // The recreating flag is set and the audio session id zeroed before the
                        // rebuild, and dynamics are released; the old id is kept to restore if no
                        // rebuild starts.
                        playbackHostController5.audioRecreating = true;
                        playbackHostController5.audioSessionId = 0;
                        playbackHostController5.dynamicsController.release();
                        PlaybackController performOnPlayer2 = playbackHostController5.playerHolder;
                        ControllerCallback onStarted = new ControllerCallback(playbackHostController5, 0);
                        ControllerAction onFinished = new ControllerAction(playbackHostController5, 0);
                        if ((targetMode == 0 || targetMode == 2 || targetMode == 6) && (!debugLogging || targetMode == 0)) {
                            // When nothing changed and the player already has the target values,
                            // the finish callback runs directly with no rebuild, and rebuild keeps
                            // its initial true.
                            if (modeChanged == 0 && performOnPlayer2.tunnelingMode == targetMode
                                    && performOnPlayer2.debugLogging == debugLogging) {
                                onFinished.b();
                            } else {
                                ArrayList audioTracks = performOnPlayer2.getAudioTracks();
                                int i8 = 0;
                                int size2 = audioTracks.size();
                                Object value2;
                                while (true) {
                                    if (i8 >= size2) {
                                        value2 = null;
                                        break;
                                    }
                                    value2 = audioTracks.get(i8);
                                    i8++;
                                    if (((NativeAudioTrackUi) value2).selected) {
                                        break;
                                    }
                                }
                                // The selected audio track is preferred, then the first track;
                                // with no audio tracks no rebuild is attempted.
                                NativeAudioTrackUi selectedAudio = (NativeAudioTrackUi) value2;
                                if (selectedAudio != null
                                        || (selectedAudio = (NativeAudioTrackUi) kotlin.collections.CollectionsKt.firstOrNull(performOnPlayer2.getAudioTracks())) != null) {
                                    int previousOutputChannels = performOnPlayer2.tunnelingMode;
                                    boolean previousPassthrough = performOnPlayer2.debugLogging;
                                    // The new values are written before replacePlayer and restored
                                    // to the previous ones if it returns false, so the player's
                                    // fields match what is actually running.
                                    performOnPlayer2.tunnelingMode = targetMode;
                                    performOnPlayer2.debugLogging = debugLogging;
                                    rebuild = performOnPlayer2.replacePlayer(selectedAudio.manifestTrackIndex, onStarted, onFinished);
                                    if (!rebuild) {
                                        performOnPlayer2.tunnelingMode = previousOutputChannels;
                                        performOnPlayer2.debugLogging = previousPassthrough;
                                    }
                                } else {
                                    rebuild = false;
                                }
                            }
                        } else {
                            rebuild = false;
                        }
                        // When no rebuild started, the recreating flag is cleared and the old
                        // session id restored; the new mode stays stored in the settings.
                        if (!rebuild) {
                            playbackHostController5.audioRecreating = false;
                            playbackHostController5.audioSessionId = oldAudioSessionId;
                            Log.w("PlaybackHostController", "Audio output mode will be applied on the next player start");
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 9: {
                String type = (String) param;
                int i9 = TvNativePlayerActivity.instanceCount;
                // The raw type string is passed on for the controller to toggle.
                this.controller.toggleSkipType(type);
                return kotlin.Unit.INSTANCE;
            }
            case 10: {
                long introDurationMs = (Long) param;
                int i10 = TvNativePlayerActivity.instanceCount;
                PlaybackHostController playbackHostController6 = this.controller;
                StateStore stateStore4 = playbackHostController6.settings;
                // Milliseconds are cut to whole seconds, and any value outside STEP_VALUES falls
                // back to 10 s; 15500 ms, for example, is stored as 15000 ms only if 15 is an
                // allowed step.
                int sec = (int) (introDurationMs / 1000L);
                Integer boxedSec = sec;
                int seconds = StateStore.STEP_VALUES.contains(boxedSec) ? sec : 10;
                // The intro step fills the first long argument here and the outro step the second in
                // kind 11.
                stateStore4.updateState(old -> PlayerGlobalPreferences.copy((PlayerGlobalPreferences) old, seconds * 1000L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134217726));
                playbackHostController6.applyPlaybackSettings();
                return kotlin.Unit.INSTANCE;
            }
            case 11: {
                long outroDurationMs = (Long) param;
                int i11 = TvNativePlayerActivity.instanceCount;
                PlaybackHostController playbackHostController7 = this.controller;
                StateStore stateStore5 = playbackHostController7.settings;
                int sec2 = (int) (outroDurationMs / 1000L);
                Integer boxedSec2 = sec2;
                // Same conversion and 10-second fallback as the intro branch, written into the
                // second duration argument.
                int seconds2 = StateStore.STEP_VALUES.contains(boxedSec2) ? sec2 : 10;
                stateStore5.updateState(old -> PlayerGlobalPreferences.copy((PlayerGlobalPreferences) old, 0L, seconds2 * 1000L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134217725));
                playbackHostController7.applyPlaybackSettings();
                return kotlin.Unit.INSTANCE;
            }
            default: {
                kotlin.jvm.functions.Function1 onLoaded = (kotlin.jvm.functions.Function1) param;
                int i12 = TvNativePlayerActivity.instanceCount;
                // Any kind above 11 lands here, so param must be the callback that receives the
                // loaded episode count.
                this.controller.requestEpisodeCount(onLoaded);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * Kind must match the type of every param later passed to invoke, as each branch casts without
     * checking.
     */
    public PlaybackEventHandler(PlaybackHostController controller, int i) {
        this.kind = i;
        this.controller = controller;
    }
}
