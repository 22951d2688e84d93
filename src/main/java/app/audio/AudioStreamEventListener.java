/*
 * Turns AudioTrack stream callbacks into events for the owning probe's AudioEventSource, each sent
 * with index -1. Data requests and tear-down both send EventAction(20), and presentation end sends
 * EventAction(21).
 */
package app.audio;

import android.media.AudioTrack;
import android.media.AudioTrack.StreamEventCallback;

import events.EventAction;

import app.dispatch.ContentProbe;

public final class AudioStreamEventListener extends StreamEventCallback {
    public final ContentProbe owner;

    public AudioStreamEventListener(ContentProbe contentProbe) {
        this.owner = contentProbe;
    }

    @Override
    public final void onDataRequest(AudioTrack audioTrack, int sampleCount) {
        ((AudioEventSource) this.owner.quaternary).listeners.send(-1, new EventAction(20));
    }

    @Override
    public final void onPresentationEnded(AudioTrack audioTrack) {
        ((AudioEventSource) this.owner.quaternary).listeners.send(-1, new EventAction(21));
    }

    /**
     * Tear-down reuses code 20, so listeners cannot tell it apart from a data request by the code
     * alone.
     */
    @Override
    public final void onTearDown(AudioTrack audioTrack) {
        ((AudioEventSource) this.owner.quaternary).listeners.send(-1, new EventAction(20));
    }
}
