/*
 * Dialog button listener that stores its value and label on a TorrentSearchActivity as choiceId
 * and choiceLabel, then runs the given SearchAction. Both fields are set before b() is called, so
 * the action sees the new choice. The index of the pressed button is ignored.
 */
package app.nordavio;

import android.content.DialogInterface;

import io.lift.app.torrent.TorrentSearchActivity;

public final class ValueClickListener implements DialogInterface.OnClickListener {
    public final TorrentSearchActivity activity; public final Integer value; public final String label; public final SearchAction action;

    public ValueClickListener(TorrentSearchActivity activity, Integer num, String str, SearchAction action) {
        this.activity = activity; this.value = num; this.label = str; this.action = action;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        TorrentSearchActivity torrentSearchActivity = this.activity;
        torrentSearchActivity.choiceId = this.value;
        torrentSearchActivity.choiceLabel = this.label;
        this.action.b();
    }
}
