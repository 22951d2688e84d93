/*
 * Counts how many activities are currently started and runs a background ping sweep only while
 * that count is above zero. Each start increments ApiDomainPinger.sweepCount under
 * ApiDomainPinger.sweepLock. The start that moves the count from 0 to 1 launches a PingSweepLoop
 * coroutine in ApiDomainPinger.scope and stores its Job in ApiDomainPinger.sweepJob. Each stop
 * decrements the count, and reaching 0 cancels and clears that Job. The other lifecycle callbacks
 * only check that their arguments are non-null.
 */
package app.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Context handed to each PingSweepLoop this tracker launches.
     */
    public final Context alpha;

    public ActivityTracker(Context context) {
        this.alpha = context;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle state) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(state, "state");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The count and the Job are shared with onActivityStopped, so both are changed under one
        // lock and a start and a stop on different threads cannot interleave between the count
        // update and the Job update.
        synchronized (ApiDomainPinger.sweepLock) {
            // Example: starting two activities moves the count from 0 to 1, which launches the
            // loop, then from 1 to 2, which launches nothing.
            if (++ApiDomainPinger.sweepCount == 1) {
                Context context = this.alpha;
                ApiDomainPinger.sweepJob = BuildersKt.launch(ApiDomainPinger.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> new PingSweepLoop(context).invoke(scope, continuation));
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        synchronized (ApiDomainPinger.sweepLock) {
            // Clamping at zero keeps an unmatched stop from making the count negative, so the next
            // start still sees 1 and relaunches the loop.
            ApiDomainPinger.sweepCount = Math.max(0, ApiDomainPinger.sweepCount - 1);
            if (ApiDomainPinger.sweepCount == 0) {
                Job job = ApiDomainPinger.sweepJob;
                if (job != null) {
                    job.cancel(null);
                }
                ApiDomainPinger.sweepJob = null;
            }
        }
    }
}
