package app.playback;

import app.startup.LoaderTask;
import io.lift.app.player.core.NativeAftenBridge;

public abstract class Ac3EncoderFactory {
   public static final R3.i_2 bridgeLoader = S1.a_2.C(new LoaderTask(11));

   /**
    * Returns null when the loader result is an kotlin.Result.Failure or nativeCreate gives 0. The bitrate is
    * divided by 1000, so 448000 becomes 448.
    */
   public static Ac3Encoder createEncoder(int bitrate) {
      boolean loadFailed = ((R3.g)bridgeLoader.getValue()).i instanceof kotlin.Result.Failure;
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
