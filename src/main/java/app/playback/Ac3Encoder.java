/*
 * Wraps one native AC-3 encoder handle and two reusable direct buffers, and Ac3EncoderFactory
 * creates the instances. Callers put input into inputBuffer and call encode with a sample count.
 * The bridge writes the encoded bytes into outputBuffer, and encode returns that same buffer, so
 * each call overwrites the previous result.
 */
package app.playback;

import app.task.HashUtils;
import io.lift.app.player.core.NativeAftenBridge;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Ac3Encoder {
   public final NativeAftenBridge bridge;
   public final int bitrate;
   public final ByteBuffer inputBuffer;
   public final ByteBuffer outputBuffer;
   /**
    * Nonzero while open; close sets it to 0, after which encode throws.
    */
   public long handle;

   public Ac3Encoder(NativeAftenBridge bridge, long handle, int bitrate) {
      this.bridge = bridge;
      this.handle = handle;
      this.bitrate = bitrate;
      ByteBuffer input = ByteBuffer.allocateDirect(18432).order(ByteOrder.nativeOrder());
      this.inputBuffer = input;
      ByteBuffer output = ByteBuffer.allocateDirect(3840).order(ByteOrder.LITTLE_ENDIAN);
      this.outputBuffer = output;
   }

   /**
    * The handle is read and cleared before the native close, so a second call finds 0 and does
    * nothing.
    */
   public final void close() {
      long h2 = this.handle;
      this.handle = 0L;
      if (h2 != 0L) {
         this.bridge.nativeClose(h2);
      }
   }

   public final ByteBuffer encode(int frames) {
      if (this.handle != 0L) {
         // Accepts 0 to 1536 inclusive; 1537 or -1 throw IllegalArgumentException.
         if (frames >= 0 && frames < 1537) {
            ByteBuffer output = this.outputBuffer;
            ((Buffer)output).clear();
            // Zero means no output and gives null; a negative value or a length above the
            // 3840-byte capacity throws.
            int encodedBytes = this.bridge.nativeEncode(this.handle, this.inputBuffer, frames, output);
            if (encodedBytes < 0) {
               String message = HashUtils.appendNumber("Bundled AC3 encoder failed with code ", encodedBytes);
               throw new IllegalStateException(message.toString());
            } else if (encodedBytes == 0) {
               return null;
            } else if (encodedBytes > output.capacity()) {
               String message = HashUtils.appendNumber("Bundled AC3 encoder returned an oversized frame: ", encodedBytes);
               throw new IllegalStateException(message.toString());
            } else {
               ((Buffer)output).position(0);
               ((Buffer)output).limit(encodedBytes);
               return output;
            }
         } else {
            String message = HashUtils.appendNumber("Invalid AC3 sample count: ", frames);
            throw new IllegalArgumentException(message.toString());
         }
      } else {
         throw new IllegalStateException("AC3 encoder is closed");
      }
   }
}
