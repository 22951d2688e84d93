package app.poster;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import app.api.BackoffAdapter;
import app.api.RetryPolicy;

/**
 * Posted 3 s after a poster load starts on a mirror: if the target still waits on that attempt,
 * the host is backed off and marked slow, and the next mirror is tried.
 */
public final class SlowHostRetry implements Runnable {
    private final PosterTarget signalTarget;
    private final int attempt;
    private final String host;

    public SlowHostRetry(PosterTarget target, int attempt, String host) {
        this.signalTarget = target;
        this.attempt = attempt;
        this.host = host;
    }

    @Override
    public void run() {
        Integer tag = Integer.valueOf(attempt);
        // Acts only if the view still waits on this attempt; a rebound view ignores this
        // slow-host signal.
        if (signalTarget.isCurrent(tag)) {
            Handler handler = PosterLoader.mainHandler;
            long currentTimeMillis = System.currentTimeMillis();
            ConcurrentHashMap backoff = PosterLoader.hostBackoff;
            RetryPolicy retryPolicy = new RetryPolicy(currentTimeMillis, 1);
            BackoffAdapter backoffAdapter = new BackoffAdapter(retryPolicy, 2);
            // Records the host's backoff before logging it and marking it failed, then
            // moves on to the next mirror.
            backoff.compute(host, backoffAdapter);
            StringBuilder append = new StringBuilder().append("Poster mirror slow host=")
                          .append(host).append(", trying next");
            Log.i("NativePosterLoader", append.toString());
            Context context = signalTarget.imageView.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            PosterLoader.markHostFailed(context, host, "slow", null, null);
            signalTarget.tryNextHost();
        }
    }
}
