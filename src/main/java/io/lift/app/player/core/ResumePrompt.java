package io.lift.app.player.core;

import android.app.Activity;
import android.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The player screens' resume question (their PlayerHost.onResumePrompt): accept plays from the
 * server's position, refusing (or backing out) keeps playing. A closing screen declines at once.
 */
public final class ResumePrompt {
    private ResumePrompt() {
    }

    public static void show(Activity activity, String positionText, Function0<Unit> onAccept, Function0<Unit> onDecline) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            onDecline.invoke();
            return;
        }
        new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("Продолжить просмотр?")
                .setMessage("Сохранённая позиция: ".concat(positionText))
                .setPositiveButton("Продолжить", (dialog, which) -> onAccept.invoke())
                .setNegativeButton("Отмена", (dialog, which) -> onDecline.invoke())
                .setOnCancelListener(dialog -> onDecline.invoke())
                .show();
    }
}
