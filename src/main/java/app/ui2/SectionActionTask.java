/*
 * Deferred action on a ProfileScreen server entry, applied by the entry's id. Mode 0 makes the
 * entry the active server, and any other mode removes it.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.nordavio.ServerEntry;

public final class SectionActionTask implements Function0 {
    public final ServerEntry item;
    public final int mode;
    public final ProfileScreen owner;

    public SectionActionTask(ProfileScreen profileScreen, ServerEntry serverEntry, int i) {
        this.mode = i;
        this.owner = profileScreen;
        this.item = serverEntry;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.owner.servers.setActiveServer(this.item.id);
                return Unit.INSTANCE;
            // Any mode other than 0 removes the server, not only mode 1.
            default:
                this.owner.servers.removeServer(this.item.id);
                return Unit.INSTANCE;
        }
    }
}
