/*
 * Starts a search when the keyboard's search action fires on a text field.
 */
package app.nordavio;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import io.lift.app.torrent.TorrentSearchActivity;

public final class SearchEditorListener implements TextView.OnEditorActionListener {
    public final TorrentSearchActivity activity;

    public SearchEditorListener(TorrentSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other editor action returns false and stays unhandled, so the default behaviour
        // applies.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        activity.startSearch(true);
        return true;
    }
}
