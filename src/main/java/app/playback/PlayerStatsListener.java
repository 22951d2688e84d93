/*
 * Turns Media3 player callbacks into tracker events, each reported with the session from
 * sessionProvider and the player stored in mediaPeriodId. Play/pause changes and playback states
 * become state events with no parameters. Errors carry an error code and a trimmed description of
 * the cause chain.
 */
package app.playback;

import android.util.Log;

import java.util.Map;

public final class PlayerStatsListener implements androidx.media3.common.Player.Listener {
    public final PlaybackTracker statsCollector;
    public final kotlin.jvm.functions.Function0 sessionProvider;
    public final androidx.media3.common.Player mediaPeriodId;

    public PlayerStatsListener(PlaybackTracker playbackTracker,
            kotlin.jvm.functions.Function0 sessionProvider,
            androidx.media3.common.Player mediaPeriodId) {

        this.statsCollector = playbackTracker;

        this.sessionProvider = sessionProvider;

        this.mediaPeriodId = mediaPeriodId;

    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {

        String str = playing ? "resume" : "pause";

        this.statsCollector.reportPlaybackEvent(str, "state",

                (PlaybackSession) this.sessionProvider.invoke(), this.mediaPeriodId,

                kotlin.collections.MapsKt.emptyMap());

    }

    @Override
    public final void onPlayerError(androidx.media3.common.PlaybackException playbackError) {

        // Joins up to 8 links of the error's sequence with ' <- '. The limit of -1 means every
        // taken link is joined, so the '...' marker is never added.
        String causes = kotlin.sequences.SequencesKt.joinToString(kotlin.sequences.SequencesKt.take(kotlin.sequences.SequencesKt.generateSequence(playbackError, new ResultMapper(26)), 8), " <- ",

                "", "", -1, "...", new ResultMapper(27));

        String errorCodeName = playbackError.getErrorCodeName();

        int errorCode = playbackError.errorCode;

        Log.e("PlayerStatsCollector", "Media3 error code=" + errorCode + " name=" + errorCodeName + " causes=" + causes, playbackError);

        // This sequence has no take(8), so the whole chain is searched for the first
        // ExoTimeoutException.
        androidx.media3.exoplayer.ExoTimeoutException timeoutError = (androidx.media3.exoplayer.ExoTimeoutException) kotlin.sequences.SequencesKt.firstOrNull(kotlin.sequences.SequencesKt.filter(kotlin.sequences.SequencesKt.generateSequence(playbackError, new ResultMapper(24)), cause -> cause instanceof androidx.media3.exoplayer.ExoTimeoutException));

        String timeoutOperation;

        if (timeoutError == null) {

            timeoutOperation = null;

        } else {

            int operation = timeoutError.timeoutOperation;

            if (operation == 1) {

                timeoutOperation = "release";

            } else if (operation == 2) {

                timeoutOperation = "set_foreground_mode";

            } else if (operation == 3) {

                timeoutOperation = "detach_surface";

            } else {

                timeoutOperation = "undefined";

            }

        }

        StringBuilder sb = new StringBuilder();

        // The cause text is cut to 700 characters before the timeout suffix is added, and the
        // whole description is capped at 800. For example, a 750-character chain becomes 700
        // characters plus '; timeout_operation=release'.
        sb.append(kotlin.text.StringsKt.take(causes, 700));

        if (timeoutOperation != null) {

            sb.append("; timeout_operation=");

            sb.append(timeoutOperation);

        }

        kotlin.Pair[] pairArr = new kotlin.Pair[2];

        pairArr[0] = new kotlin.Pair("error_code", String.valueOf(errorCode));

        pairArr[1] = new kotlin.Pair("description", kotlin.text.StringsKt.take(sb.toString(), 800));

        Map params = kotlin.collections.MapsKt.mutableMapOf(pairArr);

        // Added as a separate key only when a timeout cause was found.
        if (timeoutOperation != null) {

            params.put("timeout_operation", timeoutOperation);

        }

        // The event name is fixed, and the Media3 error code name serves as the event type.
        this.statsCollector.reportPlaybackEvent("player_error", playbackError.getErrorCodeName(),

                (PlaybackSession) this.sessionProvider.invoke(), this.mediaPeriodId, params);

    }

    @Override
    public final void onPlaybackStateChanged(int state) {

        String str;

        // States 1 to 4 are idle, buffering, ready and ended; any other value reports nothing.
        if (state == 1) {

            str = "player_idle";

        } else if (state == 2) {

            str = "buffering_start";

        } else if (state == 3) {

            // attached is shared tracker state. The first READY state (3) while it is false
            // reports first_frame and sets the flag; later READY states report playback_ready.
            if (this.statsCollector.attached) {

                str = "playback_ready";

            } else {

                this.statsCollector.attached = true;

                str = "first_frame";

            }

        } else if (state != 4) {

            return;

        } else {

            str = "playback_complete";

        }

        this.statsCollector.reportPlaybackEvent(str, "state",

                (PlaybackSession) this.sessionProvider.invoke(), this.mediaPeriodId,

                kotlin.collections.MapsKt.emptyMap());

    }
}
