/*
 * Handles two kinds of click on the search screen, chosen by action: 0 submits the trimmed text of
 * the search input, and any other value starts voice search, first asking for microphone
 * permission when it is not granted.
 */
package app.ui2;

import android.text.Editable;
import android.view.View;

import androidx.core.content.ContextCompat;
import kotlin.text.StringsKt;

public final class InputActionClickListener
implements View.OnClickListener {
    public final int action;
    public final MobileSearchView searchView;

    public InputActionClickListener(MobileSearchView searchView, int action) {
        this.action = action;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View view) {
        String string2;
        String string3;
        switch (this.action) {
            default: {
                MobileSearchView searchView = this.searchView;
                // A result of 0 is PERMISSION_GRANTED; otherwise the permission launcher is
                // started, and voice search does not begin on this click.
                if (ContextCompat.checkSelfPermission(searchView.activity, "android.permission.RECORD_AUDIO") == 0) {
                    searchView.startVoiceSearch();
                    break;
                }
                searchView.permissionLauncher.launch("android.permission.RECORD_AUDIO");
                break;
            }
            case 0: {
                Editable editable = this.searchView.searchInput.getText();
                string3 = editable != null && (string2 = editable.toString()) != null ? StringsKt.trim(string2).toString() : null;
                if (string3 == null) {
                    string3 = "";
                }
                // Whitespace-only input such as "   " trims to "" and triggers no search.
                if (string3.length() > 0) {
                    this.searchView.search(string3, true);
                    break;
                }
            }
        }
    }
}
