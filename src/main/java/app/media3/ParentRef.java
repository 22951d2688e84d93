/*
 * Holds a fixed reference to one LocalFrameListener, set at construction.
 */
package app.media3;

public final class ParentRef {
    public final LocalFrameListener owner;

    public ParentRef(LocalFrameListener owner) {
        this.owner = owner;
    }
}
