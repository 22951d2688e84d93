/*
 * Compares and hashes by all three fields, so two entries for the same component with different
 * labels are distinct.
 */
package app.playback;

import android.content.ComponentName;

import app.task.HashUtils;

/**
 * An external player entry: package name, user-facing label and launcher component.
 */
public final class Player {

    public final String packageName;

    public final String label;

    public final ComponentName component;

    public Player(String packageName, String label, ComponentName component) {

        this.packageName = packageName;

        this.label = label;

        this.component = component;

    }

    public boolean equals(Object obj) {

        if (this == obj) {

            return true;

        }

        if (!(obj instanceof Player)) {

            return false;

        }

        Player player = (Player) obj;

        // All three fields are compared with null-safe areEqual.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.packageName, player.packageName)) {

            return false;

        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.label, player.label)) {

            return false;

        }

        return kotlin.jvm.internal.Intrinsics.areEqual(this.component, player.component);

    }

    public int hashCode() {

        // Starts from packageName's hash times 31, folds in label through combineString, then adds
        // the component's hash. packageName and component must therefore be non-null here.
        return this.component.hashCode() + HashUtils.combineString(this.label, this.packageName.hashCode() * 31, 31);

    }

    public String toString() {

        return "Player(packageName=" + this.packageName + ", label=" + this.label + ", component=" + this.component + ")";
    }
}
