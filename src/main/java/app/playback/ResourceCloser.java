/*
 * Runnable that closes its StreamStatsReporter. Every kind runs the same close call, so kind does
 * not change the outcome.
 */
package app.playback;

public final class ResourceCloser implements Runnable {
   public final int kind;

   public final StreamStatsReporter resource;

   public ResourceCloser(StreamStatsReporter resource,  int kind) {
      this.kind = kind;
      this.resource = resource;
   }

   public final void run() {
      switch (this.kind) {
         case 0:
            this.resource.close();
            return;
         case 1:
            this.resource.close();
            return;
         default:
            this.resource.close();
      }
   }
}
