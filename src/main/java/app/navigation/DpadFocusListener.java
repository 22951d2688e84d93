package app.navigation;

import android.view.KeyEvent;
import android.view.View;

public final class DpadFocusListener implements View.OnKeyListener {
    public final i4.t_2 episodeButtonsRef$inlined;
    public final i4.t_2 episodeList$inlined;
    public final i4.t_2 episodeLoadingText$inlined;
    public final i4.t_2 loadingText2$inlined;

    public DpadFocusListener(i4.t_2 objectRef, i4.t_2 objectRef2, i4.t_2 objectRef3, i4.t_2 objectRef4) {
        this.episodeLoadingText$inlined = objectRef;
        this.loadingText2$inlined = objectRef2;
        this.episodeButtonsRef$inlined = objectRef3;
        this.episodeList$inlined = objectRef4;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up and other actions pass through unhandled.
        if (event.getAction() != 0) {
            return false;
        }

        // Down and right go to the button matching the season. Other keys return false.
        switch (keyCode) {
            case 20:
            case 22:
                View target = ButtonFocusUtil.findButtonByNumber(episodeButtonsRef$inlined, episodeList$inlined);
                if (target != null) target.requestFocus();
                break;
            case 21:
                // This already falls back to a list entry, so the season fallback below runs only
                // when that lookup yields no button.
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
