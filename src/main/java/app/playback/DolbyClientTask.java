package app.playback;

import app.lift.util.AppHelpers;

import java.net.Socket;

/** Serves one DolbyServer connection, then drops it from the server's clients and closes it. */
public final class DolbyClientTask implements Runnable {
    public final DolbyServer server;
    public final Socket socket;

    public DolbyClientTask(DolbyServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            server.handleClient(socket);
        } finally {
            server.clients.remove(socket);
            try {
                socket.close();
            } catch (Throwable closeError) {
                AppHelpers.wrapFailure(closeError);
            }
        }
    }
}
