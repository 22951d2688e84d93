/*
 * Runnable posted by DlnaRelayService; its action code picks one of three jobs: report the end of
 * playback through the service's reporter, run one poll of the DLNA renderer, or show the current
 * shared status as a long toast. A poll reads position and transport state through two UPnP
 * actions. It writes the results into the service's static status, position, duration and resume
 * fields, and into its instance report and flags, and it feeds the progress reporter. A
 * ProgressState kept on the service across polls notices that playback reached the end and then
 * stopped; the poll then either calls stopWithMessage or, with auto_next on, resolves the next
 * episode from the launch intent and hands a rebuilt intent to startCast. A pending resume
 * position is retried by Seek on each poll until it is confirmed or five attempts have been made.
 */
package app.media;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import app.api.HttpRequestBuilder;
import app.helpers.LiftHelpers;
import app.player.PlayerUtils;
import io.lift.app.cast.DlnaRelayService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.LongRange;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;

/**
 * Task posted by the relay service: 0 reports the end of playback, 1 polls the renderer,
 * any other value shows the current status as a toast.
 */
public final class PlaybackPollTask implements Runnable {
    /**
     * Branch selector read by run(): 0, 1 or any other value, fixed when the task is built.
     */
    public final int action;
    /**
     * Relay service whose static fields and instance state run() reads and updates; the task keeps
     * no state of its own between runs.
     */
    public final DlnaRelayService service;

    /**
     * Only stores the service and the action code; nothing happens until the task is executed.
     */
    public PlaybackPollTask(DlnaRelayService service, int action) {
        this.action = action;
        this.service = service;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each branch ends the run. The poll branch makes up to two blocking renderer calls, and
        // more blocking network work when it advances to the next episode, on whatever thread
        // executes this task.
        switch (this.action) {
            case 0: {
                String currentStatus = DlnaRelayService.status;
                // Action 0 passes progress code 3 to the service's reporter; what the code means
                // is decided inside ProgressReporter.
                ProgressReporter.reportProgress(this.service.getReporter(), 3);
                return;
            }
            // Action 1 is one renderer poll; it does nothing without a session and refreshes only
            // the status detail without a device.
            case 1: {
                DlnaRelayService relay = this.service;
                // Unit marks success in the Result-style checks below. The same object is reused
                // for the transport call, so it becomes a failure only if GetTransportInfo throws.
                Object tempResult = Unit.INSTANCE;
                // Both renderer actions take no arguments, so one empty map serves them.
                Map noArgs = MapsKt.emptyMap();
                CastSession session = relay.session;
                if (session != null) {
                    // The session's own position and title are copied into the shared status
                    // first, before any renderer call can fail.
                    DlnaRelayService.position = session.position;
                    DlnaRelayService.statusDetail = relay.buildStatusText() + "\n\n" + session.getTitle();
                    DlnaDevice device = relay.device;
                    if (device != null) {
                        // Both values stay null unless GetPositionInfo succeeds, and null means
                        // unknown for the rest of the poll.
                        Long position = null;
                        Long trackDuration = null;
                        Object positionResult;
                        try {
                            // RelTime and TrackDuration come from one GetPositionInfo call and
                            // pass through parseHmsToSeconds; a null result is treated as an
                            // unknown value below.
                            Map positionInfo = DownloadCleanup.invokeAction(device, "GetPositionInfo", noArgs);
                            position = DlnaRelayService.parseHmsToSeconds((String) positionInfo.get("RelTime"));
                            trackDuration = DlnaRelayService.parseHmsToSeconds((String) positionInfo.get("TrackDuration"));
                            if (position != null) {
                                // Only a known position updates the shared resume position, so a
                                // poll that fails keeps the last value that was read.
                                DlnaRelayService.resumePosition = position.longValue();
                                positionResult = tempResult;
                            } else {
                                // A missing position yields null rather than a failure, so it adds
                                // nothing to the error message.
                                positionResult = null;
                            }
                        } catch (Throwable th) {
                            // Any throwable from the call, including a failed cast of a returned
                            // value, is captured, so the transport query still runs.
                            positionResult = kotlin.ResultKt.createFailure(th);
                        }
                        // The failure, if any, is unwrapped so its message can be prefixed with
                        // the name of the action that failed.
                        Throwable th = positionResult instanceof Result.Failure
                                ? ((Result.Failure) positionResult).exception : null;
                        // message collects the error texts of both calls and stays empty when
                        // neither call throws.
                        String message = th != null ? "GetPositionInfo: " + th.getMessage() : "";
                        Object transportState = null;
                        Object transportStatus = null;
                        // error becomes true only when the renderer returns a
                        // CurrentTransportStatus other than OK; a missing status or a failed call
                        // leaves it false.
                        boolean error = false;
                        try {
                            Map transport = DownloadCleanup.invokeAction(device, "GetTransportInfo", noArgs);
                            transportState = transport.get("CurrentTransportState");
                            transportStatus = transport.get("CurrentTransportStatus");
                            String status = (String) transportStatus;
                            if (status != null) {
                                error = !status.equals("OK");
                            }
                        } catch (Throwable th2) {
                            tempResult = kotlin.ResultKt.createFailure(th2);
                        }
                        Throwable th2 = tempResult instanceof Result.Failure
                                ? ((Result.Failure) tempResult).exception : null;
                        if (th2 != null) {
                            // The transport failure text is appended after any position failure,
                            // so both can appear in the report.
                            message = message + " GetTransportInfo: " + th2.getMessage();
                        }
                        // The renderer's track duration replaces the shared duration only when it
                        // is positive and the launch intent sets neither test_known_duration nor
                        // dlna_mp4. Example: TrackDuration 1420 with no such extra sets duration
                        // to 1420; with dlna_mp4 set, the source duration is kept.
                        if (trackDuration != null && trackDuration.longValue() > 0L) {
                            Intent lastIntent = DlnaRelayService.lastIntent;
                            if (lastIntent == null || !lastIntent.getBooleanExtra("test_known_duration", false)) {
                                Intent lastIntent2 = DlnaRelayService.lastIntent;
                                if (lastIntent2 == null || !lastIntent2.getBooleanExtra("dlna_mp4", false)) {
                                    DlnaRelayService.duration = trackDuration.longValue();
                                }
                            }
                        }
                        // stateText keeps the raw transport state for the reconnect warning and
                        // the end detection below.
                        String stateText = (String) transportState;
                        // Missing values print as ? in the report, and known numbers print as
                        // seconds.
                        Object durationText = "?";
                        String stateLabel = stateText == null ? "?" : stateText;
                        String statusLabel = (String) transportStatus;
                        if (statusLabel == null) {
                            statusLabel = "?";
                        }
                        Object positionText = position == null ? "?" : position;
                        if (trackDuration != null) {
                            durationText = trackDuration;
                        }
                        long sourceDuration = DlnaRelayService.duration;
                        // transportReport is a diagnostic line with state, status, position and
                        // both durations, followed by any error text on the next line.
                        relay.transportReport = "ТВ: " + stateLabel + "; статус: " + statusLabel + "; позиция: "
                                + positionText + " с; длительность ТВ: " + durationText
                                + " с; длительность источника: " + sourceDuration + " с\n" + message;
                        // The status detail is rebuilt after the transport report and duration
                        // were updated, so it reflects this poll's service state.
                        DlnaRelayService.statusDetail = relay.buildStatusText() + "\n\n" + session.getTitle();
                        // Progress goes to the reporter only while the renderer plays or pauses
                        // without error, with a known position, and with no resume pending or
                        // failed. Positions read before a pending resume seek is confirmed are
                        // therefore not reported.
                        if (!error && !relay.resumeFailed && relay.resumeAt < 0L
                                && CollectionsKt.contains(CollectionsKt.listOf("PLAYING", "PAUSED_PLAYBACK"), transportState)
                                && position != null) {
                            relay.getReporter().updateProgress(position.longValue(), DlnaRelayService.duration);
                        }
                        // A PLAYING state with an OK status starts the tracker, if one exists, and
                        // sets paused, which keeps the 25-second warning below from firing.
                        if (Intrinsics.areEqual(transportState, "PLAYING") && !error) {
                            HttpRequestBuilder tracker = relay.tracker;
                            if (tracker != null) {
                                tracker.start();
                            }
                            relay.paused = true;
                            // While reconnecting, the warning status set earlier is kept instead
                            // of the playback status.
                            if (!relay.reconnecting) {
                                DlnaRelayService.status = "Воспроизведение: " + device.name + relay.selectionNotice;
                            }
                        }
                        // If no healthy PLAYING has been seen within 25000 ms of startTime on the
                        // elapsedRealtime clock, a warning status is set once. reconnecting then
                        // stays true, so the warning is not repeated. Example: startTime 1000 and
                        // now 26500 gives 25500, which is over the limit.
                        if (!relay.paused && !relay.reconnecting && SystemClock.elapsedRealtime() - relay.startTime > 25000L) {
                            relay.reconnecting = true;
                            DlnaRelayService.status = "ТВ не подтвердил воспроизведение потока. Состояние: "
                                    + (stateText == null ? "нет ответа" : stateText)
                                    + ". Проверьте телевизор и локальную сеть.";
                        }
                        // A non-OK transport status overrides any status written above in this
                        // poll.
                        if (error) {
                            DlnaRelayService.status = "Телевизор сообщил ошибку воспроизведения. Состояние: " + transportState;
                        }
                        // ProgressState lives on the service and is updated in place, so the end
                        // detection can compare this poll with earlier ones.
                        ProgressState state = relay.progress;
                        // A null state becomes empty, so the comparisons below match neither
                        // PLAYING nor STOPPED and fall to the clearing branch.
                        if (stateText == null) {
                            stateText = "";
                        }
                        // For end detection, trackDuration is swapped for the shared duration
                        // whenever test_known_duration or dlna_mp4 is set. This mirrors the rule
                        // that kept the renderer value out of the shared duration; otherwise the
                        // renderer's own value is used and may be null.
                        Intent lastIntent3 = DlnaRelayService.lastIntent;
                        if (lastIntent3 == null || !lastIntent3.getBooleanExtra("test_known_duration", false)) {
                            Intent lastIntent4 = DlnaRelayService.lastIntent;
                            if (lastIntent4 != null && lastIntent4.getBooleanExtra("dlna_mp4", false)) {
                                trackDuration = DlnaRelayService.duration;
                            }
                        } else {
                            trackDuration = DlnaRelayService.duration;
                        }
                        // now uses the elapsedRealtime millisecond clock, the same one stored in
                        // endTimeUs.
                        long now = SystemClock.elapsedRealtime();
                        boolean eligible;
                        // End detection runs only while casting with no finished or busy flag, no
                        // pending resume, no transport error and a blank stream error. Otherwise
                        // the tracked state is reset on every poll.
                        if (DlnaRelayService.casting && !relay.finished && !relay.busy && relay.resumeAt < 0L && !error) {
                            String streamError = session.errorMessage;
                            eligible = StringsKt.isBlank(streamError == null ? "" : streamError);
                        } else {
                            eligible = false;
                        }
                        if (!eligible) {
                            state.reset();
                        } else if (!state.seeking) {
                            if (stateText.equals("PLAYING")) {
                                // A PLAYING poll clears the count of STOPPED readings.
                                state.errorCount = 0;
                                if (position != null) {
                                    // finished is set once the position has moved past the value
                                    // stored on the previous poll, showing that the stream really
                                    // advanced. startTimeUs then stores this poll's position for
                                    // the next comparison.
                                    if (state.startTimeUs >= 0L && position > state.startTimeUs) {
                                        state.finished = true;
                                    }
                                    state.startTimeUs = position;
                                    // Playback counts as reaching the end when the position is within the last seconds of the track
                                    if (state.finished && trackDuration != null && trackDuration.longValue() > 0L
                                            && new LongRange(Math.max(trackDuration.longValue() - 4, 0L),
                                            trackDuration.longValue() + 1L).contains(position.longValue())) {
                                        // endTimeUs records when a PLAYING poll fell inside the
                                        // end window, which runs from four seconds before to one
                                        // second after the duration, clamped at zero. With
                                        // duration 1200 the window is 1196 to 1201, so position
                                        // 1198 sets the mark and 1190 clears it to -1.
                                        state.endTimeUs = now;
                                    } else {
                                        state.endTimeUs = -1L;
                                    }
                                } else {
                                    // An unknown position while playing clears the end mark, since
                                    // nearness to the end cannot be checked.
                                    state.endTimeUs = -1L;
                                }
                            } else if (stateText.equals("STOPPED")) {
                                // A STOPPED poll counts as the natural end only if the end window
                                // was seen, finished is set, and 0 to 15000 ms have passed since
                                // the mark.
                                long endReachedAt = state.endTimeUs;
                                if (endReachedAt >= 0L) {
                                    long sinceEnd = now - endReachedAt;
                                    if (0L <= sinceEnd && sinceEnd < 15001L && state.finished) {
                                        // Two such STOPPED polls are needed, so a single stray
                                        // STOPPED reading at the end does not finish the session.
                                        // Example: end mark at 100000 ms and STOPPED at 103000 and
                                        // 106000 triggers on the second poll.
                                        if (++state.errorCount >= 2) {
                                            state.seeking = true;
                                            // The reporter gets progress code 1, except when the
                                            // earlier resume seek was given up.
                                            if (!relay.resumeFailed) {
                                                ProgressReporter.reportProgress(relay.getReporter(), 1);
                                            }
                                            Intent launchIntent = DlnaRelayService.lastIntent;
                                            // Without a launch intent there is nothing to continue
                                            // from, and the task returns without calling
                                            // stopWithMessage; seeking stays set.
                                            if (launchIntent == null) {
                                                return;
                                            }
                                            // Advancing needs the auto_next preference and a
                                            // non-blank selected_episode; otherwise control falls
                                            // through to the plain finished message.
                                            if (relay.getApplicationContext().getSharedPreferences("cast_playback", 0)
                                                    .getBoolean("auto_next", false)) {
                                                String selectedEpisode = launchIntent.getStringExtra("selected_episode");
                                                if (selectedEpisode != null && !StringsKt.isBlank(selectedEpisode)) {
                                                    try {
                                                        // offline_cast chooses between a playlist built from
                                                        // completed downloads and one loaded over the
                                                        // network.
                                                        boolean offline = launchIntent.getBooleanExtra("offline_cast", false);
                                                        FranchiseCatalog catalog;
                                                        if (offline) {
                                                            catalog = sources.CastSources.buildOfflinePlaylist(relay,
                                                                    launchIntent.getIntExtra("franchise_playlist", 0));
                                                        } else {
                                                            // An online load needs the franchise_playlist id and
                                                            // the franchise_api extra, which becomes empty when
                                                            // missing.
                                                            int playlistId = launchIntent.getIntExtra("franchise_playlist", 0);
                                                            String franchiseApi = launchIntent.getStringExtra("franchise_api");
                                                            if (franchiseApi == null) {
                                                                franchiseApi = "";
                                                            }
                                                            StreamListLoader loader = new StreamListLoader(playlistId, relay, franchiseApi, null);
                                                            // runBlocking waits for the loader on the current
                                                            // thread, so this poll does not return until the
                                                            // catalog arrives or the loader throws.
                                                            catalog = (FranchiseCatalog) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, loader);
                                                        }

                                                        // The current episode is found by selected_season
                                                        // and selected_episode. An entry with a null season
                                                        // never matches, and no match gives -1.
                                                        Iterator it = catalog.items.iterator();
                                                        int currentIndex = 0;
                                                        while (true) {
                                                            if (!it.hasNext()) {
                                                                currentIndex = -1;
                                                                break;
                                                            }
                                                            CastEpisodeSource ep = (CastEpisodeSource) it.next();
                                                            Integer season = ep.season;
                                                            int selectedSeason = launchIntent.getIntExtra("selected_season", Integer.MIN_VALUE);
                                                            if (season != null && season.intValue() == selectedSeason
                                                                    && Intrinsics.areEqual(ep.episode, launchIntent.getStringExtra("selected_episode"))) {
                                                                break;
                                                            }
                                                            currentIndex++;
                                                        }
                                                        // Thrown messages here and below reach the user
                                                        // through the stop message in the catch.
                                                        if (currentIndex < 0) {
                                                            throw new IllegalStateException("Текущая серия отсутствует в плейлисте");
                                                        }
                                                        // The entry after the current one is the next
                                                        // episode. When the current one is last, getOrNull
                                                        // yields null and the service is told that all
                                                        // available episodes were watched.
                                                        CastEpisodeSource nextEpisode = (CastEpisodeSource) CollectionsKt.getOrNull(catalog.items, currentIndex + 1);
                                                        if (nextEpisode == null) {
                                                            relay.stopWithMessage("Все доступные серии просмотрены");
                                                            return;
                                                        }
                                                        // selectedLabel is the label at the same index as
                                                        // the current url in source_labels. It is used to
                                                        // keep the same source for the next episode, and a
                                                        // missing list or an index of -1 gives null.
                                                        ArrayList<String> sourceUrls = launchIntent.getStringArrayListExtra("source_urls");
                                                        int selectedSourceIndex;
                                                        if (sourceUrls != null) {
                                                            selectedSourceIndex = sourceUrls.indexOf(launchIntent.getStringExtra("url"));
                                                        } else {
                                                            selectedSourceIndex = -1;
                                                        }
                                                        ArrayList<String> sourceLabels = launchIntent.getStringArrayListExtra("source_labels");
                                                        String selectedLabel;
                                                        if (sourceLabels != null) {
                                                            selectedLabel = (String) CollectionsKt.getOrNull(sourceLabels, selectedSourceIndex);
                                                        } else {
                                                            selectedLabel = null;
                                                        }

                                                        // Sources of the next episode that can be cast
                                                        IntRange indices = CollectionsKt.getIndices(nextEpisode.urls);
                                                        // A source stays a candidate when isPlayableUrl
                                                        // accepts it. Online, a DASH url is also accepted;
                                                        // offline, only isPlayableUrl counts.
                                                        ArrayList<Integer> candidates = new ArrayList<>();
                                                        IntIterator indexIterator = indices.iterator();
                                                        while (indexIterator.hasNext()) {
                                                            Integer candidate = indexIterator.next();
                                                            int index = candidate.intValue();
                                                            Regex pattern = HlsValidator.HLS_WORD_REGEX;
                                                            String url = (String) nextEpisode.urls.get(index);
                                                            if (!HlsValidator.isPlayableUrl(url,
                                                                    (String) CollectionsKt.getOrNull(nextEpisode.types, index),
                                                                    (String) CollectionsKt.getOrNull(nextEpisode.formats, index))) {
                                                                if (offline) {
                                                                    continue;
                                                                }
                                                                if (!PlayerUtils.isDashUrl((String) nextEpisode.urls.get(index),
                                                                        (String) CollectionsKt.getOrNull(nextEpisode.types, index))) {
                                                                    continue;
                                                                }
                                                            }
                                                            candidates.add(candidate);
                                                        }
                                                        // The first candidate whose format equals
                                                        // selectedLabel is preferred; otherwise the last
                                                        // candidate is used. Example: formats A, B, C with
                                                        // candidates 0 and 2 and label B gives no match, so
                                                        // index 2 is used.
                                                        int candidateCount = candidates.size();
                                                        Integer matchingIndex = null;
                                                        for (int i = 0; i < candidateCount; i++) {
                                                            Integer candidate = candidates.get(i);
                                                            if (Intrinsics.areEqual(CollectionsKt.getOrNull(nextEpisode.formats, candidate.intValue()), selectedLabel)) {
                                                                matchingIndex = candidate;
                                                                break;
                                                            }
                                                        }
                                                        int sourceIndex;
                                                        if (matchingIndex != null) {
                                                            sourceIndex = matchingIndex;
                                                        } else {
                                                            Integer lastCandidate = (Integer) CollectionsKt.lastOrNull(candidates);
                                                            if (lastCandidate == null) {
                                                                // An empty candidate list aborts the advance through
                                                                // the catch below.
                                                                throw new IllegalStateException("Для следующей серии нет поддерживаемого HLS/DASH");
                                                            }
                                                            sourceIndex = lastCandidate;
                                                        }
                                                        String url = (String) nextEpisode.urls.get(sourceIndex);
                                                        // dash decides both whether the HLS check runs and
                                                        // how the cast options are built.
                                                        boolean dash = PlayerUtils.isDashUrl(url, (String) CollectionsKt.getOrNull(nextEpisode.types, sourceIndex));

                                                        StreamEntry selectedEntry;
                                                        // Offline, the chosen url must equal the url of a
                                                        // completed download of the same playlist, whose
                                                        // stream keys and quality are reused later;
                                                        // otherwise the advance fails.
                                                        if (offline) {
                                                            Iterator it2 = sources.CastSources.findCompletedDownloads(relay,
                                                                    launchIntent.getIntExtra("franchise_playlist", 0)).iterator();
                                                            selectedEntry = null;
                                                            while (it2.hasNext()) {
                                                                StreamEntry entry = (StreamEntry) it2.next();
                                                                if (entry.url.equals(url)) {
                                                                    selectedEntry = entry;
                                                                    break;
                                                                }
                                                            }
                                                            if (selectedEntry == null) {
                                                                throw new IllegalStateException("Серия не скачана");
                                                            }
                                                        } else {
                                                            selectedEntry = null;
                                                        }

                                                        Pair resolved;
                                                        if (offline) {
                                                            // The stream url is the first item of the resolved
                                                            // pair. Offline it comes from the download; online
                                                            // it is resolved against the catalog's primary and
                                                            // reserve video domains.
                                                            resolved = StreamManifests.loadOffline(relay, url);
                                                        } else {
                                                            List videoDomains = catalog.videoDomains;
                                                            List videoDomainsReserve = catalog.videoDomainsReserve;
                                                            String franchiseApi = launchIntent.getStringExtra("franchise_api");
                                                            resolved = StreamManifests.resolve(relay, url, videoDomains, videoDomainsReserve,
                                                                    franchiseApi == null ? "" : franchiseApi);
                                                        }

                                                        String streamUrl = (String) resolved.getFirst();
                                                        if (offline) {
                                                            // Offline urls go through appendQuery with the
                                                            // download's stream keys.
                                                            streamUrl = DownloadCleanup.appendQuery(streamUrl, selectedEntry.streamKeys);
                                                        }
                                                        if (!dash) {
                                                            // Only non-DASH streams go through
                                                            // validateHlsPlaylist, and a throw there also ends
                                                            // in the catch.
                                                            HlsValidator.validateHlsPlaylist(streamUrl);
                                                        }

                                                        // buildOptions supplies the qualities and audio
                                                        // tracks of the new stream, which the carried-over
                                                        // choices are checked against.
                                                        CastOptions options = DownloadCleanup.buildOptions(streamUrl, nextEpisode.audioNames, dash);

                                                        // Offline height is the quality equal to the
                                                        // download's height, else the first positive
                                                        // quality, else 0. Online, the requested height is
                                                        // kept only if the options offer it, else 0.
                                                        // Example: requested 1080 online with qualities 720
                                                        // and 480 gives 0.
                                                        int requestedHeight = launchIntent.getIntExtra("height", 0);
                                                        int height;
                                                        if (offline) {
                                                            Iterator qualityIterator = options.qualities.iterator();
                                                            CastChoice matchingQuality = null;
                                                            while (qualityIterator.hasNext()) {
                                                                CastChoice qualityItem = (CastChoice) qualityIterator.next();
                                                                if (qualityItem.value == selectedEntry.qualityHeight()) {
                                                                    matchingQuality = qualityItem;
                                                                    break;
                                                                }
                                                            }
                                                            if (matchingQuality != null) {
                                                                height = matchingQuality.value;
                                                            } else {
                                                                Iterator fallbackIterator = options.qualities.iterator();
                                                                CastChoice firstKnown = null;
                                                                while (fallbackIterator.hasNext()) {
                                                                    CastChoice qualityItem = (CastChoice) fallbackIterator.next();
                                                                    if (qualityItem.value > 0) {
                                                                        firstKnown = qualityItem;
                                                                        break;
                                                                    }
                                                                }
                                                                height = firstKnown != null ? firstKnown.value : 0;
                                                            }
                                                        } else {
                                                            List allQualities = options.qualities;
                                                            boolean found = false;
                                                            if (!allQualities.isEmpty()) {
                                                                Iterator qualityIterator = allQualities.iterator();
                                                                while (qualityIterator.hasNext()) {
                                                                    if (((CastChoice) qualityIterator.next()).value == requestedHeight) {
                                                                        found = true;
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            height = found ? requestedHeight : 0;
                                                        }

                                                        String audioTitle = launchIntent.getStringExtra("audio_title");
                                                        int requestedAudio = launchIntent.getIntExtra("audio", -1);
                                                        int audio;
                                                        // Audio is carried over only when one was requested
                                                        // and a track with the same audio_title exists. The
                                                        // matching track's value is forwarded, and -1
                                                        // otherwise.
                                                        if (requestedAudio >= 0) {
                                                            Iterator audioIterator = options.audios.iterator();
                                                            CastChoice matchingAudio = null;
                                                            while (audioIterator.hasNext()) {
                                                                CastChoice audioItem = (CastChoice) audioIterator.next();
                                                                if (Intrinsics.areEqual(audioItem.title, audioTitle)) {
                                                                    matchingAudio = audioItem;
                                                                    break;
                                                                }
                                                            }
                                                            audio = matchingAudio != null ? matchingAudio.value : -1;
                                                        } else {
                                                            audio = -1;
                                                        }
                                                        // audioChanged is true when the source label, the
                                                        // height or a requested audio could not be carried
                                                        // over; selection_notice then holds a substitution
                                                        // note. Example: a requested height of 1080 that
                                                        // became 0 sets it.
                                                        boolean audioChanged = !(Intrinsics.areEqual(CollectionsKt.getOrNull(nextEpisode.formats, sourceIndex), selectedLabel)
                                                                && height == requestedHeight
                                                                && (launchIntent.getIntExtra("audio", -1) < 0 || audio >= 0));
                                                        Integer nextSeason = nextEpisode.season;
                                                        // A null season is sent as Integer.MIN_VALUE, the
                                                        // same default used when selected_season is read
                                                        // back.
                                                        int seasonExtra = nextSeason != null ? nextSeason : Integer.MIN_VALUE;
                                                        // chosenAudio supplies the audio_title for the next
                                                        // advance, so matching by title keeps working from
                                                        // episode to episode.
                                                        Iterator chosenAudioIterator = options.audios.iterator();
                                                        CastChoice chosenAudio = null;
                                                        while (chosenAudioIterator.hasNext()) {
                                                            CastChoice audioItem = (CastChoice) chosenAudioIterator.next();
                                                            if (audioItem.value == audio) {
                                                                chosenAudio = audioItem;
                                                                break;
                                                            }
                                                        }
                                                        // The forwarded intent copies every launch extra and
                                                        // overrides those that describe the next episode. It
                                                        // starts from zero with new source lists, the chosen
                                                        // url, dash, height and audio, and auto_transition
                                                        // set to the current elapsedRealtime.
                                                        Intent forwarded = new Intent(launchIntent)
                                                            .setAction("configure")
                                                            .putStringArrayListExtra("video_domains", new ArrayList<>(catalog.videoDomains))
                                                            .putStringArrayListExtra("video_domains_reserve", new ArrayList<>(catalog.videoDomainsReserve))
                                                            .putExtra("resume_seconds", 0L)
                                                            .putExtra("progress_franchise", catalog.franchiseId)
                                                            .putExtra("selected_season", seasonExtra)
                                                            .putExtra("selected_episode", nextEpisode.episode)
                                                            .putExtra("url", url)
                                                            .putExtra("dash", dash)
                                                            .putExtra("height", height)
                                                            .putExtra("audio", audio)
                                                            .putExtra("offline_download_id", selectedEntry != null ? selectedEntry.id : null)
                                                            .putExtra("audio_title", chosenAudio != null ? chosenAudio.title : null)
                                                            .putExtra("selection_notice", audioChanged ? " · Часть параметров недоступна: использована замена" : "")
                                                            .putExtra("auto_transition", SystemClock.elapsedRealtime())
                                                            .putStringArrayListExtra("source_urls", nextEpisode.urls)
                                                            .putStringArrayListExtra("source_labels", nextEpisode.formats)
                                                            .putStringArrayListExtra("source_types", nextEpisode.types)
                                                            .putStringArrayListExtra("audio_names", nextEpisode.audioNames);
                                                        // The service flags and the preference are read
                                                        // again after the blocking loads. A destroyed
                                                        // service gets nothing, a busy one is left alone,
                                                        // and auto_next switched off ends with the finished
                                                        // message instead of a new cast.
                                                        if (!relay.destroyed) {
                                                            if (relay.busy) {
                                                                return;
                                                            }
                                                            if (!relay.getApplicationContext().getSharedPreferences("cast_playback", 0)
                                                                    .getBoolean("auto_next", false)) {
                                                                relay.stopWithMessage("Воспроизведение завершено");
                                                                return;
                                                            }
                                                            relay.startCast(forwarded);
                                                        }
                                                        return;
                                                    } catch (Exception e) {
                                                        // Any exception along the advance ends the session
                                                        // with its message, unless the service was destroyed
                                                        // or became busy in the meantime.
                                                        if (!relay.destroyed && !relay.busy) {
                                                            relay.stopWithMessage("Не удалось включить следующую серию: " + e.getMessage());
                                                        }
                                                        return;
                                                    }
                                                }
                                            }
                                            // Reached when auto_next is off or no episode was
                                            // selected; the session ends with the plain finished
                                            // message.
                                            relay.stopWithMessage("Воспроизведение завершено");
                                            return;
                                        }
                                    } else {
                                        // A STOPPED reading outside the 15-second span, or before
                                        // finished is set, clears the counter, so the two readings
                                        // have to come close together.
                                        state.errorCount = 0;
                                    }
                                } else {
                                    // A STOPPED reading without an end mark also clears the
                                    // counter.
                                    state.errorCount = 0;
                                }
                            } else {
                                // Any other state, including an empty one, clears both the end
                                // mark and the counter.
                                state.endTimeUs = -1L;
                                state.errorCount = 0;
                            }
                        }
                        // A pending resume is confirmed when the reported position is within 10
                        // seconds of the target and there is no error. Example: target 600 and
                        // position 595 confirms it and reports progress.
                        long resumeAt = relay.resumeAt;
                        if (resumeAt >= 0L) {
                            if (position != null && Math.abs(position.longValue() - resumeAt) <= 10L && !error) {
                                relay.resumeAt = -1L;
                                relay.getReporter().updateProgress(position.longValue(), DlnaRelayService.duration);
                            } else {
                                // Otherwise each poll counts one attempt and sends Seek with
                                // REL_TIME to the formatted target, but only while PLAYING or
                                // PAUSED_PLAYBACK. Any throw, including the state check, is
                                // swallowed and the attempt still counts.
                                relay.attempts++;
                                try {
                                    if (!Intrinsics.areEqual(transportState, "PLAYING") && !Intrinsics.areEqual(transportState, "PAUSED_PLAYBACK")) {
                                        throw new IllegalStateException("Check failed.");
                                    }
                                    Pair[] seekArgs = new Pair[2];
                                    seekArgs[0] = new Pair("Unit", "REL_TIME");
                                    String target = DlnaRelayService.formatTime(resumeAt);
                                    seekArgs[1] = new Pair("Target", target);
                                    relay.sendSoapAction(device, "Seek", MapsKt.mapOf(seekArgs));
                                } catch (Throwable th3) {
                                    kotlin.ResultKt.createFailure(th3);
                                }
                                // After five unconfirmed attempts the resume is abandoned.
                                // resumeFailed then blocks progress updates and the
                                // end-of-playback progress code, and the notice becomes the status
                                // and is appended to later playback status.
                                if (relay.attempts >= 5) {
                                    relay.resumeAt = -1L;
                                    relay.resumeFailed = true;
                                    relay.selectionNotice = " · ТВ не подтвердил возврат позиции. Сохранённый прогресс защищён; для просмотра с начала запустите трансляцию заново.";
                                    DlnaRelayService.status = StringsKt.trim(" · ТВ не подтвердил возврат позиции. Сохранённый прогресс защищён; для просмотра с начала запустите трансляцию заново.")
                                            .toString();
                                }
                            }
                        }
                        // A non-blank stream error from the session is written last, so it wins
                        // over every status set earlier in this poll.
                        String streamError = session.errorMessage;
                        if (streamError != null && !StringsKt.isBlank(streamError)) {
                            DlnaRelayService.status = "Ошибка потока: " + session.errorMessage;
                        }
                    }
                }
                return;
            }
            default:
                // Any other action code shows the shared status in a long toast, with the service
                // as context.
                Toast.makeText(this.service, DlnaRelayService.status, 1).show();
                return;
        }
    }
}
