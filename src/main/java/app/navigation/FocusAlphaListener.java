/*
 * Fades a view by focus and playability. A focused view is fully opaque, and an unfocused
 * unplayable one is at 0.5. An unfocused playable one is at 0.55 when the flag given at
 * construction is true, otherwise at 1.0. Gaining focus also posts a FocusRequestTask for the
 * view.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ScrollView;

import app.catalog.ui.FocusRequestTask;
import app.catalog2.NativeDetailsEpisode;

public final class FocusAlphaListener implements View.OnFocusChangeListener {
    public final boolean contentLengthValue$inlined;
    public final ScrollView scrollContainer$inlined;
    public final NativeDetailsEpisode seasonData$inlined;

    public FocusAlphaListener(NativeDetailsEpisode episode, boolean isPlaying, ScrollView scrollContainer) {
        this.seasonData$inlined = episode;
        this.contentLengthValue$inlined = isPlaying;
        this.scrollContainer$inlined = scrollContainer;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        float alpha;
        if (hasFocus) {
            alpha = 1.0f;
        } else if (!seasonData$inlined.isPlayable) {
            alpha = 0.5f;
        } else {
            alpha = contentLengthValue$inlined ? 0.55f : 1.0f;
        }
        v.setAlpha(alpha);
        if (hasFocus) {
            // Throws a NullPointerException here, before anything is posted, if the listener was
            // built with a null scroll container.
            Intrinsics.checkNotNull(scrollContainer$inlined);
            v.post(new FocusRequestTask(v, 13));
        }
    }
}
