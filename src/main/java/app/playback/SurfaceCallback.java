/*
 * Ties a deferred action to a SurfaceView's surface lifecycle: creation and every size or format
 * change post the action to the view's message queue, and destruction drops any posts of it still
 * pending.
 */
package app.playback;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kotlin.jvm.internal.Intrinsics;

public final class SurfaceCallback implements SurfaceHolder.Callback {
   public final SurfaceView surfaceView;
   public final DeferredActionRunnable callback;

   public SurfaceCallback(SurfaceView surfaceView, DeferredActionRunnable callback) {
      this.surfaceView = surfaceView;
      this.callback = callback;
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      this.surfaceView.post(this.callback);
   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      this.surfaceView.post(this.callback);
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      // Only queued runs are removed; a run already executing on the view's thread is not
      // interrupted.
      this.surfaceView.removeCallbacks(this.callback);
   }
}
