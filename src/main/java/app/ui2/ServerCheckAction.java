package app.ui2;

import android.app.Dialog;

import app.nordavio.ServerEntry;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** "Check connection" of a server row in the profile screen: launches the connect job in the screen's scope. */
public final class ServerCheckAction implements Function0 {
    private final ProfileScreen screen;
    private final Dialog dialog;
    private final ServerEntry entry;

    public ServerCheckAction(ProfileScreen screen, Dialog dialog, ServerEntry entry) {
        this.screen = screen;
        this.dialog = dialog;
        this.entry = entry;
    }

    @Override
    public Object invoke() {
        BuildersKt.launch(screen.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new CheckServerJob(dialog, screen, entry).invoke((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) cont));
        return Unit.INSTANCE;
    }
}
