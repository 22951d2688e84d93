/*
 * Flushes the held StatsReporter on whatever thread runs it. The kind value picks a switch branch,
 * but both branches flush, so every kind acts the same.
 */
package app.playback;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final StatsReporter reporter;

    public CallbackRunnable(StatsReporter statsReporter, int kind) {
        this.kind = kind;
        this.reporter = statsReporter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.reporter.flush();
                break;
            default:
                this.reporter.flush();
                break;
        }
    }
}
