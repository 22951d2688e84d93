package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * A mail-domain key under the e-mail field: replaces whatever follows '@' (or appends, when there is
 * no '@') with the key's domain and puts the cursor at the end.
 */
public final class EmailDomainClick implements View.OnClickListener {
    private final Button key;
    private final EditText editText;

    public EmailDomainClick(Button key, EditText editText) {
        this.key = key;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        String domain = kotlin.text.StringsKt.trim((CharSequence) key.getText().toString()).toString();
        String current = editText.getText().toString();
        String text = kotlin.text.StringsKt.trim((CharSequence) kotlin.text.StringsKt.substringBefore(current, '@', current)).toString() + domain;
        editText.setText(text);
        editText.setSelection(text.length());
    }
}
