package io.lift.app;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.host.HostActivity;
import app.update.UiMode;
import app.update.UiModeClickListener;

/**
 * The launcher. A saved UI mode ("ui_mode_override" in lift_ui_mode_prefs) picks the TV or the
 * mobile shell; before the user has chosen one (ui_mode_onboarding_seen), the TV / Mobile chooser
 * is shown, whose choice is saved and relaunches this activity. Once onboarding was seen without a
 * saved mode, the system UI mode decides.
 */
public final class LauncherActivity extends HostActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("lift_ui_mode_prefs", MODE_PRIVATE);
        String saved = prefs.getString("ui_mode_override", null);
        UiMode mode = null;
        for (UiMode candidate : UiMode.values()) {
            if (candidate.identifier.equals(saved)) {
                mode = candidate;
            }
        }
        if (mode == null && !prefs.getBoolean("ui_mode_onboarding_seen", false)) {
            showChooser();
            return;
        }
        boolean tv = mode == null ? isTelevision() : mode == UiMode.TV;
        // By name: the shells reach nearly every class of the app, the launcher none of them.
        startActivity(new Intent().setClassName(this, tv
                ? "io.lift.app.nativeui.tv.NativeTvMainActivity" : "io.lift.app.mobile.MobileMainActivity"));
        finish();
    }

    private boolean isTelevision() {
        UiModeManager manager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        return manager != null && manager.getCurrentModeType() == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION;
    }

    private void showChooser() {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.ui_mode_chooser_title);
        layout.addView(title);
        Button tvButton = new Button(this);
        tvButton.setText(R.string.ui_mode_tv);
        tvButton.setOnClickListener(new UiModeClickListener(false, this, dialog));
        layout.addView(tvButton);
        Button mobileButton = new Button(this);
        mobileButton.setText(R.string.ui_mode_mobile);
        mobileButton.setOnClickListener(new UiModeClickListener(true, this, dialog));
        layout.addView(mobileButton);
        dialog.setContentView(layout);
        dialog.show();
        tvButton.requestFocus();
    }
}
