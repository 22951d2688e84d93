/*
 * Key listener that moves D-pad focus to a related button. On key-down, DOWN and RIGHT focus the
 * button in the pair list whose season matches. LEFT first tries the episode match-or-first button
 * from another list and falls back to the same season lookup. These keys are consumed; other keys
 * and non-down actions return false, so normal handling goes on.
 */
package app.navigation;

import kotlin.jvm.internal.Ref;

import android.view.KeyEvent;
import android.view.View;

public final class DpadFocusListener implements View.OnKeyListener {
    public final Ref.ObjectRef episodeButtonsRef$inlined;
    public final Ref.ObjectRef episodeList$inlined;
    public final Ref.ObjectRef episodeLoadingText$inlined;
    public final Ref.ObjectRef loadingText2$inlined;

    /**
     * The first two arguments go to findButtonOrFirst as list and episode, and the last two go to
     * findButtonByNumber as list and season.
     */
    public DpadFocusListener(Ref.ObjectRef objectRef, Ref.ObjectRef objectRef2, Ref.ObjectRef objectRef3, Ref.ObjectRef objectRef4) {
        this.episodeLoadingText$inlined = objectRef;
        this.loadingText2$inlined = objectRef2;
        this.episodeButtonsRef$inlined = objectRef3;
        this.episodeList$inlined = objectRef4;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != 0) {
            return false;
        }

        switch (keyCode) {
            case 20:
            case 22:
                View target = ButtonFocusUtil.findButtonByNumber(episodeButtonsRef$inlined, episodeList$inlined);
                if (target != null) target.requestFocus();
                break;
            case 21:
                // This is null only when the episode list is empty or its first button is null,
                // and only then does the season fallback run.
                View match = ButtonFocusUtil.findButtonOrFirst(episodeLoadingText$inlined, loadingText2$inlined);
                if (match != null) {
                    match.requestFocus();
                } else {
                    View fallback = ButtonFocusUtil.findButtonByNumber(episodeButtonsRef$inlined, episodeList$inlined);
                    if (fallback != null) fallback.requestFocus();
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
