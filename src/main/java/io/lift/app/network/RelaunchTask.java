package io.lift.app.network;

import android.content.Intent;

import io.lift.app.LauncherActivity;

/**
 * Posted by AppProxyRestartActivity after the old process was killed: starts the launcher in a
 * new task, then removes this task and kills the current process. The intent goes out first,
 * because nothing runs after killProcess.
 */
public final class RelaunchTask implements Runnable {
    public final AppProxyRestartActivity activity;

    public RelaunchTask(AppProxyRestartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK.
        activity.startActivity(new Intent(activity, LauncherActivity.class).addFlags(268468224));
        activity.finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
