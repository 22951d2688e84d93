/*
 * Wraps a media3 DefaultAudioSink so that 6-channel 16-bit 48 kHz PCM is encoded to AC3 and
 * written to the delegate. Other input, and AC3 input the output supports, go straight to the
 * delegate. Incoming PCM is copied into the encoder's input buffer, reordered by an optional
 * channel map. Each full frame is encoded and held as a single pending AC3 buffer, which must be
 * written before more PCM is read, so at most one encoded frame waits at a time. Setup or encoding
 * failures switch to PCM by reapplying the saved configuration to the delegate. Pause can keep the
 * AC3 output running muted through a posted keep-alive task, and a flush can keep the encoder and
 * output across a seek, finishing the old frame on the next write.
 */
package app.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import app.task.HashUtils;

/**
 * When transcodingEnabled is false, writes, draining, pending checks and end checks go straight to
 * the delegate field. Most state below is public and is reset in groups by resetState,
 * clearPendingState, release and reset.
 */
public final class Ac3TranscodingSink extends androidx.media3.exoplayer.audio.ForwardingAudioSink {

    private static final String TAG = "Ac3TranscodingSink";
    /**
     * One AC3 frame covers 1536 samples per channel. At 48 kHz that is 1536 × 1,000,000 / 48000 =
     * 32,000 µs, the step used when stamping frames flushed out at end of stream.
     */
    private static final int AC3_SAMPLES_PER_FRAME = 1536;

    public final androidx.media3.exoplayer.audio.DefaultAudioSink delegate;
    public AudioSinkConfig lastConfig;
    public Ac3Encoder encoder;
    public boolean transcodingEnabled;
    /**
     * Channels per input PCM frame. configure sets it from the format, which isPcm51 limits to 6
     * when transcoding, so one input frame is then 12 bytes.
     */
    public int pcmChannelCount = 6;
    /**
     * Null means input channels are copied in their own order. Otherwise entry i names the input
     * channel written to encoder channel i.
     */
    public int[] channelMap;

    /**
     * These three fields hold the PCM buffer being consumed, its starting position and the
     * timestamp of that start. They survive between calls, so a buffer offered again after a
     * partial read keeps its original time base.
     */
    public ByteBuffer pcmInputBuffer;
    public int pcmInputOffset;
    public long pcmStartUs;
    /**
     * Timestamp of the first PCM frame in the encoder's partly filled input, or Long.MIN_VALUE
     * when no frame has been stamped since the last encode.
     */
    public long lastPcmTimeUs = Long.MIN_VALUE;
    /**
     * At most one encoded frame waits here. Nothing new is encoded until drainPendingAc3 has
     * handed it completely to the delegate.
     */
    public ByteBuffer pendingAc3Buffer;
    public long pendingAc3TimeUs;
    public boolean endOfStreamQueued;
    public boolean encoderDrained;
    /**
     * Samples passed to the encoder since the last clearPendingState. Zero at end of stream skips
     * the encoder flush loop.
     */
    public long encodedSamples;
    /**
     * Expected timestamp just after the last encoded frame. Output produced without fresh input is
     * stamped with it.
     */
    public long nextFrameUs;
    public boolean keepAliveRequested;
    /**
     * Resume passes through pausedSilence, then resumePending after the next write, then
     * clockSyncPending after the first accepted AC3 frame. It ends when getCurrentPositionUs finds
     * the sink clock close to the extrapolated position.
     */
    public boolean pausedSilence;
    public boolean resumePending;
    public long pauseStartMs;
    public long pausedPositionUs = Long.MIN_VALUE;
    public boolean clockSyncPending;
    public Handler keepAliveHandler;
    public boolean keepAliveActive;
    /**
     * Last volume the player asked for. While duckVolume is set the delegate is held at zero, and
     * play restores this value.
     */
    public float volume = 1f;
    public boolean duckVolume;
    public int silentFrameCount;
    public long keepAliveStartMs;
    /**
     * When set, the next accepted AC3 frame skips the diagnostic and resume-state updates, and the
     * flag is then cleared.
     */
    public boolean skipStateUpdate;

    /**
     * Time of the last flush. firstSendPending says whether the first write after it is still to
     * be logged.
     */
    public long lastFlushMs;
    public boolean firstSendPending;

    /**
     * keptForSeek marks a flush that left the delegate and encoder running. seekFlushMs bounds how
     * long finishPendingAc3 waits for the old frame.
     */
    public boolean keptForSeek;
    public long seekFlushMs;
    public boolean playing;
    /**
     * Created once and posted by pause. cancelKeepAlive removes it through this same instance.
     */
    public final Runnable keepAliveTask = new Ac3KeepAliveTask(this);

    public Ac3TranscodingSink(androidx.media3.exoplayer.audio.DefaultAudioSink delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    // While paused or resuming, the position is extrapolated from the paused position
    // until the sink clock catches up again.
    @Override
    public final long getCurrentPositionUs(boolean sourceEnded) {
        // Read before any branch so that a resync can compare the sink clock with the extrapolated
        // value.
        long sinkPositionUs = this.delegate.getCurrentPositionUs(sourceEnded);
        long pausedPositionUs = this.pausedPositionUs;
        // No pause point is recorded, so the sink clock is reported as is.
        if (pausedPositionUs == Long.MIN_VALUE) {
            return sinkPositionUs;
        }
        // During muted keep-alive the output keeps running, so the position is frozen at the pause
        // point instead of following the sink.
        if (this.keepAliveActive) {
            return pausedPositionUs;
        }
        if (!this.playing && this.pausedSilence) {
            return pausedPositionUs;
        }
        // A pause point remains but no resume phase is active, so the sink is trusted.
        if (!this.pausedSilence && !this.resumePending && !this.clockSyncPending) {
            return sinkPositionUs;
        }
        // Negative elapsed time is clamped so the estimate never moves back before the pause
        // point.
        long elapsedPausedMs = SystemClock.elapsedRealtime() - this.pauseStartMs;
        if (elapsedPausedMs < 0) {
            elapsedPausedMs = 0;
        }
        // For example, a pause point of 10,000,000 µs, 250 ms elapsed and speed 1.0 give
        // 10,000,000 + 250 × 1000 × 1.0 = 10,250,000 µs.
        long estimatedPositionUs = pausedPositionUs + ((long) (elapsedPausedMs * 1000.0 * this.delegate.getPlaybackParameters().speed));
        // The estimate stays in use until clockSyncPending is set and the sink reports a known
        // position within 100,000 µs of it. With an estimate of 10,250,000 and a sink at
        // 10,180,000 the gap is 70,000, so the sink takes over.
        if (!this.clockSyncPending || sinkPositionUs == Long.MIN_VALUE || Math.abs(sinkPositionUs - estimatedPositionUs) > 100_000) {
            return estimatedPositionUs;
        }
        // Clearing both fields ends the extrapolation, so later calls take the first branch.
        this.clockSyncPending = false;
        this.pausedPositionUs = Long.MIN_VALUE;
        Log.i(TAG, "AC3 playback clock synchronized after " + elapsedPausedMs + "ms");
        return sinkPositionUs;
    }

    /**
     * Cancels keep-alive and clears the pause and resume flags and the recorded pause point. The
     * encoder, pending AC3 data and duckVolume are left as they are.
     */
    public final void resetState() {
        cancelKeepAlive();
        this.silentFrameCount = 0;
        this.skipStateUpdate = false;
        this.pausedSilence = false;
        this.resumePending = false;
        this.clockSyncPending = false;
        this.pauseStartMs = 0;
        this.pausedPositionUs = Long.MIN_VALUE;
    }

    /**
     * Completes a flush that kept the output across a seek. It returns false while the old pending
     * frame is still blocked, which makes the calling write or end-of-stream step give up for now
     * and retry later. Otherwise it ends with either the encoder kept or the encoder reset.
     */
    public final boolean finishPendingAc3() {
        boolean success;
        if (!this.keptForSeek) {
            return true;
        }
        if (this.pendingAc3Buffer != null) {
            // First-send logging is suppressed while the old frame drains, since that frame
            // predates the flush. The finally block restores the flag.
            boolean savedFirst = this.firstSendPending;
            try {
                this.firstSendPending = false;
                success = drainPendingAc3();
            } catch (Exception e) {
                Log.w(TAG, "Cannot finish old AC3 frame; hard flush", e);
                this.delegate.flush();
                this.keptForSeek = false;
                resetEncoder();
                return true;
            } finally {
                this.firstSendPending = savedFirst;
            }
            if (!success) {
                // A blocked write is retried by returning false for up to 500 ms after the flush.
                // After that the delegate is flushed.
                if (SystemClock.elapsedRealtime() - this.seekFlushMs < 500) {
                    return false;
                }
                Log.w(TAG, "old AC3 frame blocked for 500ms; hard flush");
                this.delegate.flush();
            }
        }
        // The old frame was written, so the delegate is told a discontinuity follows and the
        // encoder is kept. Only buffered PCM and counters are dropped.
        if (this.pendingAc3Buffer == null) {
            this.delegate.handleDiscontinuity();
            Log.i(TAG, "AudioTrack kept across seek");
            this.keptForSeek = false;
            clearPendingState(true);
            Log.i(TAG, "AC3 encoder kept across seek");
            return true;
        } else {
            // The delegate was flushed while the old frame was still held. resetEncoder discards
            // it and restarts the encoder.
            this.keptForSeek = false;
            resetEncoder();
            return true;
        }
    }

    /**
     * Used during configure, before any AC3 output starts. The encoder is closed, the original PCM
     * config is applied unchanged, and the reason is cut to 180 characters for EncoderStateHolder.
     */
    public final void fallBackToPcm(AudioSinkConfig config, String reason) {
        releaseEncoder();
        this.transcodingEnabled = false;
        config.applyTo(this.delegate);
        EncoderStateHolder.state = new EncoderState(0, 12, null, kotlin.text.StringsKt.take(reason, 180), false);
        Log.w(TAG, "Using PCM fallback: ".concat(reason));
    }

    @Override
    public final int getFormatSupport(androidx.media3.common.Format format) {
        // 5.1 PCM is reported as supported when the encoder library loaded and the delegate
        // accepts AC3 output, even if the delegate cannot play that PCM itself.
        if (isPcm51(format)
                && !(Ac3EncoderFactory.bridgeLoader.getValue() instanceof kotlin.Result.Failure)
                && this.delegate.getFormatSupport(createAc3Format()) != 0) {
            return 1;
        }
        return this.delegate.getFormatSupport(format);
    }

    /**
     * Returns true when nothing is pending or the delegate accepted the whole pending frame. False
     * leaves the frame and its timestamp in place for a later call.
     */
    public final boolean drainPendingAc3() throws androidx.media3.exoplayer.audio.AudioSink.InitializationException, androidx.media3.exoplayer.audio.AudioSink.WriteException {
        ByteBuffer buffer = this.pendingAc3Buffer;
        if (buffer == null) {
            return true;
        }
        int position = buffer.position();
        boolean accepted = this.delegate.handleBuffer(buffer, this.pendingAc3TimeUs, 1);
        // Any progress counts as the first audio sent, even if the frame is only partly written.
        if (buffer.position() > position) {
            logFirstAudioSent("AC3 encoded");
        }
        if (!accepted) {
            return false;
        }
        long nowMs = SystemClock.elapsedRealtime();
        if (!this.skipStateUpdate) {
            long aac3Us = this.pendingAc3TimeUs;
            PlaybackSnapshot start1 = PlaybackStateHolder.current;
            // Diagnostics are only recorded within 35,000 ms of a flush that set
            // PlaybackStateHolder.
            if (start1.flushMs != 0 && nowMs - start1.flushMs <= 35_000) {
                // The last argument marks the fields that are copied from the source state.
                PlaybackStateHolder.current = PlaybackSnapshot.copy(start1, start1.acceptedFrames + 1, nowMs, aac3Us, 0, 0, 0, 0, 0, 0, 0, 0, 4081);
            }
            PlaybackSnapshot start2 = PlaybackStateHolder.current;
            // The sink position is sampled at most every 500 ms.
            if (start2.flushMs != 0 && nowMs - start2.flushMs <= 35_000 && nowMs - start2.lastSinkPositionCheckMs >= 500) {
                long sBytes = this.delegate.getCurrentPositionUs(false);
                long sPos = androidx.media3.common.C.TIME_UNSET; // media3 1.4 DefaultAudioSink keeps its AudioTrack buffer size private
                PlaybackSnapshot start3 = PlaybackStateHolder.current;
                if (start3.flushMs != 0 && nowMs - start3.flushMs <= 35_000) {
                    long bytes = sBytes;
                    // lastSinkAdvanceMs moves to now only when the position is newly known or more
                    // than 8000 µs past the stored one. A stored 1,000,000 and a new reading of
                    // 1,005,000 keep the old time.
                    long snapshotTs = sBytes != Long.MIN_VALUE
                            ? start3.sinkPositionUs == Long.MIN_VALUE || bytes > start3.sinkPositionUs + 8000 ? nowMs : start3.lastSinkAdvanceMs
                            : start3.lastSinkAdvanceMs;
                    PlaybackStateHolder.current = PlaybackSnapshot.copy(start3, 0, 0, 0, 0, 0, 0, 0, sBytes, nowMs, snapshotTs, sPos, 255);
                }
            }
            // The first accepted frame after a resume hands position reporting over to the clock
            // check in getCurrentPositionUs.
            if (this.resumePending) {
                this.resumePending = false;
                this.clockSyncPending = true;
            }
        } else {
            this.skipStateUpdate = false;
        }
        // Only a full write frees the slot for the next encoded frame.
        this.pendingAc3Buffer = null;
        this.pendingAc3TimeUs = 0;
        return true;
    }

    /**
     * Logs once the delay between the last flush and the first bytes written. flush re-arms it.
     */
    public final void logFirstAudioSent(String label) {
        if (!this.firstSendPending) {
            return;
        }
        this.firstSendPending = false;
        long nowMs = SystemClock.elapsedRealtime();
        Log.i(TAG, "first " + label + " audio sent at " + nowMs + "ms, after flush=" + (nowMs - this.lastFlushMs) + "ms");
    }

    @Override
    public final boolean hasPendingData() {
        if (!this.transcodingEnabled) {
            return this.delegate.hasPendingData();
        }
        if (this.pendingAc3Buffer == null) {
            Ac3Encoder enc = this.encoder;
            ByteBuffer inBuf;
            int position;
            if (enc != null && (inBuf = enc.inputBuffer) != null) {
                position = inBuf.position();
            } else {
                position = 0;
            }
            if (position <= 0 && (!this.endOfStreamQueued || this.encoderDrained) && !this.delegate.hasPendingData()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The field is cleared before close, so the sink never keeps a closed encoder. Any Throwable
     * from close is caught and discarded.
     */
    public final void releaseEncoder() {
        this.pendingAc3Buffer = null;
        this.pendingAc3TimeUs = 0;
        Ac3Encoder localEncoder = this.encoder;
        this.encoder = null;
        if (localEncoder != null) {
            try {
                localEncoder.close();
            } catch (Throwable th) {
                kotlin.ResultKt.createFailure(th);
            }
        }
    }

    /**
     * Without an encoder this only clears pending state and turns transcoding off. With one, it
     * clears both encoder buffers and asks the native side to reset, keeping transcoding on
     * success. A zero handle or a false reset counts as failure and leads to fallBackWithError.
     */
    public final void resetEncoder() {
        Ac3Encoder localEncoder = this.encoder;
        if (localEncoder == null) {
            clearPendingState(false);
            return;
        }
        try {
            boolean resetOk = false;
            if (localEncoder.handle != 0) {
                localEncoder.inputBuffer.clear();
                localEncoder.outputBuffer.clear();
                resetOk = localEncoder.bridge.nativeReset(localEncoder.handle);
            }
            if (!resetOk) {
                throw new IllegalStateException("Bundled AC3 encoder reset failed");
            }
            clearPendingState(true);
        } catch (Exception e) {
            Log.e(TAG, "Cannot reset AC3 encoder", e);
            fallBackWithError("AC3 reset failed: ".concat(errorMessage(e)));
        }
    }

    /**
     * Drops buffered PCM, any pending AC3 frame and end-of-stream progress, but keeps the encoder
     * instance. keepTranscoding false also sends later calls straight to the delegate.
     */
    public final void clearPendingState(boolean keepTranscoding) {
        this.pcmInputBuffer = null;
        this.pcmInputOffset = 0;
        this.pcmStartUs = 0;
        this.lastPcmTimeUs = Long.MIN_VALUE;
        this.pendingAc3Buffer = null;
        this.pendingAc3TimeUs = 0;
        this.endOfStreamQueued = false;
        this.encoderDrained = false;
        this.encodedSamples = 0;
        this.nextFrameUs = 0;
        Ac3Encoder enc = this.encoder;
        if (enc != null) {
            ByteBuffer buf = enc.inputBuffer;
            if (buf != null) {
                buf.clear();
            }
        }
        if (!keepTranscoding) {
            this.transcodingEnabled = false;
        }
    }

    /**
     * Safe to call when no keep-alive runs: it only removes the posted task and forgets the
     * handler.
     */
    public final void cancelKeepAlive() {
        this.keepAliveActive = false;
        Handler handler = this.keepAliveHandler;
        if (handler != null) {
            handler.removeCallbacks(this.keepAliveTask);
        }
        this.keepAliveHandler = null;
    }

    /**
     * Unlike fallBackToPcm, this runs after output may have started. The delegate is flushed and,
     * if a config was saved, set back to the original PCM format with a discontinuity signalled.
     */
    public final void fallBackWithError(String reason) {
        resetState();
        AudioSinkConfig cfg = this.lastConfig;
        releaseEncoder();
        this.transcodingEnabled = false;
        clearPendingState(false);
        this.delegate.flush();
        if (cfg != null) {
            cfg.applyTo(this.delegate);
            this.delegate.handleDiscontinuity();
        }
        EncoderStateHolder.state = new EncoderState(0, 12, null, kotlin.text.StringsKt.take(reason, 180), false);
    }

    @Override
    public final boolean handleBuffer(ByteBuffer buffer, long presentationTimeUs, int outputSize) throws androidx.media3.exoplayer.audio.AudioSink.InitializationException, androidx.media3.exoplayer.audio.AudioSink.WriteException {
        // When a renderer resumes while keep-alive is requested, buffers are refused until
        // SessionFlags.started is set. play then restores normal output.
        if (this.transcodingEnabled && this.keepAliveRequested) {
            if (!SessionFlags.started.get()) {
                return false;
            }
            Log.i(TAG, "AC3 audio renderer resumed with paused PCM intact");
            play();
        }
        // Writes wait until the frame kept across a seek has been finished.
        if (this.keptForSeek && !finishPendingAc3()) {
            return false;
        }
        // On the first write after a silent pause, the last pending frame is written, a
        // discontinuity is signalled and resume moves to resumePending.
        if (this.transcodingEnabled && this.pausedSilence) {
            if (!drainPendingAc3()) {
                return false;
            }
            this.delegate.handleDiscontinuity();
            this.pausedSilence = false;
            this.resumePending = true;
        }
        if (!this.transcodingEnabled) {
            // The direct path returns the delegate's own acceptance result.
            int positionBefore = buffer.position();
            boolean accepted = this.delegate.handleBuffer(buffer, presentationTimeUs, outputSize);
            if (buffer.position() > positionBefore) {
                logFirstAudioSent("passthrough or PCM");
            }
            return accepted;
        }
        long timeMs = SystemClock.elapsedRealtime();
        PlaybackSnapshot start = PlaybackStateHolder.current;
        // The PCM level is checked at most every 250 ms, and only within 35 s of a flush.
        if (start.flushMs != 0 && timeMs - start.flushMs <= 35_000 && timeMs - start.lastPcmCheckMs >= 250) {
            int samples = buffer.remaining() / 2;
            if (samples > 0) {
                // The stride keeps checks near 2048. A 12,288-byte buffer holds 6144 values, so
                // the stride is 3 and 2048 values are read. Buffers under 4096 values use stride
                // 1.
                int rate = samples / 2048;
                if (rate < 1) {
                    rate = 1;
                }
                int start1 = buffer.position();
                int maxAmp = 0;
                // Sample at most about 2048 16-bit values to estimate the peak level.
                kotlin.ranges.IntProgression progression = kotlin.ranges.RangesKt.step(
                        kotlin.ranges.RangesKt.until(0, samples), rate);
                int ai = progression.getFirst();
                int bi = progression.getLast();
                int ci = progression.getStep();
                if (ci > 0 && ai <= bi || ci < 0 && bi <= ai) {
                    while (true) {
                        int off = start1 + (ai * 2);
                        // Bytes are read little-endian. The high byte keeps its sign through the
                        // shift, so the value is a signed 16-bit sample before Math.abs.
                        int s = buffer.get(off + 1) << 8;
                        maxAmp = Math.max(maxAmp, Math.abs((buffer.get(off) & 255) | s));
                        if (ai == bi) {
                            break;
                        }
                        ai += ci;
                    }
                }
                // A peak above 200 counts as a check with signal.
                PlaybackStateHolder.current = PlaybackSnapshot.copy(start, 0, 0, 0, start.pcmChecks + 1,
                        start.pcmSignalChecks + (maxAmp > 200 ? 1 : 0), maxAmp, timeMs, 0, 0, 0, 0, 3855);
            }
        }
        try {
            return encodePcmInput(presentationTimeUs, buffer);
        } catch (Exception e) {
            Log.e(TAG, "AC3 transcoding failed", e);
            fallBackWithError("ошибка AC3: ".concat(errorMessage(e)));
            if (buffer.hasRemaining()) {
                return this.delegate.handleBuffer(buffer, presentationTimeUs, 1);
            }
            return true;
        }
    }

    /**
     * Returns true when the whole buffer was consumed, and false when the same buffer must be
     * offered again. Progress is kept in pcmInputBuffer and pcmInputOffset, so an offered-again
     * buffer resumes where it stopped. A null encoder or a pending frame that cannot be written
     * returns false without reading.
     */
    public final boolean encodePcmInput(long presentationTimeUs, ByteBuffer buffer) throws androidx.media3.exoplayer.audio.AudioSink.InitializationException, androidx.media3.exoplayer.audio.AudioSink.WriteException {
        if (drainPendingAc3()) {
            // PCM after end of stream is an error, which handleBuffer turns into the PCM fallback.
            if (this.endOfStreamQueued) {
                throw new IllegalStateException("PCM received after AC3 end of stream");
            }
            if (this.pcmInputBuffer != buffer) {
                this.pcmInputBuffer = buffer;
                this.pcmInputOffset = buffer.position();
                // Negative timestamps are clamped to zero.
                this.pcmStartUs = presentationTimeUs >= 0 ? presentationTimeUs : 0;
            }
            Ac3Encoder enc = this.encoder;
            if (enc != null) {
                int frameBytes = this.pcmChannelCount * 2;
                while (buffer.hasRemaining()) {
                    ByteBuffer inBuf = enc.inputBuffer;
                    if (inBuf.position() == 0) {
                        // Stamps an empty encoder input with the time of the frame about to enter
                        // it. For example, 12,000 bytes read at 12 bytes per frame is 1000 frames,
                        // and 1000 × 1,000,000 / 48000 = 20,833 µs after pcmStartUs.
                        long relUs = ((buffer.position() - this.pcmInputOffset) / frameBytes) * 1_000_000L / 48000;
                        this.lastPcmTimeUs = this.pcmStartUs + relUs;
                    }
                    // The encoder input holds 6 channels of 16-bit samples, 12 bytes per frame.
                    int frames = Math.min(inBuf.remaining() / 12, buffer.remaining() / frameBytes);
                    // Zero frames means a trailing partial frame or an encoder input with under 12
                    // bytes free. Both are treated as errors.
                    if (frames <= 0) {
                        throw new IllegalStateException(buffer.remaining() < frameBytes ? "Unaligned PCM input buffer" : "AC3 input frame buffer is full");
                    }
                    int outChCount = this.pcmChannelCount;
                    int[] map = this.channelMap;
                    if (map == null) {
                        int savedLimit = buffer.limit();
                        // The limit is narrowed so put copies exactly the chosen frames, and it is
                        // restored even if put throws.
                        buffer.limit(buffer.position() + (frames * outChCount * 2));
                        try {
                            inBuf.put(buffer);
                        } finally {
                            buffer.limit(savedLimit);
                        }
                    } else {
                        int base = buffer.position();
                        for (int f = 0; f < frames; f++) {
                            int framePos = base + (f * outChCount * 2);
                            // Each map entry copies one 2-byte sample from the input frame, so the
                            // encoder receives channels in map order.
                            for (int ch : map) {
                                inBuf.put(buffer.get(framePos + (ch * 2)));
                                inBuf.put(buffer.get(framePos + (ch * 2) + 1));
                            }
                        }
                        // Absolute gets do not move the position, so it is advanced here by the
                        // frames read.
                        buffer.position(base + (frames * outChCount * 2));
                    }
                    if (!inBuf.hasRemaining()) {
                        // A full encoder input becomes one 1536-sample frame, stamped with the
                        // time of its first PCM frame.
                        queueEncodedFrame(1536, this.lastPcmTimeUs);
                        if (!drainPendingAc3()) {
                            // The new frame could not be written yet. Returning true only when
                            // this buffer is used up lets the renderer move on while the frame
                            // stays pending.
                            boolean hasRemaining = buffer.hasRemaining();
                            boolean ctBool = !hasRemaining;
                            if (!hasRemaining) {
                                this.pcmInputBuffer = null;
                            }
                            return ctBool;
                        }
                    }
                }
                this.pcmInputBuffer = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Encodes whatever the input holds as sampleCount samples and stores the output as the single
     * pending frame. The input is cleared and lastPcmTimeUs reset, so the next PCM stamps afresh.
     * nextFrameUs moves on by the frame length, for example 10,000,000 + 1536 × 1,000,000 / 48000
     * = 10,032,000 µs. A null output leaves nothing pending.
     */
    public final void queueEncodedFrame(int sampleCount, long timeUs) {
        Ac3Encoder enc = this.encoder;
        if (enc == null) {
            throw new IllegalStateException("AC3 encoder is not configured");
        }
        if (this.pendingAc3Buffer != null) {
            throw new IllegalStateException("Previous AC3 output is still pending");
        }
        ByteBuffer inBuf = enc.inputBuffer;
        inBuf.flip();
        ByteBuffer out = enc.encode(sampleCount);
        inBuf.clear();
        this.lastPcmTimeUs = Long.MIN_VALUE;
        this.encodedSamples += sampleCount;
        this.nextFrameUs = timeUs + (sampleCount * 1_000_000L) / 48000;
        if (out != null) {
            if (this.pendingAc3Buffer != null) {
                throw new IllegalStateException("Previous AC3 output is still pending");
            }
            this.pendingAc3Buffer = out;
            this.pendingAc3TimeUs = timeUs;
        }
    }

    /**
     * Ends an expired keep-alive by pausing the delegate. If silentFrameCount is above zero, the
     * delegate is also flushed and buffered data cleared while the encoder stays, and
     * pausedSilence makes the next write signal a discontinuity.
     */
    public final void resetAfterLongPause() {
        int frameCount = this.silentFrameCount;
        cancelKeepAlive();
        this.delegate.pause();
        this.playing = false;
        if (frameCount > 0) {
            this.pausedSilence = true;
            this.delegate.flush();
            clearPendingState(true);
            this.skipStateUpdate = false;
            Log.i(TAG, "AC3 long pause output reset after " + frameCount + " silent frames, pausedPositionMs=" + (this.pausedPositionUs / 1_000));
        }
    }

    @Override
    public final void playToEndOfStream() throws androidx.media3.exoplayer.audio.AudioSink.WriteException {
        if (this.keptForSeek && !finishPendingAc3()) {
            return;
        }
        if (!this.transcodingEnabled) {
            this.delegate.playToEndOfStream();
            return;
        }
        try {
            if (!drainPendingAc3()) {
                return;
            }
            Ac3Encoder enc = this.encoder;
            if (enc == null) {
                return;
            }
            if (!this.endOfStreamQueued) {
                ByteBuffer inBuf = enc.inputBuffer;
                // 12 bytes hold one 6-channel 16-bit frame, so any remainder means a torn frame.
                if (inBuf.position() % 12 != 0) {
                    throw new IllegalStateException("Unaligned PCM data at end of stream");
                }
                int frames = inBuf.position() / 12;
                if (frames > 0) {
                    long stamp = this.lastPcmTimeUs;
                    Long varStamp = stamp == Long.MIN_VALUE ? null : Long.valueOf(stamp);
                    // The partial frame keeps the time of its first PCM frame. If it was never
                    // stamped, it follows on from the last encoded frame.
                    queueEncodedFrame(frames, varStamp != null ? varStamp.longValue() : this.nextFrameUs);
                }
                this.endOfStreamQueued = true;
                if (!drainPendingAc3()) {
                    return;
                }
            }
            // Nothing was ever encoded, so there is nothing to flush.
            if (!this.encoderDrained && this.encodedSamples == 0) {
                this.encoderDrained = true;
            }
            while (!this.encoderDrained) {
                ByteBuffer out = enc.encode(0);
                if (out != null) {
                    long drainedTimeUs = this.nextFrameUs;
                    if (this.pendingAc3Buffer != null) {
                        throw new IllegalStateException("Previous AC3 output is still pending");
                    }
                    this.pendingAc3Buffer = out;
                    this.pendingAc3TimeUs = drainedTimeUs;
                    // Each flushed frame is stamped with nextFrameUs, which then advances by
                    // 32,000 µs.
                    this.nextFrameUs = drainedTimeUs + ((AC3_SAMPLES_PER_FRAME * 1_000_000) / 48000);
                    if (!drainPendingAc3()) {
                        return;
                    }
                } else {
                    this.encoderDrained = true;
                }
            }
            this.delegate.playToEndOfStream();
        } catch (Exception end) {
            Log.e(TAG, "Cannot finish AC3 stream", end);
            // On failure the sink switches to PCM and still asks the delegate to end, so the
            // stream can finish.
            fallBackWithError("ошибка завершения AC3: ".concat(errorMessage(end)));
            this.delegate.playToEndOfStream();
        }
    }

    @Override
    public final boolean isEnded() {
        if (this.transcodingEnabled) {
            // While transcoding, the sink has ended only after the encoder was flushed, the last
            // frame was written and the delegate itself has ended.
            return this.encoderDrained && this.pendingAc3Buffer == null && this.delegate.isEnded();
        }
        return this.delegate.isEnded();
    }

    @Override
    public final void play() {
        // Clears SessionFlags.started and the keep-alive request. A keep-alive that has run for
        // over 300,000 ms is first torn down by resetAfterLongPause.
        SessionFlags.started.set(false);
        this.keepAliveRequested = false;
        if (this.keepAliveActive && SystemClock.elapsedRealtime() - this.keepAliveStartMs > 300_000) {
            Log.i(TAG, "AC3 keepalive expired while playback was paused");
            resetAfterLongPause();
        }
        boolean wasKeptAlive = this.keepAliveActive;
        int frames = this.silentFrameCount;
        cancelKeepAlive();
        // If keep-alive produced frames, resume takes the pausedSilence path, so the next write
        // drains and signals a discontinuity.
        if (wasKeptAlive && frames > 0) {
            this.pausedSilence = true;
            Log.i(TAG, "AC3 resumed after " + frames + " silent keepalive frames");
        }
        // Starts the extrapolation clock used by getCurrentPositionUs, unless a pause start is
        // already recorded.
        if (this.pausedSilence && this.pauseStartMs == 0) {
            this.pauseStartMs = SystemClock.elapsedRealtime();
        }
        this.delegate.play();
        // Restores the volume that keep-alive muted.
        if (this.duckVolume) {
            this.duckVolume = false;
            this.delegate.setVolume(this.volume);
        }
        this.playing = true;
    }

    @Override
    public final void pause() {
        // Keep-alive is used only when transcoding, SessionFlags.stopped is set, an encoder
        // exists, output is playing, end of stream has not begun and the thread has a Looper.
        // Otherwise the delegate is simply paused. A second pause while keep-alive is active
        // changes nothing.
        boolean canKeepAlive = false;
        if (this.transcodingEnabled && SessionFlags.stopped.get()) {
            canKeepAlive = true;
        }
        this.keepAliveRequested = canKeepAlive;
        if (this.keepAliveRequested && this.encoder != null && this.playing && !this.endOfStreamQueued && !this.encoderDrained) {
            if (this.keepAliveActive) {
                return;
            }
            Looper looper = Looper.myLooper();
            if (looper != null) {
                // Keep the AC3 output running muted instead of pausing the track.
                this.pausedPositionUs = getCurrentPositionUs(false);
                this.pausedSilence = false;
                this.pauseStartMs = 0;
                this.resumePending = false;
                this.clockSyncPending = false;
                // The task runs on this thread's Looper, first after 100 ms. cancelKeepAlive
                // removes it.
                this.keepAliveHandler = new Handler(looper);
                this.keepAliveActive = true;
                this.silentFrameCount = 0;
                this.keepAliveStartMs = SystemClock.elapsedRealtime();
                this.duckVolume = true;
                this.delegate.setVolume(0.0f);
                Handler handler = this.keepAliveHandler;
                if (handler != null) {
                    handler.postDelayed(this.keepAliveTask, 100);
                }
                Log.i(TAG, "AC3 output kept playing on pause");
                return;
            }
        }
        cancelKeepAlive();
        this.delegate.pause();
        this.playing = false;
    }

    @Override
    public final void setVolume(float volume) {
        // While the output is ducked, the request is only stored, and play applies it later.
        this.volume = volume;
        this.delegate.setVolume(this.duckVolume ? 0.0f : volume);
    }

    @Override
    public final void flush() {
        // Re-arms first-send logging and, when transcoding, starts a fresh diagnostics snapshot.
        resetState();
        this.lastFlushMs = SystemClock.elapsedRealtime();
        this.firstSendPending = true;
        if (this.transcodingEnabled) {
            PlaybackStateHolder.current = new PlaybackSnapshot(this.lastFlushMs, 4094);
        }
        // IdGenerator.nextId is read and zeroed, so a value placed there allows at most one kept
        // flush, and only while now has not passed it.
        long seekAt = IdGenerator.nextId.getAndSet(0L);
        boolean canKeep = seekAt != 0 && SystemClock.elapsedRealtime() <= seekAt && this.transcodingEnabled && this.encoder != null && !this.keptForSeek && !this.endOfStreamQueued && !this.encoderDrained;
        Log.i(TAG, "audio flush at " + this.lastFlushMs + "ms, mode=" + (this.transcodingEnabled ? "AC3 encoder" : "passthrough or PCM") + ", pendingAc3Buffer=" + (this.pendingAc3Buffer != null) + ", output=" + (canKeep ? "kept for seek" : "flushed"));
        // On a kept flush the delegate is not flushed. With no frame pending the seek is finished
        // at once. Otherwise the next handleBuffer or playToEndOfStream completes it.
        if (canKeep) {
            this.keptForSeek = true;
            this.seekFlushMs = this.lastFlushMs;
            if (this.pendingAc3Buffer == null) {
                finishPendingAc3();
                return;
            }
            return;
        }
        // On an ordinary flush the delegate is emptied. The encoder is then reset or, when not
        // transcoding, pending state is cleared.
        this.keptForSeek = false;
        this.delegate.flush();
        if (!this.transcodingEnabled) {
            clearPendingState(false);
        } else {
            resetEncoder();
        }
    }

    @Override
    public final void configure(androidx.media3.common.Format inputFormat, int specifiedBufferSize, int[] outputChannels) {
        configure(new AudioSinkConfig(inputFormat, specifiedBufferSize, outputChannels));
    }

    // The configure path proper; the PCM fallbacks hand the saved lastConfig to the delegate again.
    public final void configure(AudioSinkConfig audioSinkConfig) {
        // Any kept seek state is abandoned and the old encoder closed before the new format is
        // examined. Each call therefore starts from PCM defaults with transcoding off.
        resetState();
        if (this.keptForSeek) {
            this.delegate.flush();
            this.keptForSeek = false;
        }
        releaseEncoder();
        clearPendingState(false);
        this.pcmChannelCount = 6;
        this.channelMap = null;
        this.lastConfig = audioSinkConfig;
        androidx.media3.common.Format audioFormat = audioSinkConfig.format;
        // The output channel array is copied, so the later checks work on an array this sink owns.
        int[] channelMapping = audioSinkConfig.outputChannels;
        int[] mappedChannels;
        if (channelMapping == null) {
            mappedChannels = null;
        } else {
            int entryCount = channelMapping.length;
            mappedChannels = new int[entryCount];
            for (int mapIndex = 0; mapIndex < entryCount; mapIndex++) {
                mappedChannels[mapIndex] = channelMapping[mapIndex];
            }
        }
        // An identity channel map needs no reordering.
        if (mappedChannels != null && mappedChannels.length == audioFormat.channelCount) {
            // Walks indices 0 to length minus 1. Any entry that differs from its index keeps the
            // map.
            kotlin.ranges.IntProgression indices = new kotlin.ranges.IntRange(0, mappedChannels.length - 1);
            if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                Iterator it = indices.iterator();
                boolean identityMap = true;
                while (it.hasNext()) {
                    int channelIndex = ((kotlin.collections.IntIterator) it).nextInt();
                    if (mappedChannels[channelIndex] != channelIndex) {
                        identityMap = false;
                        break;
                    }
                }
                if (identityMap) {
                    mappedChannels = null;
                }
            } else {
                mappedChannels = null;
            }
        }
        String mime = audioFormat.sampleMimeType;
        // AC3 input that the delegate can output is passed through without encoding.
        if (Objects.equals(mime, "audio/ac3") && this.delegate.getFormatSupport(audioFormat) != 0) {
            audioSinkConfig.applyTo(this.delegate);
            EncoderStateHolder.state = new EncoderState(0, 16, "passthrough", null, true);
            Log.i(TAG, "Direct AC3 passthrough enabled");
            return;
        }
        String failReason;
        // Checks run in order and the first failure becomes the reason: format, map length, map
        // indices, encoder library, then AC3 output support.
        if (!isPcm51(audioFormat)) {
            // An unknown channel count or sample rate shows as "?" in the reason.
            Integer numCh = audioFormat.channelCount > 0 ? Integer.valueOf(audioFormat.channelCount) : null;
            String valueStr = numCh == null ? null : numCh.toString();
            if (valueStr == null) {
                valueStr = "?";
            }
            Integer fmt = audioFormat.sampleRate > 0 ? Integer.valueOf(audioFormat.sampleRate) : null;
            String value2 = fmt == null ? null : fmt.toString();
            String failReason2 = value2 != null ? value2 : "?";
            failReason = "нужен PCM 5.1 48kHz (получено " + valueStr + "ch " + failReason2 + "Hz)";
        } else if (mappedChannels != null && mappedChannels.length != 6) {
            failReason = HashUtils.join(mappedChannels.length, "карта каналов должна выдавать 6 каналов (получено ", ")");
        } else {
            boolean invalid = false;
            if (mappedChannels != null) {
                int length = mappedChannels.length;
                for (int index = 0; index < length; index++) {
                    int ch = mappedChannels[index];
                    if (ch < 0 || ch >= audioFormat.channelCount) {
                        invalid = true;
                        break;
                    }
                }
            }
            if (invalid) {
                failReason = "карта каналов содержит неверный индекс";
            } else if (Ac3EncoderFactory.bridgeLoader.getValue() instanceof kotlin.Result.Failure) {
                Throwable failCause = Ac3EncoderFactory.bridgeLoader.getValue() instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) Ac3EncoderFactory.bridgeLoader.getValue()).exception : null;
                String str;
                String s;
                // The load error message is flattened to one line, cut to 140 characters and
                // dropped if blank.
                if (failCause == null || (str = failCause.getMessage()) == null
                        || kotlin.text.StringsKt.isBlank(s = kotlin.text.StringsKt.take(str.replace('\n', ' '), 140))) {
                    s = null;
                }
                failReason = "встроенный AC3-энкодер не загрузился: ".concat(s == null ? "неизвестная ошибка" : s);
            } else if (this.delegate.getFormatSupport(createAc3Format()) == 0) {
                failReason = "HDMI/ARC не сообщает поддержку AC3";
            } else {
                failReason = null;
            }
        }
        if (failReason != null) {
            fallBackToPcm(audioSinkConfig, failReason);
            return;
        }
        this.pcmChannelCount = audioFormat.channelCount;
        this.channelMap = mappedChannels;
        // Bitrates are tried from highest to lowest, and the first encoder that starts is used.
        // Each failure is logged.
        int[] AC3_BITRATE_CANDIDATES = {640000, 448000, 384000};
        Ac3Encoder encoder = null;
        int index2 = 0;
        while (index2 < 3) {
            int rate = AC3_BITRATE_CANDIDATES[index2];
            index2++;
            Object result;
            try {
                result = Ac3EncoderFactory.createEncoder(rate);
            } catch (Throwable e) {
                result = kotlin.ResultKt.createFailure(e);
            }
            encoder = (Ac3Encoder) (result instanceof kotlin.Result.Failure ? null : result);
            if (encoder != null) break;
            Throwable failCause2 = (result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null);
            if (failCause2 != null) {
                Log.w(TAG, "Cannot start bundled AC3 encoder at " + rate + " bps", failCause2);
            }
        }
        if (encoder == null) {
            fallBackToPcm(audioSinkConfig, "встроенный AC3-энкодер не запустился");
            return;
        }
        // The AC3 output keeps the input's buffer size; its channels need no map.
        AudioSinkConfig ac3Config = new AudioSinkConfig(createAc3Format(),
                audioSinkConfig.specifiedBufferSize, null);
        try {
            // If the delegate rejects the AC3 format, the new encoder is closed before falling
            // back, because it has not been stored yet.
            ac3Config.applyTo(this.delegate);
        } catch (Exception e) {
            encoder.close();
            fallBackToPcm(audioSinkConfig, "AC3-выход не настроен: ".concat(errorMessage(e)));
            return;
        }
        // Stored only after the delegate accepted AC3, so a failure above leaves encoder null and
        // transcoding off.
        this.encoder = encoder;
        this.transcodingEnabled = true;
        EncoderStateHolder.state = new EncoderState(encoder.bitrate, 16, "bundled-aften", null, true);
        Log.i(TAG, "AC3 transcoding enabled: encoder=bundled-aften, bitrate=" + encoder.bitrate);
    }

    @Override
    public final void release() {
        // Clears encoder, seek, pause and config state, then releases the delegate. duckVolume is
        // cleared, but no volume is sent to the delegate.
        this.keepAliveRequested = false;
        SessionFlags.started.set(false);
        resetState();
        this.playing = false;
        this.keptForSeek = false;
        this.firstSendPending = false;
        releaseEncoder();
        this.lastConfig = null;
        this.transcodingEnabled = false;
        this.pcmChannelCount = 6;
        this.channelMap = null;
        clearPendingState(false);
        this.delegate.release();
        this.duckVolume = false;
    }

    @Override
    public final void reset() {
        // Same teardown as release, except that the delegate is reset rather than released and the
        // stored volume is applied to it again.
        this.keepAliveRequested = false;
        SessionFlags.started.set(false);
        resetState();
        this.playing = false;
        this.keptForSeek = false;
        this.firstSendPending = false;
        releaseEncoder();
        this.lastConfig = null;
        this.transcodingEnabled = false;
        this.pcmChannelCount = 6;
        this.channelMap = null;
        clearPendingState(false);
        this.delegate.reset();
        this.duckVolume = false;
        this.delegate.setVolume(this.volume);
    }

    @Override
    public final boolean supportsFormat(androidx.media3.common.Format format) {
        // Support level zero means unsupported. Any other level counts as supported.
        return getFormatSupport(format) != 0;
    }

    public static boolean isPcm51(androidx.media3.common.Format format) {
        // True only for raw PCM with 6 channels at 48000 Hz whose encoding is 16-bit (2) or unset
        // (-1). Anything else is not transcoded.
        boolean isSup = format.pcmEncoding == 2 || format.pcmEncoding == -1;
        return Objects.equals(format.sampleMimeType, "audio/raw") && format.channelCount == 6 && format.sampleRate == 48000 && isSup;
    }

    public static androidx.media3.common.Format createAc3Format() {
        // Target format for the delegate and for support checks: AC3 with 6 channels at 48 kHz,
        // with no bitrate or buffer size set.
        androidx.media3.common.Format.Builder builder = new androidx.media3.common.Format.Builder();
        builder.setSampleMimeType(androidx.media3.common.MimeTypes.normalizeMimeType("audio/ac3"));
        builder.setChannelCount(6);
        builder.setSampleRate(48000);
        return builder.build();
    }

    public static String errorMessage(Exception error) {
        // Produces a single line of at most 120 characters. A null or blank message gives the
        // exception's simple class name, for example IllegalStateException.
        String message = error.getMessage();
        if (message != null) {
            String normalized = kotlin.text.StringsKt.take(message.replace('\n', ' '), 120);
            String result = kotlin.text.StringsKt.isBlank(normalized) ? null : normalized;
            if (result != null) {
                return result;
            }
        }
        return error.getClass().getSimpleName();
    }
}
