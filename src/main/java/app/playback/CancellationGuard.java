/*
 * Lets loading code stop early: checkCancelled throws InterruptedIOException once cancelled is set
 * or the guarded thread has been interrupted.
 */
package app.playback;

import java.io.InterruptedIOException;

public final class CancellationGuard {
   public final Thread thread;
   public volatile boolean cancelled;
   public boolean flagged;

   public CancellationGuard(Thread thread) {
      this.thread = thread;
   }

   public final void checkCancelled() throws InterruptedIOException {
      if (this.cancelled || this.thread.isInterrupted()) {
         throw new InterruptedIOException("Загрузка остановлена или заменена");
      }
   }
}
