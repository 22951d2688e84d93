/*
 * Carries one position in microseconds to two kinds of consumer. As a listener event, it forwards
 * the position to a ConnectCallback's PositionReceiver. As an action, it writes the position into
 * a MediaSessionState.
 */
package app.audio;

import session.MediaSessionState;

import util.ActionRunner;
import util.ListenerEvent;

public final class PositionCallback implements ListenerEvent, ActionRunner {
    public PositionCallback(long j) {
        this.positionUs = j;
    }

    @Override
    public void invoke(Object obj) {
        ActionClickListener listener = (ActionClickListener) obj;
        ConnectCallback connectCallback = listener.owner;
        // Only the callback's current active listener forwards the position, so events for
        // replaced listeners are dropped. A missing receiver drops it as well.
        if (listener.equals(connectCallback.activeListener)) {
            PositionReceiver positionReceiver = connectCallback.positionReceiver;
            if (positionReceiver == null) {
                return;
            }
            positionReceiver.onPositionUpdate(this.positionUs);
        }
    }

    @Override
    public void run(Object obj) {
        MediaSessionState controllerState = (MediaSessionState) obj;
        controllerState.setPosition(this.positionUs);
    }

    public final long positionUs;
}
