/*
 * Handles two activity results for the mobile search view, chosen by kind. Kind 0 puts speech
 * recognition output into the search field. Any other kind receives the microphone permission
 * answer and either starts voice search or shows a status message.
 */
package app.ui2;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import android.content.Intent;
import android.widget.EditText;
import kotlin.collections.CollectionsKt;
import java.util.ArrayList;
import kotlin.text.StringsKt;

public final class SpeechResultCallback implements ActivityResultCallback {
    public final int kind;
    public final MobileSearchView owner;

    public SpeechResultCallback(MobileSearchView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (kind) {
            case 0: {
                Intent data = ((ActivityResult) result).getData();
                ArrayList<String> matches = null;
                if (data == null) {
                    matches = null;
                } else {
                    matches = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                }
                // Only the first recognizer match is used, after trimming. Missing data, an empty
                // list or blank text all end up as "".
                String first = (matches == null) ? null : CollectionsKt.firstOrNull(matches);
                String transcript = (first == null) ? null : StringsKt.trim(first).toString();
                if (transcript == null) {
                    transcript = "";
                }
                MobileSearchView view = owner;
                // The status line is cleared even when nothing was recognized, but the search text
                // is replaced only by a non-empty transcript.
                view.statusText.setText("");
                if (transcript.length() > 0) {
                    EditText input = view.searchInput;
                    input.setText(transcript);
                    // Moves the cursor to the end of the inserted text so typing continues after
                    // it.
                    input.setSelection(transcript.length());
                }
                return;
            }
            default: {
                boolean granted = (Boolean) result;
                MobileSearchView view = owner;
                if (granted) {
                    view.startVoiceSearch();
                } else {
                    view.statusText.setText("Нет доступа к микрофону");
                }
            }
        }
    }
}
