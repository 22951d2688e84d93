package io.lift.app.tv;

import android.webkit.JavascriptInterface;

/**
 * The page's "AndroidNativePlaylist" object: it asks for a playlist to be played in the native
 * player. A season of 0 or less and a blank episode mean "not given".
 */
public final class NativePlaylistBridge {
    private final TvMainActivity activity;

    public NativePlaylistBridge(TvMainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openNativePlayer(int playlistId, int season, String episode) {
        // Bridge calls arrive on a WebView thread; the player starts on the main thread.
        activity.runOnUiThread(() -> activity.openNativePlayer(episode, playlistId, season > 0 ? season : null));
    }
}
