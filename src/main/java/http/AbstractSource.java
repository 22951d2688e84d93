/*
 * Base source over a shared e_2 holder. M forwards each read to the A_2 stored in holder.d. When
 * that read throws an IOException, M calls k on holder.c, runs release, and rethrows the
 * exception. release moves holder.a from 5 to 6, replaces the timeout's e field with H_2.d, and
 * calls a and b on the value it replaced. Subclasses read closed and stateHolder and call release
 * when they finish.
 */
package http;

import L4.n_2;

import V4.A_2;
import V4.F_2;
import V4.H_2;
import V4.j_2;
import V4.q_2;

import D0.e_2;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public abstract class AbstractSource implements F_2 {
   public boolean closed;
   public final e_2 stateHolder;
   public final q_2 timeout;

   public AbstractSource(e_2 stateHolder) {
      this.stateHolder = stateHolder;
      // The timeout is built once from the holder's A_2 and returned by d for the life of the
      // source.
      this.timeout = new q_2(((A_2) stateHolder.d).i.d());
   }

   @Override
   public long M(long byteCount, j_2 sink) {
      try {
         e_2 holder = this.stateHolder;
         Intrinsics.checkNotNullParameter(sink, "sink");

         try {
            // Lets the IOException be caught although the callee does not declare it.
            if (false) {
               throw (IOException) null;
            }
            // The IOException path runs release before rethrowing, so holder.a must be 5 or 6 at
            // that point or release throws instead.
            return ((A_2) holder.d).M(byteCount, sink);
         } catch (IOException e) {
            ((n_2) holder.c).k();
            this.release();
            throw e;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public final void release() {
      e_2 holder = this.stateHolder;
      int state = holder.a;
      // A holder already at 6 is left untouched, so calling release twice is a no-op.
      if (state != 6) {
         if (state == 5) {
            q_2 forwardingTimeout = this.timeout;
            H_2 previous = forwardingTimeout.e;
            forwardingTimeout.e = H_2.d;
            previous.a();
            previous.b();
            holder.a = 6;
         } else {
            StringBuilder message = new StringBuilder("state: ");
            message.append(holder.a);
            // Any state other than 5 or 6 fails here, and the message carries the number, for
            // example "state: 4".
            throw new IllegalStateException(message.toString());
         }
      }
   }

   @Override
   public final H_2 d() {
      return this.timeout;
   }

   // Throws a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
