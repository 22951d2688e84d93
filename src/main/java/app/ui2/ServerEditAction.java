package app.ui2;

import app.nordavio.ServerEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/** "Change server" of a server row in the profile screen: opens the server editor for the entry. */
public final class ServerEditAction implements Function0 {
    private final ProfileScreen screen;
    private final ServerEntry entry;
    private final Ref.ObjectRef holder;

    public ServerEditAction(ProfileScreen screen, ServerEntry entry, Ref.ObjectRef holder) {
        this.screen = screen;
        this.entry = entry;
        this.holder = holder;
    }

    @Override
    public Object invoke() {
        DelegateSupplier supplier = new DelegateSupplier(holder, 7);
        screen.connectServer(entry, supplier);
        return Unit.INSTANCE;
    }
}
