package keyboard;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.settings.SettingsFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The callback run once a background task of a page has finished. Kind 5 (SettingsTaskClick): the
 * favourite-sync switch was toggled, so the settings page rewrites its summaries, but only while
 * the fragment is still added and still shows the view the click came from.
 */
public final class KeyboardTask implements Function0<Unit> {
    public final View anchor;
    public final int kind;
    public final Fragment fragment;

    public KeyboardTask(View anchor, int kind, Fragment fragment) {
        this.anchor = anchor;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        if (this.fragment.isAdded() && this.fragment.getView() == this.anchor && this.fragment instanceof SettingsFragment) {
            ((SettingsFragment) this.fragment).refreshSummaries();
        }
        return Unit.INSTANCE;
    }

    /** The name the download task calls it by (its cleaner). */
    public void execute() {
        invoke();
    }
}
