/*
 * invoke clones the action through create for the given scope and runs it at once. invokeSuspend
 * reaches the sender through the tracker's cacheFactory field, cast to StatsSender.
 */
package app.playback;

import java.util.LinkedHashMap;

import app.playback3.MultiRoleHolder;

/**
 * Coroutine body that sends a stats request and swallows any failure.
 */
public final class SaveFranchiseAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final PlaybackTracker client;
    public final String impressionId;
    public final LinkedHashMap payload;

    public SaveFranchiseAction(PlaybackTracker client, String impressionId, LinkedHashMap payload,
            kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.impressionId = impressionId;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // create builds a fresh copy carrying the same tracker, id and payload, with the given
        // scope stored on it.
        SaveFranchiseAction action = (SaveFranchiseAction) create(scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The body's return value is discarded; invoke returns Unit itself.
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        SaveFranchiseAction action = new SaveFranchiseAction(
                this.client, this.impressionId, this.payload, continuation
        );
        action.scope = scope;
        return action;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if resumed with a failure result, before any request is attempted.
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            ((app.playback3.StatsSender) this.client.cacheFactory)
                    .sendStatsRequest(this.impressionId, this.payload);
        }
        catch (Throwable th) {
            // Any throwable from the cast or the send is wrapped in a failure value that is then
            // dropped, so the caller never sees it.
            kotlin.ResultKt.createFailure(th);
        }
        return kotlin.Unit.INSTANCE;
    }
}
