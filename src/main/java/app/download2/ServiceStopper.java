/*
 * Coroutine body that takes a SeasonDownloadService out of the downloading state and stops it. It
 * clears the static downloading flag and leaves the foreground, removing that notification. It
 * then posts a fresh notification from buildNotification under id 9325 and asks the service to
 * stop for its recorded start id.
 */
package app.download2;

import kotlin.coroutines.jvm.internal.SuspendLambda;





import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import app.lift.util.AppHelpers;

import android.app.NotificationManager;

import io.lift.app.downloads.SeasonDownloadService;

public final class ServiceStopper extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SeasonDownloadService service;

    public ServiceStopper(SeasonDownloadService seasonDownloadService, Continuation continuation) {
        super(2, continuation);
        this.service = seasonDownloadService;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        ServiceStopper stopper = (ServiceStopper) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so its result is dropped and Unit is returned.
        stopper.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ServiceStopper(this.service, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppHelpers.throwIfFailure(result);
        boolean wasDownloading = SeasonDownloadService.downloading;
        // The flag is static, so clearing it affects every reader, not just this service instance.
        SeasonDownloadService.downloading = false;
        // Flag 1 is Service.STOP_FOREGROUND_REMOVE, so the foreground notification is removed
        // rather than left behind.
        this.service.stopForeground(1);
        NotificationManager manager = (NotificationManager) this.service.getSystemService(NotificationManager.class);
        // Posted as an ordinary notification, so one stays visible after the foreground
        // notification is gone.
        manager.notify(9325, this.service.buildNotification());
        SeasonDownloadService seasonDownloadService = this.service;
        // stopSelf(startId) stops the service only if startId is still its latest start request; a
        // newer start keeps it running.
        seasonDownloadService.stopSelf(seasonDownloadService.startId);
        return Unit.INSTANCE;
    }
}
