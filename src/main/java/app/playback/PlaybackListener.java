/*
 * Receives Media3 player callbacks and turns them into calls on a PlaybackHostController, which
 * owns all the state read or changed here. Track changes bump a revision and reapply preferences,
 * quality and UI. Item transitions record watched keys, resync the new index, and feed progress
 * sync and analytics. Timeline changes cache per-window durations. Player errors pass through a
 * chain of fallbacks before being reported: dropping subtitles, switching codec variant, host
 * recovery and listener recovery. The ended state marks the last item watched, starts a progress
 * session and tells the host whether the series run is finished.
 */
package app.playback;

import android.net.Uri;

import androidx.media3.exoplayer.ExoPlayer;

import codec.CodecFallback;
import app.tv.display.RuntimeOverlayController;
import state.SessionState;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PlaybackListener implements androidx.media3.common.Player.Listener {
    /**
     * This is the only field and every callback goes through it, so the listener keeps no state of
     * its own between events.
     */
    public final PlaybackHostController session;

    public PlaybackListener(PlaybackHostController session) {
        this.session = session;
    }

    /**
     * The revision counter and the cleared audio selection key are updated on every call, even
     * while track updates are blocked. The block only suppresses the restore, UI, overlay and host
     * notification steps below.
     */
    @Override
    public final void onTracksChanged(androidx.media3.common.Tracks tracks) {
        PlaybackHostController host = session;
        host.setTrackRevision(host.getTrackRevision() + 1L);
        host.setLastAudioSelectionKey(null);
        if (!host.isTrackUpdateBlocked()) {
            // Saved track preferences are reapplied only when there is no manual track selection,
            // so a user's own pick is not overwritten when the track list changes.
            if (!host.hasManualTrackSelection()) {
                host.restoreTrackPreferences();
            }
            host.restoreQuality();
            host.refreshTrackUi(true);
            host.applyAudioDynamics();
            RuntimeOverlayController overlay = host.overlay;
            if (overlay != null) {
                overlay.refresh();
            }
            PlaybackSession item = host.currentItem();
            if (item != null) {
                host.getHost().onSessionUpdated(item);
            }
        }
    }

    @Override
    public final void onMediaItemTransition(androidx.media3.common.MediaItem mediaItem, int reason) {
        // Reason 1 is Media3's automatic advance. The item that just played through is marked
        // watched using the key saved at the previous transition, and only when watch history is
        // enabled.
        if (reason == 1) {
            String lastKey = session.lastWatchKey;
            if (lastKey != null) {
                if (WatchHistory.isEnabled(session.context)) {
                    session.watchedKeys.add(lastKey);
                }
            }
        }
        List itemRefs = session.sessionState.getItemRefs();
        int currentIndex = session.playerHolder.player.getCurrentMediaItemIndex();
        ItemRef currentRef = currentIndex >= 0 && currentIndex < itemRefs.size()
                ? (ItemRef) itemRefs.get(currentIndex) : null;
        // The new item's key is kept only when its item tracks watch state. With no ref (including
        // an index outside the refs list), no item, or tracking off, lastWatchKey becomes null and
        // the next automatic advance marks nothing.
        String watchKey = null;
        if (currentRef != null) {
            PlaybackSession refItem = currentRef.item;
            if (refItem != null && refItem.trackWatched) {
                watchKey = refItem.watchKey;
            }
        }
        session.lastWatchKey = watchKey;
        // The pause snapshot and audio selection key belong to the previous item, so they are
        // cleared before selection, episode and track preferences are synced to the new index.
        session.playerHolder.pauseSnapshot = null;
        session.setLastAudioSelectionKey(null);
        session.syncSelection(session.playerHolder.player.getCurrentMediaItemIndex());
        session.updateEpisode(session.playerHolder.player.getCurrentMediaItemIndex());
        session.restoreTrackPreferences();
        String reasonName;
        // Maps Media3 transition reasons to analytics labels. For example, reason 2, a seek into
        // another item, becomes episode_switch, and any value outside 0 to 3 becomes unknown.
        switch (reason) {
            case 0:
                reasonName = "repeat";
                break;
            case 1:
                reasonName = "auto_episode_switch";
                break;
            case 2:
                reasonName = "episode_switch";
                break;
            case 3:
                reasonName = "playlist_changed";
                break;
            default:
                reasonName = "unknown";
                break;
        }
        PlaybackSession item = session.currentItem();
        if (item != null) {
            PlaybackHostController host = session;
            host.getHost().onSessionUpdated(item);
            // Progress sync for the new episode runs only for series items reached by automatic
            // advance or by seeking, not for repeats or playlist changes.
            if ((reason == 1 || reason == 2) && Intrinsics.areEqual(item.contentType, "series")) {
                long duration = host.durationAt(host.playerHolder.player.getCurrentMediaItemIndex());
                WatchdogService tracker = host.getProgressSync();
                PlaybackSession resolved = host.sessionState.resolve(item);
                long currentPosition = host.playerHolder.player.getCurrentPosition();
                // A negative current position is sent as 0, so the tracker never receives a
                // negative offset.
                long position = 0L;
                if (currentPosition >= 0L) {
                    position = currentPosition;
                }
                // Nothing is sent when the tracker is stopped or its lastItemId already equals the
                // resolved session id, so landing on the same session again does not reset it.
                if (!tracker.stopped && !Intrinsics.areEqual(tracker.lastItemId, resolved.sessionId)) {
                    tracker.notifyIfChanged(resolved, position, duration);
                    // An eligible item starts a fresh tracker session labelled with the title
                    // provider's text, or with an empty string when there is no provider or it
                    // returns null. Otherwise a segment snapshot is submitted, but only if
                    // createSegment returns one.
                    if (tracker.isEligibleForSkip(resolved, position, duration)) {
                        String source = null;
                        Function0 sourceProvider = tracker.titleProvider;
                        if (sourceProvider != null) {
                            source = (String) sourceProvider.invoke();
                        }
                        tracker.startSession(resolved, source == null ? "" : source);
                    } else {
                        NativeProgressSyncSnapshot update = tracker.createSegment(resolved, position, duration);
                        if (update != null) {
                            tracker.submit(update, true);
                        }
                    }
                }
            }
            String platform = host.getPlatform();
            ExoPlayer player = host.playerHolder.player;
            // LinkedHashMap keeps platform before reason in the event payload's iteration order.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("platform", platform);
            params.put("reason", reasonName);
            host.getAnalytics().track("episode_changed", platform, item, player, params);
            // Playlist changes (reason 3) still log episode_changed but do not call trackStart.
            // The other reasons do, passing their label.
            if (reason != 3) {
                host.trackStart(reasonName);
            }
        }
    }

    /**
     * Stores each window's duration in milliseconds under its window index. Unset or zero
     * durations stay non-positive after usToMs and are skipped, so an older cached value for that
     * index is kept. Entries are only added or overwritten here, never removed.
     */
    @Override
    public final void onTimelineChanged(androidx.media3.common.Timeline timeline, int reason) {
        androidx.media3.common.Timeline.Window timelineWindow = new androidx.media3.common.Timeline.Window();
        int windowCount = timeline.getWindowCount();
        for (int i = 0; i < windowCount; i++) {
            long durationMs = androidx.media3.common.util.Util.usToMs(timeline.getWindow(i, timelineWindow).durationUs);
            if (durationMs > 0L) {
                session.sessionState.getDurations().put(i, durationMs);
            }
        }
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
        // Volume boost and audio dynamics are reapplied each time the player reports a new audio
        // session id.
        PlaybackHostController host = session;
        host.applyVolumeBoost();
        host.applyAudioDynamics();
    }

    /**
     * Errors are ignored after release or while the audio renderer is being recreated. Otherwise
     * each stage runs only when the one before it did not take the error: subtitle drop, codec
     * switch, host recovery, then listener recovery. When all of them decline, loading stops and
     * the error is reported.
     */
    @Override
    public final void onPlayerError(androidx.media3.common.PlaybackException error) {
        PlaybackHostController host = session;
        if (!host.getReleased() && !host.getAudioRendererRecreating()) {
            PlaybackController playerHolder = host.playerHolder;
            ExoPlayer player = playerHolder.player;
            SubtitleFallback subtitleFallback = host.subtitleFallback;
            String message = error.getMessage();
            String errorCodeName = error.getErrorCodeName();
            Throwable cause = error.getCause();
            String causeMessage = cause != null ? cause.getMessage() : null;
            String causeName = cause != null ? cause.getClass().getName() : null;
            // Message, error code name, cause message and cause class name are joined with spaces
            // and lowercased, so the keyword checks are case-insensitive; a missing part becomes
            // an empty string. For example, a cause of class ParserException makes the text
            // contain parserexception.
            String details = ((message == null ? "" : message) + " " + errorCodeName + " "
                    + (causeMessage == null ? "" : causeMessage) + " " + (causeName == null ? "" : causeName))
                    .toLowerCase(Locale.ROOT);
            boolean subtitleFailure = details.contains("subtitle") || details.contains("webvtt")
                    || details.contains("vtt") || details.contains("textsample")
                    || details.contains("subtitledecoder") || details.contains("text renderer")
                    || details.contains("textoutput");
            boolean subtitleParseFailure = details.contains("parserexception")
                    && (details.contains("subtitle") || details.contains("webvtt") || details.contains("vtt"));
            // Subtitle failures: reload the current item once without its subtitle tracks.
            boolean subtitlesDropped = false;
            if (subtitleFailure || subtitleParseFailure) {
                ExoPlayer basePlayer = player;
                int index = basePlayer.getCurrentMediaItemIndex();
                if (index >= 0 && index < player.getMediaItemCount()) {
                    ExoPlayer exoPlayer = player;
                    androidx.media3.common.MediaItem mediaItem = exoPlayer.getMediaItemAt(index);
                    // Attempts are keyed by media id, or by index:N when the id is blank; for
                    // example, index:2 for the third item.
                    String itemKey = mediaItem.mediaId;
                    if (StringsKt.isBlank(itemKey)) {
                        itemKey = null;
                    }
                    if (itemKey == null) {
                        itemKey = "index:" + index;
                    }
                    LinkedHashSet attemptedItems = subtitleFallback.attemptedItems;
                    // The key is recorded before the rebuild, so each item gets one attempt. A
                    // failing rebuild or swap is not retried for that item, and a second subtitle
                    // error on it goes on to the codec stage.
                    if (!attemptedItems.contains(itemKey)) {
                        attemptedItems.add(itemKey);
                        androidx.media3.common.MediaItem itemWithoutSubtitles;
                        try {
                            androidx.media3.common.MediaItem.Builder builder = mediaItem.buildUpon();
                            builder.setSubtitleConfigurations(Collections.emptyList());
                            itemWithoutSubtitles = builder.build();
                        } catch (Throwable e) {
                            // A rebuild that throws leaves itemWithoutSubtitles null, and the
                            // reload is skipped.
                            itemWithoutSubtitles = null;
                        }
                        if (itemWithoutSubtitles != null) {
                            // Position and play intent are captured before the swap and restored
                            // after it. The player seeks only for a positive position,
                            // playWhenReady is put back, prepare runs only in state 1
                            // (STATE_IDLE), and play is called if the player was playing or meant
                            // to.
                            long position = basePlayer.getCurrentPosition();
                            if (position < 0L) {
                                position = 0L;
                            }
                            boolean resume = basePlayer.isPlaying() || exoPlayer.getPlayWhenReady();
                            try {
                                exoPlayer.replaceMediaItem(index, itemWithoutSubtitles);
                                if (position > 0L) {
                                    player.seekTo(index, position);
                                }
                                basePlayer.setPlayWhenReady(resume);
                                if (basePlayer.getPlaybackState() == 1) {
                                    basePlayer.prepare();
                                }
                                if (resume) {
                                    exoPlayer.play();
                                }
                                subtitlesDropped = true;
                            } catch (Throwable e) {
                                subtitlesDropped = false;
                            }
                        }
                    }
                }
            }
            String platform = host.getPlatform();
            if (subtitlesDropped) {
                PlaybackSession item = host.currentItem();
                if (item != null) {
                    ExoPlayer currentPlayer = playerHolder.player;
                    Map map = Collections.singletonMap("error", error.getErrorCodeName());
                    host.getAnalytics().track("subtitle_fallback", platform, item, currentPlayer, map);
                }
            } else {
                ExoPlayer currentPlayer = playerHolder.player;
                List itemRefs = host.sessionState.getItemRefs();
                CodecFallback codecFallback = host.codecFallback;
                boolean codecError;
                // Codes 4001, 4003, 4004 and 4005 are Media3's decoder init failed, decoding
                // failed, format exceeds capabilities and format unsupported. Other codes are
                // judged by searching the same lowercased text for decoder, codec or format
                // keywords.
                switch (error.errorCode) {
                    case 4001:
                    case 4003:
                    case 4004:
                    case 4005:
                        codecError = true;
                        break;
                    default: {
                        String errorMessage = error.getMessage();
                        String codeName = error.getErrorCodeName();
                        Throwable errorCause = error.getCause();
                        String errorCauseMessage = errorCause != null ? errorCause.getMessage() : null;
                        String errorCauseName = errorCause != null ? errorCause.getClass().getName() : null;
                        String errorDetails = ((errorMessage == null ? "" : errorMessage) + " " + codeName + " "
                                + (errorCauseMessage == null ? "" : errorCauseMessage) + " "
                                + (errorCauseName == null ? "" : errorCauseName)).toLowerCase(Locale.ROOT);
                        codecError = errorDetails.contains("decoder") || errorDetails.contains("codec")
                                || errorDetails.contains("format_exceeds")
                                || errorDetails.contains("format_unsupported");
                        break;
                    }
                }
                // Decoder failures: switch the current item to another codec variant.
                boolean codecSwitched = false;
                // Skipped while a codec swap is running, so an error raised during that swap
                // cannot start another one.
                if (codecError && !codecFallback.inProgress) {
                    ExoPlayer basePlayer = currentPlayer;
                    int index = basePlayer.getCurrentMediaItemIndex();
                    if (index >= 0 && index < itemRefs.size()) {
                        ItemRef ref = (ItemRef) itemRefs.get(index);
                        // The ref is first moved to the codec the fallback prefers for it, and
                        // that codec's ordinal then picks the target. Ordinal 0 tries a VP9
                        // variant and then H264, ordinal 1 tries H264 only, ordinal 2 picks none,
                        // and any other ordinal throws. For example, ordinal 0 with only H264
                        // variants selects the first H264 one.
                        ItemRef preferred = ref.withCodec(codecFallback.preferredCodec(ref));
                        int ordinal = preferred.codec.ordinal();
                        Iterable variants = preferred.variants;
                        CodecVariant variant = null;
                        if (ordinal == 0) {
                            for (Object candidate : variants) {
                                if (((CodecVariant) candidate).codec == VideoCodec.VP9) {
                                    variant = (CodecVariant) candidate;
                                    break;
                                }
                            }
                            if (variant == null) {
                                for (Object candidate : variants) {
                                    if (((CodecVariant) candidate).codec == VideoCodec.H264) {
                                        variant = (CodecVariant) candidate;
                                        break;
                                    }
                                }
                            }
                        } else if (ordinal == 1) {
                            for (Object candidate : variants) {
                                if (((CodecVariant) candidate).codec == VideoCodec.H264) {
                                    variant = (CodecVariant) candidate;
                                    break;
                                }
                            }
                        } else if (ordinal != 2) {
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                        if (variant != null) {
                            // The old override for this key is kept so that a failed swap can put
                            // it back. The new codec is stored before the item is even built.
                            LinkedHashMap codecOverrides = (LinkedHashMap) codecFallback.codecOverrides;
                            VideoCodec previousCodec = (VideoCodec) codecOverrides.get(ref.key());
                            String refKey = ref.key();
                            VideoCodec fallbackCodec = variant.codec;
                            codecOverrides.put(refKey, fallbackCodec);
                            ItemRef fallbackRef = ref.withCodec(fallbackCodec);
                            androidx.media3.common.MediaItem fallbackItem;
                            try {
                                String mediaId = fallbackRef.key();
                                String url = variant.url;
                                Uri uri = url == null ? null : Uri.parse(url);
                                VideoCodec tag = fallbackRef.codec;
                                String title = fallbackRef.title();
                                androidx.media3.common.MediaMetadata metadata = new androidx.media3.common.MediaMetadata.Builder()
                                        .setTitle(StringsKt.isBlank(title) ? "\u0412\u0438\u0434\u0435\u043e" : title).build();
                                androidx.media3.common.MediaItem.Builder builder = new androidx.media3.common.MediaItem.Builder()
                                        .setMediaId(mediaId).setMediaMetadata(metadata);
                                // URI, subtitles and codec tag are set only when the variant has a
                                // URL. Without one, the item keeps just its id and metadata.
                                if (uri != null) {
                                    builder.setUri(uri).setSubtitleConfigurations(fallbackRef.subtitles).setTag(tag);
                                }
                                fallbackItem = builder.build();
                            } catch (Throwable e) {
                                fallbackItem = null;
                            }
                            // When building threw, fallbackItem is null, and the else branch
                            // restores the saved override without touching the player.
                            if (fallbackItem != null) {
                                long position = basePlayer.getCurrentPosition();
                                if (position < 0L) {
                                    position = 0L;
                                }
                                boolean resume = basePlayer.isPlaying() || currentPlayer.getPlayWhenReady();
                                // inProgress is raised for the whole swap. It is lowered both in
                                // the failure path's finally and after the try, so it is false
                                // once this block ends either way.
                                codecFallback.inProgress = true;
                                try {
                                    ExoPlayer exoPlayer = currentPlayer;
                                    exoPlayer.replaceMediaItem(index, fallbackItem);
                                    if (position > 0L) {
                                        currentPlayer.seekTo(index, position);
                                    }
                                    basePlayer.setPlayWhenReady(resume);
                                    if (basePlayer.getPlaybackState() == 1) {
                                        basePlayer.prepare();
                                    }
                                    if (resume) {
                                        exoPlayer.play();
                                    }
                                    codecSwitched = true;
                                } catch (Throwable e) {
                                    // A failed swap restores the override map exactly: the saved
                                    // codec is put back, or the key is removed if there was none.
                                    try {
                                        String key = ref.key();
                                        if (previousCodec != null) {
                                            codecOverrides.put(key, previousCodec);
                                        } else {
                                            codecOverrides.remove(key);
                                        }
                                    } finally {
                                        codecFallback.inProgress = false;
                                    }
                                }
                                codecFallback.inProgress = false;
                            } else {
                                String key = ref.key();
                                if (previousCodec != null) {
                                    codecOverrides.put(key, previousCodec);
                                } else {
                                    codecOverrides.remove(key);
                                }
                            }
                        }
                    }
                }
                if (codecSwitched) {
                    PlaybackSession item = host.currentItem();
                    if (item != null) {
                        ExoPlayer eventPlayer = playerHolder.player;
                        Map map = Collections.singletonMap("error", error.getErrorCodeName());
                        host.getAnalytics().track("codec_fallback", platform, item, eventPlayer, map);
                    }
                } else if (!host.tryRecoverFromError(error)) {
                    ExoPlayer recoveryPlayer = playerHolder.player;
                    if (host.playerListeners.handlePlayerError(recoveryPlayer, error)) {
                        PlaybackSession item = host.currentItem();
                        if (item != null) {
                            ExoPlayer eventPlayer = playerHolder.player;
                            Map map = Collections.singletonMap("error", error.getErrorCodeName());
                            host.getAnalytics().track("playback_recovery_scheduled", platform, item, eventPlayer, map);
                        }
                    } else {
                        host.setLoading(false);
                        host.reportPlaybackError(error, "playback");
                    }
                }
            }
        }
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Only the pause direction is handled. A null retry job counts as inactive, so loading is
        // cleared in that case.
        if (!playWhenReady) {
            // A pause clears buffering unless the domain failover's retry job is still active.
            kotlinx.coroutines.Job job = session.getDomainFailover().getRetryJob();
            if (job == null || !job.isActive()) {
                session.setLoading(false);
            }
        }
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // The loading indicator is refreshed on every state change. The rest runs only for state
        // 4, Media3's STATE_ENDED.
        PlaybackHostController host = session;
        host.updateLoadingIndicator();
        if (playbackState == 4) {
            PlaybackSession endedItem = host.currentItem();
            // The ended item is marked watched under the same conditions an automatic advance
            // uses, since no further transition follows the final item.
            if (endedItem != null && endedItem.trackWatched) {
                String key = endedItem.watchKey;
                if (key != null) {
                    if (WatchHistory.isEnabled(host.context)) {
                        host.watchedKeys.add(key);
                    }
                }
            }
            PlaybackSession item = host.currentItem();
            if (item != null) {
                SessionState sessionState = host.sessionState;
                // Source is the request's apiBaseUrl only for items that do not track watch state.
                // Other items, a null request or a null base URL give an empty string.
                String source = "";
                if (!item.trackWatched) {
                    NativePlaybackOpenRequest currentRequest = sessionState.getRequest();
                    String sourceName = currentRequest != null ? currentRequest.apiBaseUrl : null;
                    if (sourceName != null) {
                        source = sourceName;
                    }
                }
                host.getProgressSync().startSession(item, source);
                NativePlaybackOpenRequest request = sessionState.getRequest();
                // True when the ended episode is the last playlist entry and no next episode is known.
                boolean seriesFinished;
                // Worked case: a series request ending at index 4 of 5 player items, where the
                // last ref's item has the same franchiseId and season, gives true. A different
                // season, a missing last ref or item, any earlier index, a non-series item or a
                // null request gives false.
                if (request != null
                        && Intrinsics.areEqual(item.contentType, "series")) {
                    PlaybackController playerHolder = host.playerHolder;
                    int index = playerHolder.player.getCurrentMediaItemIndex();
                    int count = playerHolder.player.getMediaItemCount();
                    seriesFinished = true;
                    if (index == count - 1) {
                        List itemRefs = sessionState.getItemRefs();
                        ItemRef lastRef = itemRefs.isEmpty() ? null : (ItemRef) itemRefs.get(itemRefs.size() - 1);
                        if (lastRef != null) {
                            PlaybackSession lastItem = lastRef.item;
                            if (lastItem == null || lastItem.franchiseId != item.franchiseId
                                    || !Intrinsics.areEqual(lastItem.season, item.season)) {
                                seriesFinished = false;
                            }
                        } else {
                            seriesFinished = false;
                        }
                    } else {
                        seriesFinished = false;
                    }
                } else {
                    seriesFinished = false;
                }
                host.onPlaybackEnded(item, seriesFinished);
            }
        }
    }
}
