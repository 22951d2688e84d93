/*
 * Runs on every video frame about to be rendered: it records the frame time on the controller's
 * PlaybackRecovery and, while a retry is in progress, triggers that recovery's retry timeout with
 * the current generation. On the main thread the timeout runs inline; elsewhere it is posted once
 * to the main handler.
 */
package app.playback;

import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.video.VideoFrameMetadataListener;

import kotlin.jvm.internal.Intrinsics;

public final class VideoFrameListener implements VideoFrameMetadataListener {
   public final PlaybackHostController $this_apply;

   public VideoFrameListener(PlaybackHostController playbackHostController) {
      this.$this_apply = playbackHostController;
   }

   @Override
   public final void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, MediaFormat mediaFormat) {
      Intrinsics.checkNotNullParameter(format, "format");
      PlaybackRecovery playbackRecovery = this.$this_apply.playerListeners;
      // Stored for every frame, whether or not a retry is running.
      playbackRecovery.lastSampleElapsed = SystemClock.elapsedRealtime();
      // With no retry in progress, the frame time is the only effect.
      if (playbackRecovery.retryCount > 0) {
         long generation = playbackRecovery.generation;
         // On the main looper the timeout is handled at once, and the pending flag is not touched.
         if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            playbackRecovery.onRetryTimeout(generation);
            return;
         }

         // Off the main thread: hand the timeout over once, undo the flag if posting fails
         if (playbackRecovery.isRetryPending.compareAndSet(false, true)
                 && !playbackRecovery.mainHandler.post(new DispatchTask(0, generation, playbackRecovery))) {
            playbackRecovery.isRetryPending.set(false);
         }
      }
   }
}
