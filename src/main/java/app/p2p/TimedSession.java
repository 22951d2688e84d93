/*
 * Serves as the listener for one tracker connection attempt, tagged with the token TrackerClient
 * issued for it. It stamps lastActivityMs with elapsed realtime on open and on each text message,
 * and hands message, closing, closed and failure events to the client as task objects.
 */
package app.p2p;

import android.os.SystemClock;

import app.playback.DeferredTask;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class TimedSession extends WebSocketListener {
    /**
     * Volatile because socket callbacks write it and ConnectionFailureTask reads it; 0 means no
     * activity yet.
     */
    public volatile long lastActivityMs;
    public final TrackerClient owner;
    public final long token;

    public TimedSession(TrackerClient owner, long token) {
        super();
        this.owner = owner;
        this.token = token;
    }

    // Every callback of this socket goes to the tracker's scheduler as a task tagged with this
    // session's generation token, so callbacks of a replaced connection are dropped there.
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        this.lastActivityMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        this.lastActivityMs = SystemClock.elapsedRealtime();
        this.owner.sendMessage(new TrackerMessageTask(this.owner, this.token, webSocket, text));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        this.owner.sendMessage(new FinishWriteTask(this.owner, this.token, code, reason, this, webSocket));
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        this.owner.sendMessage(new DeferredTask(this.owner, this.token, code, reason, this));
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Errors and other non-Exception throwables are wrapped, so ConnectionFailureTask and
        // reportError receive an Exception.
        Exception error = t instanceof Exception ? (Exception) t : new Exception(t);
        this.owner.sendMessage(new ConnectionFailureTask(this.owner, this.token, this, response, error));
    }
}
