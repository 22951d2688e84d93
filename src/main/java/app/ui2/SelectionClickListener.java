/*
 * Click listener for one option row in a DownloadOptionsDialog: kind 0 stores index as the
 * selected audio index and refreshes the audio list, and any other kind stores it as the selected
 * quality index and refreshes the quality list.
 */
package app.ui2;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener {
    public final int index;
    public final DownloadOptionsDialog dialog;
    public final int kind;

    public SelectionClickListener(DownloadOptionsDialog downloadOptionsDialog, int i, int i2) {
        this.kind = i2;
        this.dialog = downloadOptionsDialog;
        this.index = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View p0) {
        switch (this.kind) {
            case 0:
                this.dialog.selectedAudioIndex = this.index;
                this.dialog.refreshAudioList();
                return;
            default:
                this.dialog.selectedQualityIndex = this.index;
                this.dialog.refreshQualityList();
                return;
        }
    }
}
