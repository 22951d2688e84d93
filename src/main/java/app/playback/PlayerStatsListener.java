package app.playback;

import android.util.Log;

import java.util.Map;

/**
 * Forwards player state changes and errors to the tracker as playback events for the current
 * session.
 */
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
    public final void Q(boolean playing) {

        String str = playing ? "resume" : "pause";

        this.statsCollector.reportPlaybackEvent(str, "state",

                (PlaybackSession) this.sessionProvider.invoke(), this.mediaPeriodId,

                kotlin.collections.MapsKt.emptyMap());

    }

    @Override
    public final void e(androidx.media3.common.PlaybackException playbackError) {

        String causes = p4.l.b0(p4.l.g0(p4.l.a0(playbackError, new ResultMapper(26)), 8), " <- ",

                new ResultMapper(27), 30);

        String errorCodeName = playbackError.a();

        int errorCode = playbackError.i;

        Log.e("PlayerStatsCollector", "Media3 error code=" + errorCode + " name=" + errorCodeName + " causes=" + causes, playbackError);

        app.media3.M_2 timeoutError = (app.media3.M_2) p4.l.Z(p4.l.Y(p4.l.a0(playbackError, new ResultMapper(24)), CauseFilters.timeoutError));

        String timeoutOperation;

        if (timeoutError == null) {

            timeoutOperation = null;

        } else {

            // Codes 1 to 3 get a name, and any other code is reported as "undefined".
            int operation = timeoutError.i;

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

        sb.append(q4.k.f1(700, causes));

        if (timeoutOperation != null) {

            sb.append("; timeout_operation=");

            sb.append(timeoutOperation);

        }

        kotlin.Pair[] pairArr = new kotlin.Pair[2];

        pairArr[0] = new kotlin.Pair("error_code", String.valueOf(errorCode));

        pairArr[1] = new kotlin.Pair("description", q4.k.f1(800, sb.toString()));

        Map params = S3.A_2.v0(pairArr);

        // The timeout operation is kept both inside the description text and under its own key.
        if (timeoutOperation != null) {

            params.put("timeout_operation", timeoutOperation);

        }

        // The event type is the error code name, while error_code carries the numeric code.
        this.statsCollector.reportPlaybackEvent("player_error", playbackError.a(),

                (PlaybackSession) this.sessionProvider.invoke(), this.mediaPeriodId, params);

    }

    @Override
    public final void y(int state) {

        String str;

        if (state == 1) {

            str = "player_idle";

        } else if (state == 2) {

            str = "buffering_start";

        } else if (state == 3) {

            // The attached flag lives on the tracker. Only the first ready state while it is false
            // reports first_frame and sets it; later ready states report playback_ready.
            if (this.statsCollector.attached) {

                str = "playback_ready";

            } else {

                this.statsCollector.attached = true;

                str = "first_frame";

            }

        } else if (state != 4) {

            // States other than 1 to 4 report nothing.
            return;

        } else {

            str = "playback_complete";

        }

        this.statsCollector.reportPlaybackEvent(str, "state",

                (PlaybackSession) this.sessionProvider.invoke(), this.mediaPeriodId,

                kotlin.collections.MapsKt.emptyMap());

    }
}
