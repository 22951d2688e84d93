/*
 * Builds and shows a confirm dialog with a title, a message, a cancel action and a confirm action
 * that runs a callback, using one of two layouts chosen by the activity type. A
 * NativeTvMainActivity gets a full-screen TvDialog with large framed buttons, explicit D-pad focus
 * links, a key listener tied to the close button, and the previously focused view handed to the
 * dismiss listener. Any other HostActivity gets a Dialog whose sheet is placed by
 * DialogLayouts.addScrollableSheet and shown through showFullscreenOverlay. Nothing is shown once
 * the activity is finishing or destroyed.
 */
package app.session;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.ui.DismissClickListener;
import app.catalog.ui.KeyEventListener;
import app.ui2.DialogLayouts;
import app.nativeui.tv.DialogShowListener;
import app.nativeui.tv.TvDialog;
import app.settings.DismissActionListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import io.lift.app.nativeui.tv.NativeTvMainActivity;
import app.host.HostActivity;

public final class NativeDialogs {
    public static final NativeDialogs INSTANCE = new NativeDialogs();

    /**
     * The result is truncated, not rounded: 6 dp at density 2.75 is 16.5, which becomes 16 px.
     */
    public static int dpToPx(HostActivity activity, int value) {
        return (int)(value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * A clickable, focusable text view styled as a button. primary picks the background used for
     * the confirm action, and false picks the one used for cancel.
     */
    public static TextView createTextView(HostActivity activity, String str, boolean primary) {
        TextView tv = new TextView(activity);
        tv.setText(str);
        tv.setTextSize(16.0F);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextColor(-1);
        tv.setGravity(17);
        tv.setClickable(true);
        tv.setFocusable(true);
        tv.setBackgroundResource(primary ? 2131230873 : 2131230875);
        return tv;
    }

    /**
     * focusable here only picks the text size, 24sp when true and 18sp otherwise; every button is
     * made focusable either way. The generated id lets the TV layout link focus moves by id.
     */
    public static Button createButton(HostActivity activity, String str, int drawableRes, boolean focusable) {
        Button btn = new Button(activity);
        btn.setId(View.generateViewId());
        btn.setText(str);
        btn.setTextSize(focusable ? 24.0F : 18.0F);
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        btn.setTextColor(-1);
        btn.setGravity(17);
        btn.setAllCaps(false);
        btn.setMinHeight(0);
        btn.setMinWidth(0);
        // Clearing the state-list animator and the background tint shows the given drawable
        // without the default elevation animation or theme tint.
        btn.setStateListAnimator(null);
        btn.setBackgroundTintList(null);
        btn.setBackgroundResource(drawableRes);
        btn.setFocusable(true);
        return btn;
    }

    /**
     * setAddStatesFromChildren gives the frame the inner button's pressed and focused states, so a
     * state-based frame background follows the button. With focusable true the frame is
     * transparent and unpadded. Otherwise it gets its own background and 6 dp padding around the
     * button.
     */
    public static FrameLayout wrapInFrame(HostActivity activity, Button btn, boolean focusable) {
        FrameLayout fl = new FrameLayout(activity);
        fl.setAddStatesFromChildren(true);
        fl.setClipChildren(false);
        fl.setClipToPadding(false);
        fl.setBackgroundResource(focusable ? android.R.color.transparent : 2131230961);
        int padding = focusable ? 0 : dpToPx(activity, 6);
        fl.setPadding(padding, padding, padding, padding);
        // MATCH_PARENT in both directions makes the button fill the frame inside its padding.
        fl.addView(btn, new FrameLayout.LayoutParams(-1, -1));
        return fl;
    }

    /** The static form callers use: the confirm dialog of showDialog. */
    public static void showConfirm(HostActivity hostActivity, String title, String message, String confirmLabel, Function0 callback) {
        INSTANCE.showDialog(hostActivity, title, message, confirmLabel, callback);
    }

    public final void showDialog(HostActivity hostActivity, String title, String message, String confirmLabel, Function0 callback) {
        // Only message is null-checked. title and confirmLabel go straight into setText.
        Intrinsics.checkNotNullParameter(message, "message");
        // When the activity is finishing or destroyed, the call does nothing, because a dialog
        // cannot attach to a window that is going away.
        if (!hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
            if (hostActivity instanceof NativeTvMainActivity) {
                // Captured before the dialog takes focus, so it can be given to the dismiss
                // listener below.
                View prevFocus = hostActivity.getCurrentFocus();
                TvDialog dialog = new TvDialog(hostActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                FrameLayout root = new FrameLayout(hostActivity);
                root.setBackgroundColor(-1207958259);
                root.setClipChildren(false);
                root.setClipToPadding(false);
                LinearLayout card = new LinearLayout(hostActivity);
                card.setOrientation(LinearLayout.VERTICAL);
                card.setBackgroundResource(2131230899);
                card.setPadding(dpToPx(hostActivity, 26), dpToPx(hostActivity, 18), dpToPx(hostActivity, 26), dpToPx(hostActivity, 24));
                card.setClipChildren(false);
                card.setClipToPadding(false);
                LinearLayout header = new LinearLayout(hostActivity);
                header.setOrientation(LinearLayout.HORIZONTAL);
                header.setGravity(16);
                header.setClipChildren(false);
                header.setClipToPadding(false);
                TextView titleTv = new TextView(hostActivity);
                titleTv.setText(title);
                titleTv.setTextColor(-1);
                titleTv.setTextSize(27.0F);
                titleTv.setTypeface(Typeface.DEFAULT_BOLD);
                titleTv.setIncludeFontPadding(false);
                header.addView(titleTv, new LinearLayout.LayoutParams(0, -2, 1.0F));
                Button closeBtn = createButton(hostActivity, "", 2131230943, true);
                closeBtn.setTextSize(24.0F);
                closeBtn.setContentDescription("\u0417\u0430\u043a\u0440\u044b\u0442\u044c");
                FrameLayout closeBtnWrap = wrapInFrame(hostActivity, closeBtn, true);
                header.addView(closeBtnWrap, new LinearLayout.LayoutParams(dpToPx(hostActivity, 54), dpToPx(hostActivity, 54)));
                card.addView(header);
                DisplayMetrics dm = hostActivity.getResources().getDisplayMetrics();
                // The message area is capped at 43% of the screen height. Example: on a 1080 px
                // tall screen, 1080 × 0.43 = 464.4, which gives 464 px; longer text scrolls
                // inside.
                int scrollH = (int)(dm.heightPixels * 0.43F);
                FixedHeightScrollView scrollView = new FixedHeightScrollView(hostActivity, scrollH);
                scrollView.setFillViewport(false);
                // The scroll view stays out of the focus order, so D-pad moves pass only between
                // the close, cancel and confirm buttons.
                scrollView.setFocusable(false);
                scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                TextView msgTv = new TextView(hostActivity);
                msgTv.setText(message);
                msgTv.setTextSize(18.0F);
                msgTv.setTextColor(-788481);
                msgTv.setLineSpacing(dpToPx(hostActivity, 5), 1.05F);
                msgTv.setIncludeFontPadding(false);
                msgTv.setPadding(dpToPx(hostActivity, 16), dpToPx(hostActivity, 16), dpToPx(hostActivity, 16), dpToPx(hostActivity, 16));
                msgTv.setBackgroundResource(2131230988);
                scrollView.addView(msgTv);
                LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(-1, -2);
                scrollLp.topMargin = dpToPx(hostActivity, 8);
                scrollLp.bottomMargin = dpToPx(hostActivity, 18);
                card.addView(scrollView, scrollLp);
                LinearLayout buttonRow = new LinearLayout(hostActivity);
                buttonRow.setOrientation(LinearLayout.HORIZONTAL);
                buttonRow.setClipChildren(false);
                buttonRow.setClipToPadding(false);
                int btnH = dpToPx(hostActivity, 66);
                // Passing false gives both action buttons 18sp text and a padded framed
                // background. The close button passes true instead.
                Button cancelBtn = createButton(hostActivity, "Отмена", 2131230964, false);
                Button confirmBtn = createButton(hostActivity, confirmLabel, 2131230963, false);
                FrameLayout cancelWrap = wrapInFrame(hostActivity, cancelBtn, false);
                LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(0, btnH, 1.0F);
                cancelLp.setMarginEnd(dpToPx(hostActivity, 8));
                buttonRow.addView(cancelWrap, cancelLp);
                FrameLayout confirmWrap = wrapInFrame(hostActivity, confirmBtn, false);
                LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(0, btnH, 1.0F);
                confirmLp.setMarginStart(dpToPx(hostActivity, 8));
                buttonRow.addView(confirmWrap, confirmLp);
                card.addView(buttonRow);
                // The card is 610 dp wide but never wider than the screen minus 64 dp. Example: at
                // density 1.5 on a 1280 px wide screen, min(915, 1280 − 96) = 915 px.
                int cardW = Math.min(dpToPx(hostActivity, 610), dm.widthPixels - dpToPx(hostActivity, 64));
                // Gravity 17 is Gravity.CENTER, so the card sits centred in the root with
                // wrap-content height.
                root.addView(card, new FrameLayout.LayoutParams(cardW, -2, 17));
                dialog.setContentView(root);
                // Touches outside the card don't dismiss the dialog; only the buttons and
                // listeners set below can close it.
                dialog.setCanceledOnTouchOutside(false);
                // The ids from createButton make these D-pad routes possible. Close goes down to
                // cancel, cancel and confirm move left and right to each other, and both go up to
                // close.
                closeBtn.setNextFocusDownId(cancelBtn.getId());
                cancelBtn.setNextFocusRightId(confirmBtn.getId());
                confirmBtn.setNextFocusLeftId(cancelBtn.getId());
                cancelBtn.setNextFocusUpId(closeBtn.getId());
                confirmBtn.setNextFocusUpId(closeBtn.getId());
                closeBtn.setOnClickListener(new DismissClickListener(dialog, 22));
                cancelBtn.setOnClickListener(new DismissClickListener(dialog, 23));
                // The dialog is dismissed first, and only then does the callback run.
                confirmBtn.setOnClickListener(v -> { dialog.dismiss(); callback.invoke(); });
                dialog.setOnKeyListener(new KeyEventListener(closeBtn, dialog, 8));
                dialog.setOnDismissListener(new DismissActionListener(prevFocus, 4));
                Window w = dialog.getWindow();
                // getWindow can return null, and then the window styling is skipped.
                // ColorDrawable(0) makes the window background transparent, so only the root
                // colour and the card show.
                if (w != null) {
                    w.setBackgroundDrawable(new ColorDrawable(0));
                    w.getDecorView().setSystemUiVisibility(5894);
                }
                // Registered before show(), so it is in place when the dialog appears. It is given
                // cancelBtn.
                dialog.setOnShowListener(new DialogShowListener(3, dialog, cancelBtn));
                dialog.show();
            } else {
                hostActivity.getColor(2131100348);
                hostActivity.getColor(2131100356);
                hostActivity.getColor(2131100358);
                hostActivity.getColor(2131100357);
                hostActivity.getColor(2131100354);
                hostActivity.getColor(2131100355);
                // In this layout, onSurfaceText colours the title, the close glyph and the message
                // text.
                int onSurfaceText = hostActivity.getColor(2131100359);
                hostActivity.getColor(2131100360);
                hostActivity.getColor(2131100347);
                hostActivity.getColor(2131100353);
                hostActivity.getColor(2131100351);
                hostActivity.getColor(2131100349);
                hostActivity.getColor(2131100350);
                hostActivity.getColor(2131100352);
                hostActivity.getResources().getDimensionPixelSize(2131165803);
                hostActivity.getResources().getDimensionPixelSize(2131165796);
                hostActivity.getResources().getDimensionPixelSize(2131165797);
                hostActivity.getResources().getDimensionPixelSize(2131165802);
                hostActivity.getResources().getDimensionPixelSize(2131165801);
                hostActivity.getResources().getDimensionPixelSize(2131165800);
                hostActivity.getResources().getDimensionPixelSize(2131165799);
                hostActivity.getResources().getDimensionPixelSize(2131165798);
                // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before any content
                // is set on the dialog.
                Dialog dialog2 = new Dialog(hostActivity);
                dialog2.requestWindowFeature(1);
                FrameLayout root2 = new FrameLayout(hostActivity);
                // Tapping outside the sheet dismisses the dialog. The sheet is clickable, so taps
                // on it are consumed and never reach this listener.
                root2.setOnClickListener(v -> dialog2.dismiss());
                LinearLayout sheet = new LinearLayout(hostActivity);
                sheet.setOrientation(LinearLayout.VERTICAL);
                sheet.setBackgroundResource(2131230844);
                sheet.setClickable(true);
                sheet.setPadding(dpToPx(hostActivity, 20), dpToPx(hostActivity, 18), dpToPx(hostActivity, 20), dpToPx(hostActivity, 24));
                LinearLayout headerRow = new LinearLayout(hostActivity);
                headerRow.setOrientation(LinearLayout.HORIZONTAL);
                headerRow.setGravity(16);
                TextView titleTv2 = new TextView(hostActivity);
                titleTv2.setText(title);
                titleTv2.setTextColor(onSurfaceText);
                titleTv2.setTextSize(22.0F);
                titleTv2.setTypeface(Typeface.DEFAULT_BOLD);
                titleTv2.setIncludeFontPadding(false);
                headerRow.addView(titleTv2, new LinearLayout.LayoutParams(0, -2, 1.0F));
                // In this layout the close control is a clickable text glyph, not a framed Button
                // as in the TV layout.
                TextView closeBtn2 = new TextView(hostActivity);
                closeBtn2.setText("×");
                closeBtn2.setTextSize(28.0F);
                closeBtn2.setTextColor(onSurfaceText);
                closeBtn2.setGravity(17);
                closeBtn2.setContentDescription("Закрыть");
                closeBtn2.setClickable(true);
                closeBtn2.setOnClickListener(v -> dialog2.dismiss());
                LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(dpToPx(hostActivity, 44), dpToPx(hostActivity, 44));
                headerRow.addView(closeBtn2, closeLp);
                sheet.addView(headerRow);
                // Unlike the TV layout, the message is not placed in a FixedHeightScrollView. The
                // whole sheet goes to addScrollableSheet instead.
                TextView bodyTv = new TextView(hostActivity);
                bodyTv.setText(message);
                bodyTv.setBackgroundResource(2131230988);
                bodyTv.setPadding(dpToPx(hostActivity, 15), dpToPx(hostActivity, 16), dpToPx(hostActivity, 15), dpToPx(hostActivity, 16));
                bodyTv.setTextColor(onSurfaceText);
                bodyTv.setTextSize(16.0F);
                bodyTv.setLineSpacing(dpToPx(hostActivity, 3), 1.1F);
                bodyTv.setIncludeFontPadding(false);
                LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(-1, -2);
                bodyLp.topMargin = dpToPx(hostActivity, 14);
                bodyLp.bottomMargin = dpToPx(hostActivity, 24);
                sheet.addView(bodyTv, bodyLp);
                LinearLayout actionRow = new LinearLayout(hostActivity);
                actionRow.setOrientation(LinearLayout.HORIZONTAL);
                // Cancel uses the non-primary background and confirm the primary one. Both get
                // equal weight, a 52 dp height and 6 dp on the inner side.
                View cancelBtn2 = createTextView(hostActivity, "Отмена", false);
                cancelBtn2.setOnClickListener(v -> dialog2.dismiss());
                View confirmBtn2 = createTextView(hostActivity, confirmLabel, true);
                // As in the TV layout, the dialog is dismissed before the callback runs.
                confirmBtn2.setOnClickListener(v -> { dialog2.dismiss(); callback.invoke(); });
                LinearLayout.LayoutParams cancelLp2 = new LinearLayout.LayoutParams(0, dpToPx(hostActivity, 52), 1.0F);
                cancelLp2.setMarginEnd(dpToPx(hostActivity, 6));
                actionRow.addView(cancelBtn2, cancelLp2);
                LinearLayout.LayoutParams confirmLp2 = new LinearLayout.LayoutParams(0, dpToPx(hostActivity, 52), 1.0F);
                confirmLp2.setMarginStart(dpToPx(hostActivity, 6));
                actionRow.addView(confirmBtn2, confirmLp2);
                sheet.addView(actionRow);
                DialogLayouts.addScrollableSheet(root2, sheet, 4);
                DialogLayouts.showFullscreenOverlay(dialog2, root2, 0.58F);
            }
        }
    }
}
