package app.audio;

import android.media.AudioRouting;

import androidx.media3.exoplayer.video.I;

import app.compat.ContentRepository;

import util.LogUtils;

public final class AudioRoutingListener implements AudioRouting.OnRoutingChangedListener {
    public final ContentRepository owner;

    public AudioRoutingListener(ContentRepository contentRepository) {
        this.owner = contentRepository;
    }

    @Override
    public final void onRoutingChanged(AudioRouting audioRouting) {
        ContentRepository contentRepository = this.owner;
        // Routing changes that arrive after quaternary is cleared are dropped.
        if ((AudioRoutingListener) contentRepository.quaternary == null) {
            return;
        }
        // Handling runs on the LogUtils executor, not on the routing callback thread.
        LogUtils.getExecutor().execute(new I(contentRepository, 29, audioRouting));
    }
}
