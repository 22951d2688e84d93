package app.ui2;

/**
 * Screen orientation of the mobile UI, stored by DisplayPrefs under mobile_orientation_mode.
 * AUTO rotates the screens and keeps the player in landscape; AUTO_ALL rotates the player too;
 * PORTRAIT_ALL keeps the screens upright and the player in sensor portrait; DEFAULT keeps the
 * screens upright and the player in landscape.
 */
public enum OrientationMode {
    AUTO("auto"),
    DEFAULT("default"),
    AUTO_ALL("auto_all"),
    PORTRAIT_ALL("portrait_all");

    public static final Parser parser = new Parser();

    public final String key;

    OrientationMode(String key) {
        this.key = key;
    }

    public static final class Parser {
        /** A stored key; null or anything else gives DEFAULT. */
        public final OrientationMode parseOrientation(String value) {
            return DialogLayouts.findDensityByName(value);
        }
    }
}
