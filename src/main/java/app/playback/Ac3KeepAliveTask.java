package app.playback;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * The AC-3 sink's muted keepalive, posted on its keepalive handler while playback is paused: every
 * 24 ms it queues one AC-3 frame of silence so the receiver keeps its stream open, for at most
 * five minutes.
 */
public final class Ac3KeepAliveTask implements Runnable {
    public final Ac3TranscodingSink sink;

    public Ac3KeepAliveTask(Ac3TranscodingSink sink) {
        this.sink = sink;
    }

    @Override
    public void run() {
        Ac3TranscodingSink s = this.sink;
        if (!s.keepAliveActive || !s.playing || s.endOfStreamQueued) {
            return;
        }
        // A pause longer than 300000 ms (five minutes) ends the keepalive instead of sending
        // silence forever. The reset also runs when encoding throws, so a failing encoder never
        // reschedules itself.
        if (SystemClock.elapsedRealtime() - s.keepAliveStartMs > 300000) {
            Log.i("Ac3TranscodingSink", "AC3 keepalive ended after a long pause");
            s.resetAfterLongPause();
            return;
        }
        try {
            if (s.drainPendingAc3()) {
                Ac3Encoder encoder = s.encoder;
                if (encoder == null) {
                    return;
                }
                ByteBuffer buffer = encoder.inputBuffer;
                ((java.nio.Buffer) buffer).clear();
                // Zero the buffer eight bytes at a time, then finish byte by byte.
                while (buffer.remaining() >= 8) {
                    buffer.putLong(0L);
                }
                while (buffer.hasRemaining()) {
                    buffer.put((byte) 0);
                }
                // One AC-3 frame of silence (1536 samples, the AC-3 frame size). The counters move
                // only when the encoder produced a frame to send.
                s.queueEncodedFrame(1536, s.nextFrameUs);
                if (s.pendingAc3Buffer != null) {
                    // A silent frame must not count in the playback statistics.
                    s.skipStateUpdate = true;
                    s.silentFrameCount++;
                    s.drainPendingAc3();
                }
            }
        } catch (Exception error) {
            Log.w("Ac3TranscodingSink", "AC3 silence keepalive stopped", error);
            s.resetAfterLongPause();
            return;
        }
        // Reschedule only while the keepalive is still on; it may have been switched off while
        // the frame was being drained.
        if (s.keepAliveActive) {
            Handler handler = s.keepAliveHandler;
            if (handler != null) {
                handler.postDelayed(this, 24L);
            }
        }
    }
}
