package app.api;

import app.torrent.TorrentPlaybackUtils;

/**
 * Shared singleton with no fields, so INSTANCE serves every caller.
 */
public final class AnonymousAuth extends TorrentPlaybackUtils {
    public static final AnonymousAuth INSTANCE = new AnonymousAuth();
}
