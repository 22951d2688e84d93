/*
 * On each focus change the view gets a background from ChoiceDialogs matching the rounded-corner
 * and shadow flags. Its scale is then animated and its elevation set, so focused and unfocused
 * looks are rebuilt on every call.
 */
package app.update;

import app.host.HostActivity;

import app.helpers.ChoiceDialogs;

import android.view.View;

// Swaps the background, scale and elevation of a view as it gains or loses focus.
public final class FocusScaleListener implements View.OnFocusChangeListener {
	public final HostActivity activity;
	public final boolean roundedCorners;
	public final boolean withShadow;

	public FocusScaleListener(HostActivity activity, boolean roundedCorners, boolean withShadow) {
		this.activity = activity;
		this.roundedCorners = roundedCorners;
		this.withShadow = withShadow;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		view.setBackground(
			ChoiceDialogs.focusBackground(
				this.activity,
				this.roundedCorners,
				this.withShadow,
				hasFocus
			)
		);
		// Focused views grow to 103.5% over 120 ms and go back to 1.0 when focus leaves; elevation
		// switches between 8 dp and 0.
		view.animate()
			.scaleX(hasFocus ? 1.035f : 1.0f)
			.scaleY(hasFocus ? 1.035f : 1.0f)
			.setDuration(120L)
			.start();
		view.setElevation(ChoiceDialogs.dpToPx(this.activity, hasFocus ? 8 : 0));
	}
}
