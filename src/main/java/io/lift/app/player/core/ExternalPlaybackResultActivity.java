/*
 * Hosts one external-player launch and reports its result. onCreate shows a placeholder text view
 * and restores four fields from saved state. On first creation it launches
 * externalPlaybackLauncher in the lifecycle scope. A result for request 501 unpauses the session,
 * records the code and data, and calls reportResult. reportResult forwards them to
 * ExternalProgress with "lift.queue.final" set and finishes the activity when that completes.
 * onSaveInstanceState stores the same fields, so a recreated activity neither relaunches nor loses
 * a received result.
 */
package io.lift.app.player.core;

import app.playback.ExternalProgress;
import app.playback.ExternalPlaybackRelay;
import app.playback.ExternalPlaybackLauncherKt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.host.HostActivity;

import kotlinx.coroutines.BuildersKt;

import kotlin.jvm.internal.Intrinsics;


public final class ExternalPlaybackResultActivity extends HostActivity {
    public static final int DEFAULT_RESULT_CODE = 0;
    public boolean received;
    public int resultCode;
    public Intent resultData;
    public boolean started;

    @Override // ui.HostActivity, android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TextView textView = new TextView(this);
        textView.setText("Открытие плеера…");
        textView.setGravity(17);
        textView.setTextColor(-1118482);
        textView.setBackgroundColor(-16313050);
        setContentView(textView);
        // With no saved state, all flags are false, the code is 0 and the data is null, which
        // leads to a fresh launch below.
        this.started = bundle != null ? bundle.getBoolean("started") : false;
        this.received = bundle != null ? bundle.getBoolean("received") : false;
        this.resultCode = bundle != null ? bundle.getInt("code") : 0;
        this.resultData = bundle != null ? (Intent) bundle.getParcelable("result") : null;
        // A result that arrived before recreation is reported again from the restored code and
        // data.
        if (this.received) {
            reportResult();
            return;
        }
        // When started was saved but no result yet, the session identified by "lift.progress.uri"
        // is marked paused and nothing is relaunched. Without that URI this path does nothing.
        if (this.started) {
            String stringExtra = getIntent().getStringExtra("lift.progress.uri");
            if (stringExtra != null) {
                ExternalPlaybackRelay.INSTANCE.setSessionPaused(stringExtra, true);
                return;
            }
            return;
        }
        // Only reached on a fresh creation, with both flags false.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> ExternalPlaybackLauncherKt.externalPlaybackLauncher(this, (kotlin.coroutines.Continuation) continuation));
    }

    @Override // ui.HostActivity, android.app.Activity
    public final void onSaveInstanceState(Bundle out) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.putBoolean("started", this.started);
        out.putBoolean("received", this.received);
        out.putInt("code", this.resultCode);
        out.putParcelable("result", this.resultData);
        super.onSaveInstanceState(out);
    }

    @Override // ui.HostActivity, android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored and leave the state untouched.
        if (requestCode != 501) {
            return;
        }
        String stringExtra = getIntent().getStringExtra("lift.progress.uri");
        if (stringExtra != null) {
            ExternalPlaybackRelay.INSTANCE.setSessionPaused(stringExtra, false);
        }
        // These are set before reportResult, so a later save and recreate still carries the
        // result.
        this.received = true;
        this.resultCode = resultCode;
        this.resultData = data;
        reportResult();
    }

    public final void reportResult() {
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // The original intent is copied so its extras, such as "lift.progress.uri", reach
        // ExternalProgress along with the final marker.
        Intent intentPutExtra = new Intent(getIntent()).putExtra("lift.queue.final", true);
        Intrinsics.checkNotNullExpressionValue(intentPutExtra, "putExtra(...)");
        // The completion callback may run off the main thread, so finish is posted to the UI
        // thread. It is skipped if the activity was already destroyed.
        ExternalProgress.INSTANCE.launch(applicationContext, intentPutExtra, this.resultCode, this.resultData, () -> { runOnUiThread(() -> { if (!isDestroyed()) finish(); }); return kotlin.Unit.INSTANCE; });
    }
}
