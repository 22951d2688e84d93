/*
 * Moves focus between views for TV key navigation, in one of two forms chosen by the constructor.
 * The grid form keeps a flat list of views, used by getVisibleFocusables. The group form keeps
 * non-empty NativeTvFocusGroup entries indexed by name, used by moveFocus, which picks a target
 * view and focuses it through requestFocusAndNotify. Each method casts the Object-typed fields, so
 * calling a method meant for the other form throws ClassCastException; shouldHandleKey works with
 * either form.
 */
package app.nativeui.tv;

import app.catalog.ui.DismissAction;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.catalog3.SearchViewSupplier;

import app.host.HostActivity;

import app.ui.mapper.ViewMapper;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class TvFocusNavigator {
    public final Object owner;
    public final Object grid;
    public final List views;
    /** The grid form's flat list of focusable views, as the search page names it (same list as views). */
    public final List focusables;
    /**
     * Holds a SearchViewSupplier in the grid form and a name-to-group LinkedHashMap in the group
     * form.
     */
    public final Object groupsByName;
    /**
     * Key code and uptime of the last press accepted by shouldHandleKey.
     */
    public int lastKeyCode;
    public long lastKeyTime;

    public TvFocusNavigator(HostActivity owner, GridLayout grid, List focusableViews, SearchViewSupplier holder) {
        Intrinsics.checkNotNullParameter(grid, "grid");
        this.owner = owner;
        this.grid = grid;
        this.views = focusableViews;
        this.focusables = focusableViews;
        this.groupsByName = holder;
    }

    public TvFocusNavigator(HostActivity owner, List groups, DismissAction dismissAction, ViewMapper viewMapper) {
        // In this form owner holds the dismiss action and grid holds the mapper that is called
        // after a successful focus change; the HostActivity argument is not stored.
        this.owner = dismissAction;
        this.grid = viewMapper;
        ArrayList nonEmptyGroups = new ArrayList<>();
        Iterator iterator = groups.iterator();
        while (iterator.hasNext()) {
            Object group = iterator.next();
            if (!((NativeTvFocusGroup) group).views.isEmpty()) {
                nonEmptyGroups.add(group);
            }
        }
        this.views = nonEmptyGroups;
        this.focusables = nonEmptyGroups;
        // Sizes the map for the group count with a floor of 16: three groups give a mapCapacity of
        // 5, so 16 is used. A later group with a duplicate name replaces the earlier entry but
        // keeps that key's original position.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(this.views, 10));
        Map linkedHashMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        int size = ((ArrayList) this.views).size();
        int index = 0;
        while (index < size) {
            Object group = ((ArrayList) this.views).get(index);
            index++;
            linkedHashMap.put(((NativeTvFocusGroup) group).name, group);
        }
        this.groupsByName = linkedHashMap;
    }

    public static int centerXOnScreen(View view) {
        return centerX(view);
    }

    /**
     * Integer division floors the half-width: a view at screen x 40 with width 101 gives 90.
     */
    public static int centerX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0] + (view.getWidth() / 2);
    }

    public static int horizontalCenter(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0] + (view.getWidth() / 2);
    }

    /** Throttles auto-repeated presses of the same key to one every 150 ms. */
    public boolean shouldHandleKey(KeyEvent event) {
        long uptimeMillis = SystemClock.uptimeMillis();
        // Only auto-repeats of the last accepted key are throttled, and lastKeyTime moves only
        // when a repeat is accepted. Repeats at 50, 100 and 160 ms after an accepted press let
        // through only the one at 160. A new key or a first press always passes and resets both
        // fields.
        if (event.getRepeatCount() > 0 && event.getKeyCode() == this.lastKeyCode) {
            if (uptimeMillis - this.lastKeyTime < 150L) {
                return false;
            }
            this.lastKeyTime = uptimeMillis;
            return true;
        }
        this.lastKeyCode = event.getKeyCode();
        this.lastKeyTime = uptimeMillis;
        return true;
    }

    public ArrayList getVisibleFocusables() {
        ArrayList arrayList = new ArrayList<>();
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            View view = (View) next;
            // Keeps views that are VISIBLE, shown with all ancestors, enabled and focusable, in
            // list order; this expects the grid form, whose list holds views.
            if (view.getVisibility() == 0 && view.isShown() && view.isEnabled() && view.isFocusable()) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    public void requestFocusAndNotify(View view) {
        // The mapper runs only when the view actually took focus.
        if (view.requestFocus()) {
            ((ViewMapper) this.grid).invoke(view);
        }
    }

    public void moveFocus(String groupName, View colView, boolean forward) {
        // An unknown group name does nothing.
        NativeTvFocusGroup nativeTvFocusGroup = (NativeTvFocusGroup) ((LinkedHashMap) this.groupsByName).get(groupName);
        if (nativeTvFocusGroup != null) {
            int ordinal = nativeTvFocusGroup.axis.ordinal();
            List list = nativeTvFocusGroup.views;
            View view;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw new NoWhenBranchMatchedException();
                }
                // Vertical groups are entered at the first view when moving forward and at the
                // last otherwise. The constructor dropped empty groups, so first and last find an
                // element unless the list was emptied later.
                if (forward) {
                    view = (View) CollectionsKt.first(list);
                } else {
                    view = (View) CollectionsKt.last(list);
                }
            } else {
                // Horizontal group: pick the view whose center is closest to the current one.
                int targetCenter = centerX(colView);
                Iterator iterator = list.iterator();
                Object closest;
                if (!iterator.hasNext()) {
                    closest = null;
                } else {
                    closest = iterator.next();
                    if (iterator.hasNext()) {
                        int bestDistance = Math.abs(centerX((View) closest) - targetCenter);
                        do {
                            Object candidate = iterator.next();
                            int distance = Math.abs(centerX((View) candidate) - targetCenter);
                            // The strict comparison keeps the earlier view on ties: with a target
                            // of 500 and centers 420, 560 and 440, the distances 80, 60 and 60
                            // choose 560.
                            if (bestDistance > distance) {
                                closest = candidate;
                                bestDistance = distance;
                            }
                        } while (iterator.hasNext());
                    }
                }
                view = (View) closest;
                if (view == null) {
                    return;
                }
            }
            requestFocusAndNotify(view);
        }
    }
}
