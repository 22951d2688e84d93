package app.playback;

import android.os.SystemClock;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player.Listener;
import androidx.media3.common.Player;
import s4.B_2;
import kotlinx.coroutines.Job;

/**
 * Maps player callbacks on session onto PlaybackRecovery's watchdog and its seek, sample and retry
 * jobs.
 */
public final class PlayerEventForwarder implements c0_2 {
    public final PlaybackRecovery owner;
    public final e0_2 session;

    public PlayerEventForwarder(PlaybackRecovery owner, e0_2 session) {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public final void I(int i, N_2 mediaRequest) {
        // State is reset before the new position is sampled.
        owner.resetState();
        owner.samplePosition(session);
    }

    @Override
    public final void Q(boolean playing) {
        e0_2 mediaPlayer = session;
        if (playing) {
            owner.samplePosition(mediaPlayer);
            PlaybackRecovery playbackRecovery = owner;
            // At most one sampleJob is kept. The previous one gets g(null) before a new one is
            // stored.
            m0_2 job2 = playbackRecovery.sampleJob;
            if (job2 != null) {
                job2.cancel(null);
            }
            long lastSampleElapsed = SystemClock.elapsedRealtime();
            // Read before the new job starts, so the check receives both the previous sample time
            // and the current one.
            long originalElapsed = playbackRecovery.lastSampleElapsed;
            long position = mediaPlayer.getCurrentPosition();
            // Negative position and index are clamped to 0; for example, -1 becomes 0.
            long safePosition = position < 0 ? 0L : position;
            int index = mediaPlayer.getCurrentMediaItemIndex();
            int safeIndex = index < 0 ? 0 : index;
            playbackRecovery.sampleJob = B_2.v(playbackRecovery.lifecycleOwner, null, null, new FrozenVideoResumeCheck(mediaPlayer, safeIndex, safePosition, playbackRecovery, originalElapsed, lastSampleElapsed, null), 3);
            return;
        }
        PlaybackRecovery playbackRecovery = owner;
        m0_2 job2 = playbackRecovery.sampleJob;
        if (job2 != null) {
            job2.cancel(null);
        }
        // Cleared to null so a later event finds no sample job.
        playbackRecovery.sampleJob = null;
    }

    @Override
    public final void t(int previousPlayWhenReadyChangeReason, boolean b) {
        e0_2 mediaPlayer = session;
        if (!b) {
            owner.resetState();
            owner.samplePosition(mediaPlayer);
        } else if (mediaPlayer.getPlaybackState() == 2) {
            PlaybackRecovery.startWatchdog(owner, mediaPlayer);
        }
    }

    @Override
    public final void y(int i) {
        // States 1 and 4 drop the watchdog and all pending seek and sample jobs.
        if (i == 1 || i == 4) {
            PlaybackRecovery.cancelWatchdog(owner);
            PlaybackRecovery playbackRecovery = owner;
            m0_2 job2 = playbackRecovery.seekJob;
            if (job2 != null) {
                job2.cancel(null);
            }
            playbackRecovery.seekJob = null;
            m0_2 sampleJob = owner.sampleJob;
            if (sampleJob != null) {
                sampleJob.g(null);
            }
            owner.sampleJob = null;
            return;
        }
        if (i == 2) {
            PlaybackRecovery.startWatchdog(owner, session);
            return;
        }
        if (i == 3) {
            PlaybackRecovery.cancelWatchdog(owner);
            PlaybackRecovery playbackRecovery = owner;
            m0_2 job2 = playbackRecovery.seekJob;
            if (job2 != null) {
                job2.cancel(null);
            }
            playbackRecovery.seekJob = null;

            // Counts as recovery only if retries had happened. The generation is advanced by one
            // (for example 7 to 8) and retryJob dropped before onRecovered runs. With no retries,
            // nothing changes.
            if (owner.retryCount > 0) {
                owner.retryCount = 0;
                long currentGen = owner.generation;
                long nextGen = currentGen + 1;
                owner.generation = nextGen;
                m0_2 job2Retry = owner.retryJob;
                if (job2Retry != null) {
                    job2Retry.cancel(null);
                }
                playbackRecovery.retryJob = null;
                playbackRecovery.retryAction.onRecovered();
            }
        }
    }
}
