package io.lift.app.player.mobile;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaSession;
import app.cast.ui.PlayerOverlay;
import app.playback.NativePlayerLaunchParams;
import app.playback.NativePlayerUiState;
import app.playback.NativeProgressSyncSnapshot;
import app.playback.PlaybackFailure;
import app.playback.PlaybackHostController;
import app.playback.PlaybackProgress;
import app.playback.PlaybackSession;
import app.playback.PlayerHost;
import app.playback.PreparedPlayback;
import app.playback.TorrentErrorReporter;
import app.playback.TitleContext;
import io.lift.app.player.core.ResumePrompt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * What the mobile player screen does with the playback host's news: the overlay's title, labels,
 * loading indicator, progress and error message, the media session's player and the resume
 * prompt. The launch parameters give the title of a torrent stream.
 */
public final class MobilePlayerHost implements PlayerHost {
    public final MobileNativePlayerActivity activity;
    public final NativePlayerLaunchParams params;

    public MobilePlayerHost(MobileNativePlayerActivity activity, NativePlayerLaunchParams params) {
        this.activity = activity;
        this.params = params;
    }

    /** The title shown: the episode's title, else a torrent's launch title, else the entry's own title. */
    private String title() {
        PlaybackHostController controller = activity.playerComponent;
        String torrentTitle = params.torrentTitle;
        String fallback = torrentTitle != null && !kotlin.text.StringsKt.isBlank(torrentTitle) ? torrentTitle : "";
        if (controller == null) {
            return fallback;
        }
        TitleContext context = controller.titleContext(fallback);
        return context.getDisplayTitle() != null ? context.getDisplayTitle() : context.getTitle();
    }

    @Override
    public void onSessionUpdated(PlaybackSession session) {
        PlayerOverlay overlay = activity.controlsOverlay;
        if (overlay != null) {
            overlay.setTitle(title());
            overlay.refreshOverlay();
        }
    }

    /**
     * As with invalid launch parameters: the error title and the failure's message over the controls; a torrent
     * stream's failure also opens the screen's TorrentErrorReporter dialog.
     */
    @Override
    public void onError(PlaybackFailure failure) {
        PlayerOverlay overlay = activity.controlsOverlay;
        if (overlay != null) {
            overlay.setLoadingVisible(false);
            overlay.setTitle("Ошибка");
            overlay.setMessage(failure.getUserMessage());
            overlay.showControls();
        }
        ((TorrentErrorReporter) activity.pipActionsHolder.getValue()).showErrorDialog(failure, params.torrentUrl, params.torrentUrl);
    }

    @Override
    public void onPlaybackOpened(PreparedPlayback playback) {
        PlayerOverlay overlay = activity.controlsOverlay;
        if (overlay != null) {
            overlay.setMessage(null);
            overlay.setTitle(title());
            overlay.refreshOverlay();
        }
    }

    /** A new player (a recreated audio renderer): the media session follows it. */
    @Override
    public void onPlayerReplaced(ExoPlayer player) {
        MediaSession session = activity.mediaSession;
        if (session != null) {
            session.setPlayer(player);
        }
    }

    /** The quality button shows the selected video track. */
    @Override
    public void onQualityApplied(String label) {
        PlayerOverlay overlay = activity.controlsOverlay;
        if (overlay != null) {
            overlay.updateModeLabel();
        }
    }

    @Override
    public void onLoadingChanged(boolean visible) {
        PlayerOverlay overlay = activity.controlsOverlay;
        if (overlay != null) {
            overlay.setLoadingVisible(visible);
        }
    }

    /**
     * The overlay's timeline, and the state the picture-in-picture buttons are built from (play or pause,
     * previous and next by the episode's index); in the window its buttons follow it.
     */
    @Override
    public void onProgress(PlaybackProgress progress) {
        PlayerOverlay overlay = activity.controlsOverlay;
        if (overlay != null) {
            overlay.updateProgress();
        }
        activity.pendingEpisode = new NativePlayerUiState(progress.getPlaying(), progress.getBuffering(), progress.getEnded(),
                progress.getPositionMs(), progress.getDurationMs(), progress.getBufferedMs(), progress.getIndex(),
                progress.getCount(), progress.getPlayedFraction(), progress.getBufferedFraction());
        if (activity.isInPipMode()) {
            MobilePictureInPictureApi26.INSTANCE.updateActions(activity, MobileNativePlayerActivity.buildPipActions(activity.pendingEpisode));
        }
    }

    /** The server has a position for this title: accept plays from it, refusing (or backing out) keeps playing. */
    @Override
    public void onResumePrompt(NativeProgressSyncSnapshot progress, Function0<Unit> onAccept, Function0<Unit> onDecline) {
        ResumePrompt.show(activity, PlayerOverlay.formatTime(progress.positionMs), onAccept, onDecline);
    }
}
