/*
 * Zero-argument Kotlin function that launches a native player for a show episode: kind 0 targets
 * the mobile player activity and any other kind the TV one. Both paths build the same
 * NativePlayerLaunchParams from the stored show id, title, episode number and image URL, turn them
 * into an intent through PlayerUtils, add the manual-selection flag as an extra, and start it from
 * the stored context. It returns Unit so it fits wherever a Function0 callback is expected.
 */
package app.cast.ui;

import android.content.Context;
import android.content.Intent;

import app.player.PlayerUtils;
import app.playback.NativePlayerLaunchParams;
import io.lift.app.player.mobile.MobileNativePlayerActivity;
import io.lift.app.player.tv.TvNativePlayerActivity;

public final class ExternalLaunchTask implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Context context;
    public final int showId;
    public final String showTitle;
    public final Integer episodeNumber;
    public final String imageUrl;
    public final boolean manuallySelected;

    public ExternalLaunchTask(Context context, int showId, String showTitle, Integer episodeNumber, String imageUrl, boolean manuallySelected, int kind) {
        this.kind = kind;
        this.context = context;
        this.showId = showId;
        this.showTitle = showTitle;
        this.episodeNumber = episodeNumber;
        this.imageUrl = imageUrl;
        this.manuallySelected = manuallySelected;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Only the first four parameters carry data; the six after the image URL are null
                // and the last argument is passed as given.
                NativePlayerLaunchParams args = new NativePlayerLaunchParams(this.showId, this.showTitle, this.episodeNumber, this.imageUrl, null, null, null, null, null, null, 1008);
                Intent intent = PlayerUtils.createPlaybackIntent(this.context, MobileNativePlayerActivity.class, args);
                // The receiving activity can read this boolean only under this exact key string.
                intent.putExtra("manually_selected_episode", this.manuallySelected);
                this.context.startActivity(intent);
                return kotlin.Unit.INSTANCE;
            default:
                NativePlayerLaunchParams args2 = new NativePlayerLaunchParams(this.showId, this.showTitle, this.episodeNumber, this.imageUrl, null, null, null, null, null, null, 1008);
                Intent intent2 = PlayerUtils.createPlaybackIntent(this.context, TvNativePlayerActivity.class, args2);
                intent2.putExtra("manually_selected_episode", this.manuallySelected);
                this.context.startActivity(intent2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
