/*
 * Holds one half-open byte range of a segment payload that peers did not supply, with value
 * equality over both bounds.
 */
package app.p2p;

public final class NativeP2pMissingRange {

    /**
     * startByte is inclusive and endByteExclusive is not, so the range 200 to 500 covers 300 bytes
     * at offsets 200 to 499; its length is endByteExclusive minus startByte.
     */
    public final int startByte;

    public final int endByteExclusive;

    public NativeP2pMissingRange(int startByte, int endByteExclusive) {
        this.startByte = startByte;
        this.endByteExclusive = endByteExclusive;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeP2pMissingRange)) {
            return false;
        }
        NativeP2pMissingRange nativeP2pMissingRange = (NativeP2pMissingRange) obj;
        return this.startByte == nativeP2pMissingRange.startByte && this.endByteExclusive == nativeP2pMissingRange.endByteExclusive;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.endByteExclusive) + (Integer.hashCode(this.startByte) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("NativeP2pMissingRange(startByte=").append(this.startByte).append(", endByteExclusive=").append(this.endByteExclusive).append(")").toString();
    }
}
