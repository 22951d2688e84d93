/*
 * Turns a list of available peers, each a Pair of peer id and NativeP2pPeer, into PeerRequests for
 * one segment. It stamps each request's requestedAt with the stored deadline. Pieces left over
 * after every peer has a window are not requested in this call.
 */
package app.p2p;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RangeRequestMapper implements kotlin.jvm.functions.Function1 {
    public final P2pRuntime listener;
    public final SegmentKey segment;
    public final PieceBitmap chunkSource;
    public final int startIndex;
    public final long deadline;

    public RangeRequestMapper(
            P2pRuntime listener,
            SegmentKey segment,
            PieceBitmap src,
            int startIndex,
            long deadline
    ) {
        super();
        this.listener = listener;
        this.segment = segment;
        this.chunkSource = src;
        this.startIndex = startIndex;
        this.deadline = deadline;
    }

    // Без карты кусков запрос уходит первому пиру; иначе диапазон делится между пирами окнами до 66 кусков.
    @Override
    public final Object invoke(Object p0) {
        // Example: with 150 piece flags, startIndex 10 and four peers, the windows are 10..75,
        // 76..141 and 142..149, and the fourth peer gets nothing. An empty list yields no
        // requests.
        List available = (List) p0;
        List requests = kotlin.collections.CollectionsKt.emptyList();
        if (!available.isEmpty()) {
            SegmentKey segment = this.segment;
            PieceBitmap chunkSource = this.chunkSource;
            if (chunkSource == null) {
                // That single request covers 0..0 and carries no bitmap.
                kotlin.Pair firstPeer = (kotlin.Pair) kotlin.collections.CollectionsKt.first(available);
                requests = kotlin.collections.CollectionsKt.listOf(new PeerRequest(
                    ((Number) firstPeer.getFirst()).longValue(),
                    (NativeP2pPeer) firstPeer.getSecond(),
                    segment,
                    0,
                    0,
                    null
                ));
            } else {
                int length = chunkSource.pieceFlags.length;
                int rangeStart = 0;
                // A negative startIndex is treated as 0. A start at or past the flag count
                // produces no requests.
                if (this.startIndex >= 0) {
                    rangeStart = this.startIndex;
                }
                if (rangeStart < length) {
                    ArrayList<PeerRequest> rangeRequests = new ArrayList<>();
                    requests = rangeRequests;
                    for (kotlin.Pair peerEntry : (List<kotlin.Pair>) available) {
                        PeerRequest rangeRequest;
                        if (rangeStart >= length) {
                            rangeRequest = null;
                        } else {
                            // Windows are inclusive, so start+65 covers 66 pieces, and the next
                            // peer starts right after the previous end.
                            int rangeEnd = Math.min(length - 1, rangeStart + 65);
                            rangeRequest = new PeerRequest(
                                ((Number) peerEntry.getFirst()).longValue(),
                                (NativeP2pPeer) peerEntry.getSecond(),
                                segment,
                                rangeStart,
                                rangeEnd,
                                chunkSource
                            );
                            rangeStart = rangeEnd + 1;
                        }
                        if (rangeRequest != null) {
                            rangeRequests.add(rangeRequest);
                        }
                    }
                }
            }
        }
        Iterator requestIterator = requests.iterator();
        while (requestIterator.hasNext()) {
            PeerRequest request = (PeerRequest) requestIterator.next();
            // requestedAt receives deadline as given, in both the single and the split case.
            request.requestedAt = this.deadline;
        }
        return requests;
    }
}
