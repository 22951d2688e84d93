/*
 * Forwards Media3 player events to a PlaybackRecovery owner, which holds the jobs, watchdog, retry
 * count and generation counter that these callbacks start, cancel and reset. Starting to play
 * launches a frozen-video check coroutine, and buffering starts the watchdog. Reaching ready after
 * retries resets the count and runs the retry action. Idle or ended cancels pending work. Item
 * changes and pauses reset the owner's state and take a fresh position sample.
 */
package app.playback;

import android.os.SystemClock;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player.Listener;
import androidx.media3.common.Player;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

public final class PlayerEventForwarder implements Listener {
    public final PlaybackRecovery owner;
    public final Player session;

    public PlayerEventForwarder(PlaybackRecovery owner, Player session) {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaRequest, int i) {
        owner.resetState();
        owner.samplePosition(session);
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        Player mediaPlayer = session;
        if (playing) {
            owner.samplePosition(mediaPlayer);
            PlaybackRecovery playbackRecovery = owner;
            // Any previous check is cancelled, so only one frozen-video check runs at a time.
            Job job2 = playbackRecovery.sampleJob;
            if (job2 != null) {
                job2.cancel(null);
            }
            long lastSampleElapsed = SystemClock.elapsedRealtime();
            // Read after samplePosition has run, and passed together with the new timestamp so the
            // check receives both.
            long originalElapsed = playbackRecovery.lastSampleElapsed;
            long position = mediaPlayer.getCurrentPosition();
            // Negative position or index values are clamped to 0 before being handed to the
            // coroutine.
            long safePosition = position < 0 ? 0L : position;
            int index = mediaPlayer.getCurrentMediaItemIndex();
            int safeIndex = index < 0 ? 0 : index;
            playbackRecovery.sampleJob = BuildersKt.launch(playbackRecovery.lifecycleOwner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> FrozenVideoResumeCheckKt.checkFrozenVideoResume(scope, mediaPlayer, safeIndex, safePosition, playbackRecovery, originalElapsed, lastSampleElapsed, cont));
            return;
        }
        PlaybackRecovery playbackRecovery = owner;
        Job job2 = playbackRecovery.sampleJob;
        if (job2 != null) {
            job2.cancel(null);
        }
        playbackRecovery.sampleJob = null;
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean b, int previousPlayWhenReadyChangeReason) {
        Player mediaPlayer = session;
        if (!b) {
            owner.resetState();
            owner.samplePosition(mediaPlayer);
        } else if (mediaPlayer.getPlaybackState() == 2) {
            PlaybackRecovery.startWatchdog(owner, mediaPlayer);
        }
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        // 1 and 4 are STATE_IDLE and STATE_ENDED; watchdog, seek and sample work all stop.
        if (i == 1 || i == 4) {
            PlaybackRecovery.cancelWatchdog(owner);
            PlaybackRecovery playbackRecovery = owner;
            Job job2 = playbackRecovery.seekJob;
            if (job2 != null) {
                job2.cancel(null);
            }
            playbackRecovery.seekJob = null;
            Job sampleJob = owner.sampleJob;
            if (sampleJob != null) {
                sampleJob.cancel(null);
            }
            owner.sampleJob = null;
            return;
        }
        if (i == 2) {
            PlaybackRecovery.startWatchdog(owner, session);
            return;
        }
        // 3 is STATE_READY.
        if (i == 3) {
            PlaybackRecovery.cancelWatchdog(owner);
            PlaybackRecovery playbackRecovery = owner;
            Job job2 = playbackRecovery.seekJob;
            if (job2 != null) {
                job2.cancel(null);
            }
            playbackRecovery.seekJob = null;

            // Runs only after at least one retry. The count resets and generation advances, so
            // values captured under the old generation no longer match. Then the pending retry job
            // is cancelled and retryAction runs.
            if (owner.retryCount > 0) {
                owner.retryCount = 0;
                long currentGen = owner.generation;
                long nextGen = currentGen + 1;
                owner.generation = nextGen;
                Job job2Retry = owner.retryJob;
                if (job2Retry != null) {
                    job2Retry.cancel(null);
                }
                playbackRecovery.retryJob = null;
                playbackRecovery.retryAction.invoke();
            }
        }
    }
}
