/*
 * Lookup table built once at class load and sized to the number of HashStatus constants. It maps
 * ordinals 2, 1, 3 and 0 to switch case numbers 1 through 4. Each store sits in its own try, so
 * one failing store does not stop the rest.
 */
package app.p2p;

public abstract class ModeSwitchMap {
    public static final int[] $SwitchMap$p2p$Mode;

    static {
        int[] is = new int[HashStatus.values().length];
        try {
            is[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[0] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$p2p$Mode = is;
    }
}
