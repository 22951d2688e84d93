/*
 * A Function0 whose step picks one of three actions on a ServerEntry for a ProfileScreen. Step 0
 * launches a SettingsSaveJob around a SectionActionTask with mode 0. Step 1 only opens a
 * confirmation dialog, passing a new SettingsAction with step 2. Step 2, and any other value,
 * launches a SettingsSaveJob around a SectionActionTask with mode 1. The two Ref holders are
 * passed through by reference, so each job works on the same selection holders as the screen.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.nordavio.ServerEntry;

public final class SettingsAction implements Function0 {
    /**
     * Selects the branch in invoke: 0, 1, or anything else.
     */
    public final int step;
    public final ProfileScreen owner;
    public final ServerEntry item;
    /**
     * Shared holders, not copies; the save job receives these same Ref objects.
     */
    public final Ref.ObjectRef selectedIds;
    public final Ref.ObjectRef selectedNames;

    public SettingsAction(ProfileScreen owner, ServerEntry item, Ref.ObjectRef selectedIds, Ref.ObjectRef selectedNames,
                          int step) {
        this.step = step;
        this.owner = owner;
        this.item = item;
        this.selectedIds = selectedIds;
        this.selectedNames = selectedNames;
    }

    @Override
    public final Object invoke() {
        switch (step) {
            case 0:
                {
                    ServerEntry item = this.item;
                    ProfileScreen it = this.owner;
                    SectionActionTask task = new SectionActionTask(it, item, 0);
                    Ref.ObjectRef ids = this.selectedIds;
                    Ref.ObjectRef names = this.selectedNames;
                    // Launched in the owner's lifecycleOwner scope, so the job belongs to that
                    // screen rather than to this action.
                    BuildersKt.launch(it.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new SettingsSaveJob(task, it, ids, names).run((kotlin.coroutines.Continuation) cont));
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    ServerEntry item = this.item;
                    Ref.ObjectRef ids = this.selectedIds;
                    Ref.ObjectRef names = this.selectedNames;
                    ProfileScreen it = this.owner;
                    // Built with the same item and holders, so the confirmed step works on the
                    // same data as this one.
                    SettingsAction confirmAction = new SettingsAction(it, item, ids, names, 2);
                    // The item's name is shown in the dialog; in this class, step 2 is reached
                    // only through this path.
                    ProfileScreen.showConfirmDialog(it, "Удалить NordaVio?", item.name, "Удалить", confirmAction);
                    return Unit.INSTANCE;
                }
            // Handles every step other than 0 and 1, including the 2 set by the confirmation path.
            default:
                {
                    ServerEntry item = this.item;
                    ProfileScreen it = this.owner;
                    SectionActionTask task = new SectionActionTask(it, item, 1);
                    Ref.ObjectRef ids = this.selectedIds;
                    Ref.ObjectRef names = this.selectedNames;
                    BuildersKt.launch(it.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new SettingsSaveJob(task, it, ids, names).run((kotlin.coroutines.Continuation) cont));
                    return Unit.INSTANCE;
                }
        }
    }
}
