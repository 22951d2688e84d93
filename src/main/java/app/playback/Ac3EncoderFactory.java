package app.playback;

import io.lift.app.player.core.NativeAftenBridge;

public abstract class Ac3EncoderFactory {
   public static final kotlin.Lazy bridgeLoader = kotlin.LazyKt.lazy(() -> {
      try {
         System.loadLibrary("lift_ac3_encoder");
         return kotlin.Unit.INSTANCE;
      } catch (Throwable th) {
         // A failure to load the native library is returned inside the result, not thrown.
         return kotlin.ResultKt.createFailure(th);
      }
   });

   /**
    * Returns null when the loader result is an kotlin.Result.Failure or nativeCreate gives 0. The bitrate is
    * divided by 1000, so 448000 becomes 448.
    */
   public static Ac3Encoder createEncoder(int bitrate) {
      boolean loadFailed = bridgeLoader.getValue() instanceof kotlin.Result.Failure;
      Ac3Encoder encoder = null;
      if (!loadFailed) {
         NativeAftenBridge bridge = new NativeAftenBridge();
         long handle = bridge.nativeCreate(bitrate / 1000);
         if (handle != 0L) {
            encoder = new Ac3Encoder(bridge, handle, bitrate);
         }
      }

      return encoder;
   }
}
