/*
 * Runs a live search as the user types, using only onTextChanged; the other two callbacks are
 * empty.
 */
package app.ui2;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.text.StringsKt;

public final class SearchTextWatcher2
implements TextWatcher {
    public final MobileSearchView searchView;

    public SearchTextWatcher2(MobileSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        String string2;
        String text = charSequence != null && (string2 = charSequence.toString()) != null ? StringsKt.trim(string2).toString() : null;
        if (text == null) {
            text = "";
        }
        // Comparing the trimmed text prevents a new search when only surrounding spaces change:
        // "cat" becoming "cat " trims to "cat", equals currentQuery and returns.
        if (text.equals(this.searchView.currentQuery)) {
            return;
        }
        this.searchView.currentQuery = text;
        this.searchView.pendingQuery = null;
        // The running job is cancelled and the adapter and result views are cleared first, so
        // nothing from the earlier text remains when the new search begins.
        Job searchJob = this.searchView.searchJob;
        if (searchJob != null) {
            searchJob.cancel((CancellationException) null);
        }
        // Visibility 8 is View.GONE and 0 is View.VISIBLE.
        this.searchView.progressBar.setVisibility(8);
        this.searchView.adapter.clearAll();
        this.searchView.resultsContainer.removeAllViews();
        if (text.length() == 0) {
            this.searchView.resultsHeader.setVisibility(8);
            this.searchView.emptyText.setVisibility(8);
        } else {
            this.searchView.resultsHeader.setVisibility(0);
            this.searchView.emptyText.setText("\u041f\u043e\u0438\u0441\u043a\u2026");
            this.searchView.emptyText.setVisibility(0);
            // Typed text searches with false, while the submit paths in InputActionClickListener
            // and TextOrUriAction pass true.
            this.searchView.search(text, false);
        }
    }
}
