package app.playback;

import app.lift.util.AppHelpers;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * DolbyServer's accept thread: hands each connection to the decoder executor until the server is
 * closed or accept() throws (the server socket was closed).
 */
public final class DolbyAcceptLoop implements Runnable {
    public final DolbyServer server;
    public final ServerSocket serverSocket;

    public DolbyAcceptLoop(DolbyServer server, ServerSocket serverSocket) {
        this.server = server;
        this.serverSocket = serverSocket;
    }

    @Override
    public void run() {
        while (!server.closed) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (Exception e) {
                return;
            }
            // The socket joins clients before it is handed off, so close() reaches it while it
            // waits in the executor queue.
            server.clients.add(socket);
            try {
                server.decoderExecutor.execute(new DolbyClientTask(server, socket));
            } catch (Exception e) {
                server.clients.remove(socket);
                try {
                    socket.close();
                } catch (Throwable closeError) {
                    AppHelpers.wrapFailure(closeError);
                }
            }
        }
    }
}
