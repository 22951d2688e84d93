package app.p2p;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import app.playback.NativePlaybackResolvedContext;
import app.playback.PlayerBackend;
import java.util.List;
import kotlin.jvm.functions.Function0;

/**
 * The native players' P2P hook (PlayerFeatureHooks.p2pHook), made by each player screen around its
 * P2pProxy. It keeps the proxy's item list and current item in step with the player
 * (PlaybackEventListener reads {@link #host} and {@link #mediaPlayer}), hands the proxy the title's
 * P2P session config when the items are prepared, and closes the proxy on release.
 */
public final class P2pPlaybackHook implements PlayerBackend {
    public final P2pProxy host;
    /** The player followed now, null before attach and after release. */
    public Player mediaPlayer;
    private Player.Listener itemListener;
    private Player.Listener changeListener;

    public P2pPlaybackHook(P2pProxy host) {
        this.host = host;
    }

    /**
     * Follows player (a replaced player takes over from the previous one): the proxy learns each
     * item and the current one, and onChange runs when the player moves to another item.
     */
    @Override
    public void attach(Player player, Function0 onChange) {
        detachPlayer();
        this.mediaPlayer = player;
        this.itemListener = new PlaybackEventListener(this);
        this.changeListener = new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                onChange.invoke();
            }
        };
        player.addListener(this.itemListener);
        player.addListener(this.changeListener);
    }

    /**
     * The prepared items play as they are. The proxy gets them, the start item and the title's
     * P2P session config (which it uses only for a positive title id and a wss:// tracker).
     */
    @Override
    public List listCandidates(NativePlaybackResolvedContext context) {
        List items = context.mediaItems;
        for (Object item : items) {
            this.host.addItem((MediaItem) item);
        }
        MediaItem start = (MediaItem) kotlin.collections.CollectionsKt.getOrNull(items, context.startIndex);
        this.host.setCurrentItem(start);
        this.host.updateConfig(context.session.franchiseId, context.p2pConfig, start);
        return items;
    }

    /** The player is let go and the proxy closed (its runtime and tracker shut down). */
    @Override
    public void release() {
        detachPlayer();
        this.host.close();
    }

    private void detachPlayer() {
        Player player = this.mediaPlayer;
        if (player != null) {
            if (this.itemListener != null) {
                player.removeListener(this.itemListener);
            }
            if (this.changeListener != null) {
                player.removeListener(this.changeListener);
            }
        }
        this.mediaPlayer = null;
        this.itemListener = null;
        this.changeListener = null;
    }
}
