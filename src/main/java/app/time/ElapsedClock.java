package app.time;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;

/** The clock of the P2P startup gate: milliseconds of SystemClock.elapsedRealtime. */
public final class ElapsedClock implements Function0<Long> {
    @Override
    public Long invoke() {
        return SystemClock.elapsedRealtime();
    }
}
