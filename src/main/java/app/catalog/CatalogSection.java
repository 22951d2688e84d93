/*
 * Immutable pairing of a Category with its list of catalog items, with equals, hashCode and
 * toString over both.
 */
package app.catalog;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CatalogSection {

  public CatalogSection(@NotNull final Category kind, @NotNull final List<CatalogItem> items) {
    // Only items is checked at runtime; kind relies on its @NotNull annotation alone.
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "items");
    this.kind = kind;
    this.items = items;
  }

  @Override public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof CatalogSection)) {
      return false;
    }
    final var typedOther = (CatalogSection) other;
    // Enum constants are singletons, so an identity comparison is exact here.
    if (this.kind != typedOther.kind) {
      return false;
    }
    return kotlin.jvm.internal.Intrinsics.areEqual(this.items, typedOther.items);
  }

  @Override public final int hashCode() {
    return (this.kind.hashCode() * 31) + this.items.hashCode();
  }

  @NotNull @Override public final String toString() {
    return "NativeCatalogSection(kind=" + this.kind + ", items=" + this.items + ")";
  }

  @NotNull public final Category kind;

  @NotNull public final List<CatalogItem> items;
}
