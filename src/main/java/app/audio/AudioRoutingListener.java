/*
 * Reacts to audio output route changes. While the repository still holds a routing listener, it
 * reads the newly routed device on the executor from LogUtils. If there is such a device, it posts
 * a kind-0 DeferredActionRunnable to the repository's handler, which rebuilds audio output for
 * that device.
 */
package app.audio;

import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.os.Handler;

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
        // Returns at once when the repository's quaternary slot is empty, so no lookup or post
        // happens after the listener has been detached.
        if ((AudioRoutingListener) contentRepository.quaternary == null) {
            return;
        }
        LogUtils.getExecutor().execute(() -> {
            AudioDeviceInfo routedDevice = audioRouting.getRoutedDevice();
            // A null routed device posts nothing, so the current output stays as it is.
            if (routedDevice != null) {
                ((Handler) contentRepository.tertiary).post(
                        new DeferredActionRunnable(contentRepository, 0, routedDevice));
            }
        });
    }
}
