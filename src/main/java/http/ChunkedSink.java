/*
 * Writes a body as chunks to the z_2 held in exchange.e. Each nonempty write becomes a header,
 * CRLF, the payload and CRLF. close writes the terminating zero-length chunk with its blank line
 * exactly once, swaps the timeout's e field to H_2.d while calling a and b on the old value, and
 * sets exchange.a to 3. Writes after close throw, and flush after close does nothing.
 */
package http;

import V4.E_2;
import V4.H_2;
import V4.j_2;
import V4.q_2;
import V4.z_2;

import D0.e_2;

import kotlin.jvm.internal.Intrinsics;

public final class ChunkedSink implements E_2 {
   public boolean closed;
   public final e_2 exchange;
   public final q_2 timeout;

   public ChunkedSink(e_2 exchange) {
      this.exchange = exchange;
      this.timeout = new q_2(((z_2) exchange.e).i.d());
   }

   @Override
   public final void G(long byteCount, j_2 source) {
      Intrinsics.checkNotNullParameter(source, "source");
      if (this.closed) {
         throw new IllegalStateException("closed");
      } else if (byteCount != 0L) {
         e_2 codec = this.exchange;
         z_2 sink = (z_2) codec.e;
         // A closed underlying sink fails before any header bytes are written.
         if (sink.k) {
            throw new IllegalStateException("closed");
         } else {
            // Chunk header: the length in hex, then CRLF.
            sink.j.H0(byteCount);
            sink.b();
            sink = (z_2) codec.e;
            sink.j0("\r\n");
            sink.G(byteCount, source);
            sink.j0("\r\n");
         }
      }
   }

   @Override
   public final H_2 d() {
      return this.timeout;
   }

   @Override
   public final synchronized void close() {
      // The closed flag and synchronized make close idempotent, so the terminator is written only
      // once.
      if (!this.closed) {
         this.closed = true;
         ((z_2) this.exchange.e).j0("0\r\n\r\n");
         e_2 codec = this.exchange;
         q_2 forwardingTimeout = this.timeout;
         codec.getClass();
         H_2 previous = forwardingTimeout.e;
         forwardingTimeout.e = H_2.d;
         previous.a();
         previous.b();
         // The exchange is moved to state 3 only after the terminating chunk has been written.
         this.exchange.a = 3;
      }
   }

   @Override
   public final synchronized void flush() {
      if (!this.closed) {
         ((z_2) this.exchange.e).flush();
      }
   }
}
