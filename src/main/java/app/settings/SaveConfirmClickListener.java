/*
 * Validates the settings form and, if it passes, opens a second dialog asking whether to save and
 * restart. onClick reads the checkbox and four fields into an AppProxyConfig through
 * PlayerUtils.readSearchForm; an IllegalArgumentException stops the flow and shows its message in
 * the error view. On success it builds a vertical layout with a title, a warning line and a row of
 * two equal-width buttons, shows it in a new TvDialog and focuses the cancel button. The restart
 * button gets a SettingsClickListener that receives the parsed config together with the original
 * dialog, the form views and the credential store.
 */
package app.settings;

import android.graphics.Typeface;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.AppProxyConfig;
import app.api.ProxyCredentialStore;
import app.catalog.ui.DismissClickListener;
import kotlinx.coroutines.CoroutineScope;
import app.host.HostActivity;
import app.nativeui.tv.TvDialog;
import app.player.PlayerUtils;
import app.ui.SettingsClickListener;

import java.util.List;

public final class SaveConfirmClickListener implements View.OnClickListener {
    public final HostActivity activity;
    public final CheckBox checkBox;
    public final EditText urlField;
    public final EditText portField;
    public final EditText userField;
    public final EditText passField;
    public final TextView errorView;
    public final ColorStateList buttonTint;
    public final TvDialog dialog;
    public final TextView titleView;
    public final TextView subtitleView;
    public final CoroutineScope settingsStore;
    public final List fieldViews;
    public final TextView cancelView;
    public final TextView confirmView;
    public final ProxyCredentialStore saveRequest;

    public SaveConfirmClickListener(HostActivity hostActivity, CheckBox checkBox, EditText editText, EditText editText2, EditText editText3, EditText editText4, TextView textView, ColorStateList colorStateList, TvDialog tvDialog, TextView textView2, TextView textView3, CoroutineScope coroutineScope, List list, TextView textView4, TextView textView5, ProxyCredentialStore proxyCredentialStore) {
        this.activity = hostActivity;
        this.checkBox = checkBox;
        this.urlField = editText;
        this.portField = editText2;
        this.userField = editText3;
        this.passField = editText4;
        this.errorView = textView;
        this.buttonTint = colorStateList;
        this.dialog = tvDialog;
        this.titleView = textView2;
        this.subtitleView = textView3;
        this.settingsStore = coroutineScope;
        this.fieldViews = list;
        this.cancelView = textView4;
        this.confirmView = textView5;
        this.saveRequest = proxyCredentialStore;
    }

    @Override
    public final void onClick(View view) {
        // Set only when parsing succeeds; otherwise the method returns early, so later code never
        // sees it unset.
        AppProxyConfig appProxyConfigReadSearchForm;
        CheckBox checkbox = this.checkBox;
        EditText url = this.urlField;
        EditText prt = this.portField;
        EditText usr = this.userField;
        TextView err = this.errorView;
        EditText pwd = this.passField;
        try {
            appProxyConfigReadSearchForm = PlayerUtils.readSearchForm(checkbox, url, prt, usr, pwd);
        } catch (IllegalArgumentException e) {
            String message = e.getMessage();
            // A null exception message falls back to a fixed Russian hint meaning "check the
            // parameters".
            PlayerUtils.showError(err, message == null ? "Проверьте параметры" : message);
            return;
        }
        LinearLayout linearLayout = new LinearLayout(this.activity);
        // Orientation 1 is LinearLayout.VERTICAL.
        linearLayout.setOrientation(1);
        HostActivity hostActivity = this.activity;
        // Padding is 24 dp on the sides and 22 dp at top and bottom, converted to pixels for the
        // current density.
        linearLayout.setPadding(PlayerUtils.dpToPx(hostActivity, 24), PlayerUtils.dpToPx(hostActivity, 22), PlayerUtils.dpToPx(hostActivity, 24), PlayerUtils.dpToPx(hostActivity, 22));
        HostActivity hostActivity2 = this.activity;
        linearLayout.setBackground(PlayerUtils.createRoundedDrawable(hostActivity2, "#071730", "#24FFFFFF", 20, 16));
        TextView textViewCreateLabel = PlayerUtils.createLabel(this.activity, "Сохранить и перезапустить?", 22.0f);
        // Style 1 is Typeface.BOLD.
        textViewCreateLabel.setTypeface(Typeface.create("sans-serif-medium", 1));
        linearLayout.addView(textViewCreateLabel);
        TextView textViewCreateLabel2 = PlayerUtils.createLabel(this.activity, "Текущее воспроизведение и загрузки будут прерваны.", 17.0f);
        // 16 dp above and 20 dp below separate the warning line from the title and from the button
        // row.
        textViewCreateLabel2.setPadding(0, PlayerUtils.dpToPx(this.activity, 16), 0, PlayerUtils.dpToPx(this.activity, 20));
        linearLayout.addView(textViewCreateLabel2);
        TvDialog tvDialog = new TvDialog(this.activity, 0);
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView.
        tvDialog.requestWindowFeature(1);
        tvDialog.setContentView(linearLayout);
        View viewCreateButton = PlayerUtils.createButton(this.activity, this.buttonTint, "Отмена");
        View viewCreateButton2 = PlayerUtils.createButton(this.activity, this.buttonTint, "Перезапустить");
        LinearLayout linearLayout2 = new LinearLayout(this.activity);
        linearLayout2.setOrientation(0);
        // Width 0 with weight 1.0 makes both buttons split the row equally, each 60 dp high. The
        // first button's 10 dp end margin forms the gap between them.
        LinearLayout.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(0, PlayerUtils.dpToPx(this.activity, 60), 1.0f);
        marginLayoutParams.setMarginEnd(PlayerUtils.dpToPx(this.activity, 10));
        linearLayout2.addView(viewCreateButton, marginLayoutParams);
        linearLayout2.addView(viewCreateButton2, new LinearLayout.LayoutParams(0, PlayerUtils.dpToPx(this.activity, 60), 1.0f));
        linearLayout.addView(linearLayout2);
        // The first button only closes this confirmation dialog; the code 12 is interpreted by
        // DismissClickListener.
        viewCreateButton.setOnClickListener(new DismissClickListener(tvDialog, 12));
        // Explicit left and right focus links keep D-pad navigation moving between the two
        // buttons.
        viewCreateButton.setNextFocusRightId(viewCreateButton2.getId());
        viewCreateButton2.setNextFocusLeftId(viewCreateButton.getId());
        viewCreateButton2.setOnClickListener(new SettingsClickListener(tvDialog, this.errorView, this.dialog, this.titleView, this.subtitleView, this.settingsStore, this.fieldViews, this.cancelView, this.confirmView, this.activity, this.saveRequest, appProxyConfigReadSearchForm));
        tvDialog.show();
        Window window = tvDialog.getWindow();
        // getWindow can return null, so each window change is guarded; both changes are made after
        // show().
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        Window window2 = tvDialog.getWindow();
        if (window2 != null) {
            // Width is the smaller of 620 dp and 85% of the screen width. For example, on a 1920
            // px screen at density 2 it compares 1240 px with 1632 px and uses 1240 px. The height
            // -2 is WRAP_CONTENT.
            window2.setLayout(Math.min(PlayerUtils.dpToPx(this.activity, 620), (int) (this.activity.getResources().getDisplayMetrics().widthPixels * 0.85f)), -2);
        }
        // Focus starts on the cancel button, so pressing select right after the dialog opens
        // dismisses it instead of restarting.
        viewCreateButton.requestFocus();
    }
}
