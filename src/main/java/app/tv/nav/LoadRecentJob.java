package app.tv.nav;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;

import app.notify.NotificationMode;
import app.notify.NotificationStore;

import java.util.List;

/**
 * Loads the recent-notification rows for NativeTvRecentActivity: the notification mode and the
 * updates of the effective subscriptions, read under NotificationStore.LOCK (unread cleared), then shown. A failure
 * hides the spinner and shows the error view.
 */
public final class LoadRecentJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NativeTvRecentActivity activity;

    public LoadRecentJob(NativeTvRecentActivity nativeTvRecentActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = nativeTvRecentActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadRecentJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadRecentJob(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        NotificationMode notificationMode;
        List recentUpdates;
        try {
            // ClearUnreadCoroutine reads the mode and the updates under NotificationStore.LOCK and
            // marks the listed episodes read (the screen shows them now).
            kotlin.Pair loaded = (kotlin.Pair) new ClearUnreadCoroutine(this.activity, null).invokeSuspend(Unit.INSTANCE);
            notificationMode = (NotificationMode) loaded.getFirst();
            recentUpdates = (List) loaded.getSecond();
        } catch (Exception failure) {
            this.activity.loading.setVisibility(8);
            this.activity.error.setVisibility(0);
            return Unit.INSTANCE;
        }
        this.activity.loading.setVisibility(8);
        this.activity.showItems(notificationMode, recentUpdates, null);
        return Unit.INSTANCE;
    }
}
