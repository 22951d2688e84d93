package app.update;

import app.host.HostActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.lift.app.LauncherActivity;

// Persists the user's TV / Mobile choice, dismisses the onboarding chooser, and
// relaunches into the appropriate UI.
public final class UiModeClickListener implements View.OnClickListener {
	/**
	 * True saves MOBILE mode; false saves TV.
	 */
	public final boolean mobile;
	public final HostActivity activity;
	public final Dialog dialog;

	public UiModeClickListener(boolean mobile, HostActivity activity, Dialog dialog) {
		this.mobile = mobile;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Save UI mode choice
		UiMode mode = this.mobile ? UiMode.MOBILE : UiMode.TV;
		// apply updates the in-memory preferences at once, so the relaunched launcher sees both
		// values even before they reach disk.
		this.activity.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE)
			.edit()
			.putString("ui_mode_override", mode.identifier)
			.apply();
		this.activity.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE)
			.edit()
			.putBoolean("ui_mode_onboarding_seen", true)
			.apply();
		// Dismiss the dialog
		this.dialog.dismiss();
		// Relaunch the launcher in a fresh task to apply the new UI
		Intent intent = new Intent(this.activity, LauncherActivity.class);
		// NEW_TASK with CLEAR_TASK discards the current back stack, so the launcher starts alone
		// and this activity finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
