/*
 * An immutable value holding a named group of focusable views, the axis they run along, and the
 * names of the groups above and below it. Equality and hashing cover all five fields, so two
 * groups with the same name but different views differ; TvFocusNavigator still indexes groups by
 * name alone.
 */
package app.nativeui.tv;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.task.HashUtils;

public final class NativeTvFocusGroup {
    public final String name;
    public final List views;
    public final FocusAxis axis;
    /**
     * These are group names, not group objects; either may be null, and equals and hashCode accept
     * null for them.
     */
    public final String upGroup;
    public final String downGroup;

    public NativeTvFocusGroup(String name, List views, FocusAxis axis, String upGroup, String downGroup) {
        this.name = name;
        this.views = views;
        this.axis = axis;
        this.upGroup = upGroup;
        this.downGroup = downGroup;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeTvFocusGroup)) {
            return false;
        }
        NativeTvFocusGroup that = (NativeTvFocusGroup) other;
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        // List equality compares the views element by element in order, so the same views in a
        // different order are unequal.
        if (!Intrinsics.areEqual(this.views, that.views)) {
            return false;
        }
        if (this.axis != that.axis) {
            return false;
        }
        if (!Intrinsics.areEqual(this.upGroup, that.upGroup)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.downGroup, that.downGroup)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // name and axis are dereferenced with no null check, so both must be non-null; each step
        // multiplies the running hash by 31 before adding the next field, and a null neighbour
        // name adds 0.
        int nameHash = this.name.hashCode() * 31;
        int viewsHash = HashUtils.hashList(this.views, nameHash, 31);
        int axisHash = (this.axis.hashCode() + viewsHash) * 31;
        String str = this.upGroup;
        int upHash = (axisHash + (str == null ? 0 : str.hashCode())) * 31;
        String down = this.downGroup;
        return upHash + (down != null ? down.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("NativeTvFocusGroup(name=");
        builder.append(this.name);
        builder.append(", views=");
        builder.append(this.views);
        builder.append(", axis=");
        builder.append(this.axis);
        builder.append(", upGroup=");
        builder.append(this.upGroup);
        builder.append(", downGroup=");
        return HashUtils.appendAndBuild(builder, this.downGroup, ")");
    }
}
