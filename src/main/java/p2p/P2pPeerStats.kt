package p2p

/** Peer statistics of the P2P layer; [lock] guards them while items are swapped. */
object P2pPeerStats {
    @JvmField val lock = Any()
}
