/*
 * Forwards broadcasts with the action "io.lift.app.EXTERNAL_PROGRESS" to ExternalProgress.launch
 * and ignores other actions. The intent is copied twice, as the request and as the result data,
 * with -1 as the result code.
 */
package io.lift.app.player.core;

import app.playback.ExternalProgress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;


public final class ExternalPlaybackProgressReceiver extends BroadcastReceiver {
    public static final int DEFAULT_FLAG = 0;

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (!Intrinsics.areEqual(intent.getAction(), "io.lift.app.EXTERNAL_PROGRESS")) {
            return;
        }
        // goAsync keeps the broadcast open after onReceive returns. The callback's finish() closes
        // it once ExternalProgress completes.
        BroadcastReceiver.PendingResult pendingResultGoAsync = goAsync();
        ExternalProgress.INSTANCE.launch(context, new Intent(intent), -1, new Intent(intent), () -> { pendingResultGoAsync.finish(); return kotlin.Unit.INSTANCE; });
    }
}
