/*
 * Builds at most one PeerRequest, for the first available peer (a Pair of id and NativeP2pPeer),
 * covering the start of window. The request length depends on how many requests could run at once.
 */
package app.p2p;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class RequestMapper implements kotlin.jvm.functions.Function1 {
    public final int parallelism;
    public final LinkedHashMap<Long, PeerRequest> pending;
    public final WorkRange window;
    public final SegmentKey segment;
    public final PieceBitmap chunkSource;
    public final long deadline;

    public RequestMapper(
            int parallelism,
            LinkedHashMap<Long, PeerRequest> pending,
            WorkRange window,
            SegmentKey segment,
            PieceBitmap src,
            long deadline
    ) {
        super();
        this.parallelism = parallelism;
        this.pending = pending;
        this.window = window;
        this.segment = segment;
        this.chunkSource = src;
        this.deadline = deadline;
    }

    // Один запрос первому доступному пиру: 16 кусков при двух и более слотах, иначе 66.
    @Override
    public final Object invoke(Object p0) {
        List available = (List) p0;
        // Example: parallelism 4 with 1 pending and 2 available gives 3 slots, so 16 pieces. With
        // window 100..200 the request covers 100..115.
        int requestSlots = Math.min(this.parallelism, this.pending.size() + available.size());
        int pieceLength;
        if (requestSlots >= 2) {
            pieceLength = 16;
        } else {
            pieceLength = 66;
        }
        // The end is clamped to window.end, so a window of 100..105 yields 100..105 even when 66
        // pieces are allowed.
        int pieceEnd = Math.min(this.window.end, this.window.start + pieceLength - 1);
        // Only one peer is used per call, and an empty list yields an empty result.
        Iterable requestsSource = kotlin.collections.CollectionsKt.take(available, 1);
        ArrayList<PeerRequest> assignments = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(requestsSource, 10));
        for (kotlin.Pair requestPair : (Iterable<kotlin.Pair>) requestsSource) {
            PeerRequest request = new PeerRequest(
                ((Number) requestPair.getFirst()).longValue(),
                (NativeP2pPeer) requestPair.getSecond(),
                this.segment,
                this.window.start,
                pieceEnd,
                this.chunkSource
            );
            // requestedAt is set to deadline as passed in.
            request.requestedAt = this.deadline;
            assignments.add(request);
        }
        return assignments;
    }
}
