/*
 * Runs one of two deferred jobs, chosen by the integer mode given at construction, and reuses its
 * six object slots as different types in each job. Mode 0 attaches a SurfaceView to a
 * PlaybackController's ExoPlayer, but only if the shared flag is still false, the controller still
 * shows the same PlayerView and the view's surface is ready; it then calls the callback. Any other
 * mode clears the shared flag and hands the queue, map, NsdManager and Handler to
 * NsdDiscovery.resolveNext.
 */
package app.playback;

import android.net.nsd.NsdManager;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.media3.ui.PlayerView;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Ref.BooleanRef;

import app.nordavio.NsdDiscovery;

public final class DeferredActionRunnable implements Runnable {
   /**
    * Selects the branch in run: 0 attaches a surface, and any other value continues NSD
    * resolution. The fields below are cast to different types in each branch, so their names only
    * fit mode 0.
    */
   public final int mode;
   public final BooleanRef holder;
   public final Object target;
   public final Object playerView;
   public final Object surfaceView;
   public final Object surfaceHolder;
   public final Object callback;

   public DeferredActionRunnable(BooleanRef booleanRef, Object object, Object object2, Object object3, Object object4, Object object5, int i) {
      this.mode = i;
      this.holder = booleanRef;
      this.target = object;
      this.playerView = object2;
      this.surfaceView = object3;
      this.surfaceHolder = object4;
      this.callback = object5;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0:
            // In mode 0 a true flag means the attempt was called off, and the run then does
            // nothing.
            if (!this.holder.element) {
               PlaybackController controller = (PlaybackController)this.target;
               // Compares by reference: if the controller has moved to another PlayerView since
               // this task was built, the attach is skipped.
               if (controller.playerView == (PlayerView)this.playerView) {
                  SurfaceView view = (SurfaceView)this.surfaceView;
                  // A view that is not in a window has no usable surface, so nothing is attached
                  // yet.
                  if (view.isAttachedToWindow()) {
                     SurfaceHolder viewHolder = (SurfaceHolder)this.surfaceHolder;
                     // Attach only once the surface is valid and has a non-empty frame
                     if (viewHolder.getSurface().isValid() && viewHolder.getSurfaceFrame().width() > 0
                             && viewHolder.getSurfaceFrame().height() > 0) {
                        // Only here, after every check has passed, is the controller's pending
                        // timer stopped; it is stopped before the player gets the view and before
                        // the callback runs.
                        controller.cancelPendingTimer();
                        ((androidx.media3.exoplayer.ExoPlayer)controller.player).setVideoSurfaceView(view);
                        ((PlaybackValueSupplier)this.callback).invoke();
                     }
                  }
               }
            }
            return;
         // Any mode other than 0 lands here, with the slots read as NSD state.
         default: {
            BooleanRef flag = this.holder;
            // The flag is cleared before resolveNext, so that call sees it as false.
            flag.element = false;
            BooleanRef other = (BooleanRef)this.target;
            ArrayDeque queue = (ArrayDeque)this.playerView;
            NsdDiscovery.resolveNext(
               (NsdManager)this.surfaceView,
               (Handler)this.surfaceHolder,
               other,
               flag,
               queue,
               (LinkedHashMap)this.callback
            );
            return;
         }
      }
   }
}
