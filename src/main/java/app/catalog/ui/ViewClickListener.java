/*
 * One click listener class that dispatches on kind to an action on target, casting target to the
 * type that action needs. Actions include clearing a search field, toggling password visibility,
 * reloading lists, finishing activities, dismissing dialogs, invoking callbacks and changing
 * track-selection parameters on a media player. Kinds 0 through 21 each have a case; negative
 * kinds and 22 and above reload history on a NativeTvHistoryActivity. A kind paired with the wrong
 * target type throws ClassCastException on click.
 */
package app.catalog.ui;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.catalog2.ActorsController;
import app.download.DownloadItem;
import app.download2.DownloadCallbacks;
import app.routes.Route;
import app.ui2.DownloadActionInvoker;
import app.ui2.DownloadOptionsDialog;
import app.ui2.HomeScreenController;
import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.mobile.OfflineDownloadsActivity;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;
import io.lift.app.torrent.TorrentActivity;
import kotlin.jvm.functions.Function0;

public final class ViewClickListener implements View.OnClickListener {

    // Selects which action onClick performs on the target.
    public final int kind;
    /**
     * Receiver of the action; its runtime type must be the one that the case for kind casts to.
     */
    public final Object target;

    /**
     * Nothing ties kind to the target's type here; a mismatch only shows when the view is clicked.
     */
    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Pins kind to 16, the case that casts target back to kotlin.jvm.functions.Function0 and calls b() on it.
     */
    public ViewClickListener(kotlin.jvm.functions.Function0 callback) {
        this.kind = 16;
        this.target = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                DownloadsView downloadsView = (DownloadsView) obj;
                // Acts only when a series is selected: it clears the selection, then re-renders
                // using that series' group key and true.
                String str = downloadsView.selectedSeriesKey;
                if (str != null) {
                    downloadsView.selectedSeriesKey = null;
                    downloadsView.render(DownloadsView.groupKey(str), true);
                    break;
                }
                break;
            case 9:
                ((DownloadCallbacks) obj).invoke();
                break;
            case 17:
                y1.r_2 playerController = (y1.r_2) obj;
                // Passes the negation of the controller's current z0 flag to o, so each click
                // flips it.
                playerController.o(!playerController.z0);
                break;
            case 3:
                V2.d_2 searchFieldController = (V2.d_2) obj;
                EditText editText = searchFieldController.i;
                // With no field, nothing happens, not even the call to q; with a field, its text
                // is cleared in place before q runs.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    searchFieldController.q();
                    break;
                }
                break;
            case 6:
                ((com.google.android.material.datepicker.l) obj).S();
                throw null;
            case 13:
                ((Function0) obj).invoke();
                break;
            case 14:
                ((ClickAction) obj).invoke();
                break;
            case 1:
                ((NativeTvRecentActivity) obj).loadRecent();
                break;
            case 16:
                ((kotlin.jvm.functions.Function0) obj).invoke();
                break;
            case 7:
                ((androidx.appcompat.app.AlertDialog) obj).dismiss();
                break;
            case 4:
                ((V2.j_2) obj).u();
                break;
            case 11:
                ActorsController actorsController = (ActorsController) obj;
                actorsController.failed = false;
                actorsController.loadNextPage();
                break;
            case 20:
                y1.r_2 playerController2 = ((y1.h_2) obj).g;
                f0.e0_2 mediaPlayer = playerController2.y0;
                // The rebuilt parameters are applied and the dialog dismissed only when a player
                // exists and m0(29) is true; otherwise the click does nothing.
                if (mediaPlayer != null && mediaPlayer.m0(29)) {
                    f0.t0_2 parameters = playerController2.y0.Y0();
                    playerController2.y0.y(parameters.a().d(3).h().j(null).l().b());
                    playerController2.z.dismiss();
                    break;
                }
                break;
            case 5:
                V2.v_2 passwordFieldController = (V2.v_2) obj;
                TextView textView = passwordFieldController.f;
                if (textView != null) {
                    // The cursor position is saved before the transformation swap and restored
                    // afterward; getSelectionEnd returns -1 when there is no selection, and that
                    // case is skipped.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordFieldController.f;
                    // A password transformation means the text is hidden, so it is removed to show
                    // the text; otherwise a password transformation is set to hide it.
                    if (textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordFieldController.f.setTransformationMethod(null);
                    } else {
                        passwordFieldController.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordFieldController.f.setSelection(selectionEnd);
                    }
                    passwordFieldController.q();
                    break;
                }
                break;
            case 12:
                DownloadOptionsDialog downloadOptionsDialog = (DownloadOptionsDialog) obj;
                DownloadItem downloadItem = downloadOptionsDialog.downloadState;
                // Only with a current download: shows the loading label and passes a
                // DownloadActionInvoker built from the dialog, the item and 2.
                if (downloadItem != null) {
                    downloadOptionsDialog.showLoadingState("Удаление…", new DownloadActionInvoker(downloadOptionsDialog, downloadItem, 2));
                    break;
                }
                break;
            case 10:
                ((OfflineDownloadsActivity) obj).finish();
                break;
            case 15:
                ((HomeScreenController) obj).showRoute(Route.HISTORY);
                break;
            case 2:
                ((TorrentActivity) obj).finish();
                break;
            case 21:
                y1.w_2 animationController = (y1.w_2) obj;
                animationController.g();
                // g runs before either animation; r starts for one view id, s for the other, and
                // any other id starts nothing.
                if (view.getId() == 2131361982) {
                    animationController.r.start();
                } else if (view.getId() == 2131361981) {
                    animationController.s.start();
                }
                break;
            case 19:
                y1.m_2 selectionController = (y1.m_2) obj;
                int selectedIndex = selectionController.b();
                y1.r_2 playerController3 = selectionController.x;
                View view2 = playerController3.O;
                // Index 0 calls e with v, index 1 calls e with x, and any other index dismisses z;
                // calling getClass on O throws at once if O is null.
                if (selectedIndex == 0) {
                    view2.getClass();
                    playerController3.e(playerController3.v, view2);
                    break;
                } else if (selectedIndex == 1) {
                    view2.getClass();
                    playerController3.e(playerController3.x, view2);
                    break;
                } else {
                    playerController3.z.dismiss();
                    break;
                }
            case 8:
                ((DlnaCastActivity) obj).handleBack();
                break;
            case 18:
                y1.r_2 playerController4 = ((y1.h_2) obj).g;
                f0.e0_2 mediaPlayer2 = playerController4.y0;
                if (mediaPlayer2 != null && mediaPlayer2.m0(29)) {
                    f0.t0_2 parameters2 = playerController4.y0.Y0();
                    // Applies the changed parameters, sets entry 1 of u.e to a resource string,
                    // then dismisses z; all of this is skipped when the player check fails.
                    playerController4.y0.y(parameters2.a().d(1).m(1, false).b());
                    playerController4.u.e[1] = playerController4.getResources().getString(2131820657);
                    playerController4.z.dismiss();
                    break;
                }
                break;
            default:
                ((NativeTvHistoryActivity) obj).loadHistory();
                break;
        }
    }
}
