/*
 * A Runnable that delivers one deferred callback to one of five target kinds, chosen by an integer
 * type. The kinds are a playback retry timeout, an overlay controls toggle, a P2P peer connect
 * timeout, a tracker registration timeout and an audio position event. Whoever creates the task
 * supplies the matching target and a long argument whose meaning depends on the type. For types 1
 * to 3, run first checks that the argument still matches the target's current state, so a task
 * that fires late does nothing.
 */
package app.playback;

import android.util.Log;

import app.cast.ui.PlayerOverlay;
import app.p2p.P2pRuntime;
import app.p2p.TrackerClient;
import okhttp3.WebSocket;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import java.io.IOException;

public final class DispatchTask implements Runnable {
    public final int type;
    /**
     * Meaning depends on type: the value passed to onRetryTimeout, a seek timestamp, a peer id, a
     * tracker generation, or an audio position.
     */
    public final long argument;
    /**
     * Must be of the class that the type expects, or run throws ClassCastException.
     */
    public final Object target;

    public DispatchTask(int type, long argument, Object target) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    // The type selects which target kind this task acts on.
    @Override
    public final void run() {
        switch (type) {
            case 0:
                PlaybackRecovery recovery = (PlaybackRecovery) target;
                // The pending flag is cleared before the handler runs, so it is already false
                // inside onRetryTimeout.
                recovery.isRetryPending.set(false);
                recovery.onRetryTimeout(argument);
                break;
            case 1:
                PlayerOverlay overlay = (PlayerOverlay) target;
                // Acts only while lastSeekMs still equals the value captured in argument.
                // Visibility 0 is View.VISIBLE, so visible controls are hidden and hidden ones are
                // shown.
                if (overlay.lastSeekMs == argument) {
                    if (!overlay.controlsLocked) {
                        if (overlay.controlsLocked) {
                            overlay.refreshControls();
                        } else if (overlay.controlsContainer.getVisibility() == 0) {
                            overlay.hideControls();
                        } else {
                            overlay.showControls();
                        }
                    }
                }
                break;
            case 2:
                P2pRuntime runtime = (P2pRuntime) target;
                long peerId = argument;
                boolean timedOut = false;
                // The timeout decision is taken under stateLock, but logging and closePeer run
                // after the lock is released.
                synchronized (runtime.stateLock) {
                    if (!runtime.closed && runtime.pendingIds.contains(peerId)) {
                        timedOut = true;
                    }
                }
                if (timedOut) {
                    Log.w("NativeP2pRuntime", "P2P peer connect timeout channel=" + runtime.channel + " peer=" + peerId);
                    runtime.closePeer(peerId);
                }
                break;
            case 3:
                TrackerClient client = (TrackerClient) target;
                long generation = argument;
                // A generation mismatch means this timeout belongs to an older connection attempt,
                // so it is ignored.
                if (client.isCurrentGeneration(generation) && !client.waitingForUrl) {
                    WebSocket connection;
                    synchronized (client.stateLock) {
                        // Only the reference is read under the lock; the cancel happens outside
                        // it.
                        connection = client.connection;
                    }
                    // Cancel, error report and reconnect happen only when failAttempt accepts this
                    // generation.
                    if (client.failAttempt(generation)) {
                        if (connection != null) connection.cancel();
                        IOException error = new IOException("p2p_tracker_registration_timeout");
                        client.listener.reportError(error);
                        client.scheduleReconnect();
                    }
                }
                break;
            default:
                // Any type other than 0 to 3 lands here.
                AudioRendererEventListener.EventDispatcher audioManager = (AudioRendererEventListener.EventDispatcher) target;
                audioManager.positionAdvancing(argument);
                break;
        }
    }
}
