/*
 * Receives a permission result for the mobile details screen and resumes whichever action was
 * waiting on it. Mode 0 reads the activity's pendingDetails and, when granted, shows the download
 * options dialog held by pageLazy. Any other mode reads cachedDetails and, when granted, calls
 * enableNotifications with the poster view. In both modes the waiting value is cleared before the
 * check. A denial while something was waiting shows a fixed message, as an alert dialog in mode 0
 * or a long toast otherwise.
 */
package app.ui2;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;

import android.widget.Toast;

import app.catalog2.NativeContentDetails;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

public final class PermissionResultCallback implements ActivityResultCallback {
    public final NativeMobileDetailsActivity activity;

    public final int mode;

    // Handles a permission result; the mode picks which pending action is resumed.
    @Override
    public final void onActivityResult(final Object o) {
        switch (this.mode) {
            case 0: {
                final Boolean granted = (Boolean) o;
                final NativeMobileDetailsActivity activity = this.activity;
                final NativeContentDetails details = activity.pendingDetails;
                // Cleared before use so a later result cannot act on the same details again; with
                // nothing pending, the callback returns without doing anything whatever the
                // answer.
                activity.pendingDetails = null;
                if (granted && details != null) {
                    ((DownloadOptionsDialog) activity.pageLazy.getValue()).show(details);
                    return;
                }
                if (!granted && details != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Разрешение на уведомления нужно для фоновой загрузки");
                    builder.setPositiveButton("OK", null);
                    builder.show();
                }
                return;
            }
            default: {
                final Boolean granted = (Boolean) o;
                final NativeMobileDetailsActivity activity = this.activity;
                final NativeContentDetails cachedDetails = activity.cachedDetails;
                // Follows the same clear-first rule as mode 0; for example, granted with a null
                // cachedDetails simply returns.
                activity.cachedDetails = null;
                if (granted && cachedDetails != null) {
                    activity.enableNotifications(cachedDetails, activity.posterView);
                    return;
                }
                if (!granted && cachedDetails != null) {
                    Toast.makeText(activity.getApplicationContext(), (CharSequence) "Разрешение нужно для уведомлений о новых сериях", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    public PermissionResultCallback(final NativeMobileDetailsActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
