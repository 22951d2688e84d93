/*
 * Two static kotlin.Lazy values, each made by PlayerUtils.createInitializer from a FilterDefaults
 * built with 3 or 4.
 */
package app.util.view;

import app.catalog3.FilterDefaults;
import app.player.PlayerUtils;

public abstract class DispatcherHolder {
    public static final kotlin.Lazy loaderSmall = PlayerUtils.createInitializer(new FilterDefaults(3));
    public static final kotlin.Lazy loaderLarge = PlayerUtils.createInitializer(new FilterDefaults(4));
}
