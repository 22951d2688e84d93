/*
 * Immutable value for a premium subscription state: active and expired flags, plan and name
 * strings, a lifetime flag and an expiry string. equals compares all six fields. hashCode and
 * toString go through HashUtils helpers, taking the fields in declaration order.
 */
package app.session;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class NativePremiumStatus {
    public final boolean active;
    public final boolean expired;
    public final String plan;
    public final String name;
    public final boolean lifetime;
    public final String expiresAt;

    /**
     * Nothing is null-checked; plan, name and expiresAt are stored exactly as given.
     */
    public NativePremiumStatus(boolean active, boolean expired, String plan, String name, boolean lifetime, String expiresAt) {
        this.active = active;
        this.expired = expired;
        this.plan = plan;
        this.name = name;
        this.lifetime = lifetime;
        this.expiresAt = expiresAt;
    }

    /**
     * Strings are compared with Intrinsics.areEqual, which treats two nulls as equal.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof NativePremiumStatus)) {
                return false;
            } else {
                NativePremiumStatus that = (NativePremiumStatus)other;
                if (this.active != that.active) {
                    return false;
                } else if (this.expired != that.expired) {
                    return false;
                } else if (!Intrinsics.areEqual(this.plan, that.plan)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.name, that.name)) {
                    return false;
                } else if (this.lifetime != that.lifetime) {
                    return false;
                } else if (!Intrinsics.areEqual(this.expiresAt, that.expiresAt)) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
    }

    public final int hashCode() {
        // Read from the inside out: active seeds the hash, then expired, plan, name and lifetime
        // are folded in with multiplier 31, and expiresAt's own hash is added last.
        return this.expiresAt.hashCode() + HashUtils.mixBoolean(HashUtils.mixString(this.name, HashUtils.mixString(this.plan, HashUtils.mixBoolean(Boolean.hashCode(this.active) * 31, 31, this.expired), 31), 31), 31, this.lifetime);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("NativePremiumStatus(active=");
        builder.append(this.active);
        builder.append(", expired=");
        builder.append(this.expired);
        builder.append(", plan=");
        builder.append(this.plan);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", lifetime=");
        builder.append(this.lifetime);
        builder.append(", expiresAt=");
        // The last field and the closing ")" go to HashUtils.appendAndFinish, and its return value
        // is the text.
        return HashUtils.appendAndFinish(builder, this.expiresAt, ")");
    }
}
