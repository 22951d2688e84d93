/*
 * Builds Media3 renderers. When torrentEnabled is true it uses extension mode 1, Media3's mode
 * that turns extension renderers on. Otherwise it uses the mode it was given but removes any
 * FFmpeg audio renderer from the audio renderers it just added, then logs their class names. Set
 * torrentEnabled before the player builds its renderers.
 */
package app.playback;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.media3.decoder.ffmpeg.FfmpegLibrary;

import java.util.ArrayList;
import java.util.List;

public class TorrentRenderersFactory extends androidx.media3.exoplayer.DefaultRenderersFactory {
   public boolean torrentEnabled;

   public TorrentRenderersFactory(Context context, int extensionRendererMode) {
      super(context);
      setExtensionRendererMode(extensionRendererMode);
   }

   @Override
   public final void buildAudioRenderers(Context context, int extensionRendererMode, androidx.media3.exoplayer.mediacodec.MediaCodecSelector codecSelector, boolean audioOffload, androidx.media3.exoplayer.audio.AudioSink audioSink, Handler handler, androidx.media3.exoplayer.audio.AudioRendererEventListener audioListener, ArrayList renderersOut) {
      Log.i("LiftTorrentAudio", "torrent=" + this.torrentEnabled + ", ffmpegAvailable=" + FfmpegLibrary.isAvailable());
      // Renderers before this index came from earlier steps and are never touched.
      int audioStart = renderersOut.size();
      int rendererMode = this.torrentEnabled ? 1 : extensionRendererMode;
      super.buildAudioRenderers(context, rendererMode, codecSelector, audioOffload, audioSink, handler, audioListener, renderersOut);
      // Outside torrent playback the FFmpeg audio renderer added above is dropped again.
      if (!this.torrentEnabled) {
         int idx = kotlin.collections.CollectionsKt.getLastIndex(renderersOut);
         // With nothing added, idx is audioStart - 1 and the loop is skipped.
         if (audioStart <= idx) {
            // Walks backwards so a removal does not shift entries still to be checked; with size 3
            // before and 5 after, index 4 is checked, then 3.
            while(true) {
               Object renderer = renderersOut.get(idx);
               // Exact class name match, so subclasses are kept.
               if (renderer.getClass().getName().equals("androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer")) {
                  renderersOut.remove(idx);
               }

               if (idx == audioStart) {
                  break;
               }

               --idx;
            }
         }
      }

      // Only the renderers added by this call are logged.
      List audioRenderers = kotlin.collections.CollectionsKt.drop(renderersOut, audioStart);
      ResultMapper nameMapper = new ResultMapper(28);
      String rendererNames = kotlin.collections.CollectionsKt.joinToString(audioRenderers, ", ", "", "", -1, "...", nameMapper);
      Log.i("LiftTorrentAudio", "audioRenderers=" + rendererNames);
   }
}
