/*
 * Forwards check-state changes to ConnectionHost.currentAccount together with the checkbox and
 * both text fields it was built with; the new checked value and the button passed in are not
 * forwarded, so the callee has to read the state from the widgets itself.
 */
package app.ui2;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public final class CheckBoxToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckBox checkBox;
    public final EditText editFirst;
    public final EditText editSecond;

    public CheckBoxToggleListener(CheckBox checkBox, EditText editFirst, EditText editSecond) {
        this.checkBox = checkBox;
        this.editFirst = editFirst;
        this.editSecond = editSecond;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ConnectionHost.currentAccount(this.checkBox, this.editFirst, this.editSecond);
    }
}
