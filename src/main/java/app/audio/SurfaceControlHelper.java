/*
 * Hands a SurfaceControl transaction to an attached surface control, so that its changes are
 * applied together with the next drawn frame.
 */
package app.audio;

import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public abstract class SurfaceControlHelper {
    public static void applyTransaction(AttachedSurfaceControl attachedSurfaceControl, SurfaceControl.Transaction transaction) {
        attachedSurfaceControl.applyTransactionOnDraw(transaction);
    }
}
