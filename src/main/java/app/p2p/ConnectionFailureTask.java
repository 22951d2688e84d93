/*
 * Handles a WebSocket failure reported for one tracker connection. When TrackerClient.failAttempt
 * accepts the attempt's generation, it logs how long the connection had been idle and the HTTP
 * status, passes the error to the listener, and then asks the client to reconnect.
 */
package app.p2p;

import android.os.SystemClock;
import android.util.Log;

import kotlin.jvm.functions.Function0;
import okhttp3.Response;
import kotlin.Unit;

public final class ConnectionFailureTask implements Function0 {
    public final TrackerClient owner;
    public final long generation;
    public final TimedSession tracker;
    public final Response response;
    public final Exception error;

    public ConnectionFailureTask(TrackerClient owner, long generation,
                                 TimedSession tracker, Response response, Exception error) {
        super();
        this.owner = owner;
        this.generation = generation;
        this.tracker = tracker;
        this.response = response;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        final TrackerClient owner = this.owner;
        final long generation = this.generation;
        final TimedSession tracker = this.tracker;
        final Response response = this.response;
        final Exception error = this.error;
        // A false result from failAttempt drops the whole task, so no log, report or reconnect
        // happens for it.
        if (owner.failAttempt(generation)) {
            try {
                final long last = tracker.lastActivityMs;
                // Age stays 0 when no activity was ever stamped, and a clock reading below the
                // stamp is clamped to 0; for example, last 10000 and now 12500 give 2500.
                long ageMs = 0;
                if (last > 0) {
                    ageMs = SystemClock.elapsedRealtime() - last;
                    if (ageMs < 0) {
                        ageMs = 0;
                    }
                }

                int httpCode;
                if (response != null) {
                    httpCode = response.code();
                } else {
                    httpCode = 0;
                }

                Log.w("NativeP2pTracker",
                        "Tracker connection failed: ageMs=" + ageMs + " httpCode=" + httpCode, error);
                owner.listener.reportError(error);
            } finally {
                owner.scheduleReconnect();
            }
        }
        return Unit.INSTANCE;
    }
}
