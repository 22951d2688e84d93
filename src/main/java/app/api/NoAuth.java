package app.api;

import app.torrent.TorrentPlaybackUtils;

/**
 * Stateless singleton, so INSTANCE serves every caller.
 */
public final class NoAuth extends TorrentPlaybackUtils {
    public static final NoAuth INSTANCE = new NoAuth();
}
