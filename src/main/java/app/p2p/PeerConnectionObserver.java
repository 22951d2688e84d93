/*
 * Passes WebRTC peer connection callbacks to the owning NativeP2pPeer. Signaling, gathering, ICE
 * and connection changes each report a stage name. A FAILED ICE or connection state becomes a peer
 * error, and a CLOSED state releases the peer. Locally gathered ICE candidates are counted, then
 * sent at once or queued until the remote description is set, while stream, data channel,
 * renegotiation and candidate-removal callbacks only check their arguments for null.
 */
package app.p2p;

import kotlin.jvm.internal.Intrinsics;

import livekit.org.webrtc.DataChannel;
import livekit.org.webrtc.IceCandidate;
import livekit.org.webrtc.MediaStream;
import livekit.org.webrtc.PeerConnection;

import org.json.JSONException;

public final class PeerConnectionObserver implements PeerConnection.Observer {
    public final NativeP2pPeer session;

    public PeerConnectionObserver(NativeP2pPeer nativeP2pPeer) {
        this.session = nativeP2pPeer;
    }

    @Override // livekit.org.webrtc.PeerConnection.Observer
    public final void onAddStream(MediaStream stream) {
        Intrinsics.checkNotNullParameter(stream, "stream");
    }

    @Override // livekit.org.webrtc.PeerConnection.Observer
    public final void onConnectionChange(PeerConnection.PeerConnectionState newState) {
        Intrinsics.checkNotNullParameter(newState, "newState");
        newState.name();
        NativeP2pPeer nativeP2pPeer = this.session;
        nativeP2pPeer.getClass();
        nativeP2pPeer.reportStage("connection");
        // FAILED and CLOSED are handled here the same way as in onIceConnectionChange, so either
        // state machine can end the peer. Other states only report the stage.
        if (newState == PeerConnection.PeerConnectionState.FAILED) {
            NativeP2pPeer.onPeerError(nativeP2pPeer, new IllegalStateException("p2p_connection_failed"));
        } else if (newState == PeerConnection.PeerConnectionState.CLOSED) {
            nativeP2pPeer.releaseOnce();
        }
    }

    @Override // livekit.org.webrtc.PeerConnection.Observer
    public final void onDataChannel(DataChannel channel) {
        // Channels opened by the remote side get no observer or handling here.
        Intrinsics.checkNotNullParameter(channel, "channel");
    }

    @Override // livekit.org.webrtc.PeerConnection.Observer
    public final void onIceCandidate(IceCandidate candidate) {
        Intrinsics.checkNotNullParameter(candidate, "candidate");
        NativeP2pPeer nativeP2pPeer = this.session;
        // After the peer is closed, candidates are neither counted nor sent.
        if (nativeP2pPeer.closed.get()) {
            return;
        }
        String str = candidate.sdp;
        Intrinsics.checkNotNullExpressionValue(str, "sdp");
        nativeP2pPeer.countCandidate(str, true);
        // Candidates are queued until the remote description has been set.
        synchronized (nativeP2pPeer.lock) {
            if (!nativeP2pPeer.remoteDescriptionSet) {
                nativeP2pPeer.pendingMessages.add(candidate);
                return;
            }
        }
        nativeP2pPeer.sendCandidate(candidate);
    }

    @Override // livekit.org.webrtc.PeerConnection.Observer
    public final void onIceCandidatesRemoved(IceCandidate[] candidates) {
        Intrinsics.checkNotNullParameter(candidates, "candidates");
    }

    @Override // livekit.org.webrtc.PeerConnection.Observer
    public final void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        Intrinsics.checkNotNullParameter(newState, "newState");
        newState.name();
        NativeP2pPeer nativeP2pPeer = this.session;
        nativeP2pPeer.getClass();
        nativeP2pPeer.reportStage("ice");
        if (newState == PeerConnection.IceConnectionState.FAILED) {
            NativeP2pPeer.onPeerError(nativeP2pPeer, new IllegalStateException("p2p_ice_failed"));
        } else if (newState == PeerConnection.IceConnectionState.CLOSED) {
            nativeP2pPeer.releaseOnce();
        }
    }

    @Override // livekit.org.webrtc.PeerConnection.Observer
    public final void onIceConnectionReceivingChange(boolean p0) {
    }

    @Override // livekit.org.webrtc.PeerConnection.Observer
    public final void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        Intrinsics.checkNotNullParameter(newState, "newState");
        newState.name();
        NativeP2pPeer nativeP2pPeer = this.session;
        nativeP2pPeer.getClass();
        nativeP2pPeer.reportStage("gathering");
    }

    @Override // livekit.org.webrtc.PeerConnection.Observer
    public final void onRemoveStream(MediaStream stream) {
        Intrinsics.checkNotNullParameter(stream, "stream");
    }

    @Override // livekit.org.webrtc.PeerConnection.Observer
    public final void onRenegotiationNeeded() {
    }

    @Override // livekit.org.webrtc.PeerConnection.Observer
    public final void onSignalingChange(PeerConnection.SignalingState newState) {
        Intrinsics.checkNotNullParameter(newState, "newState");
        newState.name();
        NativeP2pPeer nativeP2pPeer = this.session;
        nativeP2pPeer.getClass();
        nativeP2pPeer.reportStage("signaling");
    }
}
