/*
 * Runs one of three deferred calls on a stored target with two int arguments, chosen by kind. Kind
 * 0 looks up completed downloads for a DlnaCastActivity and posts the result, or the caught
 * failure, back to the activity's UI thread as a UiUpdateTask. Kind 1 sets a
 * SurfaceTextureHelper's texture size, and any other kind reports a frame size with rotation 0 to
 * a SurfaceViewRenderer.
 */
package app.media;

import app.helpers.LiftHelpers;
import io.lift.app.cast.DlnaCastActivity;

import livekit.org.webrtc.SurfaceTextureHelper;
import livekit.org.webrtc.SurfaceViewRenderer;

public final class DeferredCall implements Runnable {
    public final int kind;
    public final Object target;
    public final int first;
    public final int second;

    /**
     * Arguments arrive as target, first, second, kind, which is not the field order. The casts in
     * run only succeed when kind matches the target's type.
     */
    public DeferredCall(Object target, int first, int second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        Object inputInfo = this.target;
        int framesAhead = this.first;
        int lease = this.second;
        switch (this.kind) {
            case 0:
                DlnaCastActivity castActivity = (DlnaCastActivity) inputInfo;
                int noSeasonFlag = DlnaCastActivity.NO_SEASON_FLAG;
                Object obj;
                try {
                    obj = sources.CastSources.findCompletedDownloads(castActivity, framesAhead);
                } catch (Throwable e) {
                    obj = kotlin.ResultKt.createFailure(e);
                }
                // second becomes UiUpdateTask's request id, so the UI side discards the answer
                // once the activity has moved on to a newer request.
                castActivity.runOnUiThread(new UiUpdateTask(castActivity, lease, obj, 1));
                return;
            case 1:
                ((SurfaceTextureHelper) inputInfo).setTextureSize(framesAhead, lease);
                return;
            default:
                ((SurfaceViewRenderer) inputInfo).onFrameResolutionChanged(framesAhead, lease, 0);
                return;
        }
    }
}
