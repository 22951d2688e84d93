/*
 * Holds one shared WebRTC PeerConnectionFactory in a volatile static field, next to a static lock
 * object.
 */
package app.p2p;

import livekit.org.webrtc.PeerConnectionFactory;

public abstract class PeerConnectionFactoryHolder {
    public static volatile PeerConnectionFactory peerConnectionFactory;
    public static final Object lock = new Object();
}
