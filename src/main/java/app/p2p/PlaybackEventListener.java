/*
 * Forwards Media3 player events to a P2pProxy reached through a P2pPlaybackHook. An item
 * transition sets the current item. A timeline change registers every window's media item and then
 * re-reads the player's current item.
 */
package app.p2p;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;

import app.dispatch.ContentProbe;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackEventListener implements Player.Listener {
    public final P2pPlaybackHook state;

    public PlaybackEventListener(P2pPlaybackHook state) {
        this.state = state;
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        // The new item becomes current even when it is null, which clears the current item; only a
        // non-null item is also added.
        P2pPlaybackHook state = this.state;
        ((P2pProxy) state.host).setCurrentItem(mediaItem);
        if (mediaItem != null) {
            ((P2pProxy) state.host).addItem(mediaItem);
        }
    }

    @Override
    public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
        Intrinsics.checkNotNullParameter(timeline, "timeline");
        Timeline.Window window = new Timeline.Window();
        int count = timeline.getWindowCount();
        // Each window is read into one reused Window object. A window without a media item fails
        // the null check and throws, so later windows are not registered.
        for (int i = 0; i < count; i++) {
            P2pProxy host = (P2pProxy) state.host;
            MediaItem mediaItem = timeline.getWindow(i, window).mediaItem;
            Intrinsics.checkNotNullExpressionValue(mediaItem, "mediaItem");
            host.addItem(mediaItem);
        }
        // The hook's player may be absent, in which case the current item is set to null and
        // nothing more is added.
        Player player = (Player) state.mediaPlayer;
        ((P2pProxy) state.host).setCurrentItem(player != null ? player.getCurrentMediaItem() : null);

        Player currentPlayer = (Player) state.mediaPlayer;
        if (currentPlayer != null) {
            MediaItem mediaItem = currentPlayer.getCurrentMediaItem();
            if (mediaItem != null) {
                ((P2pProxy) state.host).addItem(mediaItem);
            }
        }
    }
}
