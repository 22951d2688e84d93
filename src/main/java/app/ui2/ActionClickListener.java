/*
 * Click listener for the mobile details screen whose integer mode picks the action. Mode 0 calls
 * the activity's loadDetails, and any other mode finishes the activity.
 */
package app.ui2;

import android.view.View;

import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final NativeMobileDetailsActivity activity;

    public final int mode;

    public ActionClickListener(final NativeMobileDetailsActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // The mode is fixed at construction, so one instance always does the same thing; for
        // example, mode 1 and mode -5 both close the screen.
        switch (this.mode) {
            case 0: {
                final int zero = NativeMobileDetailsActivity.ZERO;
                this.activity.loadDetails();
                return;
            }
            default: {
                final int zero = NativeMobileDetailsActivity.ZERO;
                this.activity.finish();
                return;
            }
        }
    }
}
