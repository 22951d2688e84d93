package app.playback;

import android.os.SystemClock;
import android.view.View;

import androidx.media3.exoplayer.upstream.DefaultAllocator;

/**
 * The controller's half-second tick on its init handler, from construction until release: while
 * the player plays in a shown view, it takes a memory sample at most every 10 s (MemoryStats).
 */
public final class PlaybackTick implements Runnable {
    public final PlaybackController controller;

    public PlaybackTick(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        PlaybackController c = this.controller;
        if (c.released) {
            return;
        }
        View playerView = c.playerView;
        if (c.player.isPlaying() && playerView != null && playerView.isShown()) {
            DefaultAllocator allocator = c.clock;
            long allocatedBytes = allocator != null ? allocator.getTotalBytesAllocated() : 0L;
            long sampleTime = SystemClock.elapsedRealtime();
            // At most one memory sample every 10000 ms; compareAndSet also keeps a second sampler
            // from starting while one is still in flight.
            if (sampleTime - MemoryStats.lastSampleTimeMs >= 10000 && MemoryStats.sampling.compareAndSet(false, true)) {
                MemoryStats.lastSampleTimeMs = sampleTime;
                try {
                    MemoryStats.executor.execute(new MemorySampler(c.appContext, allocatedBytes, c.startTimeMs, sampleTime));
                } catch (Throwable error) {
                    // A refused sampler clears the flag so a later tick can try again.
                    MemoryStats.sampling.set(false);
                }
            }
        }
        c.initHandler.postDelayed(this, 500L);
    }
}
