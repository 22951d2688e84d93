/*
 * Fills accessibility node info for one of four host widgets, chosen by delegateType and cast from
 * target: a MaterialButton inside a MaterialButtonToggleGroup, a CheckableImageButton, a
 * NavigationMenuItemView, or a date picker class k. Each branch of d first lets the wrapped
 * platform delegate a_3 initialize info.a, then adds its own data on top. c handles accessibility
 * events the same way and adds the checked flag only for type 1. target must be the type its
 * delegateType expects, or the cast throws ClassCastException.
 */
package app.button.theme;

import N.b_2;

import O.g;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.compat.MultiTypeHolder;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.datepicker.k;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

public final class ButtonAccessibilityDelegate extends b_2 {
    public final Object target;
    /**
     * Selects the branch: 0 for the toggle group, 1 for the checkable image button, 2 for the
     * navigation menu item, and any other value for the date picker.
     */
    public final int delegateType;

    public ButtonAccessibilityDelegate(int delegateType, Object target) {
        this.delegateType = delegateType;
        this.target = target;
    }

    @Override
    public final void d(View host, g info) {
        Object obj = this.target;
        View.AccessibilityDelegate delegate = this.a_3;
        switch (this.delegateType) {
            case 0:
                delegate.onInitializeAccessibilityNodeInfo(host, info.a);
                int classMarker = MaterialButtonToggleGroup.s;
                MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) obj;
                if (host instanceof MaterialButton) {
                    int visibleIndex = 0;
                    // Walks the group's children in order. The index reported for the host counts
                    // only the earlier children that are MaterialButtons and pass c(child).
                    // Example: children [button passing c, TextView, button failing c, host] give
                    // index 1.
                    for (int child = 0; child < materialButtonToggleGroup.getChildCount(); child++) {
                        if (materialButtonToggleGroup.getChildAt(child) == host) {
                            info.j(MultiTypeHolder.obtainCollectionItem(((MaterialButton) host).w, 0, 1, visibleIndex, 1));
                            return;
                        } else {
                            if ((materialButtonToggleGroup.getChildAt(child) instanceof MaterialButton) && materialButtonToggleGroup.c(child)) {
                                visibleIndex++;
                            }
                        }
                    }
                }
                // Host not found among the group's buttons.
                info.j(MultiTypeHolder.obtainCollectionItem(((MaterialButton) host).w, 0, 1, -1, 1));
                return;
            case 1:
                AccessibilityNodeInfo nodeInfo = info.a;
                delegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                CheckableImageButton checkableImageButton = (CheckableImageButton) obj;
                nodeInfo.setCheckable(checkableImageButton.m);
                nodeInfo.setChecked(checkableImageButton.l);
                return;
            case 2:
                AccessibilityNodeInfo nodeInfo2 = info.a;
                delegate.onInitializeAccessibilityNodeInfo(host, nodeInfo2);
                nodeInfo2.setCheckable(((NavigationMenuItemView) obj).F);
                return;
            default:
                delegate.onInitializeAccessibilityNodeInfo(host, info.a);
                k picker = (k) obj;
                // Visibility 0 is View.VISIBLE, so which of the two resource ids goes through
                // picker.l depends on whether p0 is shown.
                info.k(picker.p0.getVisibility() == 0 ? picker.l(2131820767) : picker.l(2131820765));
                return;
        }
    }

    @Override
    public void c(View host, AccessibilityEvent event) {
        switch (this.delegateType) {
            case 1:
                super.c(host, event);
                // Set after super.c so that the button's l field decides the event's checked
                // state, matching the node info from case 1.
                event.setChecked(((CheckableImageButton) this.target).l);
                break;
            default:
                super.c(host, event);
                break;
        }
    }
}
