/*
 * Sends one stats event from inside a coroutine. The constructor captures the tracker plus the
 * event's name, type, error description and parameter map. create copies those captures into a new
 * instance bound to the caller's continuation, and invokeSuspend passes them to the StatsSender
 * stored in the tracker's cacheFactory field. The body has no suspension point, so invoke runs the
 * send to completion before it returns.
 */
package app.playback;

import app.lift.util.AppHelpers;

import java.util.LinkedHashMap;

/**
 * Coroutine body that sends one stats event and ignores any failure.
 */
public final class EventSendJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    /**
     * Assigned by create; the send body never reads it.
     */
    public Object scope;
    public final PlaybackTracker statsCollector;
    public final String $eventName;
    public final String $eventType;
    public final String $errorDescription;
    public final LinkedHashMap $eventParams;

    public EventSendJob(PlaybackTracker playbackTracker, String eventName, String eventType, String errorDescription, LinkedHashMap eventParams, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.statsCollector = playbackTracker;
        this.$eventName = eventName;
        this.$eventType = eventType;
        this.$errorDescription = errorDescription;
        this.$eventParams = eventParams;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The casts of p1 and p2 happen outside any try block, so a wrong argument type throws to
        // the caller; the value returned by invokeSuspend is dropped and Unit is returned either
        // way.
        EventSendJob eventSendJob = (EventSendJob) create((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        eventSendJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        EventSendJob eventSendJob = new EventSendJob(this.statsCollector, this.$eventName, this.$eventType, this.$errorDescription, this.$eventParams, continuation);
        eventSendJob.scope = scope;
        return eventSendJob;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppHelpers.throwIfFailure($result);
        PlaybackTracker playbackTracker = this.statsCollector;
        String eventName = this.$eventName;
        String eventType = this.$eventType;
        String errorDescription = this.$errorDescription;
        LinkedHashMap eventParams = this.$eventParams;
        // The cacheFactory cast sits inside the try, so a wrong field type is caught the same way
        // as a failed send.
        try {
            ((app.playback3.StatsSender) playbackTracker.cacheFactory).sendStatsWithParams(eventName, eventType, errorDescription, eventParams);
        } catch (Throwable th) {
            AppHelpers.wrapFailure(th);
        }

        return kotlin.Unit.INSTANCE;

    }
}
