package app.ui2;

import app.nordavio.ServerEntry;

/**
 * One action on a server entry, chosen by step. Every path passes the same selected ids and names
 * on.
 */
public final class SettingsAction implements h4.a_2 {
    public final int step;
    public final ProfileScreen owner;
    public final ServerEntry item;
    public final i4.t_2 selectedIds;
    public final i4.t_2 selectedNames;

    public SettingsAction(ProfileScreen owner, ServerEntry item, i4.t_2 selectedIds, i4.t_2 selectedNames,
                          int step) {
        this.step = step;
        this.owner = owner;
        this.item = item;
        this.selectedIds = selectedIds;
        this.selectedNames = selectedNames;
    }

    @Override
    public final Object b() {
        // Step 0 saves at once with task mode 0. Step 1 only asks for confirmation. Any other step
        // saves with task mode 1.
        switch (step) {
            case 0:
                {
                    ServerEntry item = this.item;
                    ProfileScreen it = this.owner;
                    SectionActionTask task = new SectionActionTask(it, item, 0);
                    i4.t_2 ids = this.selectedIds;
                    i4.t_2 names = this.selectedNames;
                    s4.B_2.v(it.lifecycleOwner, null, null, new SettingsSaveJob(task, it, ids, names, null), 3);
                    return R3.l.a;
                }
            case 1:
                {
                    ServerEntry item = this.item;
                    i4.t_2 ids = this.selectedIds;
                    i4.t_2 names = this.selectedNames;
                    ProfileScreen it = this.owner;
                    // The confirm action is a copy with step 2, so confirming runs the default
                    // branch.
                    SettingsAction confirmAction = new SettingsAction(it, item, ids, names, 2);
                    ProfileScreen.loadingBar(it, "Удалить NordaVio?", item.name, "Удалить", confirmAction);
                    return R3.l.a;
                }
            default:
                {
                    ServerEntry item = this.item;
                    ProfileScreen it = this.owner;
                    SectionActionTask task = new SectionActionTask(it, item, 1);
                    i4.t_2 ids = this.selectedIds;
                    i4.t_2 names = this.selectedNames;
                    s4.B_2.v(it.lifecycleOwner, null, null, new SettingsSaveJob(task, it, ids, names, null), 3);
                    return R3.l.a;
                }
        }
    }
}
