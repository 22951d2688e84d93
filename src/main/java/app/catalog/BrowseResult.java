/*
 * Immutable page of browse results holding the API base URL, catalog items, page number, a
 * more-pages flag, and actors with an actor-search failure flag. equals, hashCode and toString
 * cover all six fields.
 */
package app.catalog;

import app.catalog2.NativeDetailsActor;
import app.task.HashUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BrowseResult {

  @Override public final int hashCode() {
    // Reading inside out: the apiBaseUrl hash is multiplied by 31, then items, page, hasMore and
    // actors are folded with multiplier 31 in that order, and Boolean.hashCode(actorSearchFailed)
    // is added last without a multiply.
    return HashUtils.mixList(this.actors, HashUtils.mixBoolean(HashUtils.mixInt(this.page, HashUtils.mixList(this.items, this.apiBaseUrl.hashCode() * 31, 31), 31), 31, this.hasMore), 31) + Boolean.hashCode(this.actorSearchFailed);
  }

  public final String apiBaseUrl;

  public final boolean actorSearchFailed;

  @Override public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof BrowseResult)) {
      return false;
    }
    final var typedOther = (BrowseResult) other;
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.apiBaseUrl, typedOther.apiBaseUrl)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.items, typedOther.items)) {
      return false;
    }
    if (this.page != typedOther.page) {
      return false;
    }
    if (this.hasMore != typedOther.hasMore) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.actors, typedOther.actors)) {
      return false;
    }
    return this.actorSearchFailed == typedOther.actorSearchFailed;
  }

  /**
   * Not null-checked by the constructor, so it may hold null; equals compares it with areEqual,
   * which treats two nulls as equal.
   */
  public final List<NativeDetailsActor> actors;

  public final int page;

  public final List<CatalogItem> items;

  public final boolean hasMore;

  @NotNull @Override public final String toString() {
    return "NativeBrowseResult(apiBaseUrl=" + this.apiBaseUrl + ", items=" + this.items + ", page=" + this.page + ", hasMore=" + this.hasMore + ", actors=" + this.actors + ", actorSearchFailed=" + this.actorSearchFailed + ")";
  }

  /**
   * items is the only argument checked for null.
   */
  public BrowseResult(final String apiBaseUrl, final List<CatalogItem> items, final int page, final boolean hasMore, final List<NativeDetailsActor> actors, final boolean actorSearchFailed) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "items");
    this.apiBaseUrl = apiBaseUrl;
    this.items = items;
    this.page = page;
    this.hasMore = hasMore;
    this.actors = actors;
    this.actorSearchFailed = actorSearchFailed;
  }
}
