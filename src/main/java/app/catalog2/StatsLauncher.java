package app.catalog2;

import android.content.Context;

import s4.B_2;
import s4.L_2;
import s4.v0_2;

/** Holds the coroutine scope used to send click stats. */
public final class StatsLauncher{

   public static final kotlinx.coroutines.CoroutineScope scope;

   static{
      v0_2 job=B_2.d();
      // reading the static field initializes the dispatcher class
      z4.e_2 dispatcher=L_2.a;
      scope=B_2.b(S1.a_2.R(job,kotlinx.coroutines.Dispatchers.getIO()));
   }

   public static void logClick(Context context,String apiBaseUrl,String franchiseId,String eventName,String uiSource){
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context,"context");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apiBaseUrl,"apiBaseUrl");
      // Only the application context reaches the task, so a pending send holds no reference to a
      // shorter-lived caller context.
      context=context.getApplicationContext();
      SendClickStatsTask task = new SendClickStatsTask(apiBaseUrl,context,eventName,
            franchiseId,uiSource,null);
      // eventName, franchiseId and uiSource are passed on without null checks.
      B_2.v(scope,null,null,task, 3);
   }
}
