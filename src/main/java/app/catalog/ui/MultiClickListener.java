/*
 * Handles clicks for dialogs, lists, cards and the player, picking a behaviour by the kind number
 * and casting four untyped slots to the types that kind needs. Several branches change state
 * shared with the creating code: Ref holders, selection sets, a job map, and the controller's set
 * of loading ids. The same objects must therefore be passed to every listener that should see a
 * change. Coroutine work is launched in an activity's lifecycle scope or in the card controller's
 * own scope.
 */
package app.catalog.ui;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.settings.ConnectionCheckCoroutine;
import app.cards.CardHolder;
import app.cards.CardLoadCoroutine;
import app.cards.FavoriteCardController;
import app.catalog.CatalogItem;
import app.collect.FixedList;
import app.collect.ListFactory;
import kotlinx.coroutines.BuildersKt;
import app.concurrency.JobHandle;
import app.host.HostActivity;
import app.lift.util.AppHelpers;
import app.media.PlayerHandle;
import app.media.TrackGroupData;
import app.media.TrackOverrideRequest;
import app.media.TrackParametersBuilder;
import app.nativeui.tv.TvDialog;
import app.options.FilterOption;
import app.player.holder.PlayerHolder;
import app.player.holder.TrackChoice;
import app.recent.RecentItem;
import app.recent.tasks.RecentRemoveJob;
import app.settings.ConnectionTarget;
import app.ui.SelectionLabels;
import app.utils.CollectionGuards;
import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class MultiClickListener implements View.OnClickListener {
    /**
     * Fixed at construction: 0 to 9 have their own cases, and any other value selects the
     * track-choice branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Slots are filled in argument order with the kind last; the four-argument constructor below
     * fills them in a different order for kind 4.
     */
    public MultiClickListener(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // These are scratch values shared across branches: s is the empty check text in kind 8, i
        // is the position counter in kind 7, and integer is the validated index in kind 2.
        String s = "";
        int i = 0;
        Integer integer = null;
        Object third = this.third;
        Object fourth = this.fourth;
        Object second = this.second;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                ((DialogViews) first).dialog.dismiss();
                // Kind 0 closes the dialog first, then runs exactly one of the two actions: third
                // when the flag is true, fourth otherwise.
                if (((Ref.BooleanRef) second).element) {
                    ((ChoiceAction) third).invoke();
                } else {
                    ((ChoiceAction) fourth).invoke();
                }
                return;
            case 1: {
                int clinit = NativeTvRecentActivity.$r8$clinit;
                RecentItem recentItem = (RecentItem) second;
                View rowView = (View) third;
                ImageButton button = (ImageButton) fourth;
                NativeTvRecentActivity activity = (NativeTvRecentActivity) first;
                activity.getClass();
                // Kind 1 uses the enabled state as a guard: the first tap disables the button, and
                // later taps are ignored.
                if (button.isEnabled()) {
                    button.setEnabled(false);
                    ViewGroup group = activity.list;
                    if (group == null) {
                        // If list was never initialized, reaching this line throws.
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    int indexOfChild = group.indexOfChild(rowView);
                    // A row that is no longer in the list gives -1, which is clamped to 0 before
                    // it goes to the remove job.
                    int index = indexOfChild < 0 ? 0 : indexOfChild;
                    LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                    String id = recentItem.id;
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RecentRemoveJob(button, activity, index, id, null));
                }
                return;
            }
            case 2: {
                int selected = ((Ref.IntRef) first).element;
                Integer boxed = selected;
                // Kind 2 accepts only an index inside the option list. With three options, 0 to 2
                // close the dialog and call back, while -1 or 3 leave the dialog open.
                if (selected >= 0 && selected < ((List) fourth).size()) {
                    integer = boxed;
                }
                if (integer != null) {
                    ((TvDialog) second).dismiss();
                    ((Function1) third).invoke(integer);
                }
                return;
            }
            case 3: {
                ConnectionTarget target = (ConnectionTarget) second;
                // Kind 3 keeps one job per target id in the shared map, and a finished job is
                // replaced by the new one.
                String id = target.id;
                LinkedHashMap map = (LinkedHashMap) first;
                JobHandle job = (JobHandle) map.get(id);
                // Start a new check only when none is running for this entry
                if (job == null || !job.isActive()) {
                    HostActivity hostActivity = (HostActivity) third;
                    LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(hostActivity);
                    TextView statusView = (TextView) fourth;
                    map.put(id, BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectionCheckCoroutine(statusView, target, hostActivity, null)));
                }
                return;
            }
            case 4: {
                Ref.BooleanRef handled = (Ref.BooleanRef) second;
                // Kind 4 runs at most once per shared flag. The first click sets the flag,
                // disables the button, closes the dialog and runs the action; later clicks,
                // including those from other listeners sharing the flag, do nothing.
                if (!handled.element) {
                    handled.element = true;
                    ((Button) first).setEnabled(false);
                    ((Dialog) third).dismiss();
                    ((Function0) fourth).invoke();
                }
                return;
            }
            case 5: {
                FilterOption option = (FilterOption) second;
                LinkedHashSet set = (LinkedHashSet) first;
                String id = option.id;
                // Kind 5 toggles the option's id in the shared selection, then redraws the row
                // from the updated set.
                if (set.contains(id)) {
                    set.remove(id);
                } else {
                    set.add(id);
                }
                AppHelpers.updateOptionRow(set, option, (TextView) third, (LinearLayout) fourth);
                return;
            }
            case 6: {
                ((Dialog) first).dismiss();
                Pair pair = (Pair) third;
                Object pairSecond = pair.getSecond();
                // Kind 6 reports the pair only when its second value differs from the current one,
                // so picking the value already in use just closes the dialog.
                if (!Intrinsics.areEqual((String) second, pairSecond)) {
                    ((Function1) fourth).invoke(pair);
                }
                return;
            }
            case 7: {
                Ref.ObjectRef selectedRef = (Ref.ObjectRef) first;
                // Kind 7 records the clicked value, then redraws every mark. The view at position
                // i gets a check mark only if entry i of fourth has that value as its first, so
                // third and fourth must list the same rows in the same order.
                selectedRef.element = second;
                ArrayList list = (ArrayList) third;
                int size = list.size();
                int index = 0;
                while (index < size) {
                    Object o = list.get(index);
                    index++;
                    int next = i + 1;
                    // Throws if the counter has wrapped to a negative value.
                    if (i < 0) {
                        CollectionGuards.throwIndexOverflow();
                        throw null;
                    }
                    ((TextView) o).setText(Intrinsics.areEqual(((Pair) ((List) fourth).get(i)).getFirst(), selectedRef.element) ? "\u2713" : "");
                    i = next;
                }
                return;
            }
            case 8: {
                Set set = (Set) first;
                String key = (String) second;
                // Kind 8 toggles the key, sets the row and its check view from the resulting
                // membership, and re-renders the summary from the whole set.
                if (set.contains(key)) {
                    set.remove(key);
                } else {
                    set.add(key);
                }
                View rowView = (View) third;
                boolean contains = set.contains(key);
                rowView.setSelected(contains);
                TextView checkView = (TextView) rowView.findViewById(2131362208);
                checkView.setSelected(contains);
                checkView.setText(contains ? "\u2713" : s);
                SelectionLabels.renderSummary((TextView) fourth, set);
                return;
            }
            case 9: {
                CardHolder holder = (CardHolder) second;
                Function1 filter = (Function1) first;
                CatalogItem item = holder.item;
                // Kind 9: a filter that returns true skips loading, and with no filter, loading is
                // always attempted.
                if (filter == null || !(Boolean) filter.invoke(item)) {
                    FavoriteCardController controller = (FavoriteCardController) third;
                    controller.getClass();
                    String id = item.id;
                    // Null or empty ids are skipped, and add returns false for an id that is
                    // already loading, so repeated taps start only one load per id.
                    if (!(id == null || id.length() == 0) && controller.loadingIds.add(id)) {
                        Function2 callback = (Function2) fourth;
                        CardLoadCoroutine loadJob = new CardLoadCoroutine(controller, id, callback, holder, null);
                        BuildersKt.launch(controller.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, loadJob);
                    }
                }
                return;
            }
            default: {
                PlayerHolder holder = (PlayerHolder) first;
                holder.getClass();
                PlayerHandle player = (PlayerHandle) second;
                // In the default branch, the override is applied only when the player reports this
                // command as available; otherwise nothing happens, and the popup stays open.
                if (player.isCommandAvailable(29)) {
                    TrackParametersBuilder builder = player.getTrackParameters().buildUpon();
                    TrackChoice choice = (TrackChoice) fourth;
                    FixedList indices = ListFactory.of(choice.trackIndex);
                    TrackGroupData group = (TrackGroupData) third;
                    // The override selects only the chosen track index within its group and clears
                    // any disable on that track type.
                    player.setTrackParameters(builder.setOverride(new TrackOverrideRequest(group, indices)).setTrackTypeDisabled(choice.groupInfo.group.type, false).build());
                    String label = choice.label;
                    // Only mode 0 records the chosen label, in slot 1 of the settings values.
                    switch (holder.mode) {
                        case 0:
                            holder.controller.settings.values[1] = label;
                            break;
                        default:
                            break;
                    }
                    holder.host.popup.dismiss();
                }
                return;
            }
        }
    }

    /**
     * Builds a kind 4 listener. The button goes to first and the flag to second, the reverse of
     * the argument order.
     */
    public MultiClickListener(Ref.BooleanRef booleanRef, Button button, Dialog dialog, Function0 function0) {
        this.kind = 4;
        this.second = booleanRef;
        this.first = button;
        this.third = dialog;
        this.fourth = function0;
    }
}
