/*
 * A no-argument callback bound to a PlaybackHostController, where the kind chosen at construction
 * selects the single action invoke performs. The actions cover reapplying track and audio settings
 * after an audio renderer rebuild, restarting a stopped player, reading the current session or
 * position, and picking the video active area that fits the playing format. Other kinds swap in a
 * fresh video surface, record analytics, produce labels or raw mode values for the settings menu,
 * or update two settings. Action kinds return Unit, query kinds return a value or null, and kind
 * 13 returns whether the surface swap succeeded.
 */
package app.playback;

import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.media3.ui.PlayerView;

import io.lift.app.player.tv.TvNativePlayerActivity;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.Result.Failure;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.media3.common.Format;
import state.SessionState;

import java.util.Iterator;
import java.util.List;

public final class PlaybackValueSupplier implements Function0 {
    public final int kind;
    public final PlaybackHostController engine;
    public PlaybackValueSupplier(PlaybackHostController playbackHostController, int i) {
        this.kind = i;
        this.engine = playbackHostController;
    }

    @Override
    public final Object invoke() {
        PlaybackHostController playbackHostController = this.engine;
        // Only kind 13 changes this; it stays false when any view the swap needs is missing or the
        // swap throws.
        boolean recovered = false;
        switch (this.kind) {
            // After the renderer rebuild, clears the rebuilding flag and the pending channel
            // count, then reapplies track preferences, frame rate, volume boost and dynamics in
            // that order. Kind 11 runs the same sequence without resetting the channel count.
            case 0:
                Unit unit = Unit.INSTANCE;
                playbackHostController.setAudioRendererRecreating(false);
                playbackHostController.setPendingChannelsFrom(0);
                playbackHostController.restoreTrackPreferences();
                playbackHostController.applyFrameRate(true);
                playbackHostController.applyVolumeBoost();
                playbackHostController.applyAudioDynamics();
                return unit;
            case 1:
                Unit unit2 = Unit.INSTANCE;
                // Restarts only a controller that is stopped and not yet released; otherwise
                // nothing happens.
                if (playbackHostController.getReleased() || !playbackHostController.getStopped()) {
                    return unit2;
                }
                playbackHostController.setStopped(false);
                // Computed before resumeOnStart is cleared. The play() path is taken only if resume
                // was requested and progress was not restored.
                boolean z2 = playbackHostController.getResumeOnStart() && !PlaybackHostNamesKt.getProgressRestored(playbackHostController);
                // Cleared once read, so a later start does not act on the same request again
                // unless it is set anew.
                playbackHostController.setResumeOnStart(false);
                PlaybackController playerHolder = playbackHostController.playerHolder;
                // Listeners are attached again before either branch, so both the play() path and
                // the resume path are observed.
                playbackHostController.playerListeners.attachPlayer(playerHolder.player);
                if (z2) {
                    playbackHostController.play();
                } else {
                    playerHolder.onPlaybackResumed();
                    // State 1 is Player.STATE_IDLE. An idle player that still has media items is
                    // prepared again, while an empty playlist is left alone.
                    if (playerHolder.player.getPlaybackState() == 1 && playerHolder.player.getMediaItemCount() > 0) {
                        playerHolder.player.prepare();
                    }
                }
                // Runs after either branch, so the indicator reflects the restarted player.
                playbackHostController.updateLoadingIndicator();
                return unit2;
            // Kinds 2, 3, 5, 7, 8 and 10 all return the current session, which may be null; kinds
            // 4 and 9 return the current position.
            case 2:
                return playbackHostController.currentSession();
            case 3:
                return playbackHostController.currentSession();
            case 4:
                return playbackHostController.currentPosition();
            case 5:
                return playbackHostController.currentSession();
            case 6:
                // Picks the active area for the playing item and its codec, and returns null when
                // there is no item or no area for that codec.
                SessionState playbackState = playbackHostController.sessionState;
                List list = (List) playbackState.mediaItems;
                PlaybackController holder = playbackHostController.playerHolder;
                // Falls back to the first media item when the current one has no ref; with no
                // media items at all, the result is null.
                MediaItemRef mediaItemRef = playbackState.itemFor(holder.player.getCurrentMediaItem());
                if (mediaItemRef == null) {
                    mediaItemRef = (MediaItemRef) CollectionsKt.firstOrNull((List) playbackState.mediaItems);
                    if (mediaItemRef == null) {
                        return null;
                    }
                }
                // The codec the selection cache chose for this item keys the area lookup.
                VideoCodec codec = playbackHostController.selectionCache.codecFor(mediaItemRef);
                List list2 = (List) mediaItemRef.videoActiveAreas.get(codec);
                // A codec with no recorded areas becomes an empty list, which leads to the null at
                // the end.
                if (list2 == null) {
                    list2 = EmptyList.INSTANCE;
                }
                if (!list2.isEmpty()) {
                    Format selectedVideoFormat = holder.getSelectedVideoFormat();
                    Integer videoWidth = selectedVideoFormat != null ? Integer.valueOf(selectedVideoFormat.width) : null;
                    // Non-positive sizes count as unknown, the same as a missing format.
                    if (videoWidth == null || videoWidth.intValue() <= 0) {
                        videoWidth = null;
                    }
                    Integer videoHeight = selectedVideoFormat != null ? Integer.valueOf(selectedVideoFormat.height) : null;
                    if (videoHeight != null && videoHeight.intValue() <= 0) {
                        videoHeight = null;
                    }
                    Object match;
                    if (videoWidth == null || videoHeight == null) {
                        // Without a known video size, prefer an area with crop data, else the first one.
                        Iterator it = list2.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                match = it.next();
                                if (((NativeVideoActiveArea) match).activeHasCrop) {
                                    break;
                                }
                            } else {
                                match = null;
                                break;
                            }
                        }
                        NativeVideoActiveArea nativeVideoActiveArea = (NativeVideoActiveArea) match;
                        return nativeVideoActiveArea == null ? CollectionsKt.firstOrNull(list2) : nativeVideoActiveArea;
                    }
                    // With both sizes known, an area whose width and height equal the video's is
                    // returned at once.
                    Iterator it2 = list2.iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            Object next = it2.next();
                            NativeVideoActiveArea nativeVideoActiveArea2 = (NativeVideoActiveArea) next;
                            if (nativeVideoActiveArea2.width == videoWidth.intValue() && nativeVideoActiveArea2.height == videoHeight.intValue()) {
                                match = next;
                                break;
                            }
                        } else {
                            match = null;
                            break;
                        }
                    }
                    NativeVideoActiveArea nativeVideoActiveArea3 = (NativeVideoActiveArea) match;
                    if (nativeVideoActiveArea3 != null) {
                        return nativeVideoActiveArea3;
                    }
                    // No exact match: take the area closest to the video size.
                    Iterator it3 = list2.iterator();
                    // The list is non-empty here, so the first area is a valid start; a single
                    // area is returned without any distance check.
                    if (it3.hasNext()) {
                        match = it3.next();
                        if (it3.hasNext()) {
                            NativeVideoActiveArea nativeVideoActiveArea4 = (NativeVideoActiveArea) match;
                            // Distance is the width difference plus the height difference, both
                            // absolute. For a 1920x1040 video, areas 1920x800 and 1920x1080 score
                            // 240 and 40, so the second wins. On a tie the earlier area stays,
                            // because only a strictly smaller distance replaces it.
                            int bestDistance = Math.abs(nativeVideoActiveArea4.width - videoWidth.intValue()) + Math.abs(nativeVideoActiveArea4.height - videoHeight.intValue());
                            do {
                                Object next2 = it3.next();
                                NativeVideoActiveArea nativeVideoActiveArea5 = (NativeVideoActiveArea) next2;
                                int distance = Math.abs(nativeVideoActiveArea5.width - videoWidth.intValue()) + Math.abs(nativeVideoActiveArea5.height - videoHeight.intValue());
                                if (bestDistance > distance) {
                                    bestDistance = distance;
                                    match = next2;
                                }
                            } while (it3.hasNext());
                        }
                    }
                    return (NativeVideoActiveArea) match;
                }
                return null;
            case 7:
                return playbackHostController.currentSession();
            case 8:
                return playbackHostController.currentSession();
            case 9:
                return playbackHostController.currentPosition();
            case 10:
                return playbackHostController.currentSession();
            case 11:
                Unit unit3 = Unit.INSTANCE;
                playbackHostController.setAudioRendererRecreating(false);
                playbackHostController.restoreTrackPreferences();
                playbackHostController.applyFrameRate(true);
                playbackHostController.applyVolumeBoost();
                playbackHostController.applyAudioDynamics();
                return unit3;
            case 12:
                // Ends a recovery: clears loading and, if a session exists, records
                // playback_recovery_finished with no extra properties.
                Unit unit4 = Unit.INSTANCE;
                playbackHostController.setLoading(false);
                PlaybackSession session = playbackHostController.currentSession();
                if (session != null) {
                    playbackHostController.getAnalytics().track("playback_recovery_finished", playbackHostController.getPlatform(), session, playbackHostController.playerHolder.player, MapsKt.emptyMap());
                }
                return unit4;
            case 13:
                // Swap the video SurfaceView for a fresh one in the same parent.
                PlaybackController playerHolder2 = playbackHostController.playerHolder;
                PlayerView playerView = playerHolder2.playerView;
                // If any piece is missing (no player view, a surface that is not a SurfaceView, or
                // a parent that is not a ViewGroup), the swap is skipped and the result is false.
                if (playerView != null) {
                    View videoSurfaceView = playerView.getVideoSurfaceView();
                    SurfaceView surfaceView = videoSurfaceView instanceof SurfaceView ? (SurfaceView) videoSurfaceView : null;
                    if (surfaceView != null) {
                        ViewParent parent = surfaceView.getParent();
                        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                        if (viewGroup != null) {
                            Object attempt;
                            try {
                                // The surface placed by an earlier recovery, if any; it is removed
                                // only after the new surface is attached.
                                View view = playerHolder2.surfaceView;
                                SurfaceView surfaceView2 = new SurfaceView(playerView.getContext());
                                // -1 is MATCH_PARENT for both width and height, and visibility 0
                                // is VISIBLE.
                                surfaceView2.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                                surfaceView2.setVisibility(0);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    surfaceView2.setZOrderOnTop(false);
                                }
                                viewGroup.addView(surfaceView2);
                                // The player is pointed at the new surface before the original is
                                // hidden (4 is INVISIBLE). The original stays in the layout, and
                                // only an earlier replacement gets removed.
                                playerHolder2.player.setVideoSurfaceView(surfaceView2);
                                playerHolder2.surfaceView = surfaceView2;
                                surfaceView.setVisibility(4);
                                if (view != null && view != surfaceView2) {
                                    ViewParent parent2 = view.getParent();
                                    ViewGroup viewGroup2 = parent2 instanceof ViewGroup ? (ViewGroup) parent2 : null;
                                    if (viewGroup2 != null) {
                                        viewGroup2.removeView(view);
                                    }
                                }
                                attempt = Boolean.TRUE;
                            } catch (Throwable th) {
                                attempt = kotlin.ResultKt.createFailure(th);
                            }
                            Throwable failure = attempt instanceof Failure ? ((Failure) attempt).exception : null;
                            if (failure != null) {
                                Log.w("PlaybackEngine", "SurfaceView recovery failed", failure);
                            }
                            recovered = (Boolean) (attempt instanceof Failure ? Boolean.FALSE : attempt);
                        }
                    }
                }
                // The surface_recovery event is sent whenever a session exists, with recovered as
                // the text true or false, even when no swap was tried.
                PlaybackSession recoverySession = playbackHostController.currentSession();
                if (recoverySession != null) {
                    playbackHostController.getAnalytics().track("surface_recovery", playbackHostController.getPlatform(), recoverySession, playbackHostController.playerHolder.player, MapsKt.mapOf(new Pair("recovered", String.valueOf(recovered))));
                }
                return Boolean.valueOf(recovered);
            case 14:
                // True only while the controller is neither stopped nor released.
                return !playbackHostController.getStopped() && !playbackHostController.getReleased();
            case 15:
                Unit unit5 = Unit.INSTANCE;
                // Drops the restored-progress mark, records remote_progress_ignored when a session
                // exists, then starts playback.
                PlaybackHostNamesKt.setProgressRestored(playbackHostController, false);
                PlaybackSession session2 = playbackHostController.currentSession();
                if (session2 != null) {
                    playbackHostController.getAnalytics().track("remote_progress_ignored", playbackHostController.getPlatform(), session2, playbackHostController.playerHolder.player, MapsKt.emptyMap());
                }
                playbackHostController.play();
                return unit5;
            case 16:
                int i = TvNativePlayerActivity.stateFlag;
                // Kinds 16, 17, 18, 20 and 26 turn a boolean setting into a two-state menu label;
                // kinds 19, 22 and 24 take their label text from the controller.
                return playbackHostController.settings.current.afrEnabled ? "AFR: вкл" : "AFR: выкл";
            case 17:
                int i2 = TvNativePlayerActivity.stateFlag;
                return playbackHostController.settings.current.hdrEnabled ? "HDR: вкл" : "HDR: выкл";
            case 18:
                int i3 = TvNativePlayerActivity.stateFlag;
                return playbackHostController.settings.current.debugStatsEnabled ? "Статистика: вкл" : "Статистика: выкл";
            case 19:
                int i4 = TvNativePlayerActivity.stateFlag;
                return playbackHostController.resizeModeLabel();
            case 20:
                int i5 = TvNativePlayerActivity.stateFlag;
                return playbackHostController.settings.current.tvVp9LibvpxOnly ? "VP9 decoder: libvpx only" : "VP9 decoder: auto/hardware";
            case 21:
                int i6 = TvNativePlayerActivity.stateFlag;
                // Kinds 21 and 27 update the stored settings through a ResultMapper built with
                // code 14 or 15, and only then call applyPlayerSettings.
                ResultMapper resultMapper = new ResultMapper(14);
                SettingsRepository settingsRepository = playbackHostController.settings;
                settingsRepository.update(resultMapper);
                playbackHostController.applyPlayerSettings();
                return Unit.INSTANCE;
            case 22:
                int i7 = TvNativePlayerActivity.stateFlag;
                return playbackHostController.volumeBoostLabel();
            case 23:
                int i8 = TvNativePlayerActivity.stateFlag;
                // Kinds 23 and 25 and the default return the raw boost, dynamics and PCM output
                // mode numbers rather than labels.
                return Integer.valueOf(playbackHostController.settings.current.audioBoostMode);
            case 24:
                int i9 = TvNativePlayerActivity.stateFlag;
                return playbackHostController.dynamicsLabel();
            case 25:
                int i10 = TvNativePlayerActivity.stateFlag;
                return Integer.valueOf(playbackHostController.settings.current.audioDynamicsMode);
            case 26:
                int i11 = TvNativePlayerActivity.stateFlag;
                return playbackHostController.settings.current.bluetoothHeadsetGesturesEnabled ? "Жесты bluetooth-наушников: вкл" : "Жесты bluetooth-наушников: выкл";
            case 27:
                int i12 = TvNativePlayerActivity.stateFlag;
                PlaybackHostController playbackHostController2 = this.engine;
                ResultMapper resultMapper2 = new ResultMapper(15);
                SettingsRepository settingsRepository2 = playbackHostController2.settings;
                settingsRepository2.update(resultMapper2);
                playbackHostController2.applyPlayerSettings();
                return Unit.INSTANCE;
            case 28:
                int i13 = TvNativePlayerActivity.stateFlag;
                // Mode 1 gives the PCM 2.0 label, 2 gives PCM 5.1, and 3 gives the Dolby Digital
                // 5.1 test label; any other value, such as 0, gives the system-output label.
                int audioOutput = playbackHostController.settings.current.tvPcmOutputMode;
                return audioOutput != 1 ? audioOutput != 2 ? audioOutput != 3 ? "Вывод аудио: системный" : "Вывод аудио: Dolby Digital 5.1 (тест)" : "Вывод аудио: PCM 5.1" : "Вывод аудио: PCM 2.0";
            default:
                // Covers every kind outside 0 to 28 and returns the raw PCM output mode.
                int i15 = TvNativePlayerActivity.stateFlag;
                return Integer.valueOf(playbackHostController.settings.current.tvPcmOutputMode);
        }
    }
}
