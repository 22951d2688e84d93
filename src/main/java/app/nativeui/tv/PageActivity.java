/*
 * Hosts TV pages and routes every form of Back into goBack: back-dispatcher callbacks, Back and
 * Escape keys, and secondary or back mouse buttons. goBack consults the PageNavigator that
 * openPage creates and may show a fullscreen exit confirmation dialog, which a ChannelSender
 * holds. Other keys go first to consumeKey, then to the navigator, then to the default dispatch.
 * onDestroy dismisses any exit dialog and resets the pointer helper.
 */
package app.nativeui.tv;

import app.channel.ChannelSender;
import app.catalog.ui.DismissClickListener;
import app.catalog.ui.KeyEventListener;
import app.sync.FavoriteSyncManager;
import kotlin.jvm.functions.Function0;
import androidx.appcompat.app.AppCompatActivity;
import app.host.HostActivity;
import network.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;

/**
 * Base TV activity that owns the page navigator.
 * <p>
 * The subclass calls {@link #openPage} with its start page.
 * Back-press handling:
 * <ul>
 *   <li>Back inside the app — delegates to the PageNavigator</li>
 *   <li>Exit confirmation dialog</li>
 * </ul>
 */
public abstract class PageActivity extends HostActivity {

    public final ArrayList<ScrollFocusWatcher> history = new ArrayList<>();
    public PageNavigator pageNavigator;
    /**
     * Gets the first look at generic motion events and is reset in onDestroy.
     */
    public final TouchFocusHelper pointerHelper = new TouchFocusHelper();
    /**
     * Created on the first exit prompt, reused afterwards and cleared in onDestroy.
     */
    public ChannelSender exitDialogHelper;

    // Lets subclasses consume a key before the navigator sees it.
    public boolean consumeKey(KeyEvent event) { return false; }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The context returned by applyTvDisplayScale is what reaches super, so the activity's
        // resources come from it.
        super.attachBaseContext(AppUtils.applyTvDisplayScale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is bound to this activity as its LifecycleOwner, so the dispatcher drops it
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new EventChannel(this, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favorite sync is started on every resume, not only the first.
        FavoriteSyncManager.INSTANCE.start(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        ChannelSender helper = exitDialogHelper;
        if (helper != null) {
            // The dialog is dismissed before the reference is dropped, so its window does not
            // outlive the activity.
            Dialog dialog = (TvDialog) helper.dialog;
            if (dialog != null) dialog.dismiss();
            helper.dialog = null;
        }
        exitDialogHelper = null;

        pointerHelper.reset();
        super.onDestroy();
    }

    // The pointer helper gets the first chance at generic motion events.
    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        View decor = getWindow().getDecorView();
        // When the helper consumes the event, neither the Back check nor super sees it.
        if (pointerHelper.handleTouch(decor, event)) return true;

        // Mouse secondary or back button acts as Back (0xA = BUTTON_SECONDARY | BUTTON_BACK).
        int actionBtn = event.getActionButton();
        int pressedBtn = event.getButtonState();
        // Both the button that changed and the buttons held are checked; a press with action
        // button 2 gives 2 & 0xA = 2, which counts as secondary.
        boolean isSecondary = (actionBtn & 0xA) != 0 || (pressedBtn & 0xA) != 0;
        // Only ACTION_BUTTON_PRESS triggers, so the matching release does not go back a second
        // time.
        if (event.getActionMasked() == MotionEvent.ACTION_BUTTON_PRESS && isSecondary) {
            goBack();
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    // -- Navigation -----------------------------------------------------------

    /**
     * Creates the navigator for the given start page.
     */
    public final PageNavigator openPage(MainPage mainPage, Function0 onSelected) {
        // Each call replaces any earlier navigator; the last two arguments are null here.
        pageNavigator = new PageNavigator(this, mainPage, onSelected, null, null);
        return pageNavigator;
    }

    // True while a back target is still available inside the app.
    public final boolean hasBackStack() {
        PageNavigator navigator = pageNavigator;
        // This is false before openPage has been called.
        return navigator != null && navigator.canGoBack();
    }

    // -- Back handling --------------------------------------------------------

    @Override
    public final void onBackPressed() {
        goBack();
    }

    public final void goBack() {
        PageNavigator navigator = pageNavigator;
        // Without a navigator there is nothing to go back to, so the activity simply closes.
        if (navigator == null) { finish(); return; }

        // While the navigator is busy, Back does nothing here.
        if (!navigator.isBusy()) {
            Activity host = (AppCompatActivity) navigator.activity;
            if (host.getCurrentFocus() != null) {
                View focused = host.getCurrentFocus();
                // Focus outside the navigator shows the exit prompt only when canGoBack() fails.
                if (focused == null || !navigator.containsFocus(focused)) {
                    // When focus is outside the navigator, the prompt appears only if canGoBack()
                    // is false; otherwise nothing happens here.
                    if (!navigator.canGoBack()) showExitDialog();
                    return;
                }
            }
            // Reached when nothing is focused or focus is inside the navigator.
            showExitDialog();
        }
    }

    // Central keyboard and remote dispatch.
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if ((code == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_ESCAPE) && pageNavigator != null) {
            // Only the first ACTION_DOWN acts, so key repeats and ACTION_UP are swallowed without
            // going back twice; without a navigator, Back falls through to the steps below.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) goBack();
            return true;
        }
        if (consumeKey(event)) return true;
        var navigator = pageNavigator;
        // The navigator sees a key only after the subclass has declined it.
        if (navigator != null && navigator.handleKey(event)) return true;
        return super.dispatchKeyEvent(event);
    }

    // -- Exit dialog ---------------------------------------------------------

    public final void showExitDialog() {
        ChannelSender helper = exitDialogHelper;
        if (helper == null) {
            helper = new ChannelSender(this);
            exitDialogHelper = helper;
        }
        Activity owner = (PageActivity) helper.activity;
        // Showing a dialog for a finishing or destroyed activity would fail, so the prompt is
        // skipped then.
        if (!owner.isFinishing() && !owner.isDestroyed()) {
            Dialog shown = (TvDialog) helper.dialog;
            // At most one prompt is shown at a time; Back while it is up does nothing more.
            if (shown == null || !shown.isShowing()) {
                TvDialog dialog = new TvDialog(owner, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                helper.dialog = dialog;
                dialog.setContentView(2131558465);
                // Only the dialog's own buttons and keys close it, not touches outside.
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    // ColorDrawable(0) is fully transparent, so only the layout's own drawing is
                    // visible.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    // Immersive sticky fullscreen flags.
                    window.getDecorView().setSystemUiVisibility(5894);
                }
                Button button = (Button) dialog.findViewById(2131362314);
                Button otherButton = (Button) dialog.findViewById(2131362313);
                View actionView = (Button) dialog.findViewById(2131362315);
                button.setOnClickListener(new DismissClickListener(dialog, 5));
                otherButton.setOnClickListener(new DismissClickListener(dialog, 6));
                // The action button's listener also receives the helper that owns the dialog.
                actionView.setOnClickListener(new ExitActionClick(actionView, dialog, helper));
                dialog.setOnKeyListener(new KeyEventListener(button, dialog, 3));
                // The dismiss listener receives the helper as well, the same object onDestroy
                // clears.
                dialog.setOnDismissListener(new DialogDismissListener(helper, 0, dialog));
                // The show listener is handed the second button.
                dialog.setOnShowListener(new DialogShowListener(0, dialog, otherButton));
                dialog.show();
            }
        }
    }
}
