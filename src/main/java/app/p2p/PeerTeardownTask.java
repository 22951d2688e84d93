package app.p2p;

import app.lift.util.AppHelpers;

import livekit.org.webrtc.DataChannel;

/**
 * Posted by NativeP2pPeer.close() a second after closing: releases the data channel and the peer
 * connection, at most once per peer. Each release step has its own try, so one failure does not
 * skip the rest.
 */
public final class PeerTeardownTask implements Runnable {
    public final NativeP2pPeer peer;

    public PeerTeardownTask(NativeP2pPeer peer) {
        this.peer = peer;
    }

    @Override
    public void run() {
        NativeP2pPeer nativeP2pPeer = this.peer;
        if (!nativeP2pPeer.ready.compareAndSet(false, true)) {
            return;
        }
        DataChannel dataChannel;
        synchronized (nativeP2pPeer.lock) {
            dataChannel = nativeP2pPeer.dataChannel;
            nativeP2pPeer.dataChannel = null;
            nativeP2pPeer.pendingMessages.clear();
            nativeP2pPeer.pendingCandidates.clear();
            nativeP2pPeer.remoteSdp = null;
        }
        if (dataChannel != null) {
            try {
                dataChannel.unregisterObserver();
            } catch (Throwable e) {
                AppHelpers.wrapFailure(e);
            }
            try {
                dataChannel.close();
            } catch (Throwable e) {
                AppHelpers.wrapFailure(e);
            }
            try {
                dataChannel.dispose();
            } catch (Throwable e) {
                AppHelpers.wrapFailure(e);
            }
        }
        try {
            nativeP2pPeer.connection.close();
        } catch (Throwable e) {
            AppHelpers.wrapFailure(e);
        }
        try {
            nativeP2pPeer.connection.dispose();
        } catch (Throwable e) {
            AppHelpers.wrapFailure(e);
        }
    }
}
