/*
 * Reads a body of known length through AbstractSource.M. Each request is capped at the bytes still
 * owed, and -1 is returned once the count reaches zero. A body of length zero releases the holder
 * in the constructor. If the underlying read ends early, it calls k on exchange.c, releases, and
 * throws ProtocolException. close releases early only when bytes remain and I4.b_2.i(this) returns
 * false.
 */
package http;

import L4.n_2;

import V4.j_2;

import D0.e_2;

import kotlin.jvm.internal.Intrinsics;

import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

public final class FixedLengthSource extends AbstractSource {
   public final e_2 exchange;
   public long remainingBytes;

   public FixedLengthSource(e_2 exchange, long remainingBytes) {
      super(exchange);
      this.exchange = exchange;
      this.remainingBytes = remainingBytes;
      // A zero-length body releases right away, because no read will ever reach the zero-remaining
      // branch.
      if (remainingBytes == 0L) {
         this.release();
      }
   }

   @Override
   public final long M(long byteCount, j_2 sink) {
      try {
         Intrinsics.checkNotNullParameter(sink, "sink");
         if (byteCount < 0L) {
            StringBuilder message = new StringBuilder("byteCount < 0: ");
            message.append(byteCount);
            throw new IllegalArgumentException(message.toString().toString());
         } else if (super.closed) {
            throw new IllegalStateException("closed");
         } else {
            long remaining = this.remainingBytes;
            // Once the body is used up, end of stream is returned without touching the underlying
            // source.
            if (remaining == 0L) {
               return -1L;
            } else {
               // Never asks for more than is owed. For example, with 100 remaining and 8192
               // requested, only 100 is asked for.
               long read = super.M(Math.min(remaining, byteCount), sink);
               if (read == -1L) {
                  ((n_2) this.exchange.c).k();
                  ProtocolException failure = new ProtocolException("unexpected end of stream");
                  this.release();
                  throw failure;
               } else {
                  // For example, 100 remaining minus a 40-byte read leaves 60. Reaching 0 releases
                  // the holder.
                  remaining = this.remainingBytes - read;
                  this.remainingBytes = remaining;
                  if (remaining == 0L) {
                     this.release();
                  }

                  return read;
               }
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public final void close() {
      if (!super.closed) {
         // With nothing left to read, the holder has already been released, so close only sets the
         // flag.
         if (this.remainingBytes != 0L) {
            TimeUnit unit = TimeUnit.MILLISECONDS;
            if (!I4.b_2.i(this)) {
               ((n_2) this.exchange.c).k();
               this.release();
            }
         }

         // The flag is set whichever branch ran, so later reads throw IllegalStateException.
         super.closed = true;
      }
   }

   // Throws a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
