/*
 * Immutable pair of an actual height and a label height, which can differ, with value equality on
 * both fields.
 */
package app.media;

public final class ResolutionOption {
    public final int actualHeight;
    public final int labelHeight;

    public ResolutionOption(int actualHeight, int labelHeight) {
        this.actualHeight = actualHeight;
        this.labelHeight = labelHeight;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof ResolutionOption)) {
            return false;
        }
        if(this.actualHeight != ((ResolutionOption)other).actualHeight) {
            return false;
        }
        // Two options with the same actual height but different label heights are not equal.
        return this.labelHeight == ((ResolutionOption)other).labelHeight;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the actual height plus the label height. For example, 1080 and 1080
        // give 34560.
        return Integer.hashCode(this.actualHeight) * 0x1F + Integer.hashCode(this.labelHeight);
    }

    @Override
    public final String toString() {
        return "Option(actualHeight=" + this.actualHeight + ", labelHeight=" + this.labelHeight + ")";
    }
}
