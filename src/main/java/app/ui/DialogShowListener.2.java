package app.ui;

import app.cache.DialogWindowHelper;
import app.nativeui.tv.TvDialog;
import app.update.CodeRequest;
import app.update.PollingTask;
import app.update.SessionTracker;
import app.update.TextViewTask;
import app.update.TrackedSession;
import host.AppDialog;
import app.host.HostActivity;
import polling.PollingHelper;
import refs.BooleanHolder;
import refs.ObjectRef;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One class serves two dialogs, and mode, set by the constructor used, decides how the loosely
 * typed fields are cast in onShow, so a field's type depends on the mode.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final Dialog dialog;
    public final KeyEvent.Callback primary;
    public final Object owner;
    public final TextView textView;
    public final Object secondary;
    public final Serializable holder;
    public final Object target;
    public final TextView otherView;
    public final BooleanHolder flag;

    /**
     * This mode 0 constructor is for the reset dialog: primary is the send button, secondary the
     * cancel button and target the button container.
     */
    public DialogShowListener(TvDialog dialog, AuthFragment owner, Button primary, Button secondary, Button otherView,
            LinearLayout target, TextView textView, BooleanHolder flag, ArrayList holder) {
        mode = 0;
        this.dialog = dialog;
        this.primary = primary;
        this.owner = owner;
        this.textView = textView;
        this.secondary = secondary;
        this.holder = holder;
        this.target = target;
        this.otherView = otherView;
        this.flag = flag;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                {
                    TvDialog tvDialog = (TvDialog) this.dialog;
                    Window window = tvDialog.getWindow();
                    if (window != null) {
                        // The window is stretched to MATCH_PARENT both ways once it exists, and
                        // the send button takes focus before the dialog is bound.
                        window.setLayout(-1, -1);
                    }
                    Button button = (Button) this.primary;
                    button.requestFocus();
                    Button button2 = (Button) this.secondary;
                    ArrayList list = (ArrayList) this.holder;
                    Button button3 = (Button) this.otherView;
                    BooleanHolder booleanHolder = this.flag;
                    AuthFragment fragment = (AuthFragment) this.owner;
                    TextView view = this.textView;
                    AuthFragment.bindResetDialog(tvDialog, fragment, button, button2, button3, (LinearLayout) target, view,
                            booleanHolder, list);
                    return;
                }
            default:
                {
                    AppDialog appDialog = (AppDialog) this.dialog;
                    DialogWindowHelper.setup(appDialog, true);
                    Window window = appDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                    }
                    Window window1 = appDialog.getWindow();
                    if (window1 != null) {
                        // Clear FLAG_NOT_FOCUSABLE
                        window1.clearFlags(8);
                    }
                    Window window2 = appDialog.getWindow();
                    ViewGroup group = null;
                    View decorView;
                    if (window2 != null) {
                        decorView = window2.getDecorView();
                    } else {
                        decorView = null;
                    }
                    if (decorView instanceof ViewGroup) {
                        group = (ViewGroup) decorView;
                    }
                    if (group != null) {
                        // FOCUS_AFTER_DESCENDANTS
                        group.setDescendantFocusability(262144);
                    }
                    SessionTracker tracker = SessionTracker.INSTANCE;
                    CodeRequest request = (CodeRequest) this.secondary;
                    long id = request.id;
                    HostActivity activity = (HostActivity) this.primary;
                    TrackedSession session = tracker.find(activity, id);
                    BooleanHolder booleanHolder = this.flag;
                    TextView view = this.textView;
                    TextView view2 = this.otherView;
                    String text = (String) this.owner;
                    // The return value decides whether a polling task is started.
                    boolean scheduled = PollingHelper.update(booleanHolder, view, view2, activity, text, session);
                    view.post(new TextViewTask(view, 0));
                    if (scheduled) {
                        ObjectRef ref = (ObjectRef) this.holder;
                        Handler handler = (Handler) target;
                        // Any task still held in ref is cancelled before the new one is posted, so
                        // at most one poll per ref stays queued on the handler.
                        PollingHelper.cancel(ref, handler);
                        PollingTask task = new PollingTask(handler, view, view2, request, booleanHolder, ref, appDialog,
                                activity, text);
                        handler.post(task);
                        // The task is kept in ref so a later cancel can find and remove it.
                        ref.value = task;
                    }
                    return;
                }
        }
    }

    /**
     * This mode 1 constructor takes the code dialog, where primary is the activity, owner a
     * string, holder the task cell and target the handler.
     */
    public DialogShowListener(Handler target, TextView textView, TextView otherView, CodeRequest secondary,
            BooleanHolder flag, ObjectRef holder, AppDialog dialog, HostActivity primary, String owner) {
        mode = 1;
        this.dialog = dialog;
        this.primary = primary;
        this.secondary = secondary;
        this.textView = textView;
        this.flag = flag;
        this.otherView = otherView;
        this.owner = owner;
        this.holder = holder;
        this.target = target;
    }
}
