package io.lift.app.tv;

import androidx.activity.OnBackPressedCallback;

/** A back callback (always enabled) that hands BACK to the screen's own back handling. */
public final class BackPressController extends OnBackPressedCallback {
    private final Runnable onBack;

    public BackPressController(Runnable onBack) {
        super(true);
        this.onBack = onBack;
    }

    @Override
    public void handleOnBackPressed() {
        onBack.run();
    }
}
