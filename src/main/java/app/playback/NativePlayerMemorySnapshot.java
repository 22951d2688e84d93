/*
 * Records one reading of heap and device memory, together with the memory and P2P cache modes
 * chosen for it, an optional reason why P2P is off, and the buffer sizes in use. Every field takes
 * part in equals, hashCode and toString, so two snapshots are equal only when all twelve values
 * match.
 */
package app.playback;

import app.task.HashUtils;

public final class NativePlayerMemorySnapshot {

    public final long heapUsedBytes;
    public final long heapMaxBytes;
    public final long ramTotalBytes;
    public final long ramAvailableBytes;
    public final boolean lowRamDevice;
    public final boolean systemLowMemory;
    /**
     * equals compares this field by reference. hashCode calls hashCode on it and on p2pMemoryMode
     * directly, so both must be non-null before hashing.
     */
    public final MemoryMode memoryMode;
    public final CachePreset p2pMemoryMode;
    /**
     * equals compares it with areEqual, so two null reasons count as equal.
     */
    public final String p2pDisabledReason;

    public final int bufferDurationMs;
    public final int backBufferMs;
    public final int targetBufferBytes;

    public NativePlayerMemorySnapshot(long heapUsedBytes, long heapMaxBytes, long ramTotalBytes, long ramAvailableBytes, boolean lowRamDevice, boolean systemLowMemory, MemoryMode memoryMode, CachePreset p2pMemoryMode, String p2pDisabledReason, int bufferDurationMs, int backBufferMs, int targetBufferBytes) {

        this.heapUsedBytes = heapUsedBytes;

        this.heapMaxBytes = heapMaxBytes;

        this.ramTotalBytes = ramTotalBytes;

        this.ramAvailableBytes = ramAvailableBytes;

        this.lowRamDevice = lowRamDevice;

        this.systemLowMemory = systemLowMemory;

        this.memoryMode = memoryMode;

        this.p2pMemoryMode = p2pMemoryMode;

        this.p2pDisabledReason = p2pDisabledReason;

        this.bufferDurationMs = bufferDurationMs;

        this.backBufferMs = backBufferMs;

        this.targetBufferBytes = targetBufferBytes;

    }

    public boolean equals(Object obj) {

        if (this == obj) {

            return true;

        }

        if (!(obj instanceof NativePlayerMemorySnapshot)) {

            return false;

        }

        NativePlayerMemorySnapshot nativePlayerMemorySnapshot = (NativePlayerMemorySnapshot) obj;

        // The four long fields and the two flags are checked first with ==, then the two modes,
        // the reason and the three ints.
        if (this.heapUsedBytes != nativePlayerMemorySnapshot.heapUsedBytes) {

            return false;

        }

        if (this.heapMaxBytes != nativePlayerMemorySnapshot.heapMaxBytes) {

            return false;

        }

        if (this.ramTotalBytes != nativePlayerMemorySnapshot.ramTotalBytes) {

            return false;

        }

        if (this.ramAvailableBytes != nativePlayerMemorySnapshot.ramAvailableBytes) {

            return false;

        }

        if (this.lowRamDevice != nativePlayerMemorySnapshot.lowRamDevice) {

            return false;

        }

        if (this.systemLowMemory != nativePlayerMemorySnapshot.systemLowMemory) {

            return false;

        }

        // MemoryMode is an enum, so comparing references is the same as comparing values.
        if (this.memoryMode != nativePlayerMemorySnapshot.memoryMode) {

            return false;

        }

        if (this.p2pMemoryMode != nativePlayerMemorySnapshot.p2pMemoryMode) {

            return false;

        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.p2pDisabledReason, nativePlayerMemorySnapshot.p2pDisabledReason)) {

            return false;

        }

        if (this.bufferDurationMs != nativePlayerMemorySnapshot.bufferDurationMs) {

            return false;

        }

        if (this.backBufferMs != nativePlayerMemorySnapshot.backBufferMs) {

            return false;

        }

        return this.targetBufferBytes == nativePlayerMemorySnapshot.targetBufferBytes;

    }

    public int hashCode() {

        // Folds the fields in declaration order. Each step either passes the running value and 31
        // to a HashUtils helper, or adds the field's hash and multiplies by 31. targetBufferBytes
        // is added last without a multiply.
        int hashCode = Long.hashCode(this.heapUsedBytes) * 31;

        int hashCode1 = HashUtils.combineLong(this.heapMaxBytes, hashCode, 31);

        int hashCode2 = HashUtils.combineLong(this.ramTotalBytes, hashCode1, 31);

        // The two boolean combines take their arguments as (value, 31, flag), unlike the long and
        // int helpers, which take the field first.
        int hashCode3 = HashUtils.combineBoolean(HashUtils.combineBoolean(

                HashUtils.combineLong(this.ramAvailableBytes, hashCode2, 31),

                31, this.lowRamDevice), 31, this.systemLowMemory);

        int hashCode4 = (this.memoryMode.hashCode() + hashCode3) * 31;

        int hashCode5 = (this.p2pMemoryMode.hashCode() + hashCode4) * 31;

        int hashCode6 = HashUtils.combineString(this.p2pDisabledReason, hashCode5, 31);

        int hashCode7 = HashUtils.combineInt(this.bufferDurationMs, hashCode6, 31);

        int hashCode8 = HashUtils.combineInt(this.backBufferMs, hashCode7, 31);

        return Integer.hashCode(this.targetBufferBytes) + hashCode8;

    }

    public String toString() {

        // Fields appear in declaration order as name=value pairs, closed by ')'.
        StringBuilder sb = new StringBuilder("NativePlayerMemorySnapshot(heapUsedBytes=");

        sb.append(this.heapUsedBytes);

        sb.append(", heapMaxBytes=");

        sb.append(this.heapMaxBytes);

        sb.append(", ramTotalBytes=");

        sb.append(this.ramTotalBytes);

        sb.append(", ramAvailableBytes=");

        sb.append(this.ramAvailableBytes);

        sb.append(", lowRamDevice=");

        sb.append(this.lowRamDevice);

        sb.append(", systemLowMemory=");

        sb.append(this.systemLowMemory);

        sb.append(", memoryMode=");

        // memoryMode prints its constant name, such as LIMITED, not its lowercase value string.
        sb.append(this.memoryMode);

        sb.append(", p2pMemoryMode=");

        sb.append(this.p2pMemoryMode);

        sb.append(", p2pDisabledReason=");

        sb.append(this.p2pDisabledReason);

        sb.append(", bufferDurationMs=");

        sb.append(this.bufferDurationMs);

        sb.append(", backBufferMs=");

        sb.append(this.backBufferMs);

        sb.append(", targetBufferBytes=");

        return sb.append(this.targetBufferBytes).append(")").toString();

    }
}
