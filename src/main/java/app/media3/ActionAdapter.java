/*
 * One adapter serves many callback interfaces. kind selects a behaviour and target holds the
 * object that behaviour casts and acts on, so a target of the wrong type throws ClassCastException
 * when called. Methods of interfaces with a single behaviour ignore kind. The bitmap path trims or
 * shrinks images. Other paths forward playback parameters, permission results, scheduling,
 * controller commands and requests, data-source creation and audio-sink events.
 */
package app.media3;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import app.action.ActionCallback;
import app.action.ActionRunner;
import app.action.ListenerEvent;
import app.coroutines.CoroutineUtils;
import app.dispatch.SqlCache;
import androidx.media3.datasource.DataSource;
import app.datasource.DataSourceFactory;
import app.events.BooleanCallback;
import app.media.channel.ChannelMapping;
import app.media.codec.BitmapScaler;
import app.media.events.AudioSinkListener;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import app.media.model.DecoderFormat;
import app.media.model.PlaybackParams;
import app.media.model.PlaybackResult;
import app.media.model.MediaRequest;
import app.media.track.TrackGroupList;
import app.media.util.ActionScheduler;
import app.media.util.ScheduleRequest;
import app.media2.ListenerAdapter;
import app.playback.ParamsSetter;
import app.catalog3.SearchFragment;
import app.session.ConnectionCallback;
import app.session.ControllerCallback;
import androidx.media3.session.MediaSession.ControllerInfo;
import app.session.ControllerListeners;
import app.session.MediaControllerImpl;
import app.session.MediaSessionState;
import app.session.RequestHandler;
import androidx.media3.session.SessionCommand;
import app.session.SessionListener;
import androidx.media3.session.SessionResult;
import app.sync.SyncMarker;

public final class ActionAdapter implements ListenerEvent, ParamsSetter, BooleanCallback, DataSourceFactory, ConnectionCallback, ActionRunner, RequestHandler, SessionListener, SyncMarker {
    public final int kind;
    public final Object target;

    public ActionAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object apply(Object bitmap) {
        switch (this.kind) {
            case 16: {
                BitmapScaler scaler = (BitmapScaler) this.target;
                Bitmap source = (Bitmap) bitmap;
                int height = source.getHeight();
                int width = source.getWidth();
                int maxDimension = Math.max(height, width);
                ChannelMapping mapping = (ChannelMapping) scaler.mapping;
                // Only when the mapping flags the larger side are the two sides tested on their
                // own, each flagged side losing one pixel; with height 1080 and width 1921 and
                // only 1921 flagged, the result is 1920 wide and 1080 high.
                if (mapping.needsAdjust(maxDimension)) {
                    int newHeight = mapping.needsAdjust(height) ? height - 1 : height;
                    source = Bitmap.createScaledBitmap(source, mapping.needsAdjust(width) ? width - 1 : width, newHeight, true);
                    // On API 31 and above the rescaled bitmap becomes a shared, immutable one; an
                    // unflagged bitmap is returned as it came in.
                    if (Build.VERSION.SDK_INT >= 31) {
                        source = source.asShared();
                    }
                }
                return source;
            }
            default: {
                SqlCache cache = (SqlCache) this.target;
                Bitmap source = (Bitmap) bitmap;
                int maxSize = cache.size;
                // downscale so that neither side exceeds the limit
                if (source.getWidth() > maxSize || source.getHeight() > maxSize) {
                    int sourceWidth = source.getWidth();
                    int sourceHeight = source.getHeight();
                    float limit = maxSize;
                    float widthValue = sourceWidth;
                    float heightValue = sourceHeight;
                    // The smaller ratio makes both sides fit while keeping the aspect ratio; a
                    // limit of 512 on 2048x1024 gives scale 0.25 and 512x256, with the int casts
                    // truncating.
                    float scale = Math.min(limit / widthValue, limit / heightValue);
                    source = Bitmap.createScaledBitmap(source, (int) (widthValue * scale), (int) (heightValue * scale), true);
                }
                // Unlike kind 16, this path applies asShared on API 31 and above whether or not
                // scaling happened.
                return Build.VERSION.SDK_INT >= 31 ? source.asShared() : source;
            }
        }
    }

    @Override
    public void run(Object session) {
        ((MediaSessionState) session).setPlaybackParameters((PlaybackParams) this.target);
    }

    @Override
    public void onBooleanResult(Object value) {
        // Unboxing means a null value throws NullPointerException.
        boolean result = (Boolean) value;
        SearchFragment fragment = (SearchFragment) this.target;
        // The request flag is cleared before the view check, so it is reset even when the fragment
        // has no view or search host and nothing else runs.
        fragment.permissionRequested = false;
        if (fragment.hasView() && fragment.searchHost != null) {
            if (result) {
                fragment.startListening();
                return;
            }
            // A denied result shows an error by its string resource id; a granted one starts
            // listening and returns before this line.
            fragment.showError(2131820973);
        }
    }

    @Override
    public void scheduleAction(long delayUs, ActionCallback session) {
        // Kind 6 schedules the ScheduleRequest's target once; any other kind schedules it
        // repeatedly, both with the same delayUs.
        switch (this.kind) {
            case 6:
                ActionScheduler.scheduleOnce(delayUs, session, ((ScheduleRequest) this.target).target);
                return;
            default:
                ActionScheduler.scheduleRepeating(delayUs, session, ((ScheduleRequest) this.target).target);
                return;
        }
    }

    @Override
    public void sendCommand(ControllerCallback callback, int sequenceNumber) throws RemoteException {
        // Kind 10 sends the SessionCommand; any other kind sends target as a PlaybackResult; both
        // pass the caller's sequence number.
        switch (this.kind) {
            case 10: {
                SessionCommand command = (SessionCommand) this.target;
                Bundle bundle = Bundle.EMPTY;
                callback.sendCommand(sequenceNumber, command);
                return;
            }
            default:
                callback.sendResult(sequenceNumber, (PlaybackResult) this.target);
                return;
        }
    }

    @Override
    public void onConnected(MediaSessionState session, ControllerInfo controllerInfo) {
        ((ActionRunner) this.target).run(session);
    }

    @Override
    public Object handleRequest(MediaControllerImpl controller, ControllerInfo controllerInfo, int requestId) {
        // Kind 13 acts only on a controller that is not connected: it releases it, hands its
        // session state to the target listener, then notifies the controller with
        // SessionResult(0), and returns SUSPENDED either way.
        switch (this.kind) {
            case 13:
                CoroutineUtils coroutineUtils = CoroutineUtils.SUSPENDED;
                if (!controller.isConnected()) {
                    controller.release();
                    MediaSessionState session = controller.mediaSessionState;
                    ((SessionListener) this.target).onConnected(session, controllerInfo);
                    ControllerListeners.notifyController(controller, controllerInfo, requestId, new SessionResult(0));
                }
                return CoroutineUtils.SUSPENDED;
            default:
                // Other kinds turn the MediaRequest into a track group list and dispatch it with
                // the fixed arguments -1 and -9223372036854775807.
                return controller.dispatchRequest(controllerInfo, TrackGroupList.fromRequest((MediaRequest) this.target), -1, -9223372036854775807L);
        }
    }

    @Override
    public DataSource createDataSource() {
        // target must be a ListenerAdapter whose own target is a DataSourceFactory, and that inner
        // factory creates the source.
        return ((DataSourceFactory) ((ListenerAdapter) this.target).target).createDataSource();
    }

    @Override
    public void invoke(Object eventListener) {
        // Kinds 1, 2 and 3 call start, stop and format change on the sink listener; any other
        // kind, including 4, does nothing.
        switch (this.kind) {
            case 1:
                ((AudioSinkListener) eventListener).onStart((EventTime) this.target);
                return;
            case 2:
                ((AudioSinkListener) eventListener).onStop((PlaybackEventInfo) this.target);
                return;
            case 3:
                ((AudioSinkListener) eventListener).onFormatChanged((DecoderFormat) this.target);
                return;
            default:
                return;
        }
    }

    /**
     * Sets kind 1 with the event time as target; value is not kept.
     */
    public ActionAdapter(EventTime eventTime, long value) {
        this.kind = 1;
        this.target = eventTime;
    }

    /**
     * The event time is not kept; enabled becomes the target under the given kind.
     */
    public ActionAdapter(EventTime eventTime, Object enabled, int kind) {
        this.kind = kind;
        this.target = enabled;
    }

    /**
     * Sets kind 4, which invoke ignores; neither eventTime nor durationNs is kept.
     */
    public ActionAdapter(EventTime eventTime, Object target, long durationNs) {
        this.kind = 4;
        this.target = target;
    }

    /**
     * Sets kind 10 with the command as target, matching the sendCommand branch.
     */
    public ActionAdapter(SessionCommand position) {
        this.kind = 10;
        Bundle bundle = Bundle.EMPTY;
        this.target = position;
    }
}
