/*
 * Handles messages and state changes on one peer's WebRTC data channel and feeds the results into
 * the shared P2pRuntime. Text frames are parsed as JSON: a "chunks" header validates and arms the
 * peer's in-flight PeerRequest, "404" and "outOfRange" replies are passed to the runtime as
 * errors, and HAVE, LOST, BITFIELD and STORAGE events update which segments the peer advertises.
 * Binary frames must follow an accepted header and are copied, one 16000-byte chunk at a time,
 * into the request's PieceBitmap until the announced range is complete. Request state changes only
 * under requestLock, while latch release and peer closing happen after the lock is dropped. On
 * open, the peer's pending timeout is cancelled and empty BITFIELD and STORAGE announcements are
 * sent.
 */
package app.p2p;

import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import livekit.org.webrtc.DataChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each observer is bound to one peer session and its channel, and both fields are fixed at
 * construction.
 */
public final class DataChannelMessageObserver implements DataChannel.Observer {
    public final DataChannel channel;
    public final NativeP2pPeer session;

    public DataChannelMessageObserver(NativeP2pPeer nativeP2pPeer, DataChannel dataChannel) {
        this.session = nativeP2pPeer;
        this.channel = dataChannel;
    }

    @Override // livekit.org.webrtc.DataChannel.Observer
    public final void onBufferedAmountChange(long j) {
    }

    @Override // livekit.org.webrtc.DataChannel.Observer
    public final void onMessage(DataChannel.Buffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        NativeP2pPeer nativeP2pPeer = this.session;
        // Once the peer session is closed, late frames are dropped without touching runtime state.
        if (nativeP2pPeer.closed.get()) {
            return;
        }
        // slice() has its own position, so reading the bytes into bArr leaves the position of the
        // library's buffer unchanged.
        ByteBuffer byteBufferSlice = buffer.data.slice();
        int iRemaining = byteBufferSlice.remaining();
        byte[] bArr = new byte[iRemaining];
        byteBufferSlice.get(bArr);
        PeerRequest peerRequestOnByteMessage = null;
        if (buffer.binary) {
            // Binary messages carry chunk data for the piece announced by the last header.
            P2pRuntime p2pRuntime = nativeP2pPeer.listener;
            long j = nativeP2pPeer.peerId;
            p2pRuntime.getClass();
            // Empty binary frames are ignored and are not counted as chunks.
            if (p2pRuntime.closed || iRemaining == 0) {
                return;
            }
            // 16000 is the fixed chunk size used by all offset arithmetic below, so a larger frame
            // cannot be a valid chunk and the request fails.
            if (iRemaining > 16000) {
                p2pRuntime.failPeerRequest(j, new IllegalStateException("p2p_binary_chunk_too_large"));
                return;
            }
            IllegalStateException illegalStateExceptionFailure = null;
            // PeerRequest fields and inFlight are read and written under requestLock. A frame for
            // a peer with no in-flight request is dropped without any error.
            synchronized (p2pRuntime.requestLock) {
                PeerRequest peerRequest = (PeerRequest) p2pRuntime.inFlight.get(j);
                if (peerRequest == null) {
                    return;
                }
                PieceHeader pieceHeader = peerRequest.state;
                if (pieceHeader == null) {
                    illegalStateExceptionFailure = new IllegalStateException("p2p_binary_before_header");
                } else {
                    PieceBitmap pieceBitmap = peerRequest.pieces;
                    if (pieceBitmap == null) {
                        illegalStateExceptionFailure = new IllegalStateException("p2p_assembly_missing");
                    } else {
                        // Expected number of chunks in the inclusive announced range; for example,
                        // range [1,2] gives 2.
                        int i = (pieceHeader.rangeEnd - pieceHeader.rangeStart) + 1;
                        int i2 = peerRequest.receivedChunks;
                        // Chunks must arrive in order. The next chunk index is rangeStart plus the
                        // chunks received so far, and its byte offset is index × 16000.
                        int i3 = pieceHeader.rangeStart + i2;
                        long j2 = (long) i3 * 16000;
                        // Expected length of this chunk: a full 16000 except at the file's tail.
                        // For fileSize 40000 and index 2, offset 32000 gives min(16000, 8000) =
                        // 8000, so only an 8000-byte frame is accepted.
                        long jMin = Math.min(16000L, pieceHeader.fileSize - j2);
                        if (i2 >= i) {
                            illegalStateExceptionFailure = new IllegalStateException("p2p_binary_chunk_count_overflow");
                        } else if (jMin <= 0 || iRemaining != jMin) {
                            illegalStateExceptionFailure = new IllegalStateException("p2p_binary_chunk_size_invalid");
                        } else if (i3 < 0 || i3 >= pieceBitmap.pieceFlags.length) {
                            illegalStateExceptionFailure = new IllegalStateException("p2p_chunk_index_invalid");
                        } else if (pieceBitmap.pieceFlags[i3]) {
                            illegalStateExceptionFailure = new IllegalStateException("p2p_chunk_duplicate");
                        } else {
                            kotlin.collections.ArraysKt.copyInto(bArr, pieceBitmap.data, (int) j2, 0, iRemaining);
                            pieceBitmap.pieceFlags[i3] = true;
                            // cursor counts bytes across the whole buffer, while receivedBytes counts
                            // bytes under the current header and is reset when a header is
                            // accepted.
                            pieceBitmap.cursor += iRemaining;
                            peerRequest.receivedChunks++;
                            peerRequest.receivedBytes += iRemaining;
                            peerRequest.lastActivity = SystemClock.elapsedRealtime();
                            // Statistics are updated for each accepted chunk, using the request's
                            // start time and the segment's full size.
                            p2pRuntime.config.stats.addP2pBytes(peerRequest.requestedAt, iRemaining, pieceHeader.fileSize);
                            // The request completes only when both the chunk count and the byte
                            // total match the header. It is then marked closed and removed from
                            // inFlight, so later frames find no request.
                            if (peerRequest.receivedChunks == i && peerRequest.receivedBytes == pieceHeader.rangeSize) {
                                peerRequest.endTime = SystemClock.elapsedRealtime();
                                peerRequest.closed = true;
                                p2pRuntime.inFlight.remove(j);
                                peerRequestOnByteMessage = peerRequest;
                            }
                        }
                    }
                }
                // A validation failure records the error on the request and removes it from
                // inFlight, so the waiter sees a finished request with error set.
                if (illegalStateExceptionFailure != null) {
                    peerRequest.error = illegalStateExceptionFailure;
                    p2pRuntime.inFlight.remove(j);
                    peerRequestOnByteMessage = peerRequest;
                }
            }
            // The waiter is released outside requestLock, on completion and on failure alike.
            if (peerRequestOnByteMessage != null) {
                CountDownLatch countDownLatch = peerRequestOnByteMessage.doneLatch;
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }
            // A malformed chunk closes the whole peer, not just the request.
            if (illegalStateExceptionFailure != null) {
                p2pRuntime.closePeer(j);
                return;
            }
            return;
        }
        // Text messages carry JSON control messages.
        String str = new String(bArr, Charsets.UTF_8);
        P2pRuntime p2pRuntime2 = nativeP2pPeer.listener;
        long j3 = nativeP2pPeer.peerId;
        p2pRuntime2.getClass();
        // Blank text frames are ignored.
        if (p2pRuntime2.closed || StringsKt.isBlank(str)) {
            return;
        }
        JSONObject jSON;
        // Unparseable JSON is dropped without failing any request.
        try {
            jSON = new JSONObject(str);
        } catch (Throwable th) {
            jSON = null;
        }
        if (jSON == null) {
            return;
        }
        final String strOptString = jSON.optString("act");
        if (kotlin.text.StringsKt.equals(strOptString, "chunks", true)) {
            PieceHeader pieceHeader2 = null;
            if (kotlin.text.StringsKt.equals(jSON.optString("act"), "chunks", true)) {
                String strTrim = StringsKt.trim(jSON.optString("channel")).toString();
                String strTrim2 = StringsKt.trim(jSON.optString("type")).toString();
                double dOptDouble = jSON.optDouble("level", Double.NaN);
                int iOptInt = jSON.optInt("sn", -1);
                int iOptInt2 = jSON.optInt("count", 0);
                long jOptLong = jSON.optLong("size", 0L);
                JSONArray jSONArrayOptJSONArray = jSON.optJSONArray("range");
                // A missing range means the whole segment: start 0, end count-1, and rangeSize
                // equal to size. A range array shorter than two leaves the header null, which
                // fails the request.
                if (jSONArrayOptJSONArray == null || jSONArrayOptJSONArray.length() >= 2) {
                    // Range bounds that are missing or non-numeric become -1 and are rejected by
                    // the checks below.
                    int iOptInt3 = jSONArrayOptJSONArray != null ? jSONArrayOptJSONArray.optInt(0, -1) : 0;
                    int iOptInt4 = jSONArrayOptJSONArray != null ? jSONArrayOptJSONArray.optInt(1, -1) : iOptInt2 - 1;
                    boolean z = jSONArrayOptJSONArray == null;
                    if (z) {
                        iOptInt3 = 0;
                    }
                    int i4 = z ? iOptInt2 - 1 : iOptInt4;
                    long jOptLong2 = z ? jOptLong : jSON.optLong("rangeSize", 0L);
                    // Math.abs(level) <= Double.MAX_VALUE is false for NaN and for infinity, so a
                    // missing or non-finite level rejects the header. A blank channel or type, a
                    // negative sn, or a non-positive count, size or rangeSize also rejects it.
                    if (!StringsKt.isBlank(strTrim) && !StringsKt.isBlank(strTrim2) && Math.abs(dOptDouble) <= Double.MAX_VALUE
                            && iOptInt >= 0 && iOptInt2 > 0 && jOptLong > 0 && jOptLong2 > 0 && iOptInt3 >= 0 && i4 >= iOptInt3) {
                        long j4 = (long) dOptDouble;
                        // Integral levels are written without a fraction; for example, 720.0
                        // becomes "720" while 1.5 stays "1.5".
                        SegmentKey headerSegment = new SegmentKey(strTrim, strTrim2, dOptDouble, dOptDouble == ((double) j4) ? String.valueOf(j4) : String.valueOf(dOptDouble), iOptInt);
                        pieceHeader2 = new PieceHeader(headerSegment, iOptInt2, jOptLong, iOptInt3, i4, jOptLong2);
                    }
                }
            }
            if (pieceHeader2 == null) {
                // An unparseable header fails the peer's request through the runtime, and this
                // path does not close the peer.
                p2pRuntime2.failPeerRequest(j3, new IllegalStateException("p2p_piece_header_invalid"));
                return;
            }
            Throwable illegalStateException = null;
            PeerRequest peerRequest2;
            synchronized (p2pRuntime2.requestLock) {
                peerRequest2 = (PeerRequest) p2pRuntime2.inFlight.get(j3);
                if (peerRequest2 == null) {
                    return;
                }
                SegmentKey segmentKey = peerRequest2.request;
                boolean zAreEqual = Intrinsics.areEqual(pieceHeader2.segment.channel, segmentKey.channel)
                        && Intrinsics.areEqual(pieceHeader2.segment.type, segmentKey.type);
                SegmentKey segmentKey2 = pieceHeader2.segment;
                // The header must name the same segment the request asked for. Levels are doubles,
                // so they are compared with a 1e-4 tolerance.
                boolean z2 = zAreEqual && segmentKey2.sequenceNumber == segmentKey.sequenceNumber && Math.abs(segmentKey2.level - segmentKey.level) <= 1.0E-4d;
                long j5 = pieceHeader2.fileSize;
                // Ceiling division of fileSize by 16000: 40000 bytes gives (39999/16000)+1 = 3
                // chunks.
                long j6 = ((j5 - 1) / 16000L) + 1;
                // Bytes covered by the range, clipped at the end of the file. For fileSize 40000
                // and range [1,2], min(40000, 48000) - 16000 = 24000, which rangeSize must equal.
                long jMin = Math.min(j5, (pieceHeader2.rangeEnd + 1L) * 16000L) - (pieceHeader2.rangeStart * 16000L);
                int i5 = peerRequest2.startId;
                int i6 = peerRequest2.endId;
                PieceBitmap pieceBitmap2 = peerRequest2.pieces;
                long jRangeSize;
                // Checks run in this order and the first failure wins. Only one header is accepted
                // per request.
                if (peerRequest2.state != null) {
                    illegalStateException = new IllegalStateException("p2p_piece_header_duplicate");
                } else if (!z2) {
                    illegalStateException = new IllegalStateException("p2p_piece_header_mismatch");
                } else if (pieceHeader2.fileSize > p2pRuntime2.config.cacheBytes) {
                    illegalStateException = new IllegalStateException("p2p_segment_too_large");
                } else if (pieceHeader2.fileSize <= 2147483647L && (jRangeSize = pieceHeader2.rangeSize) > 0 && jRangeSize <= p2pRuntime2.config.cacheBytes) {
                    if (j6 <= 2147483647L) {
                        if (pieceHeader2.chunksCount == j6) {
                            // The range must end inside the segment and must equal exactly the
                            // chunk range this request asked for, startId..endId.
                            if (pieceHeader2.rangeEnd < pieceHeader2.chunksCount && pieceHeader2.rangeStart == i5 && pieceHeader2.rangeEnd == i6) {
                                if (jMin <= 0 || jRangeSize != jMin) {
                                    illegalStateException = new IllegalStateException("p2p_piece_range_size_invalid");
                                } else if (pieceBitmap2 != null && (pieceBitmap2.data.length != pieceHeader2.fileSize || pieceBitmap2.pieceFlags.length != pieceHeader2.chunksCount)) {
                                    illegalStateException = new IllegalStateException("p2p_piece_assembly_mismatch");
                                } else {
                                    // Otherwise a fresh buffer of fileSize bytes is allocated, and
                                    // a null result is recorded as an OutOfMemoryError.
                                    PieceBitmap bitmapAllocateBuffer = pieceBitmap2 != null ? pieceBitmap2 : p2pRuntime2.allocateBuffer(pieceHeader2.fileSize);
                                    if (bitmapAllocateBuffer == null) {
                                        illegalStateException = new OutOfMemoryError("p2p_segment_allocation_failed");
                                    } else {
                                        // Accepting the header arms the request for binary frames
                                        // and resets the per-header counters.
                                        peerRequest2.pieces = bitmapAllocateBuffer;
                                        peerRequest2.state = pieceHeader2;
                                        peerRequest2.receivedChunks = 0;
                                        peerRequest2.receivedBytes = 0L;
                                    }
                                }
                            } else {
                                illegalStateException = new IllegalStateException("p2p_piece_range_mismatch");
                            }
                        } else {
                            illegalStateException = new IllegalStateException("p2p_piece_chunk_count_invalid");
                        }
                    } else {
                        illegalStateException = new IllegalStateException("p2p_piece_chunk_count_invalid");
                    }
                } else {
                    illegalStateException = new IllegalStateException("p2p_piece_range_too_large");
                }
                if (illegalStateException != null) {
                    peerRequest2.error = illegalStateException;
                    p2pRuntime2.inFlight.remove(j3);
                } else {
                    // An accepted header does not release the waiter; only completion or failure
                    // does that.
                    peerRequest2 = null;
                }
            }
            if (peerRequest2 != null) {
                CountDownLatch countDownLatch2 = peerRequest2.doneLatch;
                if (countDownLatch2 != null) {
                    countDownLatch2.countDown();
                }
            }
            if (illegalStateException != null) {
                p2pRuntime2.closePeer(j3);
                return;
            }
            return;
        }
        // A 404 or outOfRange reply is passed to the runtime with its own error label and the raw
        // JSON.
        if (kotlin.text.StringsKt.equals(strOptString, "404", true)) {
            p2pRuntime2.onPeerError(j3, "p2p_piece_not_found", jSON);
            return;
        }
        if (kotlin.text.StringsKt.equals(jSON.optString("act"), "outOfRange", true)) {
            p2pRuntime2.onPeerError(j3, "p2p_piece_out_of_range", jSON);
            return;
        }
        // HAVE and LOST both go through applyPeerLevel and differ only in the boolean flag, which
        // is true for HAVE.
        if (kotlin.text.StringsKt.equals(jSON.optString("event"), "HAVE", true)) {
            p2pRuntime2.applyPeerLevel(j3, jSON, true);
            return;
        }
        if (kotlin.text.StringsKt.equals(jSON.optString("event"), "LOST", true)) {
            p2pRuntime2.applyPeerLevel(j3, jSON, false);
            return;
        }
        if (kotlin.text.StringsKt.equals(jSON.optString("event"), "BITFIELD", true)) {
            if (p2pRuntime2.closed) {
                return;
            }
            // A BITFIELD without a storage array is ignored entirely, and the refresh steps below
            // do not run.
            JSONArray jSONArrayOptJSONArray2 = jSON.optJSONArray("storage");
            if (jSONArrayOptJSONArray2 != null) {
                // At most 128 stream entries are read, and any later entries are ignored.
                int iMin = Math.min(jSONArrayOptJSONArray2.length(), 128);
                ArrayList arrayList = new ArrayList();
                for (int i7 = 0; i7 < iMin; i7++) {
                    JSONObject jSONObjectOptJSONObject = jSONArrayOptJSONArray2.optJSONObject(i7);
                    if (jSONObjectOptJSONObject != null) {
                        String strTrim3 = StringsKt.trim(jSONObjectOptJSONObject.optString("channel")).toString();
                        // An entry with no channel is accepted, while one naming a different
                        // channel is skipped. Types are lowercased with Locale.ROOT so the result
                        // does not depend on the device locale.
                        if (strTrim3.length() <= 0 || strTrim3.equals(p2pRuntime2.channel)) {
                            String lowerCase = StringsKt.trim(jSONObjectOptJSONObject.optString("type")).toString().toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                            double dOptDouble2 = jSONObjectOptJSONObject.optDouble("level", Double.NaN);
                            JSONArray jSONArrayOptJSONArray3 = jSONObjectOptJSONObject.optJSONArray("nums");
                            if (jSONArrayOptJSONArray3 != null && !StringsKt.isBlank(lowerCase) && Math.abs(dOptDouble2) <= Double.MAX_VALUE) {
                                LinkedHashSet linkedHashSet = new LinkedHashSet();
                                // Up to 20000 sequence numbers are read per stream. Numbers are
                                // truncated to int and numeric strings are parsed, while negatives
                                // and unparseable items are skipped. The set drops duplicates and
                                // keeps first-seen order, so [3, "4", 3.9, -1, "x"] gives {3, 4}.
                                int iMin2 = Math.min(jSONArrayOptJSONArray3.length(), 20000);
                                for (int i8 = 0; i8 < iMin2; i8++) {
                                    Object objOpt = jSONArrayOptJSONArray3.opt(i8);
                                    Integer numValueOf = objOpt instanceof Number ? Integer.valueOf(((Number) objOpt).intValue()) : objOpt instanceof String ? StringsKt.toIntOrNull((String) objOpt) : null;
                                    int iIntValue = numValueOf != null ? numValueOf.intValue() : -1;
                                    if (iIntValue >= 0) {
                                        linkedHashSet.add(Integer.valueOf(iIntValue));
                                    }
                                }
                                // Streams with no usable numbers are left out.
                                if (!linkedHashSet.isEmpty()) {
                                    arrayList.add(new AvailableStream(lowerCase, dOptDouble2, linkedHashSet));
                                }
                            }
                        }
                    }
                }
                // After updateLevels records the peer's streams, the runtime is signalled and
                // peers, state and requests are recomputed. STORAGE runs the same sequence but
                // passes its list as the other argument, with a different final int.
                P2pRuntime.updateLevels(p2pRuntime2, j3, arrayList, null, 4);
                p2pRuntime2.config.timingTracker.signal();
                p2pRuntime2.fillPeers();
                p2pRuntime2.publishState();
                p2pRuntime2.refreshPeers();
                p2pRuntime2.scheduleRequests();
                return;
            }
            return;
        }
        if (kotlin.text.StringsKt.equals(jSON.optString("event"), "STORAGE", true) && !p2pRuntime2.closed) {
            // Each snapshot entry is an array [channel, type, level, ranges]. Unlike BITFIELD, the
            // channel must equal the runtime's channel, so an empty channel is rejected.
            JSONArray jSONArrayOptJSONArray4 = jSON.optJSONArray("snapshot");
            if (jSONArrayOptJSONArray4 != null) {
                int iMin3 = Math.min(jSONArrayOptJSONArray4.length(), 128);
                ArrayList arrayList2 = new ArrayList();
                for (int i9 = 0; i9 < iMin3; i9++) {
                    JSONArray jSONArrayOptJSONArray5 = jSONArrayOptJSONArray4.optJSONArray(i9);
                    if (jSONArrayOptJSONArray5 != null) {
                        String strTrim4 = StringsKt.trim(jSONArrayOptJSONArray5.optString(0)).toString();
                        String lowerCase2 = StringsKt.trim(jSONArrayOptJSONArray5.optString(1)).toString().toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                        double dOptDouble3 = jSONArrayOptJSONArray5.optDouble(2, Double.NaN);
                        JSONArray jSONArrayOptJSONArray6 = jSONArrayOptJSONArray5.optJSONArray(3);
                        if (jSONArrayOptJSONArray6 != null && Intrinsics.areEqual(strTrim4, p2pRuntime2.channel) && !StringsKt.isBlank(lowerCase2) && Math.abs(dOptDouble3) <= Double.MAX_VALUE) {
                            LinkedHashSet linkedHashSet2 = new LinkedHashSet();
                            int length = jSONArrayOptJSONArray6.length();
                            // Ranges are inclusive [start, end] pairs expanded into single
                            // numbers, and overlaps collapse in the set, so [[3,5],[4,6]] gives
                            // {3,4,5,6}. Expansion stops once the set holds 20000 numbers, which
                            // bounds the work a huge range can cause.
                            for (int i10 = 0; i10 < length && linkedHashSet2.size() < 20000; i10++) {
                                JSONArray jSONArrayOptJSONArray7 = jSONArrayOptJSONArray6.optJSONArray(i10);
                                if (jSONArrayOptJSONArray7 != null) {
                                    int iOptInt5 = jSONArrayOptJSONArray7.optInt(0, -1);
                                    int iOptInt6 = jSONArrayOptJSONArray7.optInt(1, -1);
                                    if (iOptInt5 >= 0 && iOptInt6 >= iOptInt5) {
                                        int i11 = iOptInt5;
                                        while (i11 <= iOptInt6 && linkedHashSet2.size() < 20000) {
                                            linkedHashSet2.add(Integer.valueOf(i11));
                                            // Stopping at Integer.MAX_VALUE keeps i11++ from
                                            // wrapping to a negative value when end is MAX_VALUE.
                                            if (i11 == Integer.MAX_VALUE) {
                                                break;
                                            } else {
                                                i11++;
                                            }
                                        }
                                    }
                                }
                            }
                            if (!linkedHashSet2.isEmpty()) {
                                arrayList2.add(new AvailableStream(lowerCase2, dOptDouble3, linkedHashSet2));
                            }
                        }
                    }
                }
                P2pRuntime.updateLevels(p2pRuntime2, j3, null, arrayList2, 2);
                p2pRuntime2.config.timingTracker.signal();
                p2pRuntime2.fillPeers();
                p2pRuntime2.publishState();
                p2pRuntime2.refreshPeers();
                p2pRuntime2.scheduleRequests();
            }
        }
    }

    @Override // livekit.org.webrtc.DataChannel.Observer
    public final void onStateChange() {
        // DataChannel.Observer methods cannot throw checked exceptions, so a JSONException from
        // building the announcements is rethrown as an unchecked exception.
        try {
            onChannelStateChange();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only OPEN and CLOSED lead to further action; every other state just reports the stage.
     */
    private void onChannelStateChange() throws JSONException {
        NativeP2pPeer nativeP2pPeer = this.session;
        if (nativeP2pPeer.closed.get()) {
            return;
        }
        this.channel.state().name();
        nativeP2pPeer.getClass();
        nativeP2pPeer.reportStage("data_channel");
        DataChannel.State state = this.channel.state();
        // The lookup table maps OPEN to 1 and CLOSED to 2. A null state maps to -1, and the code
        // ignores it.
        int i = state == null ? -1 : DataChannelStateMap.$SwitchMap$livekit$org$webrtc$DataChannel$State[state.ordinal()];
        if (i == 2) {
            nativeP2pPeer.releaseOnce();
            return;
        }
        if (i != 1) {
            return;
        }
        P2pRuntime p2pRuntime = nativeP2pPeer.listener;
        long j = nativeP2pPeer.peerId;
        if (p2pRuntime.closed) {
            return;
        }
        ScheduledFuture scheduledFuture = null;
        // The peer leaves the pending set, its connect time is recorded, and its timeout is taken
        // out of the map, all under stateLock. The timeout is cancelled after the lock is
        // released, and cancel(false) does not interrupt a timeout task that is already running.
        synchronized (p2pRuntime.stateLock) {
            p2pRuntime.pendingIds.remove(j);
            p2pRuntime.peerTimes.put(j, SystemClock.elapsedRealtime());
            scheduledFuture = (ScheduledFuture) p2pRuntime.timeouts.remove(Long.valueOf(j));
        }
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        NativeP2pPeer p2pPeerPeerById = null;
        // The peer is looked up again by id, and nothing is sent if it is no longer registered.
        synchronized (p2pRuntime.stateLock) {
            p2pPeerPeerById = (NativeP2pPeer) p2pRuntime.peers.get(j);
        }
        if (p2pPeerPeerById != null) {
            // Both opening announcements carry empty lists.
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("event", "BITFIELD");
            jSONObject.put("storage", new JSONArray());
            jSONObject.put("channel", p2pRuntime.channel);
            String string = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            p2pPeerPeerById.sendMessage(string);
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("event", "STORAGE");
            jSONObject2.put("snapshot", new JSONArray());
            jSONObject2.put("wc", p2pRuntime.channel);
            String string2 = jSONObject2.toString();
            Intrinsics.checkNotNullExpressionValue(string2, "toString(...)");
            p2pPeerPeerById.sendMessage(string2);
        }
        // Once the channel is open, requests are rescheduled and the runtime state is republished.
        p2pRuntime.config.timingTracker.signal();
        p2pRuntime.scheduleRequests();
        p2pRuntime.publishState();
    }
}
