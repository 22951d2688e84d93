package app.settings;

import androidx.activity.result.ActivityResultCallback;

import app.notify.NotificationChannels;
import app.notify.NotificationMode;

/**
 * The answer to the POST_NOTIFICATIONS request of the settings page. The notification mode that
 * asked for it waits in the fragment's notificationMode: it is saved (and the periodic check
 * scheduled) only when the permission was granted; a refusal shows "no permission". Either way the
 * parked mode is cleared, so the row takes clicks again, and the summaries are refreshed.
 */
public final class NotificationPermissionCallback implements ActivityResultCallback<Boolean> {
    public final SettingsFragment fragment;

    public NotificationPermissionCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        NotificationMode parked = this.fragment.notificationMode;
        this.fragment.notificationMode = null;
        if (parked != null && Boolean.TRUE.equals(granted) && this.fragment.isAdded()) {
            this.fragment.getResolutionPref().setNotificationMode(parked);
            NotificationChannels.ensureChannels(this.fragment.requireContext());
        } else if (Boolean.FALSE.equals(granted)) {
            android.widget.Toast.makeText(this.fragment.requireActivity().getApplicationContext(), io.lift.app.R.string.resolution_permission_denied, 0).show();
        }
        if (this.fragment.isAdded()) {
            this.fragment.refreshSummaries();
        }
    }
}
