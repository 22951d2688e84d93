package app.playback;

import androidx.media3.datasource.DataSource;

import app.lift.util.AppHelpers;

import java.util.ArrayList;

/**
 * Run on its own thread by DolbyServer.close(): closes each open upstream source of the server.
 * A failure closing one source does not stop the rest.
 */
public final class DolbySourceCloser implements Runnable {
    public final DolbyServer server;

    public DolbySourceCloser(DolbyServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        for (Object source : new ArrayList<Object>(server.activeSources)) {
            try {
                ((DataSource) source).close();
            } catch (Throwable e) {
                AppHelpers.wrapFailure(e);
            }
        }
    }
}
