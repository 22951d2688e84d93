/*
 * Handles the result of applying a locally created offer to the peer connection. On success it
 * sends the offer SDP to the remote peer through the tracker, then releases work held back until
 * the offer existed. Queued local ICE candidates are sent, and an answer SDP that arrived early is
 * applied as the remote description through a P2pSdpObserver of kind 0. Failures are routed to
 * NativeP2pPeer.onPeerError.
 */
package app.p2p;

import java.util.List;

import livekit.org.webrtc.IceCandidate;
import livekit.org.webrtc.SessionDescription;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import livekit.org.webrtc.SdpObserver;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocalDescriptionObserver implements SdpObserver {
    public final NativeP2pPeer owner;
    public final SessionDescription description;

    public LocalDescriptionObserver(NativeP2pPeer owner, SessionDescription description) {
        this.owner = owner;
        this.description = description;
    }

    @Override
    public final void onSetFailure(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        NativeP2pPeer.onPeerError(this.owner, new IllegalStateException("p2p_set_local_description_failed: ".concat(error)));
    }

    @Override
    public final void onCreateSuccess(SessionDescription sessionDescription) {
    }

    @Override
    public final void onCreateFailure(String error) {
    }

    @Override
    public final void onSetSuccess() {
        // A closed peer sends nothing, so no signal or candidate leaves after shutdown.
        if (this.owner.closed.get()) {
            return;
        }
        NativeP2pPeer nativeP2pPeer = this.owner;
        TrackerClient trackerClient = nativeP2pPeer.tracker;
        long peerId = nativeP2pPeer.peerId;
        JSONObject jSONObject = new JSONObject();
        NativeP2pPeer nativeP2pPeer2 = this.owner;
        SessionDescription sessionDescription = this.description;
        try {
        jSONObject.put("type", "offer");
        // The connection's current local description is preferred; the description captured at
        // construction is used only when the connection reports none.
        SessionDescription localDescription = nativeP2pPeer2.connection.getLocalDescription();
        if (localDescription != null) {
            sessionDescription = localDescription;
        }
        jSONObject.put("sdp", sessionDescription.description);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // A false return from sendSignal ends the handshake here with an error, before
        // remoteDescriptionSet is raised or any candidate is sent.
        if (!trackerClient.sendSignal(peerId, jSONObject)) {
            NativeP2pPeer.onPeerError(this.owner, new IllegalStateException("p2p_offer_send_failed"));
            return;
        }
        NativeP2pPeer nativeP2pPeer3 = this.owner;
        List<IceCandidate> list = null;
        String answerSdp = null;
        // remoteDescriptionSet is raised and any stashed answer is taken and cleared in one locked
        // block, so this path applies a given answer at most once.
        synchronized (nativeP2pPeer3.lock) {
            nativeP2pPeer3.remoteDescriptionSet = true;
            String pendingSdp = nativeP2pPeer3.remoteSdp;
            nativeP2pPeer3.remoteSdp = null;
            answerSdp = pendingSdp;
        }
        this.owner.reportStage("offer_sent");
        NativeP2pPeer nativeP2pPeer4 = this.owner;
        synchronized (nativeP2pPeer4.lock) {
            // The queue is copied and cleared under the lock, and the copies are sent after it is
            // released, so sendCandidate runs without holding the lock.
            list = CollectionsKt.toList(nativeP2pPeer4.pendingMessages);
            nativeP2pPeer4.pendingMessages.clear();
        }
        for (IceCandidate iceCandidate : list) {
            nativeP2pPeer4.sendCandidate(iceCandidate);
        }
        if (answerSdp != null) {
            NativeP2pPeer nativeP2pPeer5 = this.owner;
            // closed is checked again because the peer may have shut down while the offer and
            // candidates were being sent.
            if (nativeP2pPeer5.closed.get()) {
                return;
            }
            nativeP2pPeer5.connection.setRemoteDescription(new P2pSdpObserver(nativeP2pPeer5, 0), new SessionDescription(SessionDescription.Type.ANSWER, answerSdp));
        }
    }
}
