/*
 * Key listener on an episode button that drives D-pad moves away from it. On each key-down it
 * finds this episode's index in the current pair list by episode string, using 0 when it is
 * absent. UP and DOWN move focus one step back or forward with wrap-around. LEFT focuses the
 * button for the matching season in a second list, and RIGHT focuses the given text view. These
 * four keys are consumed; any other key returns false.
 */
package app.navigation;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import app.catalog2.NativeDetailsEpisode;

public final class KeyNavListener implements View.OnKeyListener {
    public final NativeDetailsEpisode loadingText$inlined;
    public final TextView episodeCountText$inlined;
    public final Ref.ObjectRef episodeList$inlined;
    public final Ref.ObjectRef episodeButtonsRef$inlined;
    public final Ref.ObjectRef episodeLoadingText$inlined;

    /**
     * The refs are, in order: the episode pairs, the season pairs searched by LEFT, and the season
     * matched there.
     */
    public KeyNavListener(Ref.ObjectRef objectRef, TextView textView, NativeDetailsEpisode nativeDetailsEpisode, Ref.ObjectRef objectRef2, Ref.ObjectRef objectRef3) {
        this.episodeButtonsRef$inlined = objectRef;
        this.episodeCountText$inlined = textView;
        this.loadingText$inlined = nativeDetailsEpisode;
        this.episodeList$inlined = objectRef2;
        this.episodeLoadingText$inlined = objectRef3;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != 0) {
            return false;
        }
        // The list is read from the ref on every key press, so a replaced list is used at once.
        List buttons = (List) episodeButtonsRef$inlined.element;
        int currentIndex = 0;
        Iterator it = buttons.iterator();
        while (true) {
            if (!it.hasNext()) {
                currentIndex = -1;
                break;
            }
            if (Intrinsics.areEqual(((NativeDetailsEpisode) ((Pair) it.next()).getFirst()).episode, loadingText$inlined.episode)) {
                break;
            }
            currentIndex++;
        }
        // Falling back to index 0 on no match sends UP to the last button and DOWN to the second
        // one.
        if (currentIndex < 0) {
            currentIndex = 0;
        }

        switch (keyCode) {
            case 19:
                // With 3 buttons and index 0, UP gives (3 + 0 − 1) % 3 = 2, which is the last
                // button.
                ButtonFocusUtil.moveFocus(buttons, currentIndex, -1);
                break;
            case 20:
                ButtonFocusUtil.moveFocus(buttons, currentIndex, 1);
                break;
            case 21:
                View target = ButtonFocusUtil.findButtonByNumber(episodeList$inlined, episodeLoadingText$inlined);
                if (target != null) target.requestFocus();
                break;
            case 22:
                episodeCountText$inlined.requestFocus();
                break;
            default:
                return false;
        }
        return true;
    }
}
