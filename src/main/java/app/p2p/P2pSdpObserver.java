/*
 * Handles WebRTC SDP callbacks for one peer, with kind choosing the role. Kind 1 follows offer
 * creation and applies the new offer as the local description through a LocalDescriptionObserver.
 * Kind 0 follows setting the remote description. Callbacks that do not belong to the instance's
 * kind are ignored, and failures of its own step go to NativeP2pPeer.onPeerError.
 */
package app.p2p;

import java.util.List;

import livekit.org.webrtc.IceCandidate;
import livekit.org.webrtc.SessionDescription;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import livekit.org.webrtc.SdpObserver;

public final class P2pSdpObserver implements SdpObserver {
    public final int kind;
    public final NativeP2pPeer owner;

    public P2pSdpObserver(NativeP2pPeer owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onCreateFailure(String error) {
        int kind = this.kind;
        if (kind == 1) {
            Intrinsics.checkNotNullParameter(error, "error");
            NativeP2pPeer.onPeerError(this.owner, new IllegalStateException("p2p_create_offer_failed: ".concat(error)));
        } else {
        }
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        int kind = this.kind;
        if (kind == 1) {
            Intrinsics.checkNotNullParameter(sessionDescription, "description");
            NativeP2pPeer nativeP2pPeer = this.owner;
            // A peer closed while the offer was being created does not go on to
            // setLocalDescription.
            if (!nativeP2pPeer.closed.get()) {
                nativeP2pPeer.connection.setLocalDescription(new LocalDescriptionObserver(nativeP2pPeer, sessionDescription), sessionDescription);
            }
        } else {
        }
    }

    @Override
    public void onSetFailure(String error) {
        int kind = this.kind;
        if (kind == 0) {
            Intrinsics.checkNotNullParameter(error, "error");
            NativeP2pPeer.onPeerError(this.owner, new IllegalStateException("p2p_set_remote_description_failed: ".concat(error)));
        } else {
        }
    }

    @Override
    public void onSetSuccess() {
        if (this.kind != 0) {
            return;
        }
        if (!this.owner.closed.get()) {
            NativeP2pPeer nativeP2pPeer = this.owner;
            // candidatesReady is raised under the lock before the queued remote candidates are
            // taken; the queue is then copied and cleared under the lock, and addRemoteCandidate
            // runs after the lock is released.
            synchronized (nativeP2pPeer.lock) {
                nativeP2pPeer.candidatesReady = true;
            }
            this.owner.reportStage("remote_sdp_set");
            NativeP2pPeer nativeP2pPeer2 = this.owner;
            List<IceCandidate> list = null;
            synchronized (nativeP2pPeer2.lock) {
                list = CollectionsKt.toList(nativeP2pPeer2.pendingCandidates);
                nativeP2pPeer2.pendingCandidates.clear();
            }
            for (IceCandidate iceCandidate : list) {
                nativeP2pPeer2.addRemoteCandidate(iceCandidate);
            }
        }
    }
}
