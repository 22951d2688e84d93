/*
 * Immutable home catalog made of an API base URL and its list of category sections, with equals,
 * hashCode and toString over both.
 */
package app.catalog;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/** Ответ каталога. */
public final class HomeCatalog {

  /**
   * The sections list is stored as passed, and neither argument is null-checked.
   */
  public HomeCatalog(final String apiBaseUrl, final ArrayList<CatalogSection> sections) {
    this.apiBaseUrl = apiBaseUrl;
    this.sections = sections;
  }

  @Override public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof HomeCatalog)) {
      return false;
    }
    final var target = (HomeCatalog) other;
    if (!this.apiBaseUrl.equals(target.apiBaseUrl)) {
      return false;
    }
    return this.sections.equals(target.sections);
  }

  @NotNull public final ArrayList<CatalogSection> sections;

  @Override public final int hashCode() {
    // The apiBaseUrl hash times 31, plus the hash of the sections list.
    return this.sections.hashCode() + (this.apiBaseUrl.hashCode() * 31);
  }

  public final String apiBaseUrl;

  @NotNull @Override public final String toString() {
    return "NativeHomeCatalog(apiBaseUrl=" + this.apiBaseUrl + ", sections=" + this.sections + ")";
  }
}
