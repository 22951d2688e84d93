package io.lift.app.player.tv;

import android.view.View;
import android.widget.ProgressBar;
import androidx.media3.exoplayer.ExoPlayer;
import app.overlay.ControllerHost;
import app.playback.NativePlayerLaunchParams;
import app.playback.NativeProgressSyncSnapshot;
import app.playback.PlaybackFailure;
import app.playback.PlaybackProgress;
import app.playback.PlaybackSession;
import app.playback.PlayerHost;
import app.playback.PreparedPlayback;
import app.playback.TorrentErrorReporter;
import app.tv.display.DisplayModeController;
import app.torrent.TorrentPlaybackUtils;
import androidx.media3.session.MediaSession;
import io.lift.app.player.core.ResumePrompt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import tvoverlay.DisplayMode;
import tvoverlay.TvControlsOverlay;

/**
 * What the TV player screen does with the playback host's news: the title and episode state of
 * the overlay, the loading indicator, the error overlay, the quality label, the media session's
 * player and the resume prompt. The launch parameters give the title of a torrent stream.
 */
public final class TvPlayerHost implements PlayerHost {
    public final TvNativePlayerActivity activity;
    public final NativePlayerLaunchParams params;

    public TvPlayerHost(TvNativePlayerActivity activity, NativePlayerLaunchParams params) {
        this.activity = activity;
        this.params = params;
    }

    /** The episode, audio or subtitle of the session changed: the overlay follows, keeping its track choice. */
    @Override
    public void onSessionUpdated(PlaybackSession session) {
        activity.refreshEpisodeUi(activity.defaultTitle, false);
    }

    /** The error overlay; a torrent stream's failure also opens the screen's TorrentErrorReporter dialog. */
    @Override
    public void onError(PlaybackFailure failure) {
        onLoadingChanged(false);
        ControllerHost errorHost = activity.errorOverlayController;
        if (errorHost != null) {
            errorHost.show(failure);
        }
        ((TorrentErrorReporter) activity.lazyPlayerInfo.getValue()).showErrorDialog(failure, params.torrentUrl, params.torrentUrl);
    }

    /**
     * A title opened: a torrent stream keeps the title it was launched with; otherwise the
     * entries' own titles are shown (an empty fallback lets them through). The track choice starts over.
     */
    @Override
    public void onPlaybackOpened(PreparedPlayback playback) {
        String torrentTitle = params.torrentTitle;
        String title = torrentTitle != null && !kotlin.text.StringsKt.isBlank(torrentTitle) ? torrentTitle : "";
        activity.defaultTitle = title;
        activity.refreshEpisodeUi(title, true);
    }

    /** A new player (a recreated audio renderer): the media session and the display mode follow it. */
    @Override
    public void onPlayerReplaced(ExoPlayer player) {
        MediaSession session = activity.mediaSession;
        if (session != null) {
            session.setPlayer(player);
        }
        DisplayModeController displayController = activity.displayModeController;
        if (displayController != null) {
            displayController.attachPlayer(player);
        }
    }

    /** As the overlay's quality row: a quality given by the launching intent wins over the track's label. */
    @Override
    public void onQualityApplied(String label) {
        TvControlsOverlay overlay = activity.overlayController;
        if (overlay != null) {
            String torrentQuality = TorrentPlaybackUtils.getQualityFromIntent(activity.getIntent());
            overlay.qualityName = TvControlsOverlay.formatQualityLabel(torrentQuality != null ? torrentQuality : label);
            overlay.refreshOptionLabels();
            overlay.refreshInfoLabels();
        }
    }

    @Override
    public void onLoadingChanged(boolean visible) {
        ProgressBar indicator = activity.loadingIndicator;
        if (indicator != null) {
            indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The time labels are redrawn while the overlay shows. */
    @Override
    public void onProgress(PlaybackProgress progress) {
        TvControlsOverlay overlay = activity.overlayController;
        if (overlay != null && overlay.overlayState != DisplayMode.HIDDEN) {
            overlay.updateTimeLabels();
        }
    }

    /** The server has a position for this title: accept plays from it, refusing (or backing out) keeps playing. */
    @Override
    public void onResumePrompt(NativeProgressSyncSnapshot progress, Function0<Unit> onAccept, Function0<Unit> onDecline) {
        ResumePrompt.show(activity, TvControlsOverlay.formatHms((int) (progress.positionMs / 1000L)), onAccept, onDecline);
    }
}
