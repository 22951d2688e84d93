/*
 * Acts as a predicate over a Long key for P2pRuntime. Mode 0 yields true when the key is absent
 * from listener.peers; any other mode yields true when it is absent from listener.pendingIds.
 */
package app.p2p;

public final class PendingFilter implements kotlin.jvm.functions.Function1 {
    public final P2pRuntime listener;
    public final int mode;

    public PendingFilter(P2pRuntime listener, int mode) {
        super();
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.mode) {
            case 0:
                long pieceId = (Long) p0;
                return !this.listener.peers.containsKey(Long.valueOf(pieceId));
            default:
                long peerId = (Long) p0;
                return !this.listener.pendingIds.contains(Long.valueOf(peerId));
        }
    }
}
