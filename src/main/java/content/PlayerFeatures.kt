package content

/**
 * What a playlist built by MultiTypeHolder.buildMediaContent offers the player: the feature level
 * it was built with and whether a P2P tracker socket (wss://) came with it.
 */
data class PlayerFeatures(val level: Int, val p2p: Boolean)
