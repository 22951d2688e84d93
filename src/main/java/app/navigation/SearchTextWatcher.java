/*
 * TextWatcher that runs a shared no-argument callback on each text change unless a shared flag is
 * set. Both refs are read on every change, so a later change to the callback or the flag takes
 * effect at once. The before and after hooks do nothing.
 */
package app.navigation;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.functions.Function0;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final Ref.BooleanRef isUpdatingSeasonLabel$inlined;
    public final Ref.ObjectRef renderEpisodes$inlined;

    public SearchTextWatcher(Ref.BooleanRef booleanHolder, Ref.ObjectRef objectRef) {
        this.isUpdatingSeasonLabel$inlined = booleanHolder;
        this.renderEpisodes$inlined = objectRef;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While the boolean holder is true, edits are ignored. Otherwise the stored Function0
        // callback runs on every change.
        if (!this.isUpdatingSeasonLabel$inlined.element) {
            // The ref must hold a Function0 by the first unflagged change; a null or another type
            // makes the call throw.
            Object obj = this.renderEpisodes$inlined.element;
            ((Function0) obj).invoke();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
