/*
 * Kotlin property reference for CatalogItem.id, shared through the static ID_PROPERTY instance.
 * That instance is built once at class load with the property name and getter signature, and get
 * casts its argument and reads the field.
 */
package app.ui2;

import app.catalog.CatalogItem;

public final class IdPropertyReference extends kotlin.jvm.internal.PropertyReference1Impl {
    public static final IdPropertyReference ID_PROPERTY;

    // Property reference that reads CatalogItem.id.
    @Override
    public Object get(final Object o) {
        return ((CatalogItem) o).id;
    }

    public IdPropertyReference(final Class clazz, final String s, final String s2) {
        super(clazz, s, s2, 0);
    }

    static {
        ID_PROPERTY = new IdPropertyReference(CatalogItem.class, "id", "getId()Ljava/lang/String;");
    }
}
