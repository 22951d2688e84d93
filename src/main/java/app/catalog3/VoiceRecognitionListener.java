/*
 * Feeds speech recognizer callbacks into SearchFragment. When the recognizer is ready for speech,
 * it marks the fragment as listening and shows a status message. A result fills in the query and
 * runs the search, and an error stops listening and shows a message chosen by error code. Results
 * and errors are acted on only while isListening is set, and the UI is updated only while the
 * activity is alive. All other callbacks are ignored.
 */
package app.catalog3;

import android.os.Bundle;
import android.speech.RecognitionListener;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class VoiceRecognitionListener implements RecognitionListener {

    public final SearchFragment fragment;

    public VoiceRecognitionListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onBufferReceived(byte[] bArr) {
    }

    @Override
    public final void onEndOfSpeech() {
    }

    @Override
    public final void onError(int error) {
        // Codes 6 (speech timeout) and 7 (no match) share the message that is also shown for a
        // blank result. Code 9 (insufficient permissions) has its own message, and any other code
        // gets a third one.
        if (this.fragment.isListening) {
            this.fragment.stopListening(false);
            if (this.fragment.isActivityAlive()) {
                int i = 2131820972;
                if (error != 6 && error != 7) {
                    if (error != 9) {
                        i = 2131820974;
                    } else {
                        i = 2131820973;
                    }
                }
                this.fragment.showError(i);
            }
        }
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {
    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
    }

    @Override
    public final void onReadyForSpeech(Bundle params) {
        if (!this.fragment.isActivityAlive()) {
            return;
        }
        // Without a live activity, the flag is left as it was and no message is shown.
        this.fragment.isListening = true;
        this.fragment.showError(2131820971);
    }

    @Override
    public final void onResults(Bundle results) {
        String recognized;
        if (this.fragment.isListening) {
            // Listening stops before the activity check, so it stops even when the results are
            // then dropped.
            this.fragment.stopListening(false);
            if (this.fragment.isActivityAlive()) {
                ArrayList<String> stringArrayList;
                String str;
                // Only the first candidate under the recognizer's results_recognition key is used,
                // after trimming. A missing bundle, list or candidate becomes an empty string,
                // which counts as blank.
                if (results != null && (stringArrayList = results.getStringArrayList("results_recognition")) != null
                        && (str = (String) CollectionsKt.firstOrNull(stringArrayList)) != null) {
                    recognized = StringsKt.trim((CharSequence) str).toString();
                } else {
                    recognized = null;
                }
                if (recognized == null) {
                    recognized = "";
                }
                if (StringsKt.isBlank(recognized)) {
                    this.fragment.showError(2131820972);
                    return;
                }
                this.fragment.setQueryText(recognized);
                this.fragment.search(recognized, true);
            }
        }
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
    }
}
