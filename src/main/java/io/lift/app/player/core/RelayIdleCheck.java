package io.lift.app.player.core;

import android.os.SystemClock;

import app.playback.ExternalPlaybackRelay;
import app.playback.ResourceCloser;
import app.playback.ResourceLoader;
import app.playback.StreamSession;
import app.playback.StreamStatsReporter;

import java.util.ArrayList;

/**
 * The relay service's idle check, posted every 30 s on its main handler: while no session is
 * ready it reaps stale sessions and stops the service once the relay has been idle too long.
 */
public final class RelayIdleCheck implements Runnable {
    public final ExternalPlaybackRelayService service;

    public RelayIdleCheck(ExternalPlaybackRelayService service) {
        this.service = service;
    }

    @Override
    public void run() {
        boolean shouldStop = false;
        synchronized (ExternalPlaybackRelay.INSTANCE) {
            long now = SystemClock.elapsedRealtime();
            boolean anyReady = false;
            for (StreamSession session : ExternalPlaybackRelay.sessions.values()) {
                if (session.ready) {
                    anyReady = true;
                }
            }
            // Stale sessions are reaped only when no session is ready. An active stream keeps
            // every session alive.
            if (!anyReady) {
                ArrayList<StreamSession> stale = new ArrayList<>();
                for (StreamSession session : ExternalPlaybackRelay.sessions.values()) {
                    // Stale: never had an attempt and older than 60000 ms (one minute).
                    if (session.attempts == 0 && now - session.timestamp > 60000) {
                        stale.add(session);
                    }
                }
                for (StreamSession session : stale) {
                    StreamStatsReporter resource = session.resource;
                    if (resource != null) {
                        resource.closed = true;
                        ResourceLoader loader = resource.session;
                        if (loader != null) {
                            loader.cancelOperations();
                        }
                        // Closing runs on the relay executor, so a slow close never runs while the
                        // relay lock is held.
                        ExternalPlaybackRelay.executor.execute(new ResourceCloser(resource, 0));
                    }
                    session.resource = null;
                }
                // Idle timeout: 1200000 ms (20 minutes) once the relay is released, 120000 ms
                // (2 minutes) otherwise. A blank session id stops the service at once.
                long idleTimeout = ExternalPlaybackRelay.released ? 1200000L : 120000L;
                String sessionId = ExternalPlaybackRelay.sessionId;
                if (sessionId == null || kotlin.text.StringsKt.isBlank(sessionId) || now - ExternalPlaybackRelay.lastActivityMs > idleTimeout) {
                    shouldStop = true;
                }
            }
        }
        // stopSelf and the next check both run after the relay lock is released.
        if (shouldStop) {
            service.stopSelf();
        } else {
            service.mainHandler.postDelayed(this, 30000L);
        }
    }
}
