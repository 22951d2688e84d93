package app.playback;

import android.util.Log;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * ExternalPlaybackRelay's accept loop: runs until the server socket is closed and hands each
 * connection to the relay's executor, so a slow client does not block accepting.
 */
public final class RelayAcceptLoop implements Runnable {
    public final ServerSocket serverSocket;

    public RelayAcceptLoop(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                ExternalPlaybackRelay.executor.execute(new RelayRequestTask(socket));
            } catch (Exception e) {
                // Closing the socket from another thread makes accept throw; that is not logged.
                if (!serverSocket.isClosed()) {
                    Log.w("ExternalPlaybackRelay", "Accept failed", e);
                }
            }
        }
    }
}
