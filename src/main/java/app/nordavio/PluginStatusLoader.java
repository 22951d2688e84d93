/*
 * Suspending task that, despite its name, returns whatever ServerStore.loadServers gives for the
 * activity's server store. invoke builds a fresh instance through create and runs it right away. A
 * failed result passed in is rethrown by throwOnFailure before any loading starts.
 */
package app.nordavio;

import kotlin.ResultKt;

import io.lift.app.torrent.TorrentSearchActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PluginStatusLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TorrentSearchActivity activity;

    public PluginStatusLoader(TorrentSearchActivity torrentSearchActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = torrentSearchActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        TorrentSearchActivity activity = this.activity;
        int i = TorrentSearchActivity.requestCode;
        // The store comes from getValue on the activity's serverStore at the moment this runs,
        // then is cast to ServerStore; a holder of another type throws ClassCastException.
        return ((ServerStore) activity.serverStore.getValue()).loadServers();
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((PluginStatusLoader) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is not kept; only the activity carries over to the new instance.
        return new PluginStatusLoader(activity, continuation);
    }
}
