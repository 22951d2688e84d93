/*
 * Turns PipAction descriptions into Android picture-in-picture parameters, then either enters PiP
 * with them or replaces the parameters of the activity's PiP window. Both entry points build fresh
 * 16:9 PictureInPictureParams. In them each PipAction becomes a RemoteAction that broadcasts the
 * action string to this app's package.
 */
package io.lift.app.player.mobile;

import app.cast.ui.PipAction;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.util.Rational;

import androidx.annotation.RequiresApi;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RequiresApi(26)
public final class MobilePictureInPictureApi26 {
    public static final MobilePictureInPictureApi26 INSTANCE = new MobilePictureInPictureApi26();

    private MobilePictureInPictureApi26() {
    }

    private final PictureInPictureParams buildParams(final Activity activity, final List<PipAction> list) {
        final PictureInPictureParams.Builder aspectRatio = new PictureInPictureParams.Builder().setAspectRatio(new Rational(16, 9));
        // Sized to the input list; one RemoteAction is added per PipAction in the same order, so
        // the button order follows the list.
        final ArrayList<RemoteAction> list2 = new ArrayList<RemoteAction>(CollectionsKt.collectionSizeOrDefault(list, 10));
        final Iterator<PipAction> iterator = list.iterator();
        while (iterator.hasNext()) {
            list2.add(INSTANCE.toRemoteAction(iterator.next(), activity));
        }
        final PictureInPictureParams build = aspectRatio.setActions(list2).build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        return build;
    }

    private final RemoteAction toRemoteAction(final PipAction pipAction, final Activity activity) {
        final Intent intent = new Intent(pipAction.action);
        // Limiting the intent to the app's own package keeps the broadcast from reaching other
        // apps' receivers.
        intent.setPackage(activity.getPackageName());
        // 201326592 is FLAG_UPDATE_CURRENT combined with FLAG_IMMUTABLE. An existing PendingIntent
        // with the same request code is reused and updated, and the immutability flag meets the
        // requirement of API 31 and later.
        final PendingIntent broadcast = PendingIntent.getBroadcast(activity, pipAction.requestCode, intent, 201326592);
        final Icon withResource = Icon.createWithResource(activity, pipAction.iconRes);
        final String title = pipAction.title;
        // The title also serves as the content description.
        final RemoteAction remoteAction = new RemoteAction(withResource, title, title, broadcast);
        remoteAction.setEnabled(pipAction.enabled);
        return remoteAction;
    }

    public final boolean enter(final Activity activity, final List<PipAction> actions) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(actions, "actions");
        // Returns the result of enterPictureInPictureMode, which is false when the system declines
        // to enter PiP.
        return activity.enterPictureInPictureMode(this.buildParams(activity, actions));
    }

    public final void updateActions(final Activity activity, final List<PipAction> actions) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(actions, "actions");
        // Replaces the params of the current or next PiP window, for example to refresh button
        // titles and enabled states.
        activity.setPictureInPictureParams(this.buildParams(activity, actions));
    }
}
