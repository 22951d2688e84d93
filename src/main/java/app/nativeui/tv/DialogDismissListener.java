/*
 * Runs the cleanup tied to a dialog when it is dismissed. The kind picks the cleanup and fixes how
 * target and argument are cast. The kinds clear a stored dialog reference, cancel pending jobs, a
 * network call or a coroutine scope, restore focus to a view, run a callback once, reset a search
 * screen, or unregister a lifecycle observer. A target or argument of the wrong type for the kind
 * fails with ClassCastException at dismiss time, not at construction.
 */
package app.nativeui.tv;

import app.ui.AuthFragment;

import app.nordavio.LoadStage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import io.lift.app.player.tv.TvNativePlayerActivity;
import io.lift.app.torrent.TorrentSearchActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.catalog.ui.FocusRequestTask;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import okhttp3.Call;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;

import java.util.concurrent.CancellationException;

import app.ui2.DialogLifecycleObserver;

import app.channel.ChannelSender;

import app.host.HostActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Selects the branch in onDismiss; any value outside 0 to 6 reaches the default branch, which
     * removes a lifecycle observer.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public DialogDismissListener(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Object argument = this.argument;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                {
                    ChannelSender sender = (ChannelSender) target;
                    // Clears the sender's dialog only if it is still the one being dismissed
                    // (argument), so a newer dialog stored after this one opened is kept.
                    if ((TvDialog) sender.dialog == (TvDialog) argument) {
                        sender.dialog = null;
                    }
                    return;
                }
            case 1:
                {
                    AuthFragment fragment = (AuthFragment) target;
                    // Dismisses any verify dialog still open, then cancels and drops both jobs so
                    // no session load or restore finishes after the dialog is gone; each field is
                    // nulled even when it was already null.
                    Dialog openDialog = fragment.verifyDialog;
                    if (openDialog != null) {
                        openDialog.dismiss();
                    }
                    fragment.verifyDialog = null;
                    Job loadTask = fragment.sessionJob;
                    if (loadTask != null) {
                        loadTask.cancel((CancellationException) null);
                    }
                    fragment.sessionJob = null;
                    Job pollTask = fragment.restoreJob;
                    if (pollTask != null) {
                        pollTask.cancel((CancellationException) null);
                    }
                    fragment.restoreJob = null;
                    // Forgets resetDialog only if it is this dialog, keeping any newer one.
                    if (fragment.resetDialog == (TvDialog) argument) {
                        fragment.resetDialog = null;
                    }
                    // Focus returns to the sessions row only while the fragment is attached and
                    // has a view; in that case an unset sessionsRow throws
                    // UninitializedPropertyAccessException.
                    if (fragment.isAdded() && fragment.currentView != null) {
                        View sessionsRow = fragment.sessionsRow;
                        if (sessionsRow == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("sessionsRow");
                            throw null;
                        }
                        sessionsRow.requestFocus();
                    }
                    return;
                }
            case 2:
                {
                    // The reference may hold no call yet, and then only the coroutine scope is
                    // cancelled.
                    Call call = (Call) ((AtomicReference) target).get();
                    if (call != null) {
                        call.cancel();
                    }
                    CoroutineScopeKt.cancel((CoroutineScope) argument, (CancellationException) null);
                    return;
                }
            case 3:
                {
                    // Cancels every job in the map's values, then posts the focus request so it
                    // runs after this dismiss callback returns.
                    Iterator iterator = ((LinkedHashMap) target).values().iterator();
                    while (iterator.hasNext()) {
                        ((Job) iterator.next()).cancel((CancellationException) null);
                    }
                    View view = (View) argument;
                    view.post(new FocusRequestTask(view, 4));
                    return;
                }
            case 4:
                {
                    // The job held in the ref may be null when none was started; the focus request
                    // is posted either way.
                    Job task = (Job) ((Ref.ObjectRef) target).element;
                    if (task != null) {
                        task.cancel((CancellationException) null);
                    }
                    View view = (View) argument;
                    view.post(new FocusRequestTask(view, 6));
                    return;
                }
            case 5:
                {
                    // Reading the static field forces the activity class to be initialized.
                    int ignored = TvNativePlayerActivity.initToken;
                    Ref.BooleanRef handled = (Ref.BooleanRef) target;
                    // The flag makes the callback run at most once. It is set before invoking, so
                    // a second dismiss, even one triggered from inside the callback, does nothing.
                    if (!handled.element) {
                        handled.element = true;
                        ((Function0) argument).invoke();
                    }
                    return;
                }
            case 6:
                {
                    // Reading the static field forces the activity class to be initialized.
                    int ignored = TorrentSearchActivity.initToken;
                    // Runs only while the flag is still false. It drops the pending selection,
                    // returns the load stage to IDLE, sets openCancelled and shows a status
                    // message in the session view; an unset session view throws
                    // UninitializedPropertyAccessException.
                    if (!((Ref.BooleanRef) target).element) {
                        TorrentSearchActivity activity = (TorrentSearchActivity) argument;
                        activity.pendingSelection = null;
                        activity.setLoadStage(LoadStage.IDLE);
                        activity.openCancelled = true;
                        TextView view = activity.session;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("session");
                            throw null;
                        }
                        view.setText("\u041e\u0442\u043a\u0440\u044b\u0442\u0438\u0435 \u0432\u044b\u0431\u0440\u0430\u043d\u043d\u043e\u0439 \u0440\u0430\u0437\u0434\u0430\u0447\u0438 \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u043e. \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043d\u0430 \u043a\u0430\u0440\u0442\u043e\u0447\u043a\u0443, \u0447\u0442\u043e\u0431\u044b \u043f\u043e\u043f\u0440\u043e\u0431\u043e\u0432\u0430\u0442\u044c \u0441\u043d\u043e\u0432\u0430.");
                    }
                    return;
                }
            default:
                ((HostActivity) target).getLifecycle().removeObserver((DialogLifecycleObserver) argument);
                return;
        }
    }
}
