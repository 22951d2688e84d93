/*
 * Process-wide scope for fire-and-forget click stats. logClick builds a SendClickStatsTask and
 * launches it on the IO dispatcher under a SupervisorJob, so a failing child does not cancel the
 * scope or the other sends.
 */
package app.catalog2;

import android.content.Context;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.CoroutineScopeKt;

/** Holds the coroutine scope used to send click stats. */
public final class StatsLauncher{

   /**
    * Nothing here cancels this scope, so a launched send can outlive the activity that started it.
    */
   public static final kotlinx.coroutines.CoroutineScope scope;

   static{
      CompletableJob job=SupervisorKt.SupervisorJob(null);
      // reading the static field initializes the dispatcher class
      kotlinx.coroutines.CoroutineDispatcher dispatcher=kotlinx.coroutines.Dispatchers.getDefault();
      scope=CoroutineScopeKt.CoroutineScope(job.plus(kotlinx.coroutines.Dispatchers.getIO()));
   }

   public static void logClick(Context context,String apiBaseUrl,String franchiseId,String eventName,String uiSource){
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context,"context");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apiBaseUrl,"apiBaseUrl");
      // The running task holds the application context rather than the caller's context.
      context=context.getApplicationContext();
      SendClickStatsTask task = new SendClickStatsTask(apiBaseUrl,context,eventName,
            franchiseId,uiSource,null);
      // launch returns at once, and the send's result and any error stay inside the task.
      kotlinx.coroutines.BuildersKt.launch(scope,kotlin.coroutines.EmptyCoroutineContext.INSTANCE,kotlinx.coroutines.CoroutineStart.DEFAULT,task);
   }
}
