/*
 * Maps a click to a SearchFragment action by kind: 0 clears the query, 1 starts voice input, and
 * any other value reruns the search for currentQuery with the flag set to true.
 */
package app.catalog3;

import android.view.View;

public final class SearchClickListener implements View.OnClickListener {
    public final int kind;
    public final SearchFragment fragment;

    public SearchClickListener(SearchFragment searchFragment, int i) {
        this.kind = i;
        this.fragment = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.fragment.clearQuery();
                break;
            case 1:
                this.fragment.startVoiceInput();
                break;
            default:
                this.fragment.search(this.fragment.currentQuery, true);
                break;
        }
    }
}
