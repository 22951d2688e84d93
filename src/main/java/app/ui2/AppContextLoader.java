/*
 * Coroutine body that reads storage information for the favorites screen. invoke creates a fresh
 * copy bound to the same screen and runs invokeSuspend on it. invokeSuspend returns
 * DownloadRuntime.getStorageInfo for the application context of screen.context.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import app.download.DownloadRuntime;
import app.lift.util.AppHelpers;

public final class AppContextLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FavoritesScreen screen;

    public AppContextLoader(FavoritesScreen screen, Continuation continuation) {
        super(2, continuation);
        this.screen = screen;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        // create makes a new instance on each call, so one run shares no continuation state with
        // another.
        return ((AppContextLoader) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AppContextLoader(this.screen, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppHelpers.throwIfFailure(obj);
        Context applicationContext = this.screen.context.getApplicationContext();
        return DownloadRuntime.getStorageInfo(applicationContext);
    }
}
