/*
 * Value pair of an int offset and length with field-wise equality. The hash is 31 times the
 * offset's hash plus the length's; for example, offset 2 and length 5 give 67.
 */
package app.media;

public final class Part {
    public final int offset;
    public final int length;
    public Part(int offset, int length) { this.offset = offset; this.length = length; }
    public int getOffset() { return offset; }
    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Part)) return false;
        Part o = (Part) other;
        return offset == o.offset && length == o.length;
    }
    @Override public int hashCode() { return 31 * Integer.hashCode(offset) + Integer.hashCode(length); }
    @Override public String toString() { return "Part(offset=" + offset + ", length=" + length + ")"; }
}
