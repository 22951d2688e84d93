package app.settings;

import app.host.HostActivity;
import app.nativeui.tv.TvAppDialogBuilder;

/**
 * Posted after the TV card density changed in settings: asks (TV dialog) whether to restart now;
 * the positive button runs DialogClickListener2 kind 0 for the fragment.
 */
public final class DensityRestartPrompt implements Runnable {
    public final SettingsFragment settingsFragment;

    public DensityRestartPrompt(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void run() {
        HostActivity hostActivity = (HostActivity) settingsFragment.requireActivity();
        new TvAppDialogBuilder(hostActivity, 0)
                .setTitle(2131821001)
                .setMessage(2131820989)
                .setPositiveButton(2131821000, new DialogClickListener2(0, settingsFragment))
                .setNegativeButton(2131820996, null)
                .show();
    }
}
