package app.playback;

import android.net.Uri;

import androidx.media3.exoplayer.ExoPlayer;

import H3.S3_2;
import codec.CodecFallback;
import history.WatchHistory;
import overlay.StatsOverlay;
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

/**
 * Reacts to player events on behalf of one PlaybackHostController. Every handler works through the
 * `session` field and keeps no state of its own.
 */
public final class PlaybackListener implements androidx.media3.common.Player.Listener {
    public final PlaybackHostController session;

    public PlaybackListener(PlaybackHostController session) {
        this.session = session;
    }

    @Override
    public final void A(androidx.media3.common.Tracks tracks) {
        PlaybackHostController host = session;
        // The counter goes up and trackSnapshot is cleared even when track updates are blocked, so
        // a stale snapshot never outlives a track change.
        host.tracksChangedCount += 1L;
        host.trackSnapshot = null;
        if (!host.isTrackUpdateBlocked()) {
            // Preferred tracks are re-applied only while the user has not picked tracks by hand,
            // so a manual choice survives later track changes.
            if (!host.hasManualTrackSelection) {
                host.applyPreferredTracks();
            }
            host.syncTrackState();
            host.refreshTrackUi(true);
            host.applyDynamics();
            StatsOverlay overlay = host.overlay;
            if (overlay != null) {
                overlay.refresh();
            }
            PlaybackItem item = host.currentItem();
            if (item != null) {
                host.callbacks.onItemChanged(item);
            }
        }
    }

    @Override
    public final void I(int reason, androidx.media3.common.MediaItem mediaItem) {
        // With reason 1, the key saved for the item being left counts as watched, but only when
        // watch history is enabled.
        if (reason == 1) {
            String lastKey = session.lastWatchKey;
            if (lastKey != null) {
                if (WatchHistory.isEnabled(session.context)) {
                    session.watchedKeys.add(lastKey);
                }
            }
        }
        List itemRefs = (List) session.sessionState.itemRefs;
        int currentIndex = ((app.media3.B_2) session.playerHolder.player).l0();
        // currentIndex can fall outside itemRefs, for example -1 or past the end. In that case no
        // ref is used and lastWatchKey becomes null.
        ItemRef currentRef = currentIndex >= 0 && currentIndex < itemRefs.size()
                ? (ItemRef) itemRefs.get(currentIndex) : null;
        String watchKey = null;
        if (currentRef != null) {
            PlaybackItem refItem = currentRef.item;
            if (refItem != null && refItem.trackWatched) {
                watchKey = refItem.watchKey;
            }
        }
        // Only items with trackWatched keep a key here, so an untracked item clears the previous
        // one.
        session.lastWatchKey = watchKey;
        session.pendingResume = null;
        session.trackSnapshot = null;
        session.wakeLock.release();
        session.syncSelection(((app.media3.B_2) session.playerHolder.player).l0());
        session.updateItemInfo(((app.media3.B_2) session.playerHolder.player).l0());
        session.applyPreferredTracks();
        String reasonName;
        // Maps reason codes to analytics names. Any code other than 0 to 3 is logged as "unknown".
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
        PlaybackItem item = session.currentItem();
        if (item != null) {
            PlaybackHostController host = session;
            host.callbacks.onItemChanged(item);
            // Progress is reported only for series items reached through reasons 1 or 2, not for
            // repeat or playlist changes.
            if ((reason == 1 || reason == 2) && Intrinsics.areEqual(item.type, "series")) {
                long duration = host.durationAt(((app.media3.B_2) host.playerHolder.player).l0());
                WatchProgressTracker tracker = host.progressTracker;
                PlaybackItem resolved = host.sessionState.resolve(item);
                long currentPosition = ((app.media3.B_2) host.playerHolder.player).s1();
                long position = 0L;
                // A negative position is reported as 0.
                if (currentPosition >= 0L) {
                    position = currentPosition;
                }
                // Nothing is reported while the tracker is disabled, or when its lastItemId
                // already equals the resolved item's id.
                if (!tracker.disabled && !Intrinsics.areEqual(tracker.lastItemId, resolved.id)) {
                    tracker.updateProgress(resolved, position, duration);
                    if (tracker.isCompleted(resolved, position, duration)) {
                        String source = null;
                        Function0 sourceProvider = tracker.sourceProvider;
                        if (sourceProvider != null) {
                            source = (String) sourceProvider.invoke();
                        }
                        // A missing provider, or a null result from it, is passed on as an empty
                        // source.
                        tracker.markCompleted(resolved, source == null ? "" : source);
                    } else {
                        ProgressUpdate update = tracker.buildProgress(resolved, position, duration);
                        if (update != null) {
                            tracker.submit(update, true);
                        }
                    }
                }
            }
            String platform = host.platform;
            ExoPlayer player = host.playerHolder.player;
            Map<String, String> params = new LinkedHashMap<>();
            params.put("platform", platform);
            params.put("reason", reasonName);
            host.analytics.logEvent("episode_changed", platform, item, player, params);
            // Playlist changes (reason 3) are logged, but onEpisodeChanged is not called for them.
            if (reason != 3) {
                host.onEpisodeChanged(reasonName);
            }
        }
    }

    @Override
    public final void J(androidx.media3.common.Timeline timeline, int reason) {
        androidx.media3.common.Timeline.Window timelineWindow = new androidx.media3.common.Timeline.Window();
        int windowCount = timeline.o();
        for (int i = 0; i < windowCount; i++) {
            // Only positive durations are stored, keyed by window index. Windows with a zero or
            // unknown duration leave any earlier entry for that index as it was.
            long durationMs = i0.M_2.k0(timeline.m(i, timelineWindow, 0L).m);
            if (durationMs > 0L) {
                ((LinkedHashMap) session.sessionState.resumePositions).put(i, durationMs);
            }
        }
    }

    @Override
    public final void c(int repeatMode) {
        PlaybackHostController host = session;
        host.applyVolumeBoost();
        host.applyDynamics();
    }

    @Override
    public final void e(androidx.media3.common.PlaybackException error) {
        PlaybackHostController host = session;
        // While released or switching sources, errors are ignored entirely. Otherwise the order
        // is: drop subtitles, then switch codec, then try an alternate source, then schedule
        // recovery, and finally report the error.
        if (!host.released && !host.switchingSource) {
            PlaybackController playerHolder = host.playerHolder;
            ExoPlayer player = playerHolder.player;
            SubtitleFallback subtitleFallback = host.subtitleFallback;
            String message = error.getMessage();
            String errorCodeName = error.getErrorCodeName();
            Throwable cause = error.getCause();
            String causeMessage = cause != null ? cause.getMessage() : null;
            String causeName = cause != null ? cause.getClass().getName() : null;
            // Message, code name, cause message and cause class are joined into one string. It is
            // lowercased with Locale.ROOT so the keyword checks below do not depend on the device
            // locale.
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
                app.media3.B_2 basePlayer = (app.media3.B_2) player;
                int index = basePlayer.l0();
                if (index >= 0 && index < ((S3_2) player).U0()) {
                    S3_2 exoPlayer = (S3_2) player;
                    androidx.media3.common.MediaItem mediaItem = exoPlayer.getMediaItemAt(index);
                    String itemKey = mediaItem.a;
                    if (StringsKt.isBlank(itemKey)) {
                        itemKey = null;
                    }
                    // A blank media id falls back to the position, for example "index:2". The
                    // one-try rule then applies per position.
                    if (itemKey == null) {
                        itemKey = "index:" + index;
                    }
                    LinkedHashSet attemptedItems = subtitleFallback.attemptedItems;
                    // Each key is tried only once. A later subtitle error for the same item skips
                    // this branch and goes on to the codec and retry paths.
                    if (!attemptedItems.contains(itemKey)) {
                        attemptedItems.add(itemKey);
                        androidx.media3.common.MediaItem itemWithoutSubtitles;
                        try {
                            androidx.media3.common.MediaItem.Builder builder = mediaItem.a();
                            builder.h = com.google.common.collect.ImmutableList.j(Collections.emptyList());
                            itemWithoutSubtitles = builder.a();
                        } catch (Throwable e) {
                            itemWithoutSubtitles = null;
                        }
                        if (itemWithoutSubtitles != null) {
                            long position = basePlayer.s1();
                            if (position < 0L) {
                                position = 0L;
                            }
                            // resume is read before the item is replaced, so the play state from
                            // before the error is restored afterwards.
                            boolean resume = basePlayer.B() || exoPlayer.X();
                            try {
                                exoPlayer.u0(index, itemWithoutSubtitles);
                                if (position > 0L) {
                                    ((S3_2) player).y1(index, position, false);
                                }
                                basePlayer.k(resume);
                                if (basePlayer.K() == 1) {
                                    basePlayer.c();
                                }
                                if (resume) {
                                    exoPlayer.d();
                                }
                                subtitlesDropped = true;
                            } catch (Throwable e) {
                                // A failed swap is treated as no fallback, and handling continues
                                // with the codec path.
                                subtitlesDropped = false;
                            }
                        }
                    }
                }
            }
            String platform = host.platform;
            if (subtitlesDropped) {
                PlaybackItem item = host.currentItem();
                if (item != null) {
                    ExoPlayer currentPlayer = playerHolder.player;
                    Map map = Collections.singletonMap("error", error.getErrorCodeName());
                    host.analytics.logEvent("subtitle_fallback", platform, item, currentPlayer, map);
                }
            } else {
                ExoPlayer currentPlayer = playerHolder.player;
                List itemRefs = (List) host.sessionState.itemRefs;
                CodecFallback codecFallback = host.codecFallback;
                boolean codecError;
                // These codes always count as codec errors. Any other code is judged by the
                // keywords in its text.
                switch (error.i) {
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
                // The inProgress flag stops an error raised during a switch from starting another
                // switch.
                if (codecError && !codecFallback.inProgress) {
                    app.media3.B_2 basePlayer = (app.media3.B_2) currentPlayer;
                    int index = basePlayer.l0();
                    if (index >= 0 && index < itemRefs.size()) {
                        ItemRef ref = (ItemRef) itemRefs.get(index);
                        ItemRef preferred = ref.withCodec(codecFallback.preferredCodec(ref));
                        int ordinal = preferred.codec.ordinal();
                        Iterable variants = preferred.variants;
                        CodecVariant variant = null;
                        // Ordinal 0 tries VP9 first, then H264. Ordinal 1 tries only H264. Ordinal
                        // 2 picks no variant, so no switch happens.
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
                            LinkedHashMap codecOverrides = (LinkedHashMap) codecFallback.codecOverrides;
                            VideoCodec previousCodec = (VideoCodec) codecOverrides.get(ref.key());
                            String refKey = ref.key();
                            VideoCodec fallbackCodec = variant.codec;
                            // The override is recorded before the item is built. Each failure path
                            // below puts back previousCodec, or removes the key if there was none.
                            codecOverrides.put(refKey, fallbackCodec);
                            ItemRef fallbackRef = ref.withCodec(fallbackCodec);
                            androidx.media3.common.MediaItem fallbackItem;
                            try {
                                f0.B_2 clipping = new f0.B_2();
                                f0.E_2 drm = new f0.E_2();
                                List streamKeys = Collections.EMPTY_LIST;
                                f0.G_2 live = new f0.G_2();
                                f0.J_2 requestMetadata = f0.J_2.d;
                                String mediaId = fallbackRef.key();
                                String url = variant.url;
                                Uri uri = url == null ? null : Uri.parse(url);
                                VideoCodec tag = fallbackRef.codec;
                                androidx.media3.common.MediaMetadata metadataBuilder = new androidx.media3.common.MediaMetadata();
                                String title = fallbackRef.title();
                                // A blank title gets a fixed placeholder title.
                                metadataBuilder.a = StringsKt.isBlank(title) ? "\u0412\u0438\u0434\u0435\u043e" : title;
                                androidx.media3.common.MediaMetadata.Builder metadata = new androidx.media3.common.MediaMetadata.Builder(metadataBuilder);
                                com.google.common.collect.ImmutableList subtitles = com.google.common.collect.ImmutableList.j(fallbackRef.subtitles);
                                n2.g.t(drm.b == null || drm.a != null);
                                f0.I localConfiguration = uri != null
                                        ? new f0.I(uri, null, drm.a != null ? new f0.F_2(drm) : null, null,
                                        streamKeys, null, subtitles, tag, -9223372036854775807L) : null;
                                fallbackItem = new androidx.media3.common.MediaItem(mediaId, new f0.D_2(clipping), localConfiguration,
                                        new f0.H_2(live), metadata, requestMetadata);
                            } catch (Throwable e) {
                                fallbackItem = null;
                            }
                            if (fallbackItem != null) {
                                long position = basePlayer.s1();
                                if (position < 0L) {
                                    position = 0L;
                                }
                                boolean resume = basePlayer.B() || ((S3_2) currentPlayer).X();
                                codecFallback.inProgress = true;
                                try {
                                    S3_2 exoPlayer = (S3_2) currentPlayer;
                                    exoPlayer.u0(index, fallbackItem);
                                    if (position > 0L) {
                                        ((S3_2) currentPlayer).y1(index, position, false);
                                    }
                                    basePlayer.k(resume);
                                    if (basePlayer.K() == 1) {
                                        basePlayer.c();
                                    }
                                    if (resume) {
                                        exoPlayer.d();
                                    }
                                    codecSwitched = true;
                                } catch (Throwable e) {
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
                                // inProgress is cleared on both the success and failure paths.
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
                    PlaybackItem item = host.currentItem();
                    if (item != null) {
                        ExoPlayer eventPlayer = playerHolder.player;
                        Map map = Collections.singletonMap("error", error.getErrorCodeName());
                        host.analytics.logEvent("codec_fallback", platform, item, eventPlayer, map);
                    }
                } else if (!host.retryWithAlternateSource(error)) {
                    ExoPlayer recoveryPlayer = playerHolder.player;
                    if (host.recoveryScheduler.schedule(recoveryPlayer, error)) {
                        PlaybackItem item = host.currentItem();
                        if (item != null) {
                            ExoPlayer eventPlayer = playerHolder.player;
                            Map map = Collections.singletonMap("error", error.getErrorCodeName());
                            host.analytics.logEvent("playback_recovery_scheduled", platform, item, eventPlayer, map);
                        }
                    } else {
                        host.setBuffering(false);
                        PlaybackHostController.reportError(host, error, "playback");
                    }
                }
            }
        }
    }

    @Override
    public final void t(int reason, boolean playWhenReady) {
        if (!playWhenReady) {
            // A pause clears buffering unless a countdown job is present and its b() check holds.
            kotlinx.coroutines.Job job = session.countdown.job;
            if (job == null || !job.isActive()) {
                session.setBuffering(false);
            }
        }
    }

    @Override
    public final void y(int playbackState) {
        PlaybackHostController host = session;
        // Playback state is refreshed for every state change, not only when playback ends.
        host.updatePlaybackState();
        if (playbackState == 4) {
            PlaybackItem endedItem = host.currentItem();
            if (endedItem != null && endedItem.trackWatched) {
                String key = endedItem.watchKey;
                if (key != null) {
                    if (WatchHistory.isEnabled(host.context)) {
                        host.watchedKeys.add(key);
                    }
                }
            }
            PlaybackItem item = host.currentItem();
            if (item != null) {
                SessionState sessionState = host.sessionState;
                String source = "";
                // Tracked items complete with an empty source. Untracked items use the request's
                // sourceName, or an empty string when it is absent.
                if (!item.trackWatched) {
                    PlaybackRequest currentRequest = (PlaybackRequest) sessionState.request;
                    String sourceName = currentRequest != null ? currentRequest.sourceName : null;
                    if (sourceName != null) {
                        source = sourceName;
                    }
                }
                host.progressTracker.markCompleted(item, source);
                PlaybackRequest request = (PlaybackRequest) sessionState.request;
                // True when the ended episode is the last playlist entry and no next episode is known.
                boolean seriesFinished;
                if ((request != null ? request.nextEpisode : null) == null
                        && Intrinsics.areEqual(item.type, "series")) {
                    PlaybackController playerHolder = host.playerHolder;
                    int index = ((app.media3.B_2) playerHolder.player).l0();
                    int count = ((S3_2) playerHolder.player).U0();
                    seriesFinished = true;
                    // Example: with 5 entries, only index 4 can finish the series. Even then, the
                    // last itemRef must match the ended item's seriesId and season.
                    if (index == count - 1) {
                        List itemRefs = (List) sessionState.itemRefs;
                        ItemRef lastRef = itemRefs.isEmpty() ? null : (ItemRef) itemRefs.get(itemRefs.size() - 1);
                        if (lastRef != null) {
                            PlaybackItem lastItem = lastRef.item;
                            if (lastItem == null || !Intrinsics.areEqual(lastItem.seriesId, item.seriesId)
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
