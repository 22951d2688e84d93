/*
 * Holds the strings that identify a media renderer: its name, its control and service values, a
 * local value and a manufacturer, plus two connection fields that these constructors always leave
 * empty. Equality, hashing and toString cover all seven fields, so two instances compare equal
 * only when every string matches. The two shorter constructors delegate to the mask constructor,
 * and isLgDevice matches a word in the manufacturer or, when that is blank, in the name.
 */
package app.media;

import java.util.regex.Pattern;

public final class DlnaDevice {
    public final String local;
    public final String name;
    public final String manufacturer;
    public final String control;
    public final String service;
    public final String connectionControl;
    public final String connectionService;

    public DlnaDevice(String name, String control, String service, String local, String manufacturer, int mask) {
        // Bit 0x40 stands for an omitted manufacturer
        String str = (mask & 0x40) != 0 ? "" : manufacturer;
        this.name = name;
        this.control = control;
        this.service = service;
        this.local = local;
        // Always empty from these constructors, yet still compared in equals and included in
        // hashCode and toString.
        this.connectionControl = "";
        this.connectionService = "";
        this.manufacturer = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DlnaDevice)) {
            return false;
        }
        DlnaDevice dlnaDevice = (DlnaDevice) obj;
        // Compares fields in declaration-like order and stops at the first mismatch; the two
        // connection fields and manufacturer are checked last.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, dlnaDevice.name)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.control, dlnaDevice.control)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.service, dlnaDevice.service)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.local, dlnaDevice.local)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.connectionControl, dlnaDevice.connectionControl)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.connectionService, dlnaDevice.connectionService) && kotlin.jvm.internal.Intrinsics.areEqual(this.manufacturer, dlnaDevice.manufacturer);
    }

    public final int hashCode() {
        // Uses the same fields as equals, so equal devices produce equal hashes; manufacturer's
        // hash is added last rather than multiplied in.
        int hash = this.name.hashCode() * 31;
        hash = app.task.HashUtils.combineString(this.control, hash, 31);
        hash = app.task.HashUtils.combineString(this.service, hash, 31);
        hash = app.task.HashUtils.combineString(this.local, hash, 31);
        hash = app.task.HashUtils.combineString(this.connectionControl, hash, 31);
        hash = app.task.HashUtils.combineString(this.connectionService, hash, 31);
        return this.manufacturer.hashCode() + hash;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("DlnaDevice(name=");
        sb.append(this.name);
        sb.append(", control=");
        sb.append(this.control);
        sb.append(", service=");
        sb.append(this.service);
        sb.append(", local=");
        sb.append(this.local);
        sb.append(", connectionControl=");
        sb.append(this.connectionControl);
        sb.append(", connectionService=");
        sb.append(this.connectionService);
        sb.append(", manufacturer=");
        return app.task.HashUtils.appendClosing(sb, this.manufacturer, ")");
    }

    public final String getControl() {
        return this.control;
    }

    public final String getName() {
        return this.name;
    }

    public final String getService() {
        return this.service;
    }

    /** Whether the manufacturer, or the name when it is blank, mentions LG as a separate word. */
    public final boolean isLgDevice() {
        // The letters must have a non-alphanumeric character or a string edge on each side: a name
        // such as LG TV matches, while Algebra or LG2 does not.
        Pattern patternCompile = Pattern.compile("(?i)(^|[^a-z0-9])lg([^a-z0-9]|$)");
        String str = this.manufacturer;
        // An empty or whitespace-only manufacturer, including one blanked by the mask, makes the
        // name the text that is tested.
        if (kotlin.text.StringsKt.isBlank(str)) {
            str = this.name;
        }
        return patternCompile.matcher(str).find();
    }

    // The form of the cast self-test, whose device extras carry no manufacturer.
    public DlnaDevice(String name, String control, String service, String local) {
        // The null manufacturer is discarded because mask 0x40 replaces it with an empty string.
        this(name, control, service, local, null, 0x40);
    }

    // The form discoverDlnaDevices uses, with a manufacturer name.
    public DlnaDevice(String name, String control, String service, String local, String manufacturer) {
        // Mask 0 keeps the given manufacturer as it is.
        this(name, control, service, local, manufacturer, 0);
    }
}
