/*
 * Finishes an in-app restart by ending a previous process of this app. It takes the pid from the
 * "old_pid" extra and kills that process only when the pid is a running process with this app's
 * uid and a process name equal to the package name, and is not the current process. It then
 * schedules a RelaunchTask on the main looper 400 ms later.
 */
package io.lift.app.network;


import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class AppProxyRestartActivity extends Activity {
    public static final int DEFAULT_PID = 0;

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing extra gives -1, which matches no running pid, so nothing is killed and only
        // the relaunch runs.
        int intExtra = getIntent().getIntExtra("old_pid", -1);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) getSystemService(ActivityManager.class)).getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = null;
        if (runningAppProcesses != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ActivityManager.RunningAppProcessInfo candidate = it.next();
                // Only kill the old process if it belongs to this app
                if (candidate.pid == intExtra && candidate.uid == Process.myUid() && Intrinsics.areEqual(candidate.processName, getPackageName())) {
                    runningAppProcessInfo = candidate;
                    break;
                }
            }
        }
        // Both conditions are needed: a match must have been found, and the pid must not be the
        // current process's.
        if (runningAppProcessInfo != null && intExtra != Process.myPid()) {
            Process.killProcess(intExtra);
        }
        // This is posted whether or not anything was killed, so the relaunch always follows.
        new Handler(Looper.getMainLooper()).postDelayed(new RelaunchTask(this), 400L);
    }
}
