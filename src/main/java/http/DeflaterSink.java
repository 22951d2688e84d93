/*
 * One class with three behaviours, chosen by the constructor and recorded in state; delegate and
 * type change meaning with it. State 0 holds an e_2 codec in type and a q_2 in delegate, and
 * forwards writes to the codec's z_2. State 1 compresses every write with the Deflater in type
 * into the z_2 obtained from V4.b_2.b(buffer). State 2 forwards to the E_2 delegate. On an
 * IOException it marks itself closed and hands the exception to the y_2 in type, after which
 * writes are discarded.
 */
package http;

import D0.e_2;

import V4.B_2;
import V4.C_2;
import V4.E_2;
import V4.H_2;
import V4.j_2;
import V4.q_2;
import V4.z_2;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.zip.Deflater;

public final class DeflaterSink implements E_2 {
   public boolean closed;
   public final Object delegate;
   public final int state;
   public final Object type;

   public DeflaterSink(E_2 delegate, C1.y_2 onException) {
      this.state = 2;
      this.delegate = delegate;
      this.type = onException;
   }

   public DeflaterSink(e_2 codec) {
      this.state = 0;
      this.type = codec;
      q_2 timeout = new q_2(((z_2) codec.e).i.d());
      this.delegate = timeout;
   }

   public DeflaterSink(j_2 buffer, Deflater deflater) {
      this.state = 1;
      z_2 sink = V4.b_2.b(buffer);
      this.delegate = sink;
      this.type = deflater;
   }

   /**
    * Drains the deflater into writable segments of the sink's buffer until it needs more input.
    * syncFlush selects flush mode 2, Deflater.SYNC_FLUSH, so all pending output is emitted.
    */
   public void deflate(boolean syncFlush) {
      try {
         z_2 sink = (z_2) this.delegate;
         j_2 buffer = sink.j;

         while (true) {
            B_2 segment = buffer.B0(1);
            Deflater deflater = (Deflater) this.type;
            byte[] data = segment.a;
            int deflated;
            try {
               if (syncFlush) {
                  deflated = segment.c;
                  // Fills the segment from its write offset c up to its 8192-byte array. For
                  // example, with c at 100, at most 8092 bytes are produced.
                  deflated = deflater.deflate(data, deflated, 8192 - deflated, 2);
               } else {
                  deflated = segment.c;
                  deflated = deflater.deflate(data, deflated, 8192 - deflated);
               }
            } catch (NullPointerException e) {
               // Deflater throws NullPointerException once end has been called, so that case is
               // reported as an IOException.
               throw new IOException("Deflater already closed", e);
            }

            if (deflated > 0) {
               // Advancing c and the buffer size j together keeps the buffer's byte count in step
               // with its segments.
               segment.c += deflated;
               buffer.j += (long) deflated;
               sink.b();
            } else {
               if (deflater.needsInput()) {
                  // A segment that stayed empty is unlinked from the buffer and passed to C_2.a
                  // before returning.
                  if (segment.b == segment.c) {
                     buffer.i = segment.a();
                     C_2.a(segment);
                  }

                  return;
               }
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public final void G(long byteCount, j_2 source) {
      switch (this.state) {
         case 0:
            Intrinsics.checkNotNullParameter(source, "source");
            if (this.closed) {
               throw new IllegalStateException("closed");
            }

            I4.b_2.c(source.j, 0L, byteCount);
            ((z_2) ((e_2) this.type).e).G(byteCount, source);
            break;
         case 1:
            Deflater deflater = (Deflater) this.type;
            Intrinsics.checkNotNullParameter(source, "source");

            V4.b_2.e(source.j, 0L, byteCount);

            // Feeds the source one head segment at a time. For example, with 10000 bytes requested
            // and 8192 readable in the head, 8192 go first and then 1808 from the next segment.
            while (byteCount > 0L) {
               B_2 head = source.i;
               Intrinsics.checkNotNull(head);
               int toDeflate = (int) Math.min(byteCount, (long) (head.c - head.b));
               deflater.setInput(head.a, head.b, toDeflate);
               this.deflate(false);
               long size = source.j;
               long consumed = (long) toDeflate;
               // The source's size and read position advance only after deflate has consumed the
               // input.
               source.j = size - consumed;
               int position = head.b + toDeflate;
               head.b = position;
               if (position == head.c) {
                  source.i = head.a();
                  C_2.a(head);
               }

               byteCount -= consumed;
            }

            // Replaces the input with an empty range of W4.b_2.b, so the deflater keeps no
            // reference to the source's segment arrays after this write.
            deflater.setInput(W4.b_2.b, 0, 0);
            break;
         default:
            if (this.closed) {
               // After a failure, incoming bytes are skipped from the source rather than written,
               // so callers see no further error.
               source.z0(byteCount);
            } else {
               try {
                  // Lets the IOException be caught although the callee does not declare it.
                  if (false) {
                     throw (IOException) null;
                  }

                  ((E_2) this.delegate).G(byteCount, source);
               } catch (IOException e) {
                  // The error is reported once through the y_2 and not rethrown. Later writes take
                  // the skipping branch.
                  this.closed = true;
                  ((C1.y_2) this.type).a(e);
               }
            }
      }

   }

   @Override
   public final H_2 d() {
      // Each state keeps its timeout in a different place: the q_2 itself, the z_2's i field, or
      // the delegate's own d.
      Object timeout;
      switch (this.state) {
         case 0:
            timeout = (q_2) this.delegate;
            break;
         case 1:
            timeout = ((z_2) this.delegate).i.d();
            break;
         default:
            timeout = ((E_2) this.delegate).d();
      }

      return (H_2) timeout;
   }

   @Override
   public final void close() {
      try {
         switch (this.state) {
            case 0:
               if (!this.closed) {
                  this.closed = true;
                  e_2 codec = (e_2) this.type;
                  codec.getClass();
                  q_2 timeout = (q_2) this.delegate;
                  H_2 previous = timeout.e;
                  timeout.e = H_2.d;
                  previous.a();
                  previous.b();
                  // Same sequence as ChunkedSink.close, but with no terminating bytes written.
                  codec.a = 3;
               }
               return;
            case 1: {
               Deflater deflater = (Deflater) this.type;
               if (!this.closed) {
                  // Finishes the stream, then releases the deflater and the sink, keeping the first failure.
                  Throwable failure;
                  try {
                     deflater.finish();
                     this.deflate(false);
                     failure = null;
                  } catch (Throwable e) {
                     failure = e;
                  }

                  try {
                     deflater.end();
                  } catch (Throwable e) {
                     if (failure == null) {
                        failure = e;
                     }
                  }

                  try {
                     ((z_2) this.delegate).close();
                  } catch (Throwable e) {
                     if (failure == null) {
                        failure = e;
                     }
                  }

                  // closed is set even when a step failed, so a second close does nothing instead
                  // of retrying.
                  this.closed = true;
                  if (failure != null) {
                     // Rethrows the first failure after all three release steps have run.
                     throw failure;
                  }
               }
               return;
            }
            default:
               try {
                  // Lets the IOException be caught although the callee does not declare it.
                  if (false) {
                     throw (IOException) null;
                  }

                  ((E_2) this.delegate).close();
               } catch (IOException e) {
                  // A failed close is reported through the y_2 instead of being thrown.
                  this.closed = true;
                  ((C1.y_2) this.type).a(e);
               }
               return;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public final void flush() {
      switch (this.state) {
         case 0:
            if (!this.closed) {
               ((z_2) ((e_2) this.type).e).flush();
            }
            break;
         case 1:
            // Forces out the compressed bytes for everything written so far before the sink itself
            // is flushed.
            this.deflate(true);
            ((z_2) this.delegate).flush();
            break;
         default:
            if (this.closed) {
               return;
            }

            try {
               // Lets the IOException be caught although the callee does not declare it.
               if (false) {
                  throw (IOException) null;
               }

               ((E_2) this.delegate).flush();
            } catch (IOException e) {
               // A flush failure closes the sink and is reported rather than thrown.
               this.closed = true;
               ((C1.y_2) this.type).a(e);
            }
      }

   }

   @Override
   public String toString() {
      switch (this.state) {
         case 1:
            // Only state 1 names itself, together with its z_2.
            StringBuilder text = new StringBuilder("DeflaterSink(");
            text.append((z_2) this.delegate);
            text.append(")");
            return text.toString();
         default:
            return super.toString();
      }
   }

   // Throws a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
