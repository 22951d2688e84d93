/*
 * Turns segment URLs into SegmentKeys, decides per key whether peers may serve it, and keeps at
 * most one P2pRuntime, bound to one channel, created on demand under lock. Request threads either
 * block until peers hold a segment (awaitStartup, awaitVerified) or pull and hash-check its bytes
 * from peers (fetchVerified). start, updateConfig and updateChannel swap the configuration; each
 * real change drops the runtime, shuts it down outside the lock and resets the timing tracker and
 * stats. recordRange and updatePlayerBufferState feed the SegmentTimingTracker, whose signals wake
 * the waiting loops. close is final: it marks the proxy closed, drops the runtime and closes the
 * tracker.
 */
package app.p2p;

import app.update.UserAgentInterceptor;
import app.cache.ItemQueue;
import app.playback.CachePreset;
import app.playback.NativePlayerMemorySnapshot;
import app.playback.P2pSessionConfig;
import app.playback.VideoCodec;
import app.download.QueryMapper;
import androidx.media3.common.MediaItem;
import app.lift.util.AppHelpers;
import app.api.ProxyRuntime;
import kotlin.jvm.functions.Function0;
import app.time.ElapsedClock;

import android.content.Context;
import android.os.SystemClock;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public final class P2pProxy {
   /**
    * Both scopes use a SupervisorJob on the IO dispatcher, so one failed coroutine does not cancel
    * the others; reportEvent launches on ioScope and close launches on ioFreshScope.
    */
   public static final kotlinx.coroutines.CoroutineScope ioScope;
   public static final kotlinx.coroutines.CoroutineScope ioFreshScope;
   /**
    * Set only after updateConfig returns normally inside start; awaitStartup reads it through the
    * runtime's config to choose between the plain deadline wait and the StartupGate wait.
    */
   public volatile boolean started;
   /** Why the proxy has not started; AppUtils' P2P check reports it while started is false. */
   public volatile String lastError;
   /** The stats overlay's memory line and when it was built (StreamStatsReporter rebuilds it every 2 s). */
   public String memoryReport = "";
   public long memoryReportAt;
   public long lastFlush;
   /**
    * Volatile so the wait loops can read it without the lock; only close sets it, under lock, and
    * nothing resets it.
    */
   public volatile boolean closed;
   /**
    * Null means peers are off: ensureRuntime then returns null, so every wait or fetch gives up at
    * once. Replaced only under lock.
    */
   public ConfiguredState configured;
   /**
    * The single live runtime; ensureRuntime replaces it when a key has another channel or the
    * runtime is closed.
    */
   public P2pRuntime runtime;
   /**
    * When set, only keys of its channel are allowed and keys pass through adaptTrack; when null,
    * channels matching CODEC_PATTERN are refused.
    */
   public NativeP2pDashChannel nativeChannel;
   public final TrafficStats stats;
   public final Context appContext;
   public final ItemQueue queue;
   public final NativePlayerMemorySnapshot memory;
   public String currentKey;
   /**
    * The peer settings below are copied from the memory snapshot's P2P preset; a DISABLED preset
    * makes updateConfig discard any session config.
    */
   public final boolean p2pEnabled;
   public final int minPeers;
   public final int maxPeers;
   public final int maxRequestPeers;
   /**
    * Upper bound on a hash-reported segment size in fetchVerified; larger segments are not fetched
    * from peers.
    */
   public final long cacheBytes;
   public final String deviceType;
   public final SegmentTimingTracker timingTracker;
   /**
    * Guards configured, runtime, nativeChannel and the closing of the proxy; isPeerAllowed expects
    * callers to hold it.
    */
   public final Object lock;
   public final okhttp3.OkHttpClient httpClient;

   static {
      // Scopes are static, so all proxies share them and close does not cancel them.
      ioScope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(kotlinx.coroutines.Dispatchers.getIO()));
      ioFreshScope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(kotlinx.coroutines.Dispatchers.getIO()));
   }

   public P2pProxy(Context context, boolean trafficStats) {
      this.stats = new TrafficStats(trafficStats);
      this.appContext = context.getApplicationContext();
      this.queue = new ItemQueue(1);
      this.memory = AppHelpers.readMemorySnapshot(this.appContext);
      this.currentKey = "";
      // Each P2P limit comes from one preset, so a low-memory mode limits prefetch, concurrency
      // and cache together.
      CachePreset p2pMode = this.memory.p2pMemoryMode;
      this.p2pEnabled = p2pMode != CachePreset.DISABLED;
      this.minPeers = p2pMode.prefetchMin;
      this.maxPeers = p2pMode.prefetchMax;
      this.maxRequestPeers = p2pMode.concurrency;
      this.cacheBytes = p2pMode.cacheBytes;
      // uiMode masked with 0xf is the UI mode type, and 4 is Android's television type; any other
      // type counts as mobile.
      this.deviceType = (this.appContext.getResources().getConfiguration().uiMode & 0xf) == 4 ? "tv" : "mobile";
      this.timingTracker = new SegmentTimingTracker();
      this.lock = new Object();
      okhttp3.OkHttpClient.Builder builder = ProxyRuntime.newClientBuilder();
      TimeUnit unit = TimeUnit.MILLISECONDS;
      builder.connectTimeout(8000L, unit);
      // In OkHttp a zero read timeout and a zero ping interval disable both, so long peer or
      // tracker streams are not cut off; connect and write keep finite limits.
      builder.readTimeout(0L, unit);
      builder.pingInterval(0L, unit);
      builder.writeTimeout(10L, TimeUnit.SECONDS);
      builder.retryOnConnectionFailure(true);
      builder.addInterceptor(new UserAgentInterceptor(this.appContext));
      this.httpClient = new okhttp3.OkHttpClient(builder);
   }

   /**
    * Returns null when the URL has no SegmentKey, the key is refused for peers, the tracker marks
    * it stale or the proxy closes; otherwise it polls until fetchVerified yields a payload.
    * Interrupts surface as InterruptedIOException with the thread's interrupt flag set again.
    */
   public final VerifiedPayload awaitVerified(String url) throws InterruptedIOException {
      try {
         SegmentKey key = this.toSegmentKey(url);
         if (key != null) {
            SessionHandle handle = this.ensureRuntime(key);
            if (handle != null) {
               P2pRuntime session = handle.p2pSession;
               if (session != null) {
                  session.setChannelRequest(key);
               }
            }

            // Each pass rechecks permission and staleness under current state, because
            // updateChannel or updateConfig may change either while this thread waits.
            while (!this.closed) {
               boolean allowed;
               synchronized (this.lock) {
                  allowed = this.isPeerAllowed(key);
               }

               if (!allowed || this.timingTracker.isStale(key)) {
                  return null;
               }

               if (Thread.currentThread().isInterrupted()) {
                  throw new InterruptedIOException("P2P buffer wait interrupted");
               }

               // The runtime is looked up again on each pass because a config or channel change
               // may have replaced it since the last pass.
               SessionHandle next = this.ensureRuntime(key);
               P2pRuntime current;
               if (next != null) {
                  current = next.p2pSession;
               } else {
                  current = null;
               }

               if (current != null) {
                  current.setChannelRequest(key);
               }

               // fetchVerified is tried only once the runtime reports the key ready; a null result
               // means the bytes failed the check, and the loop waits again.
               if (current != null && current.isReady(key)) {
                  VerifiedPayload payload = this.fetchVerified(url);
                  if (payload != null) {
                     return payload;
                  }
               }

               try {
                  // Sleeps at most 500 ms, but recordRange, updatePlayerBufferState and the end of
                  // a video fetch signal the tracker and end the wait early.
                  this.timingTracker.awaitSignal(500L);
               } catch (InterruptedException e) {
                  // The interrupt flag is restored before throwing, so callers higher up still see
                  // the interruption.
                  Thread.currentThread().interrupt();
                  InterruptedIOException error = new InterruptedIOException("P2P buffer wait interrupted");
                  error.initCause(e);
                  throw error;
               }
            }
         }

         return null;
      } catch (Throwable undeclared) {
         // Checked exceptions such as JSONException from ensureRuntime pass through unwrapped even
         // though the method does not declare them.
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Blocks the caller until peers hold the segment, permission is lost or a time limit passes; it
    * returns nothing, and the caller then goes on to fetch.
    */
   public final void awaitStartup(String url) {
      try {
         if (!this.closed) {
            SegmentKey key = this.toSegmentKey(url);
            if (key != null) {
               SessionHandle handle = this.ensureRuntime(key);
               if (handle != null) {
                  handle.p2pSession.setChannelRequest(key);
                  // Prefetch from the URL starts only when this call created the runtime, so later
                  // segments of the same channel do not restart it.
                  if (handle.createdNow) {
                     handle.p2pSession.prefetchFromUrl(url);
                  }

                  P2pRuntime current = handle.p2pSession;
                  // Before start has succeeded there is no gate: the wait is bounded by the
                  // runtime's startupDeadline alone.
                  if (!current.config.started) {
                     // Wait until peers have the segment or the startup deadline passes.
                     while (!current.closed && !current.config.closed) {
                        // The loop also ends when permission for the key is lost, for example
                        // after a channel change.
                        P2pProxy proxy = current.config;
                        boolean allowed;
                        synchronized (proxy.lock) {
                           allowed = proxy.isPeerAllowed(key);
                        }

                        if (!allowed) {
                           return;
                        }

                        if (Thread.currentThread().isInterrupted()) {
                           throw new InterruptedIOException("P2P startup interrupted");
                        }

                        if (current.isReady(key)) {
                           return;
                        }

                        // Example: with a startupDeadline 2,000 ms ahead, each pass waits
                        // min(2000, 100) = 100 ms, so about 20 passes run unless a signal or
                        // readiness ends them sooner.
                        long remaining = current.startupDeadline - SystemClock.elapsedRealtime();
                        if (remaining <= 0L) {
                           return;
                        }

                        try {
                           current.config.timingTracker.awaitSignal(Math.min(remaining, 100L));
                        } catch (InterruptedException e) {
                           Thread.currentThread().interrupt();
                           InterruptedIOException error = new InterruptedIOException("P2P startup interrupted");
                           error.initCause(e);
                           throw error;
                        }
                     }

                     return;
                  }

                  // With the proxy started, the runtime's StartupGate limits the wait: the first
                  // wait runs to the gate's own deadline, and later ones get a short grace period
                  // only while peers are connected.
                  StartupGate gate = current.startupGate;
                  // Once the gate is warm, canContinue is evaluated before waiting and on every
                  // pass.
                  // It holds while some peer of the runtime has an open channel.
                  Function0 canContinue = () -> !current.peerIds().isEmpty();
                  P2pProxy proxy = current.config;
                  if (Thread.currentThread().isInterrupted()) {
                     throw new InterruptedIOException("\u041e\u0436\u0438\u0434\u0430\u043d\u0438\u0435 P2P \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u043e");
                  }

                  // warmedUp is shared by all requests of this runtime, so only the first segment
                  // after a runtime is created waits up to the full startup deadline.
                  AtomicBoolean warmedUp = (AtomicBoolean) gate.warmedUp;
                  boolean warm = warmedUp.get();
                  boolean eligible;
                  if (!current.closed && !proxy.closed) {
                     synchronized (proxy.lock) {
                        eligible = proxy.isPeerAllowed(key);
                     }
                  } else {
                     eligible = false;
                  }

                  if (eligible) {
                     if (current.isReady(key)) {
                        // A key that is already ready marks the gate warm even if no wait
                        // happened.
                        warmedUp.set(true);
                        return;
                     }

                     // When warm and no peer has an open channel, the method returns at once and
                     // the caller does not wait.
                     if (!warm || (Boolean) canContinue.invoke()) {
                        ElapsedClock clock = (ElapsedClock) gate.clock;
                        // The first wait uses the gate's deadline, later ones a short grace period.
                        long deadline = !warm ? gate.firstDeadline : ((Number) clock.invoke()).longValue() + 750L;

                        while (true) {
                           boolean active;
                           if (!current.closed && !proxy.closed) {
                              synchronized (proxy.lock) {
                                 active = proxy.isPeerAllowed(key);
                              }
                           } else {
                              active = false;
                           }

                           if (!active) {
                              break;
                           }

                           if (Thread.currentThread().isInterrupted()) {
                              throw new InterruptedIOException("\u041e\u0436\u0438\u0434\u0430\u043d\u0438\u0435 P2P \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u043e");
                           }

                           if (current.isReady(key)) {
                              break;
                           }

                           // Example: a warm gate with the clock at 10,000 sets the deadline to
                           // 10,750, so with peers connected the wait lasts at most 750 ms in 100
                           // ms slices.
                           long remaining = deadline - ((Number) clock.invoke()).longValue();
                           if (remaining <= 0L || warm && !(Boolean) canContinue.invoke()) {
                              break;
                           }

                           TrafficStats proxyStats = proxy.stats;
                           // The URL's stats row is given a waiting phase on each pass, so the
                           // stats overlay shows that this request is held for P2P.
                           proxyStats.setPhase(proxyStats.getToken(url),
                                   "\u041e\u0436\u0438\u0434\u0430\u043d\u0438\u0435 P2P \u043f\u0435\u0440\u0435\u0434 HTTP");

                           try {
                              proxy.timingTracker.awaitSignal(Math.min(remaining, 100L));
                           } catch (InterruptedException e) {
                              Thread.currentThread().interrupt();
                              InterruptedIOException error = new InterruptedIOException("\u041e\u0436\u0438\u0434\u0430\u043d\u0438\u0435 P2P \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u043e");
                              error.initCause(e);
                              throw error;
                           }
                        }

                        // After the first wait the gate is warm whatever ended it, unless an
                        // interrupt threw first.
                        if (!warm) {
                           warmedUp.set(true);
                        }

                        return;
                     }
                  }
               }
            }
         }
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * AppUtils' P2P check calls this: updateConfig, then started; a failure does not end the
    * playlist's loading but is kept in lastError, the reason the check reports.
    */
   public final void start(int franchiseId, P2pSessionConfig sessionConfig, MediaItem requestItem) {
      try {
         this.updateConfig(franchiseId, sessionConfig, requestItem);
         this.started = true;
      } catch (RuntimeException error) {
         // The reason is the exception's simple class name, plus ": " and its message when there
         // is one; started stays false.
         this.lastError = error.getClass().getSimpleName() + (error.getMessage() == null ? "" : ": " + error.getMessage());
      }
   }

   public final void updateConfig(int prefetchBuffer, P2pSessionConfig sessionConfig, MediaItem requestItem) {
      if (this.closed) {
         return;
      }

      // The channel update runs first and may itself drop the runtime, even when the config turns
      // out unchanged.
      this.updateChannel(requestItem);
      P2pSessionConfig configToUse = sessionConfig;
      if (configToUse == null || !kotlin.text.StringsKt.startsWith(kotlin.text.StringsKt.trim(configToUse.trackerUrl).toString(), "wss://", true) || !this.p2pEnabled) {
         configToUse = null;
      }

      ConfiguredState nextConfigured;
      if (prefetchBuffer > 0 && configToUse != null) {
         nextConfigured = new ConfiguredState(prefetchBuffer, configToUse);
      } else {
         nextConfigured = null;
      }

      P2pRuntime oldStuff;
      synchronized (this.lock) {
         // Checked again under the lock because close may have run since the first check.
         if (this.closed) {
            return;
         }

         // An equal ConfiguredState leaves the running runtime, tracker and stats untouched.
         if (kotlin.jvm.internal.Intrinsics.areEqual(this.configured, nextConfigured)) {
            return;
         }

         this.configured = nextConfigured;
         oldStuff = this.runtime;
         this.runtime = null;
      }

      if (oldStuff != null) {
         // Shutdown runs outside the lock, so threads calling ensureRuntime or toSegmentKey are
         // not blocked while it runs.
         oldStuff.shutdown();
      }

      // Timing and stats of the old config are cleared so waits and the stats overlay start fresh.
      this.timingTracker.reset();
      this.stats.clear();
   }

   /**
    * Pulls one segment from peers and returns it only once the tracker's hash lookup reports
    * FOUND; any failure returns null and the caller falls back. A call that creates the runtime
    * only starts prefetch and returns null.
    */
   public final VerifiedPayload fetchVerified(String rawUrl) throws JSONException {
      try {
         if (!this.closed) {
            SegmentKey key = this.toSegmentKey(rawUrl);
            if (key != null) {
               String hashUrl = SegmentUrls.extractPath(rawUrl);
               SessionHandle handle = this.ensureRuntime(key);
               if (handle != null) {
                  handle.p2pSession.setChannelRequest(key);
                  handle.p2pSession.prefetchFromUrl(rawUrl);
                  if (!handle.createdNow) {
                     P2pRuntime current = handle.p2pSession;
                     if (!current.closed && kotlin.jvm.internal.Intrinsics.areEqual(key.channel, current.channel)) {
                        // Audio requests take the runtime's lock and video requests its pieceLock,
                        // so one audio and one video fetch can run at once, but requests of the
                        // same type wait for each other.
                        Lock activeLock = kotlin.text.StringsKt.equals(key.type, "audio", true) ? current.lock : current.pieceLock;
                        boolean isAudioRequest = kotlin.text.StringsKt.equals(key.type, "audio", true);
                        if (!isAudioRequest) {
                           ChunkScheduler scores = current.scores;
                           // Video fetches count toward the scheduler's inFlight; the finally
                           // block below releases the slot even on early returns.
                           synchronized (scores) {
                              scores.inFlight++;
                           }
                        }

                        try {
                           P2pProxy proxy = current.config;
                           activeLock.lock();
                           try {
                              if (current.closed) {
                                 return null;
                              }

                              if (!isAudioRequest) {
                                 // The runtime is told which video key is being served now.
                                 synchronized (current.channelLock) {
                                    current.videoRequest = key;
                                 }
                              }

                              List using = current.selectPeers(key, proxy.maxRequestPeers);
                              if (!isAudioRequest && using.isEmpty()) {
                                 // A video request with no selectable peer waits up to 10 s,
                                 // checking every 5 ms, while some matching peer exists; an
                                 // interrupt returns null with the flag restored.
                                 long waitUntil = SystemClock.elapsedRealtime() + 10000L;

                                 while (!current.closed && using.isEmpty() && !current.matchingPeers().isEmpty()
                                         && SystemClock.elapsedRealtime() < waitUntil) {
                                    try {
                                       Thread.sleep(5L);
                                    } catch (InterruptedException e) {
                                       Thread.currentThread().interrupt();
                                       return null;
                                    }

                                    using = current.selectPeers(key, proxy.maxRequestPeers);
                                 }
                              }

                              if (using.isEmpty()) {
                                 return null;
                              }

                              // The hash lookup is keyed by the URL path from
                              // SegmentUrls.extractPath.
                              PendingRequest pendingLookup = current.lookupHash(hashUrl);
                              NativeP2pTrackerHashResponse hashResponse;
                              if (pendingLookup == null) {
                                 hashResponse = null;
                              } else {
                                 if (pendingLookup.outcome == null && pendingLookup.done) {
                                    try {
                                       pendingLookup.latch.await(300L, TimeUnit.MILLISECONDS);
                                    } catch (InterruptedException e) {
                                       Thread.currentThread().interrupt();
                                    }
                                 }

                                 hashResponse = pendingLookup.outcome;
                              }

                              // A lookup that has already failed cancels it and reports the reason
                              // by ordinal: 1 gives "hash_not_found", 2 gives "hash_error_" plus
                              // the error, any other "invalid_hash_response".
                              if (hashResponse != null && hashResponse.status != HashStatus.FOUND) {
                                 current.cancelLookup(pendingLookup);
                                 int ordinal = hashResponse.status.ordinal();
                                 this.reportEvent(rawUrl, 0, 0L, 0,
                                         ordinal != 1
                                         ? ordinal != 2 ? "invalid_hash_response"
                                         : "hash_error_" + hashResponse.error
                                         : "hash_not_found", "unavailable");
                                 return null;
                              }

                              HashStatus status = hashResponse != null ? hashResponse.status : null;
                              // Example: with cacheBytes 50,000,000 a FOUND size of 60,000,000
                              // cancels the lookup and no peer request is made.
                              if (status == HashStatus.FOUND && hashResponse.size > proxy.cacheBytes) {
                                 current.cancelLookup(pendingLookup);
                                 return null;
                              }

                              Long verifiedSize;
                              if (hashResponse != null) {
                                 if (hashResponse.status == HashStatus.FOUND) {
                                    long size = hashResponse.size;
                                    // A size below 1 or above cacheBytes counts as unknown, so no
                                    // buffer is allocated in advance and peers are asked anyway.
                                    if (1L > size || size > proxy.cacheBytes) {
                                       hashResponse = null;
                                    }
                                 } else {
                                    hashResponse = null;
                                 }

                                 verifiedSize = hashResponse != null ? hashResponse.size : null;
                              } else {
                                 verifiedSize = null;
                              }

                              PieceBitmap pieceStore;
                              if (verifiedSize != null) {
                                 pieceStore = current.allocateBuffer(verifiedSize);
                              } else {
                                 pieceStore = null;
                              }

                              // A known size whose buffer cannot be allocated ends the request,
                              // and the lookup is cancelled.
                              if (verifiedSize != null && pieceStore == null) {
                                 current.cancelLookup(pendingLookup);
                                 return null;
                              }

                              // Peers get 10 s in total for this segment; the token ties the
                              // transfer to the URL's stats row.
                              long deadline = SystemClock.elapsedRealtime() + 10000L;
                              long token = proxy.stats.getToken(rawUrl);
                              TrafficStats proxyStats = proxy.stats;
                              synchronized (proxyStats) {
                                 if (proxyStats.enabled) {
                                    synchronized (SharedStats.INSTANCE) {
                                    }
                                 } else {
                                    TransferRow entry = proxyStats.findRow(token);
                                    if (entry != null) {
                                       entry.p2pBytes = 0L;
                                       entry.totalBytes = 0L;
                                       entry.phase = "\u0417\u0430\u043f\u0440\u043e\u0441 P2P";
                                    }
                                 }
                              }

                              ArrayList peerChunks = current.fetchPieces(key, using, pieceStore, deadline, token);
                              proxy.stats.setPhase(token, "\u041e\u0436\u0438\u0434\u0430\u043d\u0438\u0435 \u0445\u0435\u0448\u0430");
                              // Whatever the peers sent, the bytes are kept only if the awaited
                              // lookup reports FOUND; otherwise the reason is reported and null
                              // returned.
                              NativeP2pTrackerHashResponse actualHash = current.awaitLookup(pendingLookup);
                              if ((actualHash != null ? actualHash.status : null) != HashStatus.FOUND) {
                                 HashStatus failedStatus = actualHash != null ? actualHash.status : null;
                                 String reason;
                                 if (failedStatus == null) {
                                    reason = "hash_response_unavailable";
                                 } else {
                                    switch (failedStatus) {
                                       case ERROR:
                                          reason = "hash_error_" + (actualHash != null ? actualHash.error : "unknown");
                                          break;
                                       case NOT_FOUND:
                                          reason = "hash_not_found";
                                          break;
                                       case INVALID:
                                          reason = "invalid_hash_response";
                                          break;
                                       default:
                                          reason = "hash_response_unavailable";
                                          break;
                                    }
                                 }

                                 this.reportEvent(rawUrl, 0, 0L, 0, reason, "unavailable");
                                 return null;
                              }

                              // The first peer response that carries a piece buffer supplies the
                              // payload.
                              PieceBitmap verifiedPieces = (PieceBitmap) kotlin.sequences.SequencesKt.firstOrNull(kotlin.sequences.SequencesKt.mapNotNull(kotlin.collections.CollectionsKt.asSequence(peerChunks),
                                      (kotlin.jvm.functions.Function1) chunk -> ((PeerRequest) chunk).pieces));
                              // Bytes are accepted only when at least one byte arrived and the
                              // buffer length equals the hash-reported size, e.g. 1,048,576 bytes
                              // against a size of 1,048,576.
                              if (verifiedPieces != null && ((actualHash != null ? actualHash.status : null) != HashStatus.FOUND
                                      || actualHash.size == verifiedPieces.data.length) && verifiedPieces.cursor > 0L) {
                                 byte[] payload = verifiedPieces.data;
                                 List ranges = verifiedPieces.getRanges();
                                 long receivedLength = verifiedPieces.cursor;
                                 HashAlgorithm algorithm;
                                 String hash;
                                 // The algorithm and hash go back with the bytes so the caller can
                                 // check them.
                                 if (actualHash != null && actualHash.status == HashStatus.FOUND) {
                                    algorithm = actualHash.algorithm;
                                    hash = actualHash.hash;
                                 } else {
                                    algorithm = null;
                                    hash = null;
                                 }

                                 ArrayList matched = new ArrayList<>();
                                 for (Object item : peerChunks) {
                                    PeerRequest response = (PeerRequest) item;
                                    // Only responses that finished (endTime above 0) and wrote
                                    // into this same buffer are credited in the summary.
                                    if (response.endTime > 0L && response.pieces == verifiedPieces) {
                                       matched.add(item);
                                    }
                                 }

                                 // Group the contributing responses by peer for the summary.
                                 LinkedHashMap byPeer = new LinkedHashMap<>();
                                 for (Object item : matched) {
                                    Long peer = ((PeerRequest) item).id;
                                    Object group = byPeer.get(peer);
                                    if (group == null) {
                                       group = new ArrayList<>();
                                       byPeer.put(peer, group);
                                    }

                                    ((List) group).add(item);
                                 }

                                 // Peer groups are joined with "; " and no limit, each formatted
                                 // by QueryMapper(14); a blank result becomes "unavailable".
                                 String summary = kotlin.collections.CollectionsKt.joinToString(byPeer.entrySet(), "; ", "", "", -1, "...",
                                         new QueryMapper(14));
                                 String peerSummary = kotlin.text.StringsKt.isBlank(summary) ? "unavailable" : summary;
                                 return new VerifiedPayload(payload, ranges, receivedLength, algorithm, hash, peerSummary);
                              }

                              return null;
                           } finally {
                              activeLock.unlock();
                           }
                        } finally {
                           // Runs after the type lock is released; for video it frees the
                           // scheduler slot and signals the tracker so awaitVerified loops recheck
                           // at once.
                           if (!isAudioRequest) {
                              current.scores.releaseSlot();
                              current.config.timingTracker.signal();
                           }
                        }
                     }
                  }
               }
            }
         }

         return null;
      } catch (Throwable undeclared) {
         // Undeclared checked exceptions from ensureRuntime or the runtime reach the caller
         // unchanged.
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * The caller must hold lock, since nativeChannel changes under it. Example: with no native
    * channel, any channel matching CODEC_PATTERN is refused.
    */
   public final boolean isPeerAllowed(SegmentKey key) {
      NativeP2pDashChannel channel = this.nativeChannel;
      String channelId = key.channel;
      if (channel != null) {
         return kotlin.jvm.internal.Intrinsics.areEqual(channelId, channel.channelId());
      }

      return !NativeP2pDashChannel.CODEC_PATTERN.containsMatchIn(channelId);
   }

   /**
    * Only ranges with startMs at least 0 and endMs above startMs are recorded; e.g. 4000 to 4000
    * is ignored. A new range for the same segment replaces the old one.
    */
   public final void recordRange(long startMs, String rawUrl, long endMs) {
      if (!this.closed) {
         SegmentKey segmentKey = this.toSegmentKey(rawUrl);
         if (segmentKey != null) {
            SegmentTimingTracker tracker = this.timingTracker;
            if (startMs >= 0L && endMs > startMs) {
               ReentrantLock trackerLock = tracker.lock;
               trackerLock.lock();
               try {
                  if (tracker.closed) {
                     return;
                  }

                  Map ranges = tracker.timings;
                  // The level is stored as raw double bits, so equal levels give equal SegmentIds.
                  long rateBits = Double.doubleToLongBits(segmentKey.level);
                  ranges.put(new SegmentId(segmentKey.sequenceNumber, rateBits, segmentKey.channel, segmentKey.type),
                          new SegmentTiming(startMs, endMs));
                  tracker.pruneExpired();
                  // Waiting threads are woken after each new range so staleness and readiness are
                  // checked again.
                  tracker.condition.signalAll();
               } finally {
                  trackerLock.unlock();
               }
            }
         }
      }
   }

   /**
    * Returns null when the URL does not parse, when the proxy is closed, or when no native channel
    * is set and the channel matches CODEC_PATTERN; otherwise adaptTrack maps the key to the native
    * channel.
    */
   public final SegmentKey toSegmentKey(String url) {
      SegmentKey key = SegmentUrls.parseSegmentKey(url);
      if (key == null) {
         return null;
      }

      synchronized (this.lock) {
         if (!this.closed) {
            NativeP2pDashChannel channel = this.nativeChannel;
            if (channel != null) {
               key = channel.adaptTrack(key);
            } else if (NativeP2pDashChannel.CODEC_PATTERN.containsMatchIn(key.channel)) {
               key = null;
            }

            return key;
         }
      }

      return null;
   }

   /**
    * reportEvent later asks this queue for the session id of a URL.
    */
   public final void addItem(MediaItem item) {
      this.queue.add(item);
   }

   /** currentKey holds the media id of the player's current item, "" when there is none. */
   public final void setCurrentItem(MediaItem item) {
      this.currentKey = item != null ? item.mediaId : "";
   }

   /**
    * Repeated calls do nothing. Closing drops the configuration and the runtime, closes the
    * tracker and posts P2pShutdownCoroutine. The last two also run when shutdown throws, and the error is
    * then rethrown.
    */
   public final void close() {
      P2pRuntime oldStuff;
      synchronized (this.lock) {
         if (this.closed) {
            return;
         }

         // Set before shutdown, so waiting loops see the flag and exit while the runtime is torn
         // down.
         this.closed = true;
         this.configured = null;
         oldStuff = this.runtime;
         this.runtime = null;
      }

      if (oldStuff != null) {
         try {
            oldStuff.shutdown();
         } catch (Throwable e) {
            this.timingTracker.close();
            kotlinx.coroutines.BuildersKt.launch(ioFreshScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new P2pShutdownCoroutine(this, null));
            throw e;
         }
      }

      this.timingTracker.close();
      kotlinx.coroutines.BuildersKt.launch(ioFreshScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new P2pShutdownCoroutine(this, null));
   }

   /**
    * Fire-and-forget: the report is launched on ioScope and the calling fetch thread is not held
    * up; fetchVerified passes zeros for attempt, duration and peer size.
    */
   public final void reportEvent(String url, int attempt, long durationMs, int peerSize, String reason, String status) {
      String sessionId = this.queue.sessionIdFor(url);
      HashUnverifiedReport payload = new HashUnverifiedReport(this, reason, url, status, attempt, durationMs, peerSize, sessionId, null);
      kotlinx.coroutines.BuildersKt.launch(ioScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, payload);
   }

   /**
    * Returns null when closed, unconfigured or the key is refused. It reuses an open runtime of
    * the key's channel (createdNow false); otherwise it installs a new one and shuts the old down
    * outside the lock. Example: a runtime for channel "a" and a key for "b" give a fresh runtime
    * for "b".
    */
   public final SessionHandle ensureRuntime(SegmentKey key) throws JSONException {
      P2pRuntime previous;
      SessionHandle created;
      synchronized (this.lock) {
         if (this.closed) {
            return null;
         }

         ConfiguredState next = this.configured;
         if (next == null) {
            return null;
         }

         if (!this.isPeerAllowed(key)) {
            return null;
         }

         previous = this.runtime;
         if (previous != null && kotlin.jvm.internal.Intrinsics.areEqual(previous.channel, key.channel) && !previous.closed) {
            return new SessionHandle(previous, false);
         }

         P2pRuntime fresh = this.runtime = new P2pRuntime(this, next, key);
         created = new SessionHandle(fresh, true);
      }

      if (previous != null) {
         // The old runtime is shut down only after the new one is published, so concurrent callers
         // see only the new one.
         previous.shutdown();
      }

      return created;
   }

   /**
    * A native channel is built only when the item's last path segment matches
    * DASH_MANIFEST_PATTERN and its tag is AV1 (prefix "av") or VP9 (prefix "vp"); any other codec,
    * a missing tag or a null item gives no channel.
    */
   public final void updateChannel(MediaItem requestItem) {
      NativeP2pDashChannel nextChannel = null;
      if (requestItem != null) {
         MediaItem.LocalConfiguration source = requestItem.localConfiguration;
         if (source != null) {
            String lastPathSegment = source.uri.getLastPathSegment();
            kotlin.text.MatchResult match = NativeP2pDashChannel.DASH_MANIFEST_PATTERN.find(lastPathSegment == null ? "" : lastPathSegment, 0);
            String channelId;
            if (match != null && (channelId = (String) ((java.util.List) match.getGroupValues()).get(1)) != null) {
               VideoCodec codec = (VideoCodec) source.tag;
               String prefix = null;
               if (codec != null) {
                  switch (codec) {
                     case AV1:
                        prefix = "av";
                        break;
                     case VP9:
                        prefix = "vp";
                        break;
                     default:
                        break;
                  }
               }

               if (prefix != null) {
                  nextChannel = new NativeP2pDashChannel(channelId, prefix);
               }
            }
         }
      }

      P2pRuntime oldStuff;
      synchronized (this.lock) {
         // An equal channel keeps the current runtime; a different one, including a switch to or
         // from null, drops it and clears timing and stats.
         if (this.closed || kotlin.jvm.internal.Intrinsics.areEqual(this.nativeChannel, nextChannel)) {
            return;
         }

         this.nativeChannel = nextChannel;
         oldStuff = this.runtime;
         this.runtime = null;
      }

      if (oldStuff != null) {
         oldStuff.shutdown();
      }

      this.timingTracker.reset();
      this.stats.clear();
   }

   /**
    * Moves the tracker's playback window: a negative time is clamped to 0, and latestTime is the
    * larger of the time and the buffer deadline, e.g. 12,000 and 9,000 give 12,000.
    */
   public final void updatePlayerBufferState(long currentTimeMs, long windowBufferDeadlineMs) {
      if (this.closed) {
         return;
      }

      SegmentTimingTracker tracker = this.timingTracker;
      ReentrantLock trackerLock = tracker.lock;
      trackerLock.lock();
      try {
         if (tracker.closed) {
            return;
         }

         if (currentTimeMs < 0L) {
            currentTimeMs = 0L;
         }

         tracker.baseTime = currentTimeMs;
         tracker.latestTime = windowBufferDeadlineMs < currentTimeMs ? currentTimeMs : windowBufferDeadlineMs;
         // Expired timings are pruned and waiters woken, so awaitVerified can drop segments the
         // playback position has passed.
         tracker.pruneExpired();
         tracker.condition.signalAll();
      } finally {
         trackerLock.unlock();
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
