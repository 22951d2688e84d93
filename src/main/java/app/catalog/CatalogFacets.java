/*
 * Immutable pair of country and genre lists tied to an API base URL, with structural equals,
 * hashCode and toString.
 */
package app.catalog;

import app.task.HashUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CatalogFacets {

  @NotNull public final List<String> genres;

  public CatalogFacets(final String apiBaseUrl, final List<String> countries, final List<String> genres) {
    this.apiBaseUrl = apiBaseUrl;
    this.countries = countries;
    this.genres = genres;
  }

  public final String apiBaseUrl;

  public final List<String> countries;

  @Override public final int hashCode() {
    // The apiBaseUrl hash times 31 is folded with countries using multiplier 31, then the genres
    // hash is added unscaled, so swapping countries and genres generally changes the hash.
    return this.genres.hashCode() + HashUtils.mixList(this.countries, this.apiBaseUrl.hashCode() * 31, 31);
  }

  @Override public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof CatalogFacets)) {
      return false;
    }
    final var typedOther = (CatalogFacets) other;
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.apiBaseUrl, typedOther.apiBaseUrl)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.countries, typedOther.countries)) {
      return false;
    }
    return kotlin.jvm.internal.Intrinsics.areEqual(this.genres, typedOther.genres);
  }

  @NotNull @Override public final String toString() {
    return "NativeCatalogFacets(apiBaseUrl=" + this.apiBaseUrl + ", countries=" + this.countries + ", genres=" + this.genres + ")";
  }
}
