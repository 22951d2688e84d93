/*
 * Binds a PlaybackHostController to a two-argument callback whose kind fixes what invoke does with
 * its arguments. The player kinds forward an old and a new ExoPlayer to onPlayerReplaced. The
 * remaining kinds look up a season number and episode string among the session's episode refs and
 * select the first match by its list index. Every path returns Unit.
 */
package app.playback;

import androidx.media3.exoplayer.ExoPlayer;

import io.lift.app.player.tv.TvNativePlayerActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.Iterator;
import java.util.List;

// Kinds 0 and 1 hand over to a new player; any other kind jumps to a season/episode.
public final class EngineCallback implements Function2 {
    public final int kind;
    public final PlaybackHostController engine;
    public EngineCallback(PlaybackHostController playbackHostController, int i) {
        this.kind = i;
        this.engine = playbackHostController;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        PlaybackHostController playbackHostController = this.engine;
        switch (this.kind) {
            case 0:
                ExoPlayer oldPlayer = (ExoPlayer) obj;
                ExoPlayer newPlayer = (ExoPlayer) obj2;
                // Both players must be non-null; the Kotlin check throws before the controller is
                // touched.
                Intrinsics.checkNotNullParameter(oldPlayer, "oldPlayer");
                Intrinsics.checkNotNullParameter(newPlayer, "newPlayer");
                playbackHostController.onPlayerReplaced(oldPlayer, newPlayer);
                return unit;
            case 1:
                ExoPlayer oldPlayer2 = (ExoPlayer) obj;
                ExoPlayer newPlayer2 = (ExoPlayer) obj2;
                Intrinsics.checkNotNullParameter(oldPlayer2, "oldPlayer");
                Intrinsics.checkNotNullParameter(newPlayer2, "newPlayer");
                playbackHostController.onPlayerReplaced(oldPlayer2, newPlayer2);
                return unit;
            default:
                int season = ((Integer) obj).intValue();
                String episode = (String) obj2;
                int i = TvNativePlayerActivity.stateFlag;
                Intrinsics.checkNotNullParameter(episode, "episode");
                // Linear scan of the refs list. index ends as the position of the first ref that
                // matches both season and episode, or -1 when the list runs out.
                Iterator it = ((List) playbackHostController.sessionState.getRefs()).iterator();
                int index = 0;
                while (true) {
                    if (!it.hasNext()) {
                        index = -1;
                        break;
                    }
                    PlaybackEpisodeRef playbackEpisodeRef = (PlaybackEpisodeRef) it.next();
                    if (playbackEpisodeRef.season == season) {
                        // Episodes compare through compactKey on both sides, so two strings that
                        // compact to the same key match.
                        if (PlaybackHostController.compactKey(playbackEpisodeRef.episode.episode).equals(PlaybackHostController.compactKey(episode))) {
                            break;
                        }
                    }
                    index++;
                }
                // With no match nothing is selected and the call still returns Unit. With refs
                // (1,"E1") and (2,"E1"), season 2 and "E1" select index 1, while season 3 selects
                // nothing.
                if (index >= 0) {
                    playbackHostController.selectEpisode(index);
                }
                return unit;
        }
    }
}
