/*
 * Exposes a CatalogItem's poster field through the PropertyAccessor base, which receives the owner
 * class, the property name and the JVM getter signature. POSTER is the shared instance.
 */
package app.ui2;

import app.catalog.CatalogItem;
import runtime.PropertyAccessor;

public final class PosterProperty extends PropertyAccessor {
    public static final PosterProperty POSTER = new PosterProperty(
            CatalogItem.class, "poster", "getPoster()Ljava/lang/String;");

    @Override
    public Object get(Object instance) {
        return ((CatalogItem) instance).poster;
    }

    public PosterProperty(Class owner, String name, String signature) {
        super(owner, name, signature);
    }
}
