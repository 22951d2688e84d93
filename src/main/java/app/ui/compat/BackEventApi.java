/*
 * Wraps the platform BackEvent constructor and its four getters behind one shared instance, so
 * callers can build a back-gesture event from touch position, progress and swipe edge and read
 * those values back. Each getter rejects a null event through NullChecks before it delegates.
 */
package app.ui.compat;

import android.window.BackEvent;

import lang.NullChecks;

public final class BackEventApi {
    public static final BackEventApi INSTANCE;

    static {
        INSTANCE = new BackEventApi();
    }
    
    /**
     * Arguments go to the platform constructor unchanged and in the same order; progress is not
     * range-checked here.
     */
    public final BackEvent createBackEvent(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public final float getProgress(BackEvent backEvent) {
        NullChecks.checkNotNullParam(backEvent, "backEvent");
        return backEvent.getProgress();
    }
    
    public final int getSwipeEdge(BackEvent backEvent) {
        NullChecks.checkNotNullParam(backEvent, "backEvent");
        return backEvent.getSwipeEdge();
    }
    
    public final float getTouchX(BackEvent backEvent) {
        NullChecks.checkNotNullParam(backEvent, "backEvent");
        return backEvent.getTouchX();
    }
    
    public final float getTouchY(BackEvent backEvent) {
        NullChecks.checkNotNullParam(backEvent, "backEvent");
        return backEvent.getTouchY();
    }
}
