package app.playback;

import app.lift.util.AppHelpers;

import java.util.LinkedHashMap;

/**
 * Coroutine body that sends one stats event and ignores any failure.
 */
public final class EventSendJob extends Y3.i_2 implements h4.p_2 {

    /**
     * Set only on copies made by i.
     */
    public Object scope;
    public final PlaybackTracker statsCollector;
    public final String $eventName;
    public final String $eventType;
    public final String $errorDescription;
    public final LinkedHashMap $eventParams;

    public EventSendJob(PlaybackTracker playbackTracker, String eventName, String eventType, String errorDescription, LinkedHashMap eventParams, W3.d_2 continuation) {
        super(2, continuation);
        this.statsCollector = playbackTracker;
        this.$eventName = eventName;
        this.$eventType = eventType;
        this.$errorDescription = errorDescription;
        this.$eventParams = eventParams;
    }

    @Override
    public final Object g(Object p1, Object p2) {
        // Builds a fresh copy bound to the scope and runs its body once with Unit. The returned
        // value is always Unit.
        EventSendJob eventSendJob = (EventSendJob) i((W3.d_2) p2, (s4.z_2) p1);
        R3.l unit = R3.l.a;
        eventSendJob.k(unit);
        return unit;
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object scope) {
        // Every launch gets its own instance sharing the same event data.
        EventSendJob eventSendJob = new EventSendJob(this.statsCollector, this.$eventName, this.$eventType, this.$errorDescription, this.$eventParams, continuation);
        eventSendJob.scope = scope;
        return eventSendJob;
    }

    @Override
    public final Object k(Object $result) {
        AppHelpers.throwIfFailure($result);
        PlaybackTracker playbackTracker = this.statsCollector;
        String eventName = this.$eventName;
        String eventType = this.$eventType;
        String errorDescription = this.$errorDescription;
        LinkedHashMap eventParams = this.$eventParams;
        // Any Throwable from sending is caught and passed to wrapFailure, whose result is dropped.
        // A send failure therefore never propagates out of the job.
        try {
            playbackTracker.cacheFactory.sendStatsWithParams(eventName, eventType, errorDescription, eventParams);
        } catch (Throwable th) {
            AppHelpers.wrapFailure(th);
        }

        return R3.l.a;

    }
}
