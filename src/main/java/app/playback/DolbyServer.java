/*
 * Turns six-channel Opus audio from WebM segments into AC3 MP4 fragments and serves them over a
 * local HTTP endpoint. getUrl opens a server socket on a free port and starts a daemon thread
 * running DolbyAcceptLoop. handleClient parses one request, checks the random path token and the
 * stream id in the streams map, and answers init.mp4 or a numbered segment, honouring a single
 * byte Range. buildSegment fetches the segment and its neighbours through fetchBytes, decodes them
 * with MediaCodec into a PCM window, optionally applies gain and compression, then encodes AC3
 * frames and wraps them in moof and mdat boxes. Built segments are cached per stream, index, boost
 * and dynamics, and the closed flag set by close stops getUrl and fetchBytes.
 */
package app.playback;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;

import app.cache.util.CollectionUtils;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import app.lift.util.AppHelpers;
import app.media.DownloadCleanup;
import app.media.Sample;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DolbyServer implements Closeable {
   public final DataSource.Factory dataSourceFactory;
   public final SwitchSupplier settings;
   public final SegmentLoadReporter loadListener;
   /**
    * Volatile because setStatus writes it from request-handling code while other threads read it;
    * it starts as the disabled text.
    */
   public volatile String status;
   /**
    * Random per instance; handleClient requires it as the first path part, so only URLs built by
    * getUrl can reach a stream.
    */
   public final String pathToken;
   /**
    * Maps the stream id, the second path part of a request, to its Track; close clears it.
    */
   public final ConcurrentHashMap streams;
   /**
    * Holds each DataSource only while fetchBytes is using it: it is added before open and removed
    * in that method's finally block.
    */
   public final ConcurrentHashMap.KeySetView activeSources;
   /**
    * Every socket in this set is closed by close, with failures passed to wrapFailure.
    */
   public final ConcurrentHashMap.KeySetView clients;
   /**
    * One core and one maximum thread with a bounded queue of four tasks; close calls shutdownNow
    * on it.
    */
   public final ThreadPoolExecutor decoderExecutor;
   /**
    * handleClient stores finished segment bytes here under keys of the form
    * stream/index/boost/dynamics and reuses them on later requests.
    */
   public final PatternMatcherCache segmentCache;
   /**
    * Stays null until the first getUrl call creates it.
    */
   public ServerSocket serverSocket;
   public volatile boolean listening;
   /**
    * Once true, getUrl and fetchBytes throw, and running fetch loops stop at their next chunk.
    */
   public volatile boolean closed;

   /** AC3 passthrough is wanted: the DASH proxy rewrites manifests to this server only while set. */
   public volatile boolean enabled;

   /**
    * Only stores the collaborators and builds empty collections; no socket is opened until getUrl.
    */
   public DolbyServer(DataSource.Factory dataSourceFactory, SwitchSupplier settings, SegmentLoadReporter loadListener) {
      super();
      this.dataSourceFactory = dataSourceFactory;
      this.settings = settings;
      this.loadListener = loadListener;
      this.status = "Dolby Server: выключен";
      String token = UUID.randomUUID().toString();
      this.pathToken = token;
      this.streams = new ConcurrentHashMap();
      this.activeSources = ConcurrentHashMap.newKeySet();
      this.clients = ConcurrentHashMap.newKeySet();
      this.decoderExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(4), new NamedThreadFactory(0));
      this.segmentCache = new PatternMatcherCache(8, 0.75F, true, 0);
   }

   /**
    * Decodes the Opus samples of one segment (plus its neighbours), applies the selected
    * boost/dynamics processing and re-encodes the window as an AC3 fragment.
    */
   public final byte[] buildSegment(Track track, int segIndex, AudioSettings audio) throws IOException {
      try {
         ArrayList segments = track.segments;
         Segment seg = (Segment) segments.get(segIndex);
         byte[] initBytes = Mp4Writer.initSegment;
         // Both bounds are later compared with 48 kHz sample positions, must be multiples of 1536,
         // and may be at most 1440000 apart.
         long startUs = Mp4Writer.roundToFrameDuration(seg.startUs);
         long endUs = Mp4Writer.roundToFrameDuration(seg.endUs);
         ArrayList opusSamples = new ArrayList();
         // Neighbours are clamped to the list: for index 5 of 10 segments positions 4 to 6 are
         // fetched, for index 0 only 0 and 1, for the last index only it and the one before.
         int firstPos = Math.max(0, segIndex - 1);
         int lastIndex = kotlin.collections.CollectionsKt.getLastIndex(segments);
         int nextIndex = segIndex + 1;
         int lastPos = Math.min(lastIndex, nextIndex);
         DownloadCleanup parser = DownloadCleanup.INSTANCE;
         app.media.Track trackInfo = track.webm;
         // the neighbouring segments give the decoder lead-in and tail samples
         for (int pos = firstPos; pos <= lastPos; pos++) {
            // Each fetched file may hold at most 8388608 bytes; fetchBytes throws once it would
            // grow past that.
            byte[] opusBytes = fetchBytes(((Segment) segments.get(pos)).url, 8388608, track.codecTier);
            opusSamples.addAll(parser.parseWebmFrames(opusBytes, trackInfo));
         }

         // Keeps only the first sample seen for each timeUs, so samples repeated across the
         // fetched files are decoded once.
         HashSet seen = new HashSet();
         ArrayList uniqueSamples = new ArrayList();
         int sampleTotal = opusSamples.size();
         for (int i = 0; i < sampleTotal; i++) {
            Object sample = opusSamples.get(i);
            if (seen.add(((Sample) sample).timeUs)) {
               uniqueSamples.add(sample);
            }
         }

         // The input loop below assumes this order: each sample must start within 96 samples of
         // where the previous one ended.
         final List samples = kotlin.collections.CollectionsKt.sortedWith(uniqueSamples, new SortComparator(0));
         // For the last segment the completeness check at the end of decoding accepts unwritten
         // slots past the end of the input audio.
         final boolean isFinalSourceSegment = segIndex == kotlin.collections.CollectionsKt.getLastIndex(segments);
         // Taken as nanoseconds; it is divided by 1000 and subtracted from each sample time in
         // microseconds.
         final long delayNs = trackInfo.codecDelay;
         // Anything other than non-empty six-channel Opus ends with "Failed requirement.".
         if (trackInfo.codec.equals("A_OPUS") && trackInfo.channels == 6 && !samples.isEmpty()) {
            long frameSize = 1536;
            long startRemainder = startUs % frameSize;
            // Example: start 3072 and end 9216 pass, giving a span of 6144 and four AC3 frames.
            if (endUs > startUs && endUs - startUs <= 1440000L && startRemainder == 0L && endUs % frameSize == 0L) {
               long span = endUs - startUs;
               byte[] privateData = Arrays.copyOf(trackInfo.privateData, trackInfo.privateData.length);
               // Requires the OpusHead magic, at least 19 bytes and a channel count of 6 in byte
               // 9; the copy is edited below, so the track's own array keeps its pre-skip.
               if (privateData.length < 19 || !(new String(privateData, 0, 8, StandardCharsets.UTF_8)).equals("OpusHead") || (privateData[9] & 255) != 6) {
                  throw new IllegalArgumentException("Failed requirement.");
               }

               // pre-skip is cleared, the window below handles the codec delay itself
               privateData[10] = 0;
               privateData[11] = 0;
               MediaFormat format = MediaFormat.createAudioFormat("audio/opus", 48000, 6);
               format.setByteBuffer("", ByteBuffer.wrap(privateData));
               // Each zero long is written and then flipped so the buffer reads from position 0 to
               // limit 8.
               ByteBuffer csd1 = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(0L);
               ((Buffer) csd1).flip();
               format.setByteBuffer("", csd1);
               ByteBuffer csd2 = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(0L);
               ((Buffer) csd2).flip();
               format.setByteBuffer("", csd2);
               // Value 2 is 16-bit PCM in Android's audio encoding constants, which the output
               // checks below depend on.
               format.setInteger("pcm-encoding", 2);
               // The window starts one 1536-sample frame before the segment, shifted by 256, and
               // is one frame longer than the span; start 3072 and span 6144 give window start
               // 1792, 7680 frames and 92160 bytes.
               long windowStartSample = startUs - frameSize + 256;
               int windowFrames = (int) (span + frameSize);
               // 6 channels of 16-bit PCM per sample
               int windowBytes = windowFrames * 12;
               byte[] windowAudio = new byte[windowBytes];
               boolean[] written = new boolean[windowFrames];
               // Positions before sample 0 can never be decoded, so they count as written; a first
               // segment at 0 has window start −1280 and its first 1280 slots pre-marked.
               for (int i = 0; i < windowFrames; i++) {
                  if (windowStartSample + i < 0L) {
                     written[i] = true;
                  }
               }

               MediaCodec decoder = MediaCodec.createDecoderByType("audio/opus");
               // Decoding of the whole window must finish within 30 seconds.
               long deadline = System.nanoTime() + 30000000000L;
               boolean started = false;

               try {
                  decoder.configure(format, null, null, 0);
                  decoder.start();
                  started = true;

                  // Start in 48 kHz samples of the first sample after removing the codec delay:
                  // timeUs 20000 with delayNs 6500000 gives 13500 µs, that is 648 samples.
                  long nextInputSamplePts = kotlin.math.MathKt.roundToLong((((Sample) kotlin.collections.CollectionsKt.first(samples)).timeUs - delayNs / 1000L) * 48000.0 / 1000000.0);
                  MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                  int sampleIndex = 0;
                  boolean inputDone = false;
                  boolean done = false;

                  // Each pass offers at most one input buffer and drains at most one output
                  // buffer, each with a 1 ms wait, and checks interruption and the deadline first.
                  while (!done) {
                     if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("Dolby Server: cancelled");
                     }

                     if (System.nanoTime() >= deadline) {
                        throw new IllegalStateException("Dolby Server: Opus decoder timeout");
                     }

                     if (!inputDone) {
                        int inIndex = decoder.dequeueInputBuffer(1000L);
                        if (inIndex >= 0) {
                           if (sampleIndex >= samples.size()) {
                              // Flag 4 is MediaCodec's end-of-stream flag; the empty buffer
                              // carries the time just past the last fed sample.
                              decoder.queueInputBuffer(inIndex, 0, 0, 1000000 * nextInputSamplePts / 48000, 4);
                              inputDone = true;
                           } else {
                              Sample sample = (Sample) samples.get(sampleIndex);
                              long sampleTimeUs = sample.timeUs;
                              byte[] data = sample.data;
                              long samplePts = kotlin.math.MathKt.roundToLong((sampleTimeUs - delayNs / 1000L) * 48000.0 / 1000000.0);
                              // A sample whose own time is more than 96 samples (2 ms) away from
                              // the running total of frame lengths means a gap or overlap in the
                              // timeline.
                              if (Math.abs(samplePts - nextInputSamplePts) > 96L) {
                                 throw new IllegalArgumentException("Dolby Server: разрыв Opus timeline");
                              }

                              ByteBuffer inputBuffer = decoder.getInputBuffer(inIndex);
                              if (inputBuffer == null) {
                                 throw new IllegalStateException("Opus input buffer");
                              }

                              ((Buffer) inputBuffer).clear();
                              inputBuffer.put(data);
                              // Timestamps come from the running sample counter, not the sample's
                              // own time, so decoded output lines up sample-exact with the window.
                              decoder.queueInputBuffer(inIndex, 0, data.length, 1000000 * nextInputSamplePts / 48000, 0);
                              // After the last sample this counter points just past the decoded
                              // input, which the completeness check uses.
                              nextInputSamplePts += (long) DownloadCleanup.opusFrameSamples(data);
                              sampleIndex++;
                           }
                        }
                     }

                     int outIndex = decoder.dequeueOutputBuffer(info, 1000L);
                     if (outIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        if (outIndex >= 0) {
                           try {
                              int size = info.size;
                              if (size > 0) {
                                 // Each six-channel 16-bit frame takes 12 bytes, so any other size
                                 // would shift channels.
                                 if (size % 12 != 0) {
                                    throw new IllegalArgumentException("Dolby Server: PCM alignment");
                                 }

                                 ByteBuffer after = decoder.getOutputBuffer(outIndex);
                                 if (after == null) {
                                    throw new IllegalStateException("Opus output buffer");
                                 }

                                 long bufferStartSample = kotlin.math.MathKt.roundToLong(info.presentationTimeUs * 48000.0 / 1000000.0);
                                 // Example: buffer start 1600, window start 1792 and 960 frames
                                 // skip 192 frames, take min(960, 7872) = 960, and copy 768 frames
                                 // to window offset 0.
                                 int skipFrames = (int) Math.max(0L, windowStartSample - bufferStartSample);
                                 int takeFrames = (int) Math.min(info.size / 12, windowStartSample + windowFrames - bufferStartSample);
                                 if (takeFrames > skipFrames) {
                                    int dstOffsetFrames = (int) (bufferStartSample + skipFrames - windowStartSample);
                                    ((Buffer) after).position(skipFrames * 12 + info.offset);
                                    after.get(windowAudio, dstOffsetFrames * 12, (takeFrames - skipFrames) * 12);
                                    int endFrame = takeFrames + dstOffsetFrames - skipFrames;
                                    for (int i = dstOffsetFrames; i < endFrame; i++) {
                                       written[i] = true;
                                    }
                                 }
                              }

                              // Decoding only ends when the decoder itself reports end of stream
                              // on an output buffer.
                              done = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                           } catch (Throwable failure) {
                              // The output buffer goes back to the decoder before any failure
                              // propagates; on success it is released just below.
                              decoder.releaseOutputBuffer(outIndex, false);
                              throw failure;
                           }

                           decoder.releaseOutputBuffer(outIndex, false);
                        }
                     } else {
                        // A format change is checked once reported: anything but 48 kHz and six
                        // channels, or a reported encoding other than 16-bit PCM, would break the
                        // 12-byte frame layout.
                        MediaFormat decoded = decoder.getOutputFormat();
                        if (decoded.getInteger("sample-rate") != 48000 || decoded.getInteger("channel-count") != 6) {
                           throw new IllegalArgumentException("Dolby Server: decoder изменил число каналов");
                        }

                        if (decoded.containsKey("pcm-encoding") && decoded.getInteger("pcm-encoding") != 2) {
                           throw new IllegalArgumentException("Dolby Server: требуется PCM16");
                        }
                     }
                  }

                  for (int i = 0; i < windowFrames; i++) {
                     // Unwritten slots stay zero; they are only accepted in the last segment past
                     // the end of the input, which leaves silence there.
                     if (!written[i] && (!isFinalSourceSegment || windowStartSample + i < nextInputSamplePts)) {
                        throw new IllegalArgumentException("Dolby Server: incomplete decoded audio at " + (windowStartSample + i));
                     }
                  }
               } catch (Throwable failure) {
                  // stop is only called after a successful start; its failures go to wrapFailure
                  // so release still runs before the original error is rethrown.
                  if (started) {
                     try {
                        decoder.stop();
                     } catch (Throwable stopFailure) {
                        AppHelpers.wrapFailure(stopFailure);
                     }
                  }

                  decoder.release();
                  throw failure;
               }

               // The success path also stops and releases the decoder before the PCM is processed.
               try {
                  decoder.stop();
               } catch (Throwable stopFailure) {
                  AppHelpers.wrapFailure(stopFailure);
               }

               decoder.release();
               if (windowBytes % 12 != 0) {
                  throw new IllegalArgumentException("Failed requirement.");
               }

               int dynamics = audio.dynamics;
               // Dynamics is clamped to 0..5 and boost to −5..5; when both end up zero the PCM
               // goes to the encoder untouched.
               int mode = kotlin.ranges.RangesKt.coerceIn(dynamics, 0, 5);
               int boost = audio.boost;
               int boostSteps = kotlin.ranges.RangesKt.coerceIn(boost, -5, 5);
               if (mode != 0 || boostSteps != 0) {
                  // Indexed by mode: mode 2, for example, compresses above −24 dB with ratio 2.2
                  // and adds 4 dB of makeup gain.
                  double targetDb = (new double[]{0.0, -20.0, -24.0, -32.0, -30.0, -36.0})[mode];
                  double ratio = (new double[]{1.0, 1.6, 2.2, 12.0, 4.0, 16.0})[mode];
                  double makeupDb = (new double[]{0.0, 2.0, 4.0, 13.0, 7.0, 12.0})[mode];
                  double[] channelGains = new double[6];
                  for (int channel = 0; channel < 6; channel++) {
                     double channelGain;
                     // Only mode 4 scales channels, by the listed dB values: index 2 by +8 dB
                     // (×2.51) and index 3 by −6 dB (×0.50).
                     if (mode == 4) {
                        channelGain = Math.pow(10.0, (new double[]{-1.0, -1.0, 8.0, -6.0, -5.0, -5.0})[channel] / 20.0);
                     } else {
                        channelGain = 1.0;
                     }
                     channelGains[channel] = channelGain;
                  }

                  // sliding 960-sample window of peak channel power
                  double[] powerWindow = new double[960];
                  double[] frame = new double[6];
                  // Each boost step adds 3 dB on top of the makeup gain: boost 2 in mode 1 gives 8
                  // dB, a factor of about 2.51.
                  double outputGain = Math.pow(10.0, (boostSteps * 3.0 + makeupDb) / 20.0);
                  int frameTotal = windowBytes / 12;
                  double powerSum = 0.0;
                  for (int n = 0; n < frameTotal; n++) {
                     // Interruption is checked once every 4096 frames to keep the per-frame cost
                     // low.
                     if (n % 4096 == 0 && Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("Dolby effects cancelled");
                     }

                     double peakPower = 0.0;
                     double peak = 0.0;
                     for (int channel = 0; channel < 6; channel++) {
                        int offset = channel * 2 + n * 12;
                        // Reads the little-endian signed 16-bit value, scales it to −1..1 and
                        // applies the channel gain.
                        double value = (short) (windowAudio[offset] & 0xff | windowAudio[offset + 1] << 8) / 32768.0 * channelGains[channel];
                        frame[channel] = value;
                        // The level detector uses the loudest channel's power; the limiter uses
                        // the largest absolute value.
                        peakPower = Math.max(peakPower, value * value);
                        peak = Math.max(peak, Math.abs(frame[channel]));
                     }

                     int slot = n % 960;
                     // Running sum over the last 960 frames: the value leaving the ring slot is
                     // subtracted as the new one enters, and the first 960 frames are averaged
                     // against zeros.
                     powerSum = peakPower - powerWindow[slot] + powerSum;
                     powerWindow[slot] = peakPower;
                     // Level relative to the mode's target in dB; the 1e-12 floor caps silence at
                     // −120 dB before the target and avoids log of zero.
                     double levelDb = Math.log10(Math.max(powerSum / 960, 1e-12)) * 10.0 - targetDb;
                     double gainDb;
                     if (mode != 0) {
                        double knee = 2;
                        // Soft knee 6 dB wide: below −3 no gain change, above +3 the full ratio,
                        // in between a quadratic; ratio 1.6 gives −3.75 dB at level 10 and −0.28
                        // dB at level 0.
                        if (!(levelDb <= -6.0 / knee)) {
                           double halfKnee = 6.0 / knee;
                           gainDb = levelDb >= halfKnee ? (1.0 / ratio - 1.0) * levelDb
                                   : Math.pow(levelDb + halfKnee, knee) * (1.0 / ratio - 1.0) / (knee * 6.0);
                        } else {
                           gainDb = 0.0;
                        }
                     } else {
                        gainDb = 0.0;
                     }

                     double gain = Math.pow(10.0, gainDb / 20.0) * outputGain;
                     double peakOut = peak * gain;
                     // soft limiter above 0.85 full scale
                     if (peakOut > 0.85) {
                        // Peaks above 0.85 are mapped to 0.85 + 0.14·tanh((p − 0.85)/0.14), so
                        // they approach 0.99 but never reach it; a peak of 1.0 becomes about 0.96.
                        gain *= (Math.tanh((peakOut - 0.85) / 0.14) * 0.14 + 0.85) / peakOut;
                     }

                     for (int channel = 0; channel < 6; channel++) {
                        // The result is rounded, clamped to the 16-bit range and written back in
                        // place, little-endian.
                        int value = kotlin.ranges.RangesKt.coerceIn(kotlin.math.MathKt.roundToInt(frame[channel] * gain * 32768.0), -32768, 32767);
                        int offset = channel * 2 + n * 12;
                        windowAudio[offset] = (byte) value;
                        windowAudio[offset + 1] = (byte) (value >> 8);
                     }
                  }
               }

               Ac3Encoder encoder = Ac3EncoderFactory.createEncoder(640000);
               // A null encoder ends the build with an IllegalStateException.
               if (encoder == null) {
                  throw new IllegalStateException("Dolby Server: AC3 encoder unavailable");
               }

               List frames;
               try {
                  ArrayList encoded = new ArrayList();
                  // 18432 bytes are 1536 six-channel PCM16 frames; since the window is a whole
                  // number of frames, 92160 bytes give five chunks at offsets 0 to 73728.
                  int lastOffset = AppHelpers.ceilToStep(0, windowBytes - 1, 18432);
                  if (lastOffset >= 0) {
                     int offset = 0;
                     while (true) {
                        if (Thread.currentThread().isInterrupted()) {
                           throw new InterruptedIOException("Dolby Server: cancelled");
                        }

                        ((Buffer) encoder.inputBuffer).clear();
                        encoder.inputBuffer.put(windowAudio, offset, 18432);
                        ((Buffer) encoder.inputBuffer).flip();
                        // May return null when the encoder has no frame ready yet; such frames
                        // come out in later calls or in the drain below.
                        ByteBuffer output = encoder.encode(1536);
                        if (output != null) {
                           byte[] frame = new byte[output.remaining()];
                           output.get(frame);
                           encoded.add(frame);
                        }

                        if (offset == lastOffset) {
                           break;
                        }

                        offset += 18432;
                     }
                  }

                  // drain what the encoder still holds
                  for (int i = 0; i < 4; i++) {
                     ByteBuffer output = encoder.encode(0);
                     if (output == null) {
                        break;
                     }

                     byte[] frame = new byte[output.remaining()];
                     output.get(frame);
                     encoded.add(frame);
                  }

                  // One frame more than the span is needed because the first encoded frame is
                  // dropped below; a span of 6144 needs at least five frames.
                  int frameCount = (int) (span / frameSize);
                  int encodedCount = encoded.size();
                  if (encodedCount < frameCount + 1) {
                     throw new IllegalArgumentException("Dolby Server: incomplete AC3 output");
                  }

                  // the first frame only covers the lead-in
                  List segmentFrames = encoded.subList(1, frameCount + 1);
                  // toList copies the sublist view into its own list, so it stays usable after the
                  // encoder closes.
                  frames = kotlin.collections.CollectionsKt.toList(segmentFrames);
               } finally {
                  // The encoder is closed whether encoding succeeded or not.
                  encoder.close();
               }

               int segmentCount = segments.size();
               // The status shows the unclamped boost and dynamics and the one-based segment
               // number out of the segment count.
               setStatus(boost + "/" + dynamics + " · сегмент " + nextIndex + "/" + segmentCount);
               byte[] writerBytes = Mp4Writer.initSegment;
               if (startUs < 0L || startRemainder != 0L || frames.isEmpty()) {
                  throw new IllegalArgumentException("Failed requirement.");
               }

               for (byte[] frame : (List<byte[]>) frames) {
                  // Every frame must be 2560 bytes long and begin with the AC-3 sync word 0x0B77.
                  if (frame.length != 2560 || frame[0] != 11 || frame[1] != 119) {
                     throw new IllegalArgumentException("Dolby Server: invalid AC3 frame");
                  }
               }

               byte[][] parts = new byte[2][];
               // The first buildMoof call only measures the moof length; the second passes that
               // length plus 8, the size-and-type header of the mdat box that follows.
               parts[0] = Mp4Writer.buildMoof(frames, nextIndex, startUs, (long) Mp4Writer.buildMoof(frames, nextIndex, startUs, 0L).length + 8);
               byte[][] frameArray = (byte[][]) frames.toArray(new byte[0][]);
               // The mdat box holds the frames in encoding order and is concatenated right after
               // the moof.
               parts[1] = Mp4Writer.box("mdat", Arrays.copyOf(frameArray, frameArray.length));
               return Mp4Writer.concat(parts);
            } else {
               throw new IllegalArgumentException("Failed requirement.");
            }
         } else {
            throw new IllegalArgumentException("Failed requirement.");
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, propagates unchanged through sneakyThrow.
         throw sneakyThrow(thrown);
      }
   }

   public final byte[] fetchBytes(String url, int maxBytes, VideoCodec videoCodec) throws IOException {
      // Fetches refuse to start after close, and an interrupted thread gets an
      // InterruptedIOException before any source is created.
      if (!this.closed) {
         if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("Dolby Server stopped");
         } else {
            DataSource source = this.dataSourceFactory.createDataSource();
            // The source is registered before open so it is visible in activeSources for the whole
            // transfer; the finally block removes and closes it on every exit.
            this.activeSources.add(source);
            long loadStartedNs = System.nanoTime();

            try {
               source.open(new DataSpec(Uri.parse(url)));
               ByteArrayOutputStream output = new ByteArrayOutputStream();
               byte[] buffer = new byte[32768];

               // Closing the server or interrupting the thread ends the loop with an
               // InterruptedIOException instead of partial data.
               while (!this.closed && !Thread.currentThread().isInterrupted()) {
                  int read = source.read(buffer, 0, 32768);
                  // A negative read count is the end of input; only then are the bytes returned.
                  if (read < 0) {
                     byte[] data = output.toByteArray();

                     // Reporting failures go to wrapFailure so they never stop the data from being
                     // returned.
                     try {
                        SegmentLoadReporter listener = this.loadListener;
                        Long size = (long) data.length;
                        Long elapsedMs = (System.nanoTime() - loadStartedNs) / 1000000L;
                        Map responseHeaders = source.getResponseHeaders();
                        listener.reportSegmentLoad(url, size, elapsedMs, responseHeaders, videoCodec);
                     } catch (Throwable ignored) {
                        AppHelpers.wrapFailure(ignored);
                     }

                     return data;
                  }

                  // Checked before writing: with the 8388608 limit, a chunk that would bring the
                  // total to 8388609 bytes throws.
                  if (output.size() + read > maxBytes) {
                     throw new IllegalArgumentException("Dolby Server: segment too large");
                  }

                  output.write(buffer, 0, read);
               }

               throw new InterruptedIOException("Dolby Server stopped");
            } finally {
               this.activeSources.remove(source);

               try {
                  source.close();
               } catch (Throwable ignored) {
                  AppHelpers.wrapFailure(ignored);
               }
            }
         }
      } else {
         throw new IllegalStateException("Check failed.");
      }
   }

   public final void setStatus(String message) {
      // Every status message gets the same server prefix.
      this.status = "Dolby Server: ".concat(message);
   }

   /**
    * Synchronized so concurrent first calls create only one socket and one accept thread.
    */
   public final synchronized String getUrl() throws IOException {
      if (this.closed) {
         throw new IllegalStateException("Check failed.");
      } else {
         if (this.serverSocket == null) {
            // Port 0 lets the system choose a free port, with a backlog of eight pending
            // connections.
            ServerSocket socket = new ServerSocket(0, 8, InetAddress.getByName(""));
            this.serverSocket = socket;
            Thread thread = new Thread(new DolbyAcceptLoop(this, socket), "LiftDolbyAccept");
            // A daemon thread does not keep the process alive.
            thread.setDaemon(true);
            thread.start();
         }

         ServerSocket socket = this.serverSocket;
         // Requests then append the stream id and either init.mp4 or a segment index to this URL.
         return "http://127.0.0.1:" + socket.getLocalPort() + "/" + this.pathToken;
      }
   }

   @Override
   public final void close() {
      // Flags are set first so getUrl and fetch loops stop as soon as possible.
      this.closed = true;
      this.listening = false;

      // Each shutdown step catches its own failure so the following steps still run.
      try {
         ServerSocket socket = this.serverSocket;
         if (socket != null) {
            socket.close();
         }
      } catch (Throwable failure) {
         AppHelpers.wrapFailure(failure);
      }

      for (Object client : this.clients) {
         try {
            ((Socket) client).close();
         } catch (Throwable failure) {
            AppHelpers.wrapFailure(failure);
         }
      }

      this.decoderExecutor.shutdownNow();
      // Further shutdown work runs on a separate daemon thread so close itself returns without
      // waiting for it.
      Thread thread = new Thread(new DolbySourceCloser(this), "LiftDolbyClose");
      thread.setDaemon(true);
      thread.start();
      this.streams.clear();
   }

   public final void handleClient(Socket socket) {
      try {
         PatternMatcherCache cache = this.segmentCache;
         // A client that sends nothing for 10 seconds makes reads time out.
         socket.setSoTimeout(10000);
         InputStream stream = socket.getInputStream();
         BufferedInputStream input;
         if (stream instanceof BufferedInputStream) {
            input = (BufferedInputStream) stream;
         } else {
            input = new BufferedInputStream(stream, 8192);
         }

         // The request line must split into exactly three parts on single spaces.
         List requestLine = kotlin.text.StringsKt.split(readLine(input), new char[]{' '}, false, 0);
         if (requestLine.size() != 3) {
            throw new IllegalArgumentException("Failed requirement.");
         }

         String method = (String) requestLine.get(0);
         String target = (String) requestLine.get(1);
         int headers = 0;
         String rangeHeader = null;
         String line;
         // Headers are read up to the blank line, at most 32; Range is matched case-insensitively,
         // its value is trimmed, and a later Range line replaces an earlier one.
         while ((line = readLine(input)).length() != 0) {
            if (++headers > 32) {
               throw new IllegalArgumentException("Failed requirement.");
            }

            if (kotlin.text.StringsKt.startsWith(line, "Range:", true)) {
               rangeHeader = kotlin.text.StringsKt.trim((CharSequence) kotlin.text.StringsKt.substringAfter(line, ':', line)).toString();
            }
         }

         // Only GET and HEAD are served; other methods get 405.
         if (!kotlin.collections.CollectionsKt.listOf(new String[]{"GET", "HEAD"}).contains(method)) {
            writeResponse(method, socket, 405, new byte[0], null, 48);
         } else {
            // The query is cut off and blank parts dropped, so /tok/abc/3?x=1 becomes tok, abc, 3.
            Iterable targetParts = kotlin.text.StringsKt.split(kotlin.text.StringsKt.substringBefore(target, '?', target), new char[]{'/'}, false, 0);
            ArrayList path = new ArrayList();
            for (Object part : targetParts) {
               if (!kotlin.text.StringsKt.isBlank((String) part)) {
                  path.add(part);
               }
            }

            // Anything except token, stream id and file name gets 404.
            if (path.size() != 3 || !this.pathToken.equals(path.get(0))) {
               writeResponse(method, socket, 404, new byte[0], null, 48);
            } else {
               Track track = (Track) this.streams.get(path.get(1));
               if (track == null) {
                  writeResponse(method, socket, 404, new byte[0], null, 48);
               } else {
                  byte[] body;
                  try {
                     if ("init.mp4".equals(path.get(2))) {
                        byte[] initBytes = Mp4Writer.initSegment;
                        // The init segment is rebuilt on every request from the track duration and
                        // is not cached.
                        body = Mp4Writer.buildInitSegment(Mp4Writer.roundToFrameDuration(track.durationUs));
                     } else {
                        Integer segIdx = kotlin.text.StringsKt.toIntOrNull(kotlin.text.StringsKt.removeSuffix((String) path.get(2), (CharSequence) ""));
                        // A name that is not a number, or an index outside the segment list, gets
                        // 404.
                        if (segIdx == null || !kotlin.collections.CollectionsKt.getIndices(track.segments).contains(segIdx)) {
                           writeResponse(method, socket, 404, new byte[0], null, 48);
                           return;
                        }

                        // Settings are read per request, so changing boost or dynamics produces a
                        // new key, such as abc/3/2/1, and a fresh build.
                        AudioSettings currentAudio = (AudioSettings) this.settings.invoke();
                        Object streamKey = path.get(1);
                        int boost = currentAudio.boost;
                        int dynamics = currentAudio.dynamics;
                        String key = streamKey + "/" + segIdx + "/" + boost + "/" + dynamics;
                        body = (byte[]) cache.get(key);
                        if (body == null) {
                           body = this.buildSegment(track, segIdx, currentAudio);
                           cache.put(key, body);
                        }
                     }
                  } catch (Exception e) {
                     // Any Exception from building sets a status with at most 180 characters of
                     // its message and answers 503.
                     String message = e.getMessage();
                     setStatus("ошибка: " + (message != null ? kotlin.text.StringsKt.take(message, 180) : null));
                     writeResponse(method, socket, 503, new byte[0], null, 48);
                     return;
                  }

                  if (rangeHeader == null) {
                     writeResponse(method, socket, 200, body, null, 48);
                  } else {
                     // Only one bytes=N- or bytes=N-M range matches; other forms such as
                     // bytes=-500 leave start null and get 416.
                     Pattern pattern = Pattern.compile("bytes=(\\d+)-(\\d*)");
                     Matcher matcher = pattern.matcher(rangeHeader);
                     kotlin.text.MatchResult match = !matcher.matches() ? null : new kotlin.text.Regex(pattern).matchEntire(rangeHeader);
                     String startText;
                     Long start;
                     if (match != null && (startText = (String) ((List) match.getGroupValues()).get(1)) != null) {
                        start = kotlin.text.StringsKt.toLongOrNull(startText);
                     } else {
                        start = null;
                     }

                     // Without an end value the range runs to the last byte; a larger end is
                     // clamped below.
                     long end = body.length - 1;
                     if (match != null) {
                        String endGroup = (String) ((List) match.getGroupValues()).get(2);
                        if (endGroup != null && !kotlin.text.StringsKt.isBlank(endGroup)) {
                           Long parsedEnd = kotlin.text.StringsKt.toLongOrNull(endGroup);
                           if (parsedEnd != null) {
                              end = parsedEnd;
                           }
                        }
                     }

                     // Example: a 1000-byte body with bytes=900-2000 sends bytes 900 to 999, 100
                     // bytes, with Content-Range bytes 900-999/1000; a start at or past 1000 gets
                     // 416.
                     if (start != null && start >= 0L && start < body.length && end >= start) {
                        long lastByte = body.length - 1;
                        int to = (int) (end > lastByte ? lastByte : end);
                        byte[] chunk = kotlin.collections.ArraysKt.copyOfRange(body, (int) start.longValue(), 1 + to);
                        int length = body.length;
                        // Flags 32 leave bit 0x10 clear, so the Content-Range line is sent.
                        writeResponse(method, socket, 206, chunk, "Content-Range: bytes " + start + "-" + to + "/" + length + "\r\n", 32);
                     } else {
                        writeResponse(method, socket, 416, new byte[0], "Content-Range: bytes */" + body.length + "\r\n", 32);
                     }
                  }
               }
            }
         }
      } catch (Throwable thrown) {
         // Any failure, including socket write errors, propagates unchanged through sneakyThrow.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Reads one line up to LF, drops every CR, and throws if the stream ends before LF.
    */
   public static final String readLine(BufferedInputStream input) throws IOException {
      ByteArrayOutputStream line = new ByteArrayOutputStream();

      while (true) {
         int read = input.read();
         if (read < 0) {
            throw new IllegalStateException("EOF");
         }

         if (read == 10) {
            break;
         }

         // Checked before writing, so at most 4096 bytes are kept; a longer line throws.
         if (line.size() >= 4096) {
            throw new IllegalArgumentException("Failed requirement.");
         }

         if (read != 13) {
            line.write(read);
         }
      }

      return line.toString("US-ASCII");
   }

   /** Bit 0x10 in {@code flags} sends no extra header lines. */
   public static void writeResponse(String method, Socket socket, int status, byte[] body, String headers, int flags) throws IOException {
      // Every call that passes null headers sets bit 0x10, so the text null never enters the
      // header block.
      String extraHeaders = (flags & 0x10) != 0 ? "" : headers;
      boolean head = "HEAD".equals(method);
      OutputStream output = socket.getOutputStream();
      // The reason phrase is empty for 2xx statuses and Error for all others.
      String statusText = 200 <= status && status < 300 ? "" : "Error";
      // Content-Length is the body length even for HEAD, which sends no body; Connection: close
      // means one request per connection.
      String header = "HTTP/1.1 " + status + " " + statusText + "\r\nContent-Type: audio/mp4\r\nContent-Length: " + body.length + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n" + extraHeaders + "\r\n";
      byte[] headerBytes = header.getBytes(StandardCharsets.UTF_8);
      output.write(headerBytes);
      if (!head) {
         output.write(body);
      }

      output.flush();
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
