package app.ui2;

/**
 * The mobile UI scale. The key is what DisplayPrefs stores under mobile_screen_density_v1; the
 * factor multiplies the screen's densityDpi in the activities' attachBaseContext.
 */
public enum ScreenDensity {
    COMPACT_75("75-percent", 0.75f),
    STANDARD_100("100-percent", 1.0f),
    LARGE_125("125-percent", 1.25f),
    MAXIMUM_200("200-percent", 2.0f);

    public static final Parser parser = new Parser();

    public final String key;
    public final float factor;

    ScreenDensity(String key, float factor) {
        this.key = key;
        this.factor = factor;
    }

    public static final class Parser {
        /** A stored key, or an older name; anything else gives STANDARD_100. */
        public final ScreenDensity parseDensity(String value) {
            return DialogLayouts.findScaleByName(value);
        }
    }
}
