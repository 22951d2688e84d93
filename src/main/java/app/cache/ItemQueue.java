package app.cache;

import android.net.Uri;

import androidx.media3.common.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the media items of the titles being played, so that the URL of a loaded segment can
 * be traced back to the media id of the item it belongs to (the video key for /stats, the session
 * id for P2P reports). An item's base is its URI path without the last dropSegments segments:
 * with 1, ".../channel/name.mp4/master.m3u8" gives ".../channel/name.mp4", the folder that holds
 * the item's "seg-N-vL.ts" segments.
 */
public final class ItemQueue {
    public final int dropSegments;
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<List<String>> bases = new ArrayList<>();

    public ItemQueue(int dropSegments) {
        this.dropSegments = dropSegments;
    }

    /**
     * Items without a media id or a URI are not kept. A base that is already known is moved to the
     * end with the new id.
     */
    public final synchronized void add(MediaItem item) {
        if (item == null || item.localConfiguration == null || item.mediaId.isEmpty()) {
            return;
        }
        List<String> path = item.localConfiguration.uri.getPathSegments();
        if (path.size() <= dropSegments) {
            return;
        }
        List<String> base = new ArrayList<>(path.subList(0, path.size() - dropSegments));
        int index = bases.indexOf(base);
        if (index >= 0) {
            bases.remove(index);
            ids.remove(index);
        }
        bases.add(base);
        ids.add(item.mediaId);
    }

    public final void enqueue(MediaItem item) {
        add(item);
    }

    /**
     * The media id of the newest item whose base starts the path of url, or null when none does
     * or url can't be parsed.
     */
    public final synchronized String resolveKey(String url) {
        if (url == null) {
            return null;
        }
        List<String> path;
        try {
            path = Uri.parse(url).getPathSegments();
        } catch (RuntimeException e) {
            return null;
        }
        for (int i = bases.size() - 1; i >= 0; i--) {
            List<String> base = bases.get(i);
            if (path.size() > base.size() && path.subList(0, base.size()).equals(base)) {
                return ids.get(i);
            }
        }
        return null;
    }

    public final String sessionIdFor(String url) {
        return resolveKey(url);
    }
}
