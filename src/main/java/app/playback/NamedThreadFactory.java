/*
 * Creates threads for an executor, with a fixed name chosen by the kind passed to the constructor;
 * unknown kinds fall through to the default name. Every kind except 7 marks its thread as a
 * daemon, so those threads do not keep the JVM alive on their own.
 */
package app.playback;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (this.kind) {
            case 0:
                // Setting daemon before returning matters, because daemon status can only be
                // changed before the thread is started.
                Thread thread = new Thread(r, "LiftDolbyAudio");
                thread.setDaemon(true);
                return thread;
            case 1:
                Thread thread2 = new Thread(r, "LiftExternalStartStats");
                thread2.setDaemon(true);
                return thread2;
            case 2:
                Thread thread3 = new Thread(r, "LiftDownloadStats");
                thread3.setDaemon(true);
                return thread3;
            case 3:
                Thread thread4 = new Thread(r, "PlayerMemorySample");
                thread4.setDaemon(true);
                return thread4;
            case 4:
                Thread thread5 = new Thread(r, "NativeP2pPeerConnect");
                thread5.setDaemon(true);
                return thread5;
            case 5:
                Thread thread6 = new Thread(r, "NativeP2pTrackerReconnect");
                thread6.setDaemon(true);
                return thread6;
            case 6:
                Thread thread7 = new Thread(r, "LiftCastStats");
                thread7.setDaemon(true);
                return thread7;
            case 7:
                // Kind 7 leaves the daemon flag unset, so the thread inherits daemon status from
                // whichever thread calls newThread.
                return new Thread(r, "ExoPlayer:AudioTrackReleaseThread");
            default:
                // Any kind outside 0–7 gets this name, so a mistyped kind still yields a working
                // daemon thread rather than an error.
                Thread thread8 = new Thread(r, "LiftDownloadActions");
                thread8.setDaemon(true);
                return thread8;
        }
    }
}
