/*
 * One class used in several roles chosen by type, with callbacks, checkedIds and listener holding
 * different objects in each role. The no-arg constructor (type 1) tracks chip selection: callbacks
 * maps ids to chips and checkedIds is a set of checked ids. In that role checkChip, uncheckChip,
 * getCheckedId and collectCheckedIds keep the set and the chips' checked flags in step. The Looper
 * constructor stores a MultiRoleHolder and two handlers, one for the given looper and one for the
 * main looper; animateShow and animateHide post tasks to them, and setAnimatedVisible chooses
 * between the two by type. Each method casts the fields to its own role's types, so calling it on
 * an instance built for another role throws ClassCastException.
 */
package sqlite;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.exoplayer.video.I;

import H2.j_2;

import com.google.android.material.chip.ChipGroup;

import app.dispatch.SqlCache;

import i0.H_2;
import i0.J_2;
import i0.N_2;
import i0.O_2;

import i4.Intrinsics;

import M2.g;

import app.playback3.MultiRoleHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SelectionState {
    public final int type;
    public final Object callbacks;
    public final Object checkedIds;
    public Object listener;
    public boolean pendingCheck;
    public boolean singleSelection;

    /**
     * Returns false, changing nothing, when the chip's id is already checked. In single-selection
     * mode the previously checked chip is unchecked first, so at most one id stays in the set.
     */
    public boolean checkChip(g chip) {
        int id = chip.getId();
        HashSet hashSet = (HashSet) this.checkedIds;
        if (hashSet.contains(Integer.valueOf(id))) {
            return false;
        }

        g chipById = (g) ((HashMap) this.callbacks).get(Integer.valueOf(getCheckedId()));
        if (chipById != null) {
            uncheckChip(chipById, false);
        }

        boolean added = hashSet.add(Integer.valueOf(id));
        // The chip is set checked only when it is not already, so a chip that reported its own
        // check is not set again.
        if (!chip.isChecked()) {
            chip.setChecked(true);
        }
        // Returns the result of adding to the set, which is true here because the id was just
        // found absent.
        return added;
    }

    /**
     * Works on a copy of the set and walks the container's children in order. The result lists
     * checked chip ids in layout order and skips ids with no matching chip child.
     */
    public ArrayList collectCheckedIds(ViewGroup container) {
        HashSet set = new HashSet((HashSet) this.checkedIds);
        ArrayList list = new ArrayList();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof g) {
                int childId = child.getId();
                if (set.contains(Integer.valueOf(childId))) {
                    list.add(Integer.valueOf(child.getId()));
                }
            }
        }
        return list;
    }

    /**
     * Returns -1 for no selection, and always in multi-selection mode. In single mode the set
     * holds at most one id, so the first element is the selection.
     */
    public int getCheckedId() {
        if (!this.singleSelection) {
            return -1;
        }
        HashSet ids = (HashSet) this.checkedIds;
        if (!ids.isEmpty()) {
            return (Integer) ids.iterator().next();
        }
        return -1;
    }

    /**
     * Does nothing when no listener is set, or when the listener's group has no inner listener.
     */
    public void notifyChipGroupChanged() {
        H2.g delegate = (H2.g) this.listener;
        if (delegate != null) {
            new HashSet((HashSet) this.checkedIds);
            ChipGroup group = delegate.a;
            j_2 delegateInner = group.o;
            if (delegateInner != null) {
                group.p.collectCheckedIds(group);
                ChipGroup group2 = ((H2.g) delegateInner).a;
                if (group2.p.singleSelection) {
                    group2.getCheckedChipId();
                    throw null;
                }
            }
        }
    }

    /**
     * When enabled and visible are both true, an N_2 task with variant 0 goes straight to the work
     * handler. Otherwise an AtomicBoolean starting at true is shared by a task posted on the
     * listener's handler after 1000 ms and an O_2 task posted to the work handler.
     */
    public void animateShow(boolean enabled, boolean visible) {
        boolean enabledAndVisible;
        if (enabled && visible) {
            enabledAndVisible = true;
        } else {
            enabledAndVisible = false;
        }
        J_2 workHandler = (J_2) this.checkedIds;
        if (!enabledAndVisible) {
            AtomicBoolean atomicBoolean = new AtomicBoolean(true);
            I taskDispatcher = new I(this, 15, atomicBoolean);
            ((J_2) this.listener).a.postDelayed(taskDispatcher, 1000L);
            workHandler.e(new O_2(this, atomicBoolean, enabled, visible, 0));
            return;
        }

        workHandler.e(new N_2(this, enabled, visible, 0));
    }

    /**
     * Mirrors animateShow but uses task code 17 and variant 1 in place of 15 and 0.
     */
    public void animateHide(boolean enabled, boolean visible) {
        boolean enabledAndVisible;
        if (enabled && visible) {
            enabledAndVisible = true;
        } else {
            enabledAndVisible = false;
        }
        J_2 workHandler = (J_2) this.checkedIds;
        if (!enabledAndVisible) {
            AtomicBoolean atomicBoolean = new AtomicBoolean(true);
            I taskDispatcher = new I(this, 17, atomicBoolean);
            ((J_2) this.listener).a.postDelayed(taskDispatcher, 1000L);
            workHandler.e(new O_2(this, atomicBoolean, enabled, visible, 1));
            return;
        }

        workHandler.e(new N_2(this, enabled, visible, 1));
    }

    /**
     * Acts only when the target differs from pendingCheck, and animates only when singleSelection
     * is true. Type 2 calls animateShow and every other type calls animateHide. Instances from the
     * Looper constructor start with singleSelection false.
     */
    public void setAnimatedVisible(boolean targetValue) {
        switch (this.type) {
            case 2:
                if (this.pendingCheck != targetValue) {
                    this.pendingCheck = targetValue;
                    if (this.singleSelection) {
                        animateShow(true, targetValue);
                    }
                    break;
                }
                break;
            default:
                if (this.pendingCheck != targetValue) {
                    this.pendingCheck = targetValue;
                    if (this.singleSelection) {
                        animateHide(true, targetValue);
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Returns false for an id that is not in the set. With required set, the last remaining
     * checked chip cannot be removed: for the set {7}, chip 7 is re-checked and false returned.
     * Otherwise the id is removed and the chip unchecked if it is still checked.
     */
    public boolean uncheckChip(g chip, boolean required) {
        int id = chip.getId();
        HashSet hashSet = (HashSet) this.checkedIds;
        if (hashSet.contains(Integer.valueOf(id))) {
            if (required && hashSet.size() == 1 && hashSet.contains(Integer.valueOf(id))) {
                chip.setChecked(true);
                return false;
            }
            boolean removed = hashSet.remove(Integer.valueOf(id));
            if (!chip.isChecked()) {
                return removed;
            }
            chip.setChecked(false);
            return removed;
        }
        return false;
    }

    /**
     * The type 0 role stores the context in callbacks, the name in checkedIds and the callback in
     * listener. Context and callback are checked for non-null.
     */
    public SelectionState(Context context, String name, SqlCache callback, boolean singleSelection, boolean pendingCheck) {
        this.type = 0;
        Intrinsics.e(context, "context");
        Intrinsics.e(callback, "callback");
        this.callbacks = context;
        this.checkedIds = name;
        this.listener = callback;
        this.singleSelection = singleSelection;
        this.pendingCheck = pendingCheck;
    }

    /**
     * Type 3 builds its MultiRoleHolder with 13 and any other type with 12. checkedIds gets a
     * handler on the given looper, and listener gets one on the main looper.
     */
    public SelectionState(Context context, Looper looper, H_2 handlerFactory, int type) {
        this.type = type;
        switch (type) {
            case 3:
                this.callbacks = new MultiRoleHolder(context.getApplicationContext(), 13, false);
                this.checkedIds = handlerFactory.a(looper, null);
                this.listener = handlerFactory.a(Looper.getMainLooper(), null);
                return;
            default:
                this.callbacks = new MultiRoleHolder(context.getApplicationContext(), 12, false);
                this.checkedIds = handlerFactory.a(looper, null);
                this.listener = handlerFactory.a(Looper.getMainLooper(), null);
                return;
        }
    }

    /**
     * Chip-selection role. listener stays null, so notifyChipGroupChanged does nothing until one
     * is assigned.
     */
    public SelectionState() {
        this.type = 1;
        this.callbacks = new HashMap();
        this.checkedIds = new HashSet();
    }
}
